/*
 * Builds record-search requests for a device and parses its replies. makeDistributeReqXml asks for
 * the recordings of one calendar day (search mode 1), and makeDateReqXml asks which dates have
 * recordings (search mode 10). Both return a single REQUEST_PARAM element without an XML
 * declaration, or an empty string on failure. fromXML reads the reply's SearchMode and fills one
 * of two lists: the record list, by decoding a per-position character string into runs, or the
 * date list, from DATE elements.
 */
package ipc.android.sdk.com;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
import org.w3c.dom.NodeList;

public class NetSDK_RecordList extends AbstractDataSerialBase implements Cloneable
{	
	/**
	 * These values match the SearchMode strings "1" and "10" written by the two request builders
	 * and compared in fromXML.
	 */
	public static final int SEARCH_MODE_REC_DISTRIBUTE = 1;
	public static final int SEARCH_MODE_REC_DATE = 10;
	
	/**
	 * Defaults to distribute mode. A reply whose SearchMode fails to parse leaves this default and
	 * both lists empty.
	 */
	public int searchMode = SEARCH_MODE_REC_DISTRIBUTE;
	
	public static class Record
	{
		public static final int RECORD_TYPE_ALARM = 0;
		public static final int RECORD_TYPE_SCHEDULE = 1;
		
		/**
		 * Holds one of the RECORD_TYPE constants: fromXML maps 'B' to alarm and every other
		 * non-'C' character to schedule.
		 */
		public int recType;
		/**
		 * startMinute is the index of a run's first character in the Distribute string, and
		 * endMinute is the index just past its last character. The run therefore covers endMinute
		 * minus startMinute positions.
		 */
		public int startMinute;
		public int endMinute;
	}
	
	public static class RecDate
	{
		public long UtcTime;
		public String DateStr;
	}
	
	private List<Record> mRecordList = new ArrayList<Record>();
	/**
	 * Returns the live list, not a copy; fromXML clears and refills it.
	 */
	public List<Record> getRecordList() { return mRecordList; };
	
	private List<RecDate> mDateList = new ArrayList<RecDate>();
	public List<RecDate> getDateList(){ return mDateList; };
	
	/**
	 * The day comes from utcTime in the default time zone, because neither the Calendar nor the
	 * SimpleDateFormat is given another zone.
	 */
	public String makeDistributeReqXml(long utcTime, Locale locale)
	{
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.newDocument();

			Element param = doc.createElement("REQUEST_PARAM");

			doc.appendChild(param);
			
			Calendar date = Calendar.getInstance(locale);
			date.setTime(new Date(utcTime));
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			// Start and end share the same yyyyMMdd part and cover the whole day, from 00:00:00
			// through 23:59:59.
			String start = format.format(date.getTime()) + " 00:00:00";
			String end = format.format(date.getTime()) + " 23:59:59";
			
			param.setAttribute("SearchMode", "1");
			param.setAttribute("RecordMode", "ALL");
			param.setAttribute("StartTime", start);
			param.setAttribute("EndTime", end);
			param.setAttribute("MediaType", "VIDEO");
			// The size limits of -1 and page 0 are fixed for every request.
			param.setAttribute("MinSize", "-1");
			param.setAttribute("MaxSize", "-1");
			param.setAttribute("Page", "0");
			

			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "gb2312");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(pw);
			transformer.transform(source, result);

			return sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Same request shape as the distribute request, but with SearchMode 10 and no time range.
	 */
	public String makeDateReqXml() {
		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.newDocument();

			Element param = doc.createElement("REQUEST_PARAM");

			doc.appendChild(param);
			

			param.setAttribute("SearchMode", "10");
			param.setAttribute("RecordMode", "ALL");
			param.setAttribute("MediaType", "VIDEO");
			param.setAttribute("MinSize", "-1");
			param.setAttribute("MaxSize", "-1");
			param.setAttribute("Page", "0");
			
			
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "gb2312");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(pw);
			transformer.transform(source, result);

			return sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Never returns null. Any failure is printed and the partly filled entity is returned: null
	 * input, a missing or non-numeric SearchMode, or a missing RECORD_DISTRIBUTE element.
	 */
	public static NetSDK_RecordList fromXML(String xmlStr) {
		NetSDK_RecordList entity = new NetSDK_RecordList();

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// refuse DOCTYPE declarations so external entities are never resolved
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the parser does not support this feature
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new ByteArrayInputStream(xmlStr
					.getBytes()));
			Element root = doc.getDocumentElement();
			
			entity.searchMode = Integer.parseInt(root.getAttribute("SearchMode"));
			if(entity.searchMode == SEARCH_MODE_REC_DISTRIBUTE)
			{
				// Only the first RECORD_DISTRIBUTE below the root is used. If it is absent, the
				// cast yields null and the next line throws, which ends parsing.
				Element distributeNode = (Element) root.getElementsByTagName("RECORD_DISTRIBUTE").item(0);
	
				String distribute = distributeNode.getAttribute("Distribute");
				Log.d("TAG", "get distribute:" + distribute);
				

				// get record map from xml 
				List<Record> recordList = entity.getRecordList();
				recordList.clear();

				// 'C' marks positions with no record, so runs of it are never stored.
				int type = 'C';
				int startTime = 0;
				
				// This sentinel differs from the run characters, which forces the loop to close
				// the final run. Without it, a run reaching the end of the string would be
				// dropped.
				distribute += "E";
				
				for (int i = 0; i < distribute.length(); ++i) {
					// Worked example: "CBBAC" plus the sentinel gives a 'B' run from 1 to 3,
					// stored as alarm, and an 'A' run from 3 to 4, stored as schedule. Both 'C'
					// runs are skipped.
					if (distribute.charAt(i) != type) {
						Log.d("TAG", "record change");
						
						// add a record
						if (type != 'C') {
							Record record = new Record();
							record.recType = type == 'B' ? Record.RECORD_TYPE_ALARM
									: Record.RECORD_TYPE_SCHEDULE;
							record.startMinute = startTime;
							record.endMinute = i;
							
							recordList.add(record);
						}
	
						// reset startTime and type
						type = distribute.charAt(i);
						startTime = i;
					}
	
				}
			
			}else if(entity.searchMode == SEARCH_MODE_REC_DATE)
			{
				List<RecDate> dateList = entity.getDateList();
				NodeList dateNodeList = root.getElementsByTagName("DATE");
				// A DATE whose UtcTime is missing or not a long is skipped, and DateStr is kept as
				// read. Entries are appended without clearing the list first.
				for(int i=0; i<dateNodeList.getLength(); i++)
				{
					Element dateNode = (Element) dateNodeList.item(i);
					String timeStr = dateNode.getAttribute("UtcTime");
					String dateStr = dateNode.getAttribute("DateStr");
					RecDate date = new RecDate();
					try {
						date.UtcTime = Long.parseLong(timeStr);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					date.DateStr = dateStr;
					dateList.add(date);
				}
			}

			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return entity;
	}
}
