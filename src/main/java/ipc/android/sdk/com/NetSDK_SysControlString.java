/*
 * Reads a system configuration string from a RESPONSE_PARAM reply, through the inherited XStream
 * instance and a custom converter that copies the SystemConfigString attribute. toXMLString always
 * returns an empty string, so this type is only parsed here, never serialized.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class NetSDK_SysControlString  extends AbstractDataSerialBase implements Cloneable
{
	public String SystemConfigString  = "";
	 
	public Object clone() throws CloneNotSupportedException 
	{
		return super.clone();
	}
	
	@Override 
	public String toXMLString() 
	{ 
		return ""; 
	}
	
	/**
	 * Returns null when mXStream or xmlStr is null. Otherwise each call registers a new converter
	 * and alias on mXStream, then returns XStream's result, which the converter makes a new
	 * instance.
	 */
	public Object fromXML(String xmlStr)
	{
		if( mXStream != null && xmlStr != null )
		{
			mXStream.registerConverter(new SysControlConverter());
			mXStream.alias("RESPONSE_PARAM", NetSDK_SysControlString.class); 
			return  mXStream.fromXML(xmlStr); 
		}
		return null;
	}
	
	class SysControlConverter implements Converter 
	{
		public void marshal(Object obj,HierarchicalStreamWriter writer,MarshallingContext context) 
		{
			NetSDK_SysControlString controlString = (NetSDK_SysControlString)obj;
			writer.addAttribute("SystemConfigString", controlString.SystemConfigString);
		}
		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) 
		{
			NetSDK_SysControlString controlString = new NetSDK_SysControlString();
			// Any other root name makes the converter return null, and that null becomes the
			// fromXML result.
			if( !reader.getNodeName().equals("RESPONSE_PARAM"))
				return null;
			
			// XStream's getAttribute gives null for an absent attribute, which replaces the
			// empty-string default.
			controlString.SystemConfigString = reader.getAttribute("SystemConfigString");
 			return controlString;
		}
		public boolean canConvert(Class cls) { 
			return  cls.equals( NetSDK_SysControlString.class ) ;
		}
	}
}
