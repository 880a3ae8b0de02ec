/*
 * Holds one camera's search reply and converts it between three forms: a fixed 4124-byte binary
 * record, fastjson text and an XML message. byteBufferToObject and objectToByteBuffer walk the
 * same layout in the same order. That layout is three zero-padded string slots of 32, 128 and 32
 * bytes, then the user, stream and LAN config blocks, each handled by that block's own serializer.
 * fromXML fills the same fields from a SYSTEM_SEARCHIPC_MESSAGE document and also sets OSD, which
 * the binary layout never carries. Every path writes into this instance, so a reused object keeps
 * earlier values wherever new input sets nothing.
 */
package ipc.android.sdk.com;

import com.alibaba.fastjson.JSON;

import ipc.android.sdk.Util.BytesHexStrTranslate;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NetSDK_IPC_ENTRY extends AbstractDataSerialBase {
	private static String TAG = NetSDK_IPC_ENTRY.class.getSimpleName();

	/**
	 * Total record length, reported by sizeOf and allocated by objectToByteBuffer. After the 192
	 * bytes of string slots, the three nested blocks may use at most 4124 - 192 = 3932 bytes, or
	 * put throws BufferOverflowException.
	 */
	public static final int SIZE = 4124;

    private String ipc_sn;

    private String deviceType;

    /**
     * OSDInfo
     */
    private String OSD;

    private NetSDK_UserConfig userCfg;

    private NetSDK_StreamAccessConfig streamCfg;

    private NetSDK_LANConfig lanCfg;
    
    private String P2PID;
    
	/**
	 * <p>
	 * Method Name: byteBufferToObject
	 * </p>
	 * <p>
	 * Description:子类实现把byteBuffer转换Object的功能
	 * </p>
	 */
	@Override
	public Object byteBufferToObject(ByteBuffer in) {
		 
		// Reads start at the buffer's current position and advance it by 192 bytes plus whatever
		// the nested blocks consume. Strings are decoded with the platform default charset and
		// trimmed, which also strips NUL padding, so a 32-byte slot holding "ABC" and 29 zero
		// bytes yields "ABC".
		byte[] ipc_sn = new byte[32];
		in.get(ipc_sn);
        this.ipc_sn = new String(ipc_sn).trim();

        byte[] deviceType = new byte[128];
        in.get(deviceType);
        this.deviceType = new String(deviceType).trim();
        
        byte[] P2PID = new byte[32];
        in.get(P2PID);
        this.P2PID = new String(P2PID).trim();

        // The nested blocks follow the strings in user, stream, LAN order, matching
        // objectToByteBuffer, and each read continues where the previous one stopped; OSD is not
        // in this layout and keeps its earlier value.
        userCfg = new NetSDK_UserConfig();
        userCfg.byteBufferToObject(in);

        streamCfg = new NetSDK_StreamAccessConfig();
        streamCfg.byteBufferToObject(in);

        lanCfg = new NetSDK_LANConfig();
        lanCfg.byteBufferToObject(in);

		return this;
	}

	/**
	 * <p>
	 * Method Name: objectToByteBuffer
	 * </p>
	 * <p>
	 * Description:子类实现把Object转换byteBuffer的功能
	 * </p>
	 */
	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
		 
		// Every field except OSD must be non-null here, or getBytes or a nested objectToByteBuffer
		// call throws NullPointerException; the new buffer is zero-filled, so any bytes left after
		// the LAN block stay zero.
		ByteBuffer byteBuffer = ByteBuffer.allocate(SIZE);
		// The order is set before any put and is also handed to each nested block, so their
		// multi-byte values use the same byte order.
		byteBuffer.order(byteOrder);
		// The slot widths 32, 128 and 32 must match those read in byteBufferToObject, or every
		// later field shifts.
		byteBuffer.put(getBufByLen(ipc_sn.getBytes(), 32));
		byteBuffer.put(getBufByLen(deviceType.getBytes(), 128));
		byteBuffer.put(getBufByLen(P2PID.getBytes(), 32));
		byteBuffer.put(userCfg.objectToByteBuffer(byteOrder));
		byteBuffer.put(streamCfg.objectToByteBuffer(byteOrder));
		byteBuffer.put(lanCfg.objectToByteBuffer(byteOrder));
		// Rewinding puts the position back at 0 with the limit still at 4124, so the caller reads
		// the whole record instead of only the unwritten tail.
		byteBuffer.rewind();
		return byteBuffer;
	}

	/**
	 * fastjson maps the object through its public getters, so OSD appears in the JSON even though
	 * the binary record has no slot for it.
	 */
	public static String objToJsonStr(NetSDK_IPC_ENTRY obj) {
		return JSON.toJSONString(obj);
	}

	public static NetSDK_IPC_ENTRY jsonStrToObj(String jsonStr) {
		return JSON.parseObject(jsonStr, NetSDK_IPC_ENTRY.class);
	}

    @Override
    public Object fromXML(byte[] data) {
        // Ends as this when the message is accepted and parsed. It is null when the header is
        // missing or wrong, when there is no MESSAGE_BODY, when a MediaStreamConfig has no element
        // child, or when any exception is thrown.
        Object res = null;
        Document document = null;
        Element root = null;
        DocumentBuilderFactory dbf = null;
        DocumentBuilder db = null;

        try {
            dbf = DocumentBuilderFactory.newInstance();
            // keep external entities out of the parsed message
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser
            }
            dbf.setExpandEntityReferences(false);
            db= dbf.newDocumentBuilder();
            document = db.parse(new ByteArrayInputStream(data));
            root = document.getDocumentElement();

            // Only the first MESSAGE_HEADER element is checked: its Msg_type must be
            // SYSTEM_SEARCHIPC_MESSAGE and its Msg_flag "0", otherwise null is returned before any
            // field is touched.
            NodeList nodelist = root.getElementsByTagName("MESSAGE_HEADER");
            if(nodelist.getLength() <= 0) return res;
            for(int i=0; i<nodelist.getLength(); i++) {
                Node rootnode = nodelist.item(i);
                if(rootnode.getNodeType() != Node.ELEMENT_NODE) continue;
                Element ele = (Element)nodelist.item(0);
                String msg_type = ele.getAttribute("Msg_type");
                String msg_flag = ele.getAttribute("Msg_flag");

                if(!msg_type.equals("SYSTEM_SEARCHIPC_MESSAGE") || !msg_flag.equals("0")) {
                    return res;
                }
                break;
            }

            Element body_ele = null;
            // The children of the first MESSAGE_BODY element are the ones read; a document without
            // one yields null.
            nodelist = root.getElementsByTagName("MESSAGE_BODY");
            for(int i = 0; i < nodelist.getLength(); i++) {
                Node rootnode = nodelist.item(0);
                if(rootnode.getNodeType() != Node.ELEMENT_NODE) continue;
                body_ele = (Element)nodelist.item(i);
                break;
            }
            if(body_ele == null) return res;

            nodelist = body_ele.getChildNodes();

            // Each element child of the body is dispatched by tag name and unknown tags are
            // skipped. Setters run as each tag is met, so a later failure still leaves earlier
            // values on this object even though null is returned.
            for(int i = 0; i < nodelist.getLength(); i++) {
                Node node = nodelist.item(i);
                if (node.getNodeType() != Node.ELEMENT_NODE) continue;
                Element ele = (Element)node;
                switch(ele.getNodeName()) {
                    case "DEVICE_TYPE":
                        this.setDeviceType(ele.getAttribute("DeviceType"));
                        // The OSD attribute is turned into bytes by BytesHexStrTranslate.toBytes
                        // and then decoded with the platform default charset.
                        String osd = ele.getAttribute("OSD");
                        if(osd == null) {
                            this.setOSD("");
                        }
                        else {
                            byte[] bt = BytesHexStrTranslate.toBytes(osd);
                            this.setOSD(new String(bt));
                        }
                        break;

                    case "IPC_SERIALNUMBER":
                        this.setIpc_sn(ele.getAttribute("SerialNumber"));
                        this.setP2PID(ele.getAttribute("P2PID"));
                        break;

                    case "LANConfig":
                        NetSDK_LANConfig lan_cfg = new NetSDK_LANConfig();
                        lan_cfg.setMACAddress(ele.getAttribute("MacAddress"));
                        // A missing attribute reads as "" from the DOM, so a missing or
                        // non-numeric DHCP value makes Integer.valueOf throw
                        // NumberFormatException, which the outer catch turns into null. The same
                        // holds for the MediaStreamConfig ports below.
                        lan_cfg.setDhcpEnable(Integer.valueOf(ele.getAttribute("DHCP")));
                        lan_cfg.setIPAddress(ele.getAttribute("IPAddress"));
                        lan_cfg.setNetMask(ele.getAttribute("Netmask"));
                        lan_cfg.setGateWay(ele.getAttribute("Gateway"));
                        lan_cfg.setDNS1(ele.getAttribute("DNS1"));
                        lan_cfg.setDNS2(ele.getAttribute("DNS2"));
                        this.setLanCfg(lan_cfg);
                        break;
                    case "UserConfig":
                        NodeList user_list = ele.getChildNodes();
                        // The array is sized by all child nodes, text included, while count tracks
                        // only filled slots. Two element children separated by whitespace make 5
                        // nodes, so the array has length 5, count is 2 and slots 2 to 4 stay null.
                        NetSDK_UserAccount[] accounts = new NetSDK_UserAccount[user_list.getLength()];
                        int count = 0;
                        for(int j = 0; j < user_list.getLength(); j++) {
                            node = user_list.item(j);
                            if(node.getNodeType() != Node.ELEMENT_NODE) continue;
                            Element ele_account = (Element)node;
                            NetSDK_UserAccount accout = new NetSDK_UserAccount();
                            accout.setUserName(ele_account.getAttribute("Username"));
                            accout.setPassword(ele_account.getAttribute("Password"));
                            accout.setGroup(ele_account.getAttribute("Group"));
                            accout.setStatus(ele_account.getAttribute("Status"));
                            accounts[count++] = accout;
                        }
                        NetSDK_UserConfig user_cfg = new NetSDK_UserConfig();
                        user_cfg.setCount(count);
                        user_cfg.setAccounts(accounts);
                        this.setUserCfg(user_cfg);
                        break;
                    case "MediaStreamConfig":
                        NodeList stream_list = ele.getChildNodes();
                        Element ele_stream = null;
                        // Only the first element child supplies the stream settings; any further
                        // children are ignored.
                        for(int j = 0; j < stream_list.getLength(); j++) {
                            node = stream_list.item(j);
                            if(node.getNodeType() != Node.ELEMENT_NODE) continue;
                            ele_stream = (Element)node;
                            break;
                        }
                        if(ele_stream == null) return res;
                        NetSDK_StreamAccessConfig stream_cfg = new NetSDK_StreamAccessConfig();
                        stream_cfg.setAuth(Integer.valueOf(ele_stream.getAttribute("Auth")));
                        stream_cfg.setVideoPort(Integer.valueOf(ele_stream.getAttribute("VideoPort")));
                        stream_cfg.setRtpoverrtsp(Integer.valueOf(ele_stream.getAttribute("RTPOverRTSP")));
                        stream_cfg.setPtzPort(Integer.valueOf(ele_stream.getAttribute("PTZPort")));
                        stream_cfg.setWebPort(Integer.valueOf(ele_stream.getAttribute("WEBPort")));
                        this.setStreamCfg(stream_cfg);
                        break;
                }
            }
            res = this;

        } catch(Exception e) {
            res = null;
            e.printStackTrace();
        }
        return res;
    }

	public String getP2PID() {
		return P2PID;
	}

	public void setP2PID(String p2pid) {
		P2PID = p2pid;
	}

	/**
	 * <p>
	 * Method Name: createObjectByByteBuffer
	 * </p>
	 * <p>
	 * Description:事先创造一个无参的实例，用来调用byteBufferToObject方法
	 * </p>
	 *
	 * @return 创造的Object实例
	 */
	static public Object createObjectByByteBuffer(ByteBuffer byteBuffer) {
		// Fills a blank instance from the buffer's current position and returns it.
		NetSDK_IPC_ENTRY tmpInstance = new NetSDK_IPC_ENTRY();
		return tmpInstance.byteBufferToObject(byteBuffer);
	}

	/**
	 * <p>
	 * Method Name: toString
	 * </p>
	 * <p>
	 * Description:方便平时打印
	 * </p>
	 *
	 * @return 对应的可读描述字符串
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// OSD and P2PID are left out of this text; String.valueOf turns a null deviceType into
		// "null" before trim is called.
		StringBuffer sb = new StringBuffer();
		sb.append("{NetSDK_IPC_ENTRY:[");
		sb.append("ipc_sn=").append(ipc_sn).append(",");
		sb.append("deviceType=").append(String.valueOf(deviceType).trim()).append(",");
		sb.append("userCfg=").append(userCfg).append(",");
		sb.append("streamCfg=").append(streamCfg).append(",");
		sb.append("lanCfg=").append(lanCfg).append("]}");

		return sb.toString();
	}

    public String getIpc_sn() {
        return ipc_sn;
    }

    public void setIpc_sn(String ipc_sn) {
        this.ipc_sn = ipc_sn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOSD() {
        return OSD;
    }

    public void setOSD(String OSD) {
        this.OSD = OSD;
    }

    public NetSDK_UserConfig getUserCfg() {
        return userCfg;
    }

    public void setUserCfg(NetSDK_UserConfig userCfg) {
        this.userCfg = userCfg;
    }

    public NetSDK_StreamAccessConfig getStreamCfg() {
        return streamCfg;
    }

    public void setStreamCfg(NetSDK_StreamAccessConfig streamCfg) {
        this.streamCfg = streamCfg;
    }

    public NetSDK_LANConfig getLanCfg() {
        return lanCfg;
    }

    public void setLanCfg(NetSDK_LANConfig lanCfg) {
        this.lanCfg = lanCfg;
    }

    @Override
    public int sizeOf() {
        return SIZE;
    }
}
