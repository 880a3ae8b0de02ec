/*
 * Finds IP cameras on the local network by UDP broadcast. The constructor opens a broadcast
 * DatagramSocket on an ephemeral port and starts a thread that keeps receiving on it. startSearch
 * schedules a Timer that sends SEARCH_STR every 3 s to the broadcast address from NetworkHelper,
 * using port DES_PTZ_PORT. Each reply that arrives while isStopSearch is false is parsed by
 * NetSDK_IPC_ENTRY.fromXML and passed to the listener. modifyIPByBroadcast sends one Msg_code 2
 * message through the same socket. initSearchEngine must supply a Context before any send, because
 * sendPacket needs it to find the broadcast address.
 */
package ipc.android.sdk.impl;

import android.content.Context;
import android.util.Log;

import ipc.android.sdk.Util.NetworkHelper;
import ipc.android.sdk.com.NetSDK_IPC_ENTRY;
import ipc.android.sdk.com.NetSDK_LANConfig;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class SearchIPCEngine {

	private final String TAG = "SearchIPCEngine";
	private Context mContext = null;
	// sdk入口
	private static SearchIPCEngine engine = null;
	
	searchIPCListener listener;
	private DatagramSocket mSocket;
	
	Timer searchTimer = null;
	
	//接收线程
	Thread recvThread = null;
	boolean isStopRecv = false;
	
	boolean isStopSearch = false;
	
	public interface searchIPCListener{
		
		public void getSearchIPC(NetSDK_IPC_ENTRY ipc_entry);
	}
	
	//广播端口
	private int mDestPort = 0;

	/**
	 * Creates the shared engine on first call; the constructor is also public, and each object
	 * built opens its own socket and receive thread.
	 */
	public static SearchIPCEngine getInstance() {
		if (null == engine)
			engine = new SearchIPCEngine();
		return engine;
	}
	
	public void initSearchEngine(Context context){
		mContext = context;		
	}
	
	public void setListener(searchIPCListener listener){
		this.listener = listener;		
	}

	/**
	 * Closing the socket through stopRecvServer is what makes the blocked receive() return and the
	 * receive loop end; interrupt alone does not unblock a DatagramSocket receive.
	 */
	public void release() {
		try {
			if (engine != null)
			{
				engine.stopSearch();
				engine.stopRecvServer();
			}
			recvThread.interrupt();
			recvThread = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public SearchIPCEngine() {
		// isEngineReady records only whether the socket could be opened, and startSearch refuses
		// to run when it is false.
		if (startRecvServer() )
		{
			isEngineReady = true;
			Log.i(TAG, "startRecvServer success!");
		}
		else
		{
			isEngineReady = false;
			Log.e(TAG, "startRecvServer fail!");
		}
	}
	
	public boolean isEngineReady = false;
	
	public boolean startSearch()
	{
		// After stopRecvServer, this opens a new socket and receive thread before the timer
		// restarts. isEngineReady is not updated on this path.
		if (isStopRecv)
			startRecvServer();
		
		if (!isEngineReady)
		{
			return false;
		}
		// modifyIPByBroadcast sends to this same mDestPort, so it relies on startSearch having run
		// first to set it.
		mDestPort = Defines.DES_PTZ_PORT;
		isStopSearch = false;
		// Cancels any earlier timer, so calling startSearch twice still sends a single stream of
		// search packets.
		if (null != searchTimer)
			searchTimer.cancel();
		searchTimer = new Timer();
		searchTimer.schedule(new TimerTask() {			
			@Override
			public void run() {
				
				Log.d(TAG, "send a search packet.");
				
				sendPacket(Defines.SEARCH_STR.getBytes());
			}
		}, 0,Defines.SEARCH_DURATION_SECOND * 1000);
		return true;
	}
	
	public void stopSearch()
	{
		
			try{
				
				// Only stops the timer and turns off delivery; the socket stays open, and replies
				// that still arrive are read and dropped.
				isStopSearch = true;
				if (null != searchTimer)
				{
					searchTimer.cancel();
				}
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

	}
	
	public void modifyIPByBroadcast(String serialNumber, NetSDK_LANConfig lanCfg)
	{
		
		// The SerialNumber attribute picks out one camera, because the broadcast reaches every
		// device listening on the port.
		final String MODIFY_STR =  "<?xml version=\"1.0\" encoding=\"GB2312\" ?>\n"+
									"<XML_TOPSEE>\n"+
									"<MESSAGE_HEADER Msg_type=\"SYSTEM_SEARCHIPC_MESSAGE\" Msg_code=\"2\" Msg_flag=\"0\"/>\n"+
									"<MESSAGE_BODY>\t\t\n"+
									"<IPC_SERIALNUMBER\n"+
									"SerialNumber=\""+serialNumber+"\"\n"+
									"/>"+
									"<LANConfig\n"+
									"MacAddress=\""+lanCfg.getMACAddress()+"\"\n"+
									"DHCP=\""+lanCfg.getDhcpEnable()+"\"\n"+
									"IPAddress=\""+lanCfg.getIPAddress()+"\"\n"+
									"Netmask=\""+lanCfg.getNetMask()+"\"\n"+
									"Gateway=\""+lanCfg.getGateWay()+"\"\n"+
									"DNS1=\""+lanCfg.getDNS1()+"\"\n"+
									"DNS2=\""+lanCfg.getDNS2()+"\"\n"+
									"/>"+
									"</MESSAGE_BODY>\n"+
									"</XML_TOPSEE>\n";
		Log.d(TAG, "Send str:"+MODIFY_STR);
		
		// A one-shot timer with delay 0 sends on the timer's own thread; cancel inside run ends
		// that thread after the single send.
		Timer modTimer = new Timer();
		modTimer.schedule(new TimerTask() {			
			@Override
			public void run() {
				sendPacket(MODIFY_STR.getBytes());				
				modTimer.cancel();
			}
		}, 0);		
	}
	
	private boolean startRecvServer() {
		isStopRecv = false;
		try {
			// The no-argument constructor binds an ephemeral local port, and camera replies come
			// back to that port, the one logged below.
			mSocket = new DatagramSocket();
			Log.d(TAG, "RecvServer mSocket local port:"+mSocket.getLocalPort());
			mSocket.setBroadcast(true);
			mSocket.setReuseAddress(true);
			
			recvThread = new Thread(new Runnable() {					
					
					@Override
					public void run() {
						Log.d(TAG, "startRecvServer.");
						while(!isStopRecv)
						{
							// A new 4096-byte buffer is used per datagram, and only the bytes
							// received go to fromXML. Longer datagrams are truncated by
							// DatagramSocket.
							byte[] recBuf = new byte[4096];
							int recLen = recvPacket(recBuf);
							 // A zero-length datagram still counts as received; only -1, meaning
							 // receive failed, is skipped.
							 if(recLen >= 0) 
							 {
								 if (!isStopSearch)
								 {
									 try {
										 
										NetSDK_IPC_ENTRY ipc_entry = (NetSDK_IPC_ENTRY) new NetSDK_IPC_ENTRY().fromXML(Arrays.copyOf(recBuf, recLen));
										// A parse failure or a listener that was never set throws
										// here; the exception is caught and printed, and the loop
										// goes on with the next datagram.
										listener.getSearchIPC(ipc_entry);
										
									} catch (Exception e) {
										
										e.printStackTrace();
									}
								}
								 
							}
						 }							 
						Log.d(TAG, "stop RecvServer.");							 
						}						 
					 });
			recvThread.start();
			
		} catch (SocketException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private boolean stopRecvServer() {
		
		// The flag is set before closing so that receive(), unblocked by the close, returns -1
		// and the loop exits.
		isStopRecv = true;
		
		// mSocket becomes null, so any send after this fails inside sendPacket's catch until
		// startRecvServer opens a new socket.
		if(mSocket != null && !mSocket.isClosed()) {
			mSocket.close();
			mSocket = null;
		}
		return true;
	}

	private boolean sendPacket(byte[] data) {
		
		InetAddress broadcastAddr;
		try {
			// The broadcast address is looked up on every send, so a change of network between
			// sends is picked up.
			broadcastAddr = NetworkHelper.getBroadcastAddress(mContext);
			DatagramPacket dp = new DatagramPacket(data, data.length);
			dp.setAddress(broadcastAddr);
			dp.setPort(mDestPort);
			mSocket.send(dp);
			return true;
		} catch (Exception e) {
				Log.d(TAG, "send search package fail!!!");
			e.printStackTrace();
		}
		return false;
	}

	
	/**
	 * Blocks until a datagram arrives or the socket is closed; returns the datagram's length, or
	 * -1 on any IOException.
	 */
	private int recvPacket(byte[] recBuf) {
		DatagramPacket packet = new DatagramPacket(recBuf, recBuf.length);
	    try {
			mSocket.receive(packet);
			
		} catch (IOException e) 		
		{
			e.printStackTrace();
			return -1;
		}
	    // The length of the datagram actually read, which is at most recBuf.length (4096 here);
	    // the receive loop copies only that many bytes.
	    return packet.getLength();
	}
}
