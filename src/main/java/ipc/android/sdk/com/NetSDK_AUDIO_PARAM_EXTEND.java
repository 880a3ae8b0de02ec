/*
 * Reads and writes audio settings as the attributes of a Capture element and an Encode element.
 * fromXML parses the text with a DOM parser and copies the attributes of the first element of each
 * name. It returns this object, or null when either element is missing or parsing fails. The
 * writing methods build XML text by string concatenation from the current fields, and each covers
 * a different set of attributes.
 */
package ipc.android.sdk.com;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NetSDK_AUDIO_PARAM_EXTEND {
	/**
	 * All values are kept as strings, exactly as they appear in the XML.
	 */
	String Volume; // 录音音量
	String Enable; // 启用与禁用音频编码，1启用，0禁用
   	String SampleRate; //采样率
 	String EncodeType; // 音频编码
   	String BitRate; //比特率
   	
   	String VolumePlay; // 播放音量
   	String amplify; // 放大，1放大，0不放大
	
	public Object fromXML(String retXml)
	{
		Element root;
		NodeList nodes;
		DocumentBuilder builder;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// refuse DOCTYPE declarations so external entities are never resolved
			try {
				// Not every parser supports this feature; if it is refused, parsing goes on
				// without it.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the parser does not support this feature
			}
			builder = factory.newDocumentBuilder();

			// The string is encoded with the platform default charset before parsing.
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					retXml.getBytes());
			Document doc = builder.parse(inputStream);
			root = doc.getDocumentElement();

//Capture
			nodes = root.getElementsByTagName("Capture");
			// Only the first Capture element is used; without one, the method returns null before
			// touching the Encode fields.
			if (nodes.getLength() > 0)
			{
//Capture
				Element capture_xml = (Element)nodes.item(0);
				// An absent attribute reads as an empty string, not null.
				this.setVolume(capture_xml.getAttribute("Volume"));
				this.setVolumePlay(capture_xml.getAttribute("VolumePlay"));
				this.setAmplify(capture_xml.getAttribute("amplify"));
			}
			else{
				return null;
			}
			
			
//Encode
			nodes = root.getElementsByTagName("Encode");
			if (nodes.getLength() > 0)
			{
//Encode
				Element encode_xml = (Element)nodes.item(0);
				this.setEnable(encode_xml.getAttribute("Enable"));
	            this.setSampleRate(encode_xml.getAttribute("SampleRate"));
	            this.setEncodeType(encode_xml.getAttribute("EncodeType"));
	            this.setBitRate(encode_xml.getAttribute("BitRate"));
				
			}
			else{
				// Capture values already copied stay set even though null is returned.
				return null;
			}
			
			
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return this;
	}
	
	public String toXml()
	{
		// Capture here carries only Volume; VolumePlay and amplify are written only by
		// getCaptureXMLString.
		String tmpStr = "<Audio> \n";
		//Capture
		tmpStr = tmpStr+"<Capture \n";
		// Values are inserted without escaping, and a field that was never set prints as "null".
		tmpStr = tmpStr + "Volume=\""+this.getVolume()+"\" \n" ;
		tmpStr = tmpStr + "/> \n";
		
		//Encode
		tmpStr = tmpStr + "<Encode \n";
		tmpStr = tmpStr + "Enable=\""+this.getEnable()+"\" \n" ;
		tmpStr = tmpStr + "SampleRate=\""+this.getSampleRate()+"\" \n" ;
		tmpStr = tmpStr + "EncodeType=\""+this.getEncodeType()+"\" \n" ;
		tmpStr = tmpStr + "BitRate=\""+this.getBitRate()+"\" \n" ;
		tmpStr = tmpStr + "/> \n";

		tmpStr = tmpStr + "</Audio>";		
		return tmpStr;
	}
	
	/**
	 * Builds the same Encode element as toXml, without the Audio wrapper or a trailing newline.
	 */
	public String audio_encode_toXml() {
		String tmpStr = "<Encode \n";
		tmpStr = tmpStr + "Enable=\""+this.getEnable()+"\" \n" ;
		tmpStr = tmpStr + "SampleRate=\""+this.getSampleRate()+"\" \n" ;
		tmpStr = tmpStr + "EncodeType=\""+this.getEncodeType()+"\" \n" ;
		tmpStr = tmpStr + "BitRate=\""+this.getBitRate()+"\" \n" ;	
		tmpStr = tmpStr + "/>";		
		return tmpStr;
	}

	public String getCaptureXMLString() {
		String tmpStr = "<Capture \n";
		// Reads the fields directly instead of through the getters, with the same result.
		tmpStr = tmpStr + "Volume=\""+this.Volume+"\" \n" ;	
		tmpStr = tmpStr + "VolumePlay=\""+this.VolumePlay+"\" \n";
		tmpStr = tmpStr + "amplify=\""+this.amplify+"\" \n" ;		
		tmpStr = tmpStr + "/>";		
		return tmpStr;
	}

	public String getVolume() {
		return Volume;
	}

	public void setVolume(String volume) {
		Volume = volume;
	}
	
	public String getEnable() {
		return Enable;
	}

	public void setEnable(String enable) {
		Enable = enable;
	}

	public String getSampleRate() {
		return SampleRate;
	}

	public void setSampleRate(String sampleRate) {
		SampleRate = sampleRate;
	}

	public String getEncodeType() {
		return EncodeType;
	}

	public void setEncodeType(String encodeType) {
		EncodeType = encodeType;
	}

	public String getBitRate() {
		return BitRate;
	}

	public void setBitRate(String bitRate) {
		BitRate = bitRate;
	}

	public String getVolumePlay() {
		return VolumePlay;
	}

	public void setVolumePlay(String volumePlay) {
		VolumePlay = volumePlay;
	}

	public String getAmplify() {
		return amplify;
	}

	public void setAmplify(String amplify) {
		this.amplify = amplify;
	}
}
