/*
 * Maps a person-detection alarm configuration between device XML and public string fields. The
 * fields are day and night enable flags, a rectangle given as xPos, yPos, width and height, and a
 * list of Workday schedules with TimeSpan children. fromXML reads the root attributes and the
 * first EnableTimeList; toXMLString writes a VideoPD root with the same attributes and nested
 * list. Values are never converted or validated. Either direction prints the stack trace and
 * returns null on any exception.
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

public class NetSDK_PersonDetectAlarm extends AbstractDataSerialBase implements Cloneable
{
	public String EnableDay;
	public String EnableNight;
	public String xPos;
	public String yPos;
	public String width;
	public String height;
	/**
	 * fromXML fills this in document order and toXMLString writes it in list order; an empty list
	 * still produces an empty EnableTimeList element.
	 */
	public List<Workday> mWorkdays = new ArrayList<Workday>();
	
	/**
	 * Returns a new NetSDK_PersonDetectAlarm as Object, or null on any failure, including null or
	 * malformed input.
	 */
	public static Object fromXML(String xmlStr)
	{
		DocumentBuilderFactory factory  = DocumentBuilderFactory.newInstance();		
		DocumentBuilder builder;
		try 
		{
			// refuse DOCTYPE declarations so external entities are never resolved
			try {
				// Some parsers do not support this feature; the exception is ignored and parsing
				// continues.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the parser does not support this feature
			}
			builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new ByteArrayInputStream(xmlStr.getBytes()));
			
			NetSDK_PersonDetectAlarm personAlarm = new NetSDK_PersonDetectAlarm();
			// The root name is not checked, so a VideoPD root or any other is accepted. Absent
			// attributes read as empty strings.
			Element root = doc.getDocumentElement();
			personAlarm.EnableDay = root.getAttribute("EnableDay");
			personAlarm.EnableNight = root.getAttribute("EnableNight");
			personAlarm.xPos = root.getAttribute("xPos");
			personAlarm.yPos = root.getAttribute("yPos");
			personAlarm.width = root.getAttribute("width");
			personAlarm.height = root.getAttribute("height");
			// Only the first EnableTimeList anywhere in the document is read; if there is none,
			// mWorkdays stays empty.
			NodeList nodes = doc.getElementsByTagName("EnableTimeList");
			Node timeListNode = nodes.item(0);
			if(timeListNode != null) 
			{
				Node child = timeListNode.getFirstChild();
				while(child != null) {
					// Non-element children such as whitespace text are skipped. Each element child
					// becomes a Workday regardless of its tag name.
					if (child.getNodeType() == Node.ELEMENT_NODE)
					{
						Workday workday = new Workday();
						workday.Day = ((Element) child).getAttribute("Day");
						NodeList daychilds = child.getChildNodes();
						for (int j = 0; j < daychilds.getLength(); ++j) 
						{
							Node timeSpan = daychilds.item(j);
							// Each element child of a day becomes a TimeSpan, again without
							// checking its tag name.
							if (timeSpan.getNodeType() == Node.ELEMENT_NODE) 
							{
								Workday.TimeSpan w = new Workday.TimeSpan();
								w.StartTime = ((Element) timeSpan).getAttribute("StartTime");
								w.EndTime = ((Element) timeSpan).getAttribute("EndTime");
								
								workday.mTimespans.add(w);
							}
						}
						personAlarm.mWorkdays.add(workday);
					}				
					child = child.getNextSibling(); 
				}
			}
			return personAlarm;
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
			
			// The root is written as VideoPD, so output and input share that element name but not
			// the class name.
			Element video = doc.createElement("VideoPD");
			video.setAttribute("EnableDay", EnableDay);
			video.setAttribute("EnableNight", EnableNight);
			video.setAttribute("xPos", xPos);
			video.setAttribute("yPos", yPos);
			video.setAttribute("width", width);
			video.setAttribute("height", height);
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
			// When the inherited mIsAddHead is false, the XML declaration naming gb2312 is omitted
			// from the returned text.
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
	 * Same shape as the motion alarm's Workday, but a separate type, so lists of one cannot be
	 * assigned to the other.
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
