/*
 * Converts kernel and file-system version strings to and from a RESPONSE_PARAM element with two
 * attributes, using the inherited XStream instance and a custom converter. Both directions
 * register the converter and alias before use, so either may be called first.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class NetSDK_SystemVersionInfo extends AbstractDataSerialBase implements
		Cloneable {
	public String KernelVersion = "";
	public String FileSystemVersion = "";

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Returns null when mXStream is null. XStream doubles underscores in element names, writing
	 * RESPONSE__PARAM; replaceAll restores the single underscore, and would also collapse any
	 * double underscore inside the version values. The result is printed to standard output before
	 * any header is added.
	 */
	@Override
	public String toXMLString() {
		if (mXStream == null)
			return null;
		mXStream.registerConverter(new VersionInfoConverter());
		mXStream.alias("RESPONSE_PARAM", NetSDK_SystemVersionInfo.class);

		String str = mXStream.toXML(this);
		if (str != null) {
			str = str.replaceAll("__", "_");
			System.out.println(str);
			if (mIsAddHead) // 若要添加头
			{
				// haveHead and mDefaultHead are inherited. The default header is prepended only
				// when haveHead reports that the text has none.
				if (!haveHead(str))
					str = mDefaultHead + str;
			}
		}
		return str;
	}

	public Object fromXML(String xmlStr) {
		if (mXStream != null && xmlStr != null) {
			mXStream.registerConverter(new VersionInfoConverter());
			mXStream.alias("RESPONSE_PARAM", NetSDK_SystemVersionInfo.class);
			return mXStream.fromXML(xmlStr);
		}

		return null;
	}

	class VersionInfoConverter implements Converter {
		@Override
		public void marshal(Object obj, HierarchicalStreamWriter writer,
				MarshallingContext context) {
			NetSDK_SystemVersionInfo info = (NetSDK_SystemVersionInfo) obj;
			writer.addAttribute("KernelVersion", info.KernelVersion);
			writer.addAttribute("FileSystemVersion", info.FileSystemVersion);
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader,
				UnmarshallingContext context) {
			// The instance is created before the name check, so a root other than RESPONSE_PARAM
			// returns null and discards it.
			NetSDK_SystemVersionInfo info = new NetSDK_SystemVersionInfo();

			if (!reader.getNodeName().equals("RESPONSE_PARAM"))
				return null;
			// Absent attributes become null here, overwriting the empty-string defaults.
			info.KernelVersion = reader.getAttribute("KernelVersion");
			info.FileSystemVersion = reader.getAttribute("FileSystemVersion");

			return info;
		}

		/**
		 * Matches the exact class only, so subclasses are not handled by this converter.
		 */
		public boolean canConvert(Class cls) {
			return cls.equals(NetSDK_SystemVersionInfo.class);
		}
	}
}
