/*
 * Reports whether the device's Wi-Fi hotspot is on, through a lazily created singleton that holds
 * the WifiManager and calls its isWifiApEnabled method by reflection.
 */
package ipc.android.sdk.Util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 本机WiFi热点（AP）状态
 */
public class XApManager {
	private static XApManager instance;
	private final WifiManager mWifiManager;

	private XApManager(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static XApManager getInstance(Context context) {
		if (instance == null) {
			instance = new XApManager(context);
		}
		return instance;
	}

	/** 热点是否开启；系统接口不可用时视为未开启 **/
	public boolean isApEnabled() {
		try {
			// Any failure of the reflective call, whether the method is absent or the call is
			// refused, lands in the catch and reads as off.
			return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(mWifiManager);
		} catch (Exception e) {
			return false;
		}
	}
}
