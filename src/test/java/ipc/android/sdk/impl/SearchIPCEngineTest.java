package ipc.android.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ipc.android.sdk.com.NetSDK_IPC_ENTRY;
import ipc.android.sdk.com.NetSDK_LANConfig;
import stubs.LanCamera;

@RunWith(RobolectricTestRunner.class)
public class SearchIPCEngineTest {

    @Test
    public void findsTheCameraOnTheWifiNetworkAndChangesItsAddress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the Wi-Fi network is this machine's loopback network, 127.0.0.1/8
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        dhcp.netmask = 0x000000ff;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));

        // The process id makes the serial unique, so the listener keeps only this camera's answers
        // even if other devices on the network reply.
        String serial = "SN" + ProcessHandle.current().pid();
        LinkedBlockingQueue<NetSDK_IPC_ENTRY> found = new LinkedBlockingQueue<>();
        SearchIPCEngine engine = SearchIPCEngine.getInstance();
        // Binding to the /8 broadcast address lets the stub receive the engine's broadcasts, and
        // it is already listening before the search starts.
        try (LanCamera camera = new LanCamera(InetAddress.getByName("127.255.255.255"), Defines.DES_PTZ_PORT,
                serial, "OD200W", "00:11:22:33:44:55", "0", "127.0.0.2", "255.0.0.0", "127.0.0.1", "127.0.0.1", "")) {
            engine.initSearchEngine(context);
            engine.setListener(entry -> {
                if (entry != null && serial.equals(entry.getIpc_sn())) found.add(entry);
            });
            assertTrue(engine.startSearch());

            NetSDK_IPC_ENTRY entry = found.poll(5, TimeUnit.SECONDS);
            assertNotNull("no camera found", entry);
            assertEquals("OD200W", entry.getDeviceType());
            // The stub sends OSD as hex of its GB2312 bytes, so this checks that the engine turns
            // it back into text.
            assertEquals("OD200W", entry.getOSD());
            assertEquals("127.0.0.2", entry.getLanCfg().getIPAddress());
            assertEquals("00:11:22:33:44:55", entry.getLanCfg().getMACAddress());
            assertNotNull(entry.getUserCfg());
            assertNotNull(entry.getStreamCfg());

            NetSDK_LANConfig lan = entry.getLanCfg();
            lan.setIPAddress("127.0.0.3");
            // The found LANConfig is sent back with only the IP changed, so the camera keeps its
            // other settings.
            engine.modifyIPByBroadcast(serial, lan);
            // the next periodic search finds the camera at its new address
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(2 * Defines.SEARCH_DURATION_SECOND + 2);
            String ip = null;
            // Entries that still carry the old address are drained until the new one arrives or
            // time runs out.
            while (!"127.0.0.3".equals(ip) && System.nanoTime() < end) {
                NetSDK_IPC_ENTRY next = found.poll(1, TimeUnit.SECONDS);
                if (next != null) ip = next.getLanCfg().getIPAddress();
            }
            assertEquals("127.0.0.3", ip);
        } finally {
            // This runs after the camera is closed, even when an assertion fails.
            engine.release();
        }
    }
}
