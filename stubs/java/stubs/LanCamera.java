/*
 * Stand-in for a Wi-Fi camera on the LAN, as SearchIPCEngine finds it: a plain device that
 * listens on UDP port Defines.DES_PTZ_PORT for the broadcasts of one network, answers a search
 * message (Msg_code 1) with its entry (serial number, device type, LAN config, accounts, ports)
 * and applies a modify-IP message (Msg_code 2) that names its serial number to its own LAN
 * config. Tests start it in-process on a loopback network.
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LanCamera implements AutoCloseable {
    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final String[] LAN_ATTRS = {"MacAddress", "DHCP", "IPAddress", "Netmask", "Gateway", "DNS1", "DNS2"};

    private final String serialNumber;
    private final String deviceType;
    private final String[] lan;
    private final DatagramSocket socket;
    private final DatagramSocket reply = new DatagramSocket();
    private final Thread thread;

    /** lan holds the values of LAN_ATTRS, in that order. */
    public LanCamera(InetAddress broadcast, int port, String serialNumber, String deviceType, String... lan)
            throws Exception {
        this.serialNumber = serialNumber;
        this.deviceType = deviceType;
        this.lan = lan.clone();
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(broadcast, port));
        thread = new Thread(this::serve, "LanCamera");
        thread.start();
    }

    private void serve() {
        byte[] buf = new byte[4096];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(buf, 0, in.getLength()));
                Element header = (Element) doc.getElementsByTagName("MESSAGE_HEADER").item(0);
                if (header == null || !"SYSTEM_SEARCHIPC_MESSAGE".equals(header.getAttribute("Msg_type"))) {
                    continue;
                }
                if ("1".equals(header.getAttribute("Msg_code"))) {
                    byte[] entry = entry().getBytes(GB2312);
                    reply.send(new DatagramPacket(entry, entry.length, in.getSocketAddress()));
                } else if ("2".equals(header.getAttribute("Msg_code"))) {
                    Element sn = (Element) doc.getElementsByTagName("IPC_SERIALNUMBER").item(0);
                    Element cfg = (Element) doc.getElementsByTagName("LANConfig").item(0);
                    if (sn != null && cfg != null && serialNumber.equals(sn.getAttribute("SerialNumber"))) {
                        synchronized (lan) {
                            for (int i = 0; i < LAN_ATTRS.length; i++) lan[i] = cfg.getAttribute(LAN_ATTRS[i]);
                        }
                    }
                }
            } catch (Exception e) {
                // not a message it knows, or the socket closed: the device is switched off
            }
        }
    }

    private String entry() {
        StringBuilder osd = new StringBuilder();
        for (byte b : deviceType.getBytes(GB2312)) osd.append(String.format("%02x", b));
        StringBuilder lanCfg = new StringBuilder("<LANConfig");
        synchronized (lan) {
            for (int i = 0; i < LAN_ATTRS.length; i++) lanCfg.append(' ').append(LAN_ATTRS[i]).append("=\"").append(lan[i]).append('"');
        }
        return "<?xml version=\"1.0\" encoding=\"GB2312\" ?>\n<XML_TOPSEE>\n"
                + "<MESSAGE_HEADER Msg_type=\"SYSTEM_SEARCHIPC_MESSAGE\" Msg_code=\"1\" Msg_flag=\"0\"/>\n<MESSAGE_BODY>\n"
                + "<DEVICE_TYPE DeviceType=\"" + deviceType + "\" OSD=\"" + osd + "\"/>\n"
                + "<IPC_SERIALNUMBER SerialNumber=\"" + serialNumber + "\" P2PID=\"\"/>\n"
                + lanCfg + "/>\n"
                + "<UserConfig>\n<Account Username=\"admin\" Password=\"admin\" Group=\"Administrators\" Status=\"1\"/>\n</UserConfig>\n"
                + "<MediaStreamConfig>\n<StreamAccess Auth=\"1\" VideoPort=\"3000\" RTPOverRTSP=\"0\" PTZPort=\"" + socket.getLocalPort()
                + "\" WEBPort=\"80\"/>\n</MediaStreamConfig>\n"
                + "</MESSAGE_BODY>\n</XML_TOPSEE>\n";
    }

    @Override
    public void close() throws InterruptedException {
        socket.close();
        thread.join();
        reply.close();
    }
}
