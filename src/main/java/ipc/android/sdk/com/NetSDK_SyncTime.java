/*
 * Builds a fixed REQUEST_PARAM time-sync string at construction. It has a Time attribute formatted
 * as yyyyMMdd HH:mm:ss and a TimeZone attribute holding the zone's raw UTC offset in minutes plus
 * 720, so UTC+8 gives 1200 and UTC-5 gives 420. The first constructor uses the current time in the
 * default zone; the second formats a given utcTime in a given zone.
 */
package ipc.android.sdk.com;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NetSDK_SyncTime {
	String sendStr="";
	public NetSDK_SyncTime(Locale locale) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", locale);   
	    Calendar cal_now = Calendar.getInstance();
	    TimeZone defaultTimeZone = cal_now.getTimeZone();
		// getRawOffset excludes daylight saving, so the value stays the standard offset all year.
		int timezone = defaultTimeZone.getRawOffset() / 1000 / 60;
		timezone = timezone + 12 * 60;
		sendStr = "<REQUEST_PARAM\nTime=\"" + sDateFormat.format(cal_now.getTime()) + "\"" +
				"\nTimeZone=\""+timezone+"\"\n/>";
	}
	public NetSDK_SyncTime(long utcTime, TimeZone dstTimeZone) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");   
		sDateFormat.setTimeZone(dstTimeZone);
	    Calendar cal_now = Calendar.getInstance();
	    cal_now.setTimeZone(dstTimeZone);
	    cal_now.setTime(new Date(utcTime));
		int timezone = dstTimeZone.getRawOffset() / 1000 / 60;
		timezone = timezone + 12 * 60;
		sendStr = "<REQUEST_PARAM\nTime=\"" + sDateFormat.format(cal_now.getTime()) + "\"" +
				"\nTimeZone=\""+timezone+"\"\n/>";
	}
 
        public String toXmlString() {
		return sendStr;
	}
}
