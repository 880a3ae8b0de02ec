/*
 * Reads a camera's media capability reply into lists of video and audio entries. The reply is a
 * RESPONSE_PARAM element whose VideoCap and AudioCap children each carry a CapList attribute.
 * fromXML sets up the inherited mXStream with the inner converter, an alias for RESPONSE_PARAM and
 * a type permission limited to this class, then lets XStream call unmarshal. Each CapList is split
 * on ";" into entries and each entry on "," into positional fields, kept as strings without
 * numeric parsing.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.security.NoTypePermission;

import java.util.ArrayList;
import java.util.List;

public class NetSDK_Media_Capability  extends AbstractDataSerialBase {
	public static final int VIDEO_MAIN_STREAM = 0;
	public static final int VIDEO_SUB_STREAM = 1;
	public static final int VIDEO_CAP_VBR_VBR = 0;
	public static final int VIDEO_CAP_VBR_CBR = 1;
	public static final int VIDEO_CAP_VBR_CVBR = 2;

	/**
	 * Filled only on the new instance that unmarshal builds; the object fromXML is called on keeps
	 * its own lists unchanged.
	 */
	public List<VideoCap> videoCaps = new ArrayList<NetSDK_Media_Capability.VideoCap>();
	public List<AudioCap>  audioCaps = new ArrayList<NetSDK_Media_Capability.AudioCap>();

	class MediaCapabilityConverter implements Converter {

		@Override
		public boolean canConvert(Class clazz) {
			return clazz.equals(NetSDK_Media_Capability.class);
		}

		@Override
		public void marshal(Object value, HierarchicalStreamWriter writer,
				MarshallingContext context) {
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader,
				UnmarshallingContext context) {
			// A fresh object receives the entries, and any top element other than RESPONSE_PARAM
			// makes unmarshal return null.
			NetSDK_Media_Capability capability = new NetSDK_Media_Capability();
			String nodeName = reader.getNodeName();
			if(!nodeName.equals("RESPONSE_PARAM")) {
				return null;
			}
			// Each moveDown is paired with the moveUp at the end of the loop, so the reader is
			// back at RESPONSE_PARAM before the next child; children other than VideoCap and
			// AudioCap are passed over.
			while (reader.hasMoreChildren()) {
				reader.moveDown();
				String childName = reader.getNodeName();
				if(childName.equals("VideoCap")) {
					// CapList must be present and every entry must have at least 11 fields, or
					// split or the index reads throw out of unmarshal.
					// "1920x1080,H264,0,4096,512,8192,25,1,30,1,1" gives resolution 1920x1080,
					// codec H264 and so on to is_default 1. split drops trailing empty strings, so
					// "a;b;" yields two entries.
					String capList = reader.getAttribute("CapList");
					String entries[] = capList.split(";");
					for(int i = 0; i < entries.length; i++) {
						String fields[] = entries[i].split(",");
						// VideoCap and AudioCap are inner classes, so each entry made here is
						// bound to the instance whose fromXML created the converter, not to the
						// returned capability.
						VideoCap videoCap = new VideoCap();
						videoCap.resolution = fields[0];
						videoCap.codec = fields[1];
						videoCap.stream_type = fields[2];
						videoCap.bit_rate = fields[3];
						videoCap.min_bit_rate = fields[4];
						videoCap.max_bit_rate = fields[5];
						videoCap.frame_rate = fields[6];
						videoCap.min_frame_rate = fields[7];
						videoCap.max_frame_rate = fields[8];
						videoCap.bit_rate_control = fields[9];
						videoCap.is_default = fields[10];
						capability.videoCaps.add(videoCap);
					}
				} else if(childName.equals("AudioCap")) {
					String capList = reader.getAttribute("CapList");
					// Each audio entry needs at least 6 comma-separated fields, in the order
					// codec, channel, bit, sample rate, code rate, num; a shorter one is skipped.
					String entries[] = capList.split(";");
					for(int i = 0; i < entries.length; i++) {
						String fields[] = entries[i].split(",");
						if (fields.length < 6) continue;
						AudioCap audioCap = new AudioCap();
						audioCap.codec = fields[0];
						audioCap.channel = fields[1];
						audioCap.bit = fields[2];
						audioCap.sample_rate = fields[3];
						audioCap.code_rate = fields[4];
						audioCap.num = fields[5];
						capability.audioCaps.add(audioCap);
					}
				}
				reader.moveUp();
			}
			
			return capability;
		}
		
	};
	
	public Object fromXML(String xml) {
		// Nothing is parsed when either the XStream instance or the input is null.
		if (mXStream == null || xml == null) {
            return null;
        }
		mXStream.registerConverter(new MediaCapabilityConverter()); 
		mXStream.alias("RESPONSE_PARAM", NetSDK_Media_Capability.class);
		// NoTypePermission.NONE clears earlier permissions, so after allowTypes only
		// NetSDK_Media_Capability may be instantiated from the XML.
		mXStream.addPermission(NoTypePermission.NONE);
		mXStream.allowTypes(new Class[] { NetSDK_Media_Capability.class });
		return mXStream.fromXML(xml);
	}
    
    @Override
    public String toXMLString() {
		if (mXStream == null) {
			return null;
		}
		mXStream.registerConverter(new MediaCapabilityConverter()); 
		mXStream.alias("UserConfig", List.class);
		mXStream.alias("Account", NetSDK_Media_Capability.class);
		String xmlData = mXStream.toXML(this);
		if (xmlData != null) {
			// XStream writes underscores in names as "__", which is collapsed back to one. The
			// default head is prepended only when enabled and not already present.
			xmlData = xmlData.replaceAll("__", "_");
			System.out.println(xmlData);
			if (mIsAddHead && !haveHead(xmlData)) {
				xmlData = mDefaultHead + xmlData;
			}
		}
		return xmlData;
	}

    @Override
	public String toXMLString(List<AbstractDataSerialBase> list,
			String labelName) {
		if (mXStream == null) {
			return null;
		}
		mXStream.registerConverter(new MediaCapabilityConverter()); 
		// The caller's labelName becomes the element name of the list root.
		mXStream.alias(labelName, List.class);
		mXStream.alias("Account", NetSDK_Media_Capability.class);
		String xmlData = mXStream.toXML(list);
		if (xmlData != null) {
			xmlData = xmlData.replaceAll("__", "_");
			System.out.println(xmlData);
			if (mIsAddHead && !haveHead(xmlData)) {
				xmlData = mDefaultHead + xmlData;
			}
		}
		return xmlData;
	}
    
	public class VideoCap {
		public String resolution;
		public String codec;
		public String stream_type;
		public String bit_rate;
		public String min_bit_rate;
		public String max_bit_rate;
		public String frame_rate;
		public String min_frame_rate;
		public String max_frame_rate;
		public String bit_rate_control;
		public String is_default;
	}
	
	public class AudioCap {
		public String codec;
		public String channel;
		public String bit;
		public String sample_rate;
		public String code_rate;
		public String num;
	}
}
