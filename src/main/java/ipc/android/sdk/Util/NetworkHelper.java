package ipc.android.sdk.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class NetworkHelper{

	private final static String TAG = "NetworkHelper";
	
	/** WiFi **/
	public static final int SUPPORT_TYPE_WIFI = 0x000;
	
	/** AP **/
	public static final int SUPPORT_TYPE_AP = 0x001;
	
	/** 以太网 **/
	public static final int SUPPORT_TYPE_ETHERNET = 0x002;
	
	/** 其他类型 **/
	public static final int TYPE_OTHER = 0x003;
	
	
	
	/**
	 * 获取当前网络类型
	 * @param context
	 * @return 返回当前网络类型，参见具体定义
	 */
	public static int getCurrNetworkType(Context context){
		
		// AP mode takes priority, so a device that also has a live link still reports
		// SUPPORT_TYPE_AP.
		if(XApManager.getInstance(context).isApEnabled()){
			return SUPPORT_TYPE_AP;
		}
		
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
        	Log.d(TAG, "CurrNetworkType:" + activeNetInfo.getType());
            // Only Wi-Fi and Ethernet map to their own codes; mobile data, other types and no
            // connection all return TYPE_OTHER.
            switch (activeNetInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            	return SUPPORT_TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
            	return SUPPORT_TYPE_ETHERNET;
            }
        }
        
        return TYPE_OTHER;
	}
	
	
	/**
	 * 获取当前网络的广播地址
	 * @param context
	 * @return 当前网络的广播地址
	 * @throws UnknownHostException
	 */
    public static InetAddress getBroadcastAddress(Context context) throws UnknownHostException  {  
    	
    	InetAddress retAddr = null;
    	int networkType = getCurrNetworkType(context);
    	if(networkType == SUPPORT_TYPE_WIFI){
                WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                DhcpInfo dhcp = wifi.getDhcpInfo();
                // handle null somehow

                if (dhcp == null) {
                    // Without DHCP info the limited broadcast address is used.
                    return InetAddress.getByName("255.255.255.255");
                }

                int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
                byte[] quads = new byte[4];
                for (int k = 0; k < 4; k++) {
                    // Takes the lowest byte first, matching DhcpInfo, which packs the first octet
                    // into the low byte of the int.
                    quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
                }
                retAddr = InetAddress.getByAddress(quads);
    	}else if(networkType == SUPPORT_TYPE_ETHERNET){
    		// Sets a JVM-wide property, which also affects later socket work elsewhere in the
    		// process.
    		System.setProperty("java.net.preferIPv4Stack", "true");
    		try {
				Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
				while (niEnum.hasMoreElements()) {
				    NetworkInterface ni = niEnum.nextElement();
				    // Searches only interfaces that are up and whose names start with "eth"; the
				    // first non-null broadcast found is returned.
				    if(ni.getName().startsWith("eth") && ni.isUp()){
				    	List<InterfaceAddress> list = ni.getInterfaceAddresses();
				    	Iterator<InterfaceAddress> it = list.iterator();
				    	
				    	while (it.hasNext()) {
				    		InterfaceAddress address = it.next();
				    		String brocastIP = null;
				    		if(address.getBroadcast() != null){
				    			// substring(1) strips the leading slash from the "/a.b.c.d" form
				    			// that toString gives.
				    			brocastIP = address.getBroadcast().toString().substring(1);
				    		}
				    		
				    		if(brocastIP != null){
				    			
				    			Log.i(TAG, "get ethernet broadcast addr:" + brocastIP);
				    			return InetAddress.getByName(brocastIP);
				    		}
				    	} 
				    }
				}
			} catch (SocketException e) {
				// A failure to list interfaces is printed, and the method falls through to the
				// limited broadcast address.
				e.printStackTrace();
			}
    	}else if(networkType == SUPPORT_TYPE_AP){
    		//获取Ap模式下的地址
    		return InetAddress.getByName("192.168.43.255");
    	}
    	
    	// Reached for TYPE_OTHER, for Ethernet when no broadcast address was found, and after a
    	// SocketException.
    	if(retAddr == null){
    		retAddr = InetAddress.getByName("255.255.255.255");
    	}
		return retAddr;
    }
}
