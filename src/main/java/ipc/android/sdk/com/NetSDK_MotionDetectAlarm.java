/*
 * Maps a motion-detection alarm configuration between a device XML document and public string
 * fields. fromXML builds a new instance from the root element's attributes plus an optional
 * EnableTimeList whose Workday elements hold TimeSpan children. toXMLString writes the same shape
 * back under a MotionDetectAlarm root. Values stay strings in both directions, so nothing is
 * range- or format-checked. Either direction prints the stack trace and returns null on any
 * exception.
 */
package ipc.android.sdk.com;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NetSDK_MotionDetectAlarm extends AbstractDataSerialBase implements Cloneable
{
	public String Enable;
	public String BlockCount;
	public String BlockConfig;
	public String Sensitivity;
	public String AlarmThreshold;
	
	public String DayNightSwitch;
	public String NightSensitivity;
	public String NightAlarmThreshold;
	
	public String NightStartTime;
	public String NightEndTime;
	
	/**
	 * Entries keep document order: fromXML appends to this list, and toXMLString emits one Workday
	 * element per entry with its spans in list order.
	 */
	public List<Workday> mWorkdays = new ArrayList<Workday>();
	
	/**
	 * Returns a new instance as Object, or null on any failure. A null xmlStr throws inside the
	 * try and so also yields null.
	 */
	public static Object fromXML(String xmlStr)
	{
		DocumentBuilderFactory factory  = DocumentBuilderFactory.newInstance();		
		DocumentBuilder builder;
		try 
		{
			// refuse DOCTYPE declarations so external entities are never resolved
			try {
				// Some parsers reject this feature name; the exception is swallowed, so parsing
				// still goes ahead with that parser's default DOCTYPE handling.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the parser does not support this feature
			}
			builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new ByteArrayInputStream(xmlStr.getBytes()));
			
			NetSDK_MotionDetectAlarm motAlarm = new NetSDK_MotionDetectAlarm();
			Element root = doc.getDocumentElement();
			// The root element's name is not checked. An absent attribute reads as an empty string
			// rather than null, so after a successful parse every field is non-null.
			motAlarm.Enable = root.getAttribute("Enable");
			motAlarm.BlockCount = root.getAttribute("BlockCount");
			motAlarm.BlockConfig = root.getAttribute("BlockConfig");
			
			motAlarm.Sensitivity = root.getAttribute("Sensitivity");
			motAlarm.AlarmThreshold = root.getAttribute("AlarmThreshold");
			 
			motAlarm.DayNightSwitch = root.getAttribute("DayNightSwitch");
			motAlarm.NightSensitivity = root.getAttribute("NightSensitivity");
			motAlarm.NightAlarmThreshold = root.getAttribute("NightAlarmThreshold");
			 
			motAlarm.NightStartTime = root.getAttribute("NightStartTime");
			motAlarm.NightEndTime = root.getAttribute("NightEndTime");
			
			// The tag is searched across the whole document and only the first match is used; if
			// there is none, mWorkdays stays empty.
			NodeList nodes = doc.getElementsByTagName("EnableTimeList");
			Node timeListNode = nodes.item(0);
			if(timeListNode != null)
			{
				Node child = timeListNode.getFirstChild();
				while(child != null)
				{
					// Whitespace text between elements is skipped, so indentation creates no empty
					// Workday. Any element child becomes a Workday whatever its tag name.
					if(child.getNodeType() == Node.ELEMENT_NODE)
					{
						Workday workday = new Workday();
						workday.Day = ((Element)child).getAttribute("Day");
						NodeList daychilds = child.getChildNodes();
						// Every element child of a day becomes a TimeSpan, in document order,
						// without checking its tag name.
						for(int j = 0; j<daychilds.getLength(); ++j)
						{
							Node timeSpan = daychilds.item(j);
							if(timeSpan.getNodeType() == Node.ELEMENT_NODE)
							{
								Workday.TimeSpan w = new Workday.TimeSpan();
								w.StartTime = ((Element)timeSpan).getAttribute("StartTime");
								w.EndTime = ((Element)timeSpan).getAttribute("EndTime");
								
								workday.mTimespans.add(w);
							}
						}
						motAlarm.mWorkdays.add(workday);
					}
					child = child.getNextSibling();
				}
			}
			
			return motAlarm;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public String toXMLString()
	{
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.newDocument();
			
			Element video = doc.createElement("MotionDetectAlarm");
			video.setAttribute("Enable", Enable);
			video.setAttribute("BlockCount", BlockCount);
			video.setAttribute("BlockConfig", BlockConfig);
			
			video.setAttribute("Sensitivity", Sensitivity);
			video.setAttribute("AlarmThreshold", AlarmThreshold);
			
			video.setAttribute("DayNightSwitch", DayNightSwitch);
			video.setAttribute("NightSensitivity", NightSensitivity);
			video.setAttribute("NightAlarmThreshold", NightAlarmThreshold);
			
			video.setAttribute("NightStartTime", NightStartTime);
			video.setAttribute("NightEndTime", NightEndTime);
			
			doc.appendChild(video);
			
			Element enableList = doc.createElement("EnableTimeList");
			for(int i =0; i<mWorkdays.size(); ++i)
			{
				Workday workday = mWorkdays.get(i);
				Element ew =doc.createElement("Workday");
				ew.setAttribute("Day", workday.Day);
				Iterator<Workday.TimeSpan> iterator = workday.mTimespans.iterator();
				while(iterator.hasNext())
				{
					Workday.TimeSpan ts = iterator.next();
					Element span = doc.createElement("TimeSpan");
					span.setAttribute("StartTime", ts.StartTime);
					span.setAttribute("EndTime", ts.EndTime);
					ew.appendChild(span);
				}
				enableList.appendChild(ew);
			}
			video.appendChild(enableList);
			
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "gb2312");
			// mIsAddHead is inherited. When it is false, the XML declaration is dropped, so the
			// text starts with the MotionDetectAlarm element; gb2312 is the encoding named in that
			// declaration when it is kept.
			if( !mIsAddHead )
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
						"yes");
			
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(pw);
			transformer.transform(source, result);
			return sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Holds one day's schedule. Day and each TimeSpan's StartTime and EndTime are copied verbatim
	 * to and from their attributes, never parsed.
	 */
	public static class Workday
	{
		public String Day;
		public List<TimeSpan> mTimespans = new ArrayList<TimeSpan>();
		
		public static class TimeSpan
		{
			public String StartTime;
			public String EndTime;
		}
	}
}
