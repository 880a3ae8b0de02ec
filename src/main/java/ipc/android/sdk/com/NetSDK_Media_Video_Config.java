/*
 * Holds one device's video configuration as plain string fields: capture settings, a list of
 * per-stream encode settings, JPEG snapshot settings, time and title overlays, and four
 * privacy-mask rectangles for each of two streams. The configuration is converted to and from XML
 * through the XStream instance inherited from AbstractDataSerialBase. fromXML and toXMLString
 * register MediaVideoConfigConverter and alias the root element "Video", so the whole tree passes
 * through that converter's unmarshal or marshal. The get...XMLString methods instead serialize a
 * single sub-block with a write-only converter of its own. clone copies each nested holder, so a
 * copy can be edited without changing the source.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import ipc.android.sdk.Util.BytesHexStrTranslate;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/*
 * <Video> <Capture Brightness="" Contrast="" Saturation="" Sharpness="" HFlip=""
 * VFlip="" /> <Encode> <EncodeConfig Stream="" Resolution="" EncodeFormat=""
 * BitRateControl="" Initquant="" BitRate="" FrameRate="" /> <EncodeConfig
 * Stream="" Resolution="" EncodeFormat="" BitRateControl="" Initquant=""
 * BitRate="" FrameRate="" /> <EncodeConfig Stream="" Resolution=""
 * EncodeFormat="" BitRateControl="" Initquant="" BitRate="" FrameRate="" />
 * <EncodeConfig Stream="" Resolution="" EncodeFormat="" BitRateControl=""
 * Initquant="" BitRate="" FrameRate="" /> </Encode> <JpegConfig Enable=""
 * Stream="" Quality="" Framerate="" /> <Overlay Enable="" Transparency="">
 * <TimeOverlay PosX="" PosY="" Format="" /> <TitleOverlay PosX="" PosY=""
 * Title="" TitleUtf8="" /> </Overlay> <Mask> <MainStream Area1PosX=""
 * Area1PosY="" Area1Width="" Area1Height="" Area2PosX="" Area2PosY=""
 * Area2Width="" Area2Height="" Area3PosX="" Area3PosY="" Area3Width=""
 * Area3Height="" Area4PosX="" Area4PosY="" Area4Width="" Area4Height="" />
 * <SubStream Area1PosX="" Area1PosY="" Area1Width="" Area1Height=""
 * Area2PosX="" Area2PosY="" Area2Width="" Area2Height="" Area3PosX=""
 * Area3PosY="" Area3Width="" Area3Height="" Area4PosX="" Area4PosY=""
 * Area4Width="" Area4Height="" /> </Mask> </Video>
 */
public class NetSDK_Media_Video_Config extends AbstractDataSerialBase implements
		Cloneable {

	/**
	 * Each block is created eagerly, so the converters and clone can dereference these fields
	 * without null checks. unmarshal fills a fresh instance, not this one.
	 */
	public Capture capture = new Capture();
	public Encode encode = new Encode();
	public JpegConfig jpeg = new JpegConfig();
	public Overlay overlay = new Overlay();
	public Mask mask = new Mask();

	/**
	 * Holds one EncodeConfig element, normally one per stream. Like every holder here it is a
	 * non-static inner class, so each instance is bound to an enclosing configuration object. Its
	 * clone is shallow, which is enough because every field is an immutable String.
	 */
	public class EncodeConfig implements Cloneable {
		public String Stream;
		public String Resolution;
		public String EncodeFormat;
		public String BitRateControl;
		public String Initquant;
		public String BitRate;
		public String FrameRate;
		public String BitRateQuality;// 码率控制质量，缺省时取 -1

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	/**
	 * Extra encode options kept beside the list. The fields start as empty strings rather than
	 * null, and clone copies them with the rest of the encode block.
	 */
	public class AdvanceEncodeConfig implements Cloneable {
		public String EncodeProfile = "";// 码流级别
		public String WDRMode = "";// 宽动态模式
		public String WDRStartTime = "";// 宽动态开启时间
		public String WDREndTime = "";// 宽动态结束时间
		public String DisablePrivateData = "";// 是否禁用私有数据
		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}
	
	public class Encode implements Cloneable {
		/**
		 * Order matters here: the converters write entries in list order, and unmarshal appends
		 * them in the order the EncodeConfig elements appear.
		 */
		public List<EncodeConfig> EncodeList = new ArrayList<EncodeConfig>();
		
		AdvanceEncodeConfig advance = new AdvanceEncodeConfig();

		@Override
		protected Object clone() throws CloneNotSupportedException {
			// super.clone would leave the list and advance object shared with the source, so both
			// are replaced with copies below. Without this, editing a stream entry in the clone
			// would also change the original.
			Encode object = (Encode) super.clone();
			object.EncodeList = new ArrayList<EncodeConfig>();
			for (EncodeConfig iterable_element : EncodeList) {
				object.EncodeList.add((EncodeConfig) iterable_element.clone());
			}
			object.advance = (AdvanceEncodeConfig) advance.clone();
			
			return object;
		}
	}

	public class JpegConfig implements Cloneable {
		public String Enable;
		public String Stream;
		public String Quality;
		public String Framerate;

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	public class TimeOverlay implements Cloneable {
		public String PosX;
		public String PosY;
		public String Format;

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	/**
	 * Title and TitleUtf8 start as empty strings because both converters call getBytes on them,
	 * and a null value there throws during marshalling.
	 */
	public class TitleOverlay implements Cloneable {
		public String PosX;
		public String PosY;
		public String Title = "";
		public String TitleUtf8 = "";

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	// 叠加的显示
	public class Overlay implements Cloneable {
		public String Enable;
		public String Transparency;
		public TimeOverlay timeOverlay = new TimeOverlay();
		public TitleOverlay titleOverlay = new TitleOverlay();

		@Override
		protected Object clone() throws CloneNotSupportedException {
			// After the shallow copy, both sub-objects are replaced so the clone owns its own time
			// and title overlays.
			Overlay object = (Overlay) super.clone();
			object.timeOverlay = (TimeOverlay) timeOverlay.clone();
			object.titleOverlay = (TitleOverlay) titleOverlay.clone();
			return object;
		}
	}

	// 主码流区域遮挡 区域 1,2，3，4 的坐标 及长宽
	public class MainStream implements Cloneable {
		public String Area1PosX;
		public String Area1PosY;
		public String Area1Width;
		public String Area1Height;
		public String Area2PosX;
		public String Area2PosY;
		public String Area2Width;
		public String Area2Height;
		public String Area3PosX;
		public String Area3PosY;
		public String Area3Width;
		public String Area3Height;
		public String Area4PosX;
		public String Area4PosY;
		public String Area4Width;
		public String Area4Height;

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	// 子码流区域遮挡 区域 1,2，3，4 的坐标 及长宽
	public class SubStream implements Cloneable {
		public String Area1PosX;
		public String Area1PosY;
		public String Area1Width;
		public String Area1Height;
		public String Area2PosX;
		public String Area2PosY;
		public String Area2Width;
		public String Area2Height;
		public String Area3PosX;
		public String Area3PosY;
		public String Area3Width;
		public String Area3Height;
		public String Area4PosX;
		public String Area4PosY;
		public String Area4Width;
		public String Area4Height;

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	// 遮挡信息
	public class Mask implements Cloneable {
		/**
		 * These are package-private, unlike the other holders, and they are copied separately in
		 * clone below.
		 */
		MainStream mainStream = new MainStream();
		SubStream subStream = new SubStream();

		@Override
		protected Object clone() throws CloneNotSupportedException {
			// Same deep-copy pattern as Overlay: replace each sub-object after super.clone so the
			// two copies share no mutable state.
			Mask object = (Mask) super.clone();
			object.mainStream = (MainStream) mainStream.clone();
			object.subStream = (SubStream) subStream.clone();
			return object;
		}
	}

	// 图像采集参数
	public class Capture implements Cloneable {
		public String Brightness = ""; // 亮度
		public String Contrast = ""; // 对比度
		public String Saturation = ""; // 饱和度
		public String Sharpness = ""; // 清晰度
		public String HFlip; // 水平镜像
		public String VFlip; // 垂直镜像

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	/**
	 * Deep-copies each of the five blocks. String fields stay shared and need no copy because
	 * Strings are immutable. A CloneNotSupportedException is printed, not rethrown, so a caller
	 * gets null if the shallow copy itself fails.
	 */
	public Object clone() {
		NetSDK_Media_Video_Config object = null;
		try {
			object = (NetSDK_Media_Video_Config) super.clone();
			object.capture = (Capture) capture.clone();
			object.encode = (Encode) encode.clone();
			object.jpeg = (JpegConfig) jpeg.clone();
			object.overlay = (Overlay) overlay.clone();
			object.mask = (Mask) mask.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Parses a Video document into a new instance, and the return value carries the result, not
	 * this object. Returns null when either the inherited XStream or the input is null. The
	 * converter and alias are set on every call so the root element maps to this class and
	 * MediaVideoConfigConverter handles it.
	 */
	public Object fromXML(String xml) {
		if ((mXStream == null) || (xml == null))
			return null;

		mXStream.registerConverter(new MediaVideoConfigConverter());
		mXStream.alias("Video", NetSDK_Media_Video_Config.class);

		Object object = mXStream.fromXML(xml);

		return object;
	}

	/**
	 * Serializes the whole configuration under a Video root. When mIsAddHead is set and haveHead
	 * finds no header in the output, mDefaultHead is prepended to the result.
	 */
	public String toXMLString() {
		if ((mXStream == null))
			return null;

		mXStream.registerConverter(new MediaVideoConfigConverter());
		mXStream.alias("Video", NetSDK_Media_Video_Config.class);

		String xml = mXStream.toXML(this);
		if (xml != null)
			if (mIsAddHead) {
				if (!haveHead(xml)) {
					xml = mDefaultHead + xml;
				}
			}
		return xml;
	}

	/**
	 * Writes only the encode block. EncodeConverter emits one EncodeConfig child per list entry
	 * under an Encode root, so an empty list gives an Encode element with no children.
	 */
	public String getEncodeXMLString() {
		if ((mXStream == null))
			return null;

		mXStream.registerConverter(new EncodeConverter());
		mXStream.alias("Encode", Encode.class);

		String xml = mXStream.toXML(this.encode);
		if (xml != null)
			if (mIsAddHead) {
				if (!haveHead(xml)) {
					xml = mDefaultHead + xml;
				}
			}
		return xml;
	}

	/**
	 * Writes only the capture settings, as the six attributes of a single Capture element with no
	 * children.
	 */
	public String getCaptureXMLString() {
		if ((mXStream == null))
			return null;

		mXStream.registerConverter(new CaptureConverter());
		mXStream.alias("Capture", Capture.class);

		String xml = mXStream.toXML(this.capture);
		if (xml != null)
			if (mIsAddHead) {
				if (!haveHead(xml)) {
					xml = mDefaultHead + xml;
				}
			}
		return xml;
	}

	/**
	 * Writes only the overlay block: Enable and Transparency on the Overlay element, then
	 * TimeOverlay and TitleOverlay children.
	 */
	public String getOverlayXMLString() {
		if ((mXStream == null))
			return null;

		mXStream.registerConverter(new OverlayConverter());
		mXStream.alias("Overlay", Overlay.class);

		String xml = mXStream.toXML(this.overlay);
		if (xml != null)
			if (mIsAddHead) {
				if (!haveHead(xml)) {
					xml = mDefaultHead + xml;
				}
			}
		return xml;
	}

	/**
	 * Handles the full Video tree. canConvert compares with equals, so it accepts only this exact
	 * class and no subclass.
	 */
	class MediaVideoConfigConverter implements Converter {

		@Override
		@SuppressWarnings("rawtypes")
		public boolean canConvert(Class type) {
			return type.equals(NetSDK_Media_Video_Config.class);
		}

		@Override
		public void marshal(Object object, HierarchicalStreamWriter writer,
				MarshallingContext context) {
			// Writes the Capture, Encode, JpegConfig and Overlay children in that order under the
			// root element that XStream opens for the alias.
			NetSDK_Media_Video_Config config = (NetSDK_Media_Video_Config) object;

			writer.startNode("Capture");
			writer.addAttribute("Brightness", config.capture.Brightness);
			writer.addAttribute("Contrast", config.capture.Contrast);
			writer.addAttribute("Saturation", config.capture.Saturation);
			writer.addAttribute("Sharpness", config.capture.Sharpness);
			writer.addAttribute("HFlip", config.capture.HFlip);
			writer.addAttribute("VFlip", config.capture.VFlip);
			writer.endNode();
			writer.startNode("Encode");
			for (EncodeConfig encode : NetSDK_Media_Video_Config.this.encode.EncodeList) {
			    // Each list entry becomes one EncodeConfig child. startNode and endNode must pair,
			    // or later siblings would nest inside this element.
			    writer.startNode("EncodeConfig");
			    writer.addAttribute("Stream", encode.Stream);
			    writer.addAttribute("Resolution", encode.Resolution);
			    writer.addAttribute("EncodeFormat", encode.EncodeFormat);
			    writer.addAttribute("BitRateControl", encode.BitRateControl);
			    writer.addAttribute("Initquant", encode.Initquant);
			    writer.addAttribute("BitRate", encode.BitRate);
			    writer.addAttribute("BitRateQuality", encode.BitRateQuality);
			    writer.addAttribute("FrameRate", encode.FrameRate); 
			    writer.endNode();
			}
			writer.endNode();
			writer.startNode("JpegConfig");
			writer.addAttribute("Enable", jpeg.Enable);
			writer.addAttribute("Stream", jpeg.Stream);
			writer.addAttribute("Quality", jpeg.Quality);
			writer.addAttribute("Framerate", jpeg.Framerate);
			writer.endNode();

			writer.startNode("Overlay");
			writer.addAttribute("Enable", overlay.Enable);
			writer.addAttribute("Transparency", overlay.Transparency);
			writer.startNode("TimeOverlay");
			writer.addAttribute("PosX", overlay.timeOverlay.PosX);
			writer.addAttribute("PosY", overlay.timeOverlay.PosY);
			writer.addAttribute("Format", overlay.timeOverlay.Format);
			writer.endNode();
			writer.startNode("TitleOverlay");
			// Titles are written as hex text of their default-charset bytes rather than as raw
			// text. If either title is null, getBytes throws, the exception is printed, and the
			// attributes not yet written are skipped, while the node is still closed below.
			try {
				writer.addAttribute("PosX", overlay.titleOverlay.PosX);
				writer.addAttribute("PosY", overlay.titleOverlay.PosY);
				writer.addAttribute("Title",
						BytesHexStrTranslate.bytesToHex(overlay.titleOverlay.Title.getBytes()));
				writer.addAttribute("TitleUtf8",
						BytesHexStrTranslate.bytesToHex(overlay.titleOverlay.TitleUtf8
								.getBytes()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Closes TitleOverlay, and the next line closes Overlay. Both run even after a caught
			// exception, which keeps the writer's nesting balanced.
			writer.endNode();
			writer.endNode();
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader,
				UnmarshallingContext context) {
			// Builds a fresh object. Because this converter is an inner class, the EncodeConfig
			// objects created below are bound to the converter's enclosing configuration, not to
			// config.
			NetSDK_Media_Video_Config config = new NetSDK_Media_Video_Config();

			// Any root other than Video yields null rather than an exception.
			if (!reader.getNodeName().equals("Video"))
				return null;

			// Each top-level child is entered with moveDown and left with the moveUp at the end of
			// the loop body. Element names matched by no branch are passed over this way.
			while (reader.hasMoreChildren()) {
				reader.moveDown();

				if (reader.getNodeName().equals("Capture")) {

					// getAttribute returns null for a missing attribute, so absent values replace
					// the empty-string defaults with null.
					config.capture.Brightness = reader.getAttribute("Brightness");
					config.capture.Contrast = reader.getAttribute("Contrast");
					config.capture.Saturation = reader.getAttribute("Saturation");
					config.capture.Sharpness = reader.getAttribute("Sharpness");
					config.capture.HFlip = reader.getAttribute("HFlip");
					config.capture.VFlip = reader.getAttribute("VFlip");

				} else if (reader.getNodeName().equals("Encode")) {
					
					// The inner loop keeps its own moveDown and moveUp pair per child, so children
					// other than EncodeConfig are passed over without losing the outer position.
					while (reader.hasMoreChildren()) {
						reader.moveDown();
						if ("EncodeConfig".equals(reader.getNodeName())) {
							EncodeConfig encode = new EncodeConfig();
							encode.Stream = reader.getAttribute("Stream");
							encode.Resolution = reader.getAttribute("Resolution");
							encode.EncodeFormat = reader.getAttribute("EncodeFormat");
							encode.BitRateControl = reader.getAttribute("BitRateControl");
							encode.Initquant = reader.getAttribute("Initquant");
							encode.BitRate = reader.getAttribute("BitRate");
							encode.BitRateQuality = reader.getAttribute("BitRateQuality");
							// Filling the default here means a parsed entry always writes a
							// BitRateQuality attribute back when marshalled.
							if (encode.BitRateQuality == null) {
								encode.BitRateQuality = "-1";
							}
							encode.FrameRate = reader.getAttribute("FrameRate");
						    // Entries are appended, so three EncodeConfig elements give a list of
						    // size three in document order.
						    config.encode.EncodeList.add(encode);
						}
						reader.moveUp();
					}
				} else if (reader.getNodeName().equals("JpegConfig")) {
					config.jpeg.Enable = reader.getAttribute("Enable");
					config.jpeg.Stream = reader.getAttribute("Stream");
					config.jpeg.Quality = reader.getAttribute("Quality");
					config.jpeg.Framerate = reader.getAttribute("Framerate");
				} else if (reader.getNodeName().equals("Overlay")) {
					config.overlay.Enable = reader.getAttribute("Enable");
					config.overlay.Transparency = reader
							.getAttribute("Transparency");
					// TimeOverlay and TitleOverlay are read in whatever order they appear, and any
					// other child is skipped by the moveUp below.
					while (reader.hasMoreChildren()) {
						reader.moveDown();
						if ("TimeOverlay".equals(reader.getNodeName())) {
							config.overlay.timeOverlay.PosX = reader
									.getAttribute("PosX");
							config.overlay.timeOverlay.PosY = reader
									.getAttribute("PosY");
							config.overlay.timeOverlay.Format = reader
									.getAttribute("Format");
						} else if ("TitleOverlay".equals(reader.getNodeName())) {
							config.overlay.titleOverlay.PosX = reader
									.getAttribute("PosX");
							config.overlay.titleOverlay.PosY = reader
									.getAttribute("PosY");
							// Reverses the marshal encoding. The hex attribute is turned back into
							// bytes and decoded with the platform default charset, so a round trip
							// keeps the text only when both sides use the same charset.
							config.overlay.titleOverlay.Title = new String(
									BytesHexStrTranslate.toBytes(reader.getAttribute("Title")));
							config.overlay.titleOverlay.TitleUtf8 = new String(
									BytesHexStrTranslate.toBytes(reader.getAttribute("TitleUtf8")));
						}
						reader.moveUp();
					}
				}

				// This test runs against the same current child after the chain above. A Mask
				// element matches none of those names, so only this branch reads it.
				if ("Mask".equals(reader.getNodeName())) {
					while (reader.hasMoreChildren()) {
						reader.moveDown();
						if ("MainStream".equals(reader.getNodeName())) {
							// Each of the four rectangles is read as a position plus a width and
							// height. Absent attributes stay null.
							config.mask.mainStream.Area1PosX = reader
									.getAttribute("Area1PosX");
							config.mask.mainStream.Area1PosY = reader
									.getAttribute("Area1PosY");
							config.mask.mainStream.Area1Width = reader
									.getAttribute("Area1Width");
							config.mask.mainStream.Area1Height = reader
									.getAttribute("Area1Height");
							config.mask.mainStream.Area2PosX = reader
									.getAttribute("Area2PosX");
							config.mask.mainStream.Area2PosY = reader
									.getAttribute("Area2PosY");
							config.mask.mainStream.Area2Width = reader
									.getAttribute("Area2Width");
							config.mask.mainStream.Area2Height = reader
									.getAttribute("Area2Height");

							config.mask.mainStream.Area3PosX = reader
									.getAttribute("Area3PosX");
							config.mask.mainStream.Area3PosY = reader
									.getAttribute("Area3PosY");
							config.mask.mainStream.Area3Width = reader
									.getAttribute("Area3Width");
							config.mask.mainStream.Area3Height = reader
									.getAttribute("Area3Height");
							config.mask.mainStream.Area4PosX = reader
									.getAttribute("Area4PosX");
							config.mask.mainStream.Area4PosY = reader
									.getAttribute("Area4PosY");
							config.mask.mainStream.Area4Width = reader
									.getAttribute("Area4Width");
							config.mask.mainStream.Area4Height = reader
									.getAttribute("Area4Height");
						} else if ("SubStream".equals(reader.getNodeName())) {
							config.mask.subStream.Area1PosX = reader
									.getAttribute("Area1PosX");
							config.mask.subStream.Area1PosY = reader
									.getAttribute("Area1PosY");
							config.mask.subStream.Area1Width = reader
									.getAttribute("Area1Width");
							config.mask.subStream.Area1Height = reader
									.getAttribute("Area1Height");
							config.mask.subStream.Area2PosX = reader
									.getAttribute("Area2PosX");
							config.mask.subStream.Area2PosY = reader
									.getAttribute("Area2PosY");
							config.mask.subStream.Area2Width = reader
									.getAttribute("Area2Width");
							config.mask.subStream.Area2Height = reader
									.getAttribute("Area2Height");
							config.mask.subStream.Area3PosX = reader
									.getAttribute("Area3PosX");
							config.mask.subStream.Area3PosY = reader
									.getAttribute("Area3PosY");
							config.mask.subStream.Area3Width = reader
									.getAttribute("Area3Width");
							config.mask.subStream.Area3Height = reader
									.getAttribute("Area3Height");
							config.mask.subStream.Area4PosX = reader
									.getAttribute("Area4PosX");
							config.mask.subStream.Area4PosY = reader
									.getAttribute("Area4PosY");
							config.mask.subStream.Area4Width = reader
									.getAttribute("Area4Width");
							config.mask.subStream.Area4Height = reader
									.getAttribute("Area4Height");
						}
						reader.moveUp();
					}
				}
				// Returns to the Video level so hasMoreChildren looks at the next top-level
				// sibling.
				reader.moveUp();
			}

			return config;
		}
	}

	/**
	 * Write-only: unmarshal returns null, so this converter serves getEncodeXMLString and does not
	 * parse.
	 */
	class EncodeConverter implements Converter {

		@Override
		@SuppressWarnings("rawtypes")
		public boolean canConvert(Class type) {
			return type.equals(Encode.class);
		}

		@Override
		public void marshal(Object object, HierarchicalStreamWriter writer,
				MarshallingContext context) {
			Encode encode = (Encode) object;

			// The Encode root element comes from the alias, so this method only adds children.
			// Here FrameRate is written before BitRateQuality, the reverse of the full converter's
			// order.
			for (EncodeConfig config : encode.EncodeList) {
			    writer.startNode("EncodeConfig");
			    writer.addAttribute("Stream", config.Stream);
			    writer.addAttribute("Resolution", config.Resolution);
			    writer.addAttribute("EncodeFormat", config.EncodeFormat);
			    writer.addAttribute("BitRateControl", config.BitRateControl);
			    writer.addAttribute("Initquant", config.Initquant);
			    writer.addAttribute("BitRate", config.BitRate);
			    writer.addAttribute("FrameRate", config.FrameRate);
			    writer.addAttribute("BitRateQuality", config.BitRateQuality);
			    writer.endNode();
			}
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader,
				UnmarshallingContext context) {
			return null;
		}

	}

	/**
	 * Also write-only. All six values go on the root element itself, the one opened for the
	 * Capture alias.
	 */
	class CaptureConverter implements Converter {

		@Override
		@SuppressWarnings("rawtypes")
		public boolean canConvert(Class type) {
			return type.equals(Capture.class);
		}

		@Override
		public void marshal(Object object, HierarchicalStreamWriter writer,
				MarshallingContext context) {
			Capture capture = (Capture) object;

			writer.addAttribute("Brightness", capture.Brightness);
            writer.addAttribute("Contrast", capture.Contrast);
            writer.addAttribute("Saturation", capture.Saturation);
            writer.addAttribute("Sharpness", capture.Sharpness);
            writer.addAttribute("HFlip", capture.HFlip);
            writer.addAttribute("VFlip", capture.VFlip);
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader,
				UnmarshallingContext context) {
			return null;
		}

	}

	/**
	 * Write-only. Unlike the full converter it has no try block, so a null title makes getBytes
	 * throw and the exception escapes toXML.
	 */
	class OverlayConverter implements Converter {

		@Override
		@SuppressWarnings("rawtypes")
		public boolean canConvert(Class type) {
			return type.equals(Overlay.class);
		}

		@Override
		public void marshal(Object object, HierarchicalStreamWriter writer,
				MarshallingContext context) {

			Overlay overlay = (Overlay) object;

			writer.addAttribute("Enable", overlay.Enable);
			writer.addAttribute("Transparency", overlay.Transparency);
			writer.startNode("TimeOverlay");
			writer.addAttribute("PosX", overlay.timeOverlay.PosX);
			writer.addAttribute("PosY", overlay.timeOverlay.PosY);
			writer.addAttribute("Format", overlay.timeOverlay.Format);
			writer.endNode();
			writer.startNode("TitleOverlay");
			writer.addAttribute("PosX", overlay.titleOverlay.PosX);
			writer.addAttribute("PosY", overlay.titleOverlay.PosY);
			// Uses the same hex encoding of default-charset bytes as the full converter, so both
			// paths produce the same Title text for the same string.
			writer.addAttribute("Title",
					BytesHexStrTranslate.bytesToHex(overlay.titleOverlay.Title.getBytes()));
			writer.addAttribute("TitleUtf8",
					BytesHexStrTranslate.bytesToHex(overlay.titleOverlay.TitleUtf8.getBytes()));
			writer.endNode();

		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader,
				UnmarshallingContext context) {
			return null;
		}

	}

	/**
	 * Builds hex text from the title's GBK bytes. Each byte is masked with 0xFF so negative Java
	 * bytes map to 0..255. For example, byte -1 becomes 255 and appends "ff". If GBK is
	 * unsupported, the exception is printed and the empty initial array gives an empty string.
	 */
	private String encodeTitle(String title) {
		StringBuilder sb = new StringBuilder();
		byte[] byteArrays = new byte[0];
		try {
			byteArrays = title.getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int length = byteArrays.length;
		for (int i = 0; i < length; i++) {
			sb.append(Integer.toHexString(byteArrays[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Null passes through as null. Otherwise the hex text is converted to bytes with
	 * BytesHexStrTranslate and decoded with the platform default charset.
	 */
	private String decodeTitle(String title) {
		if (title == null) {
			return null;
		} else {
			byte[] byteArray = BytesHexStrTranslate.toBytes(title);
			return new String(byteArray);
		}
	}
}
