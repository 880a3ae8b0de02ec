/*
 * Tests how the device SDK's documents convert to and from XML, a binary record form and JSON.
 * Most checks parse a sample reply, write it back out, parse that output again, and assert on
 * fields, so both the reader and the writer are covered. One test gives documents that declare a
 * DOCTYPE naming a local file, and checks that nothing defined in that file reaches the parsed
 * values. Others check that time sync renders a given instant on the destination zone's clock, and
 * that binary records of a fixed size can be read one after another from a shared buffer.
 */
package ipc.android.sdk.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ConfigDocumentsTest {

    @Test
    public void documentsAreReadAndWrittenBackWithTheirValues() {
        NetSDK_Media_Video_Config video = (NetSDK_Media_Video_Config) new NetSDK_Media_Video_Config().fromXML(
                "<Video><Capture Brightness=\"40\" Contrast=\"50\" Saturation=\"60\" Sharpness=\"70\" HFlip=\"1\" VFlip=\"0\"/>"
                + "<Encode><EncodeConfig Stream=\"0\" Resolution=\"1920*1080\" EncodeFormat=\"1\" BitRateControl=\"0\""
                + " Initquant=\"20\" BitRate=\"4096\" FrameRate=\"25\" BitRateQuality=\"3\"/></Encode>"
                + "<JpegConfig Enable=\"1\" Stream=\"0\" Quality=\"80\" Framerate=\"5\"/>"
                + "<Overlay Enable=\"1\" Transparency=\"50\"><TimeOverlay PosX=\"1\" PosY=\"2\" Format=\"0\"/>"
                + "<TitleOverlay PosX=\"3\" PosY=\"4\" Title=\"53636f7065\" TitleUtf8=\"6f6b\"/></Overlay></Video>");
        // Re-parses the document's own XML output, so the assertions below hold only if the writer
        // keeps every field.
        video = (NetSDK_Media_Video_Config) new NetSDK_Media_Video_Config().fromXML(video.toXMLString());
        assertEquals("40", video.capture.Brightness);
        assertEquals("1", video.capture.HFlip);
        assertEquals("4096", video.encode.EncodeList.get(0).BitRate);
        assertEquals("3", video.encode.EncodeList.get(0).BitRateQuality);
        assertEquals("80", video.jpeg.Quality);
        // The title is given as a hex string in the XML and reads back as the plain text asserted
        // here.
        assertEquals("Scope", video.overlay.titleOverlay.Title);
        // The capture element must be written with its attributes in this exact order.
        assertTrue(video.getCaptureXMLString().contains(
                "<Capture Brightness=\"40\" Contrast=\"50\" Saturation=\"60\" Sharpness=\"70\" HFlip=\"1\" VFlip=\"0\"/>"));

        NetSDK_SystemVersionInfo version = new NetSDK_SystemVersionInfo();
        version.KernelVersion = "3.10";
        version.FileSystemVersion = "2.1";
        String versionXml = version.toXMLString();
        // The version is written as attributes of a RESPONSE_PARAM element.
        assertTrue(versionXml, versionXml.contains("<RESPONSE_PARAM KernelVersion=\"3.10\" FileSystemVersion=\"2.1\"/>"));
        assertEquals("3.10", ((NetSDK_SystemVersionInfo) new NetSDK_SystemVersionInfo().fromXML(versionXml)).KernelVersion);

        NetSDK_MotionDetectAlarm motion = (NetSDK_MotionDetectAlarm) NetSDK_MotionDetectAlarm.fromXML(
                "<MotionDetectAlarm Enable=\"1\" Sensitivity=\"3\"><EnableTimeList><Workday Day=\"1\">"
                + "<TimeSpan StartTime=\"08:00\" EndTime=\"18:00\"/></Workday></EnableTimeList></MotionDetectAlarm>");
        motion = (NetSDK_MotionDetectAlarm) NetSDK_MotionDetectAlarm.fromXML(motion.toXMLString());
        assertEquals("3", motion.Sensitivity);
        // The time span nested under the workday list has to survive the round trip as well.
        assertEquals("18:00", motion.mWorkdays.get(0).mTimespans.get(0).EndTime);

        NetSDK_PersonDetectAlarm person = (NetSDK_PersonDetectAlarm) NetSDK_PersonDetectAlarm.fromXML(
                "<VideoPD EnableDay=\"1\" width=\"320\"><EnableTimeList><Workday Day=\"2\">"
                + "<TimeSpan StartTime=\"00:00\" EndTime=\"06:00\"/></Workday></EnableTimeList></VideoPD>");
        person = (NetSDK_PersonDetectAlarm) NetSDK_PersonDetectAlarm.fromXML(person.toXMLString());
        assertEquals("320", person.width);
        assertEquals("2", person.mWorkdays.get(0).Day);

        NetSDK_AUDIO_PARAM_EXTEND audio = (NetSDK_AUDIO_PARAM_EXTEND) new NetSDK_AUDIO_PARAM_EXTEND().fromXML(
                "<Audio><Capture Volume=\"7\" VolumePlay=\"5\" amplify=\"1\"/>"
                + "<Encode Enable=\"1\" SampleRate=\"8000\" EncodeType=\"2\" BitRate=\"64\"/></Audio>");
        // Checked before the round trip, on the string built straight from the parsed values.
        assertTrue(audio.getCaptureXMLString().contains("VolumePlay=\"5\""));
        // This type writes its XML with toXml, not toXMLString.
        audio = (NetSDK_AUDIO_PARAM_EXTEND) new NetSDK_AUDIO_PARAM_EXTEND().fromXML(audio.toXml());
        assertEquals("7", audio.getVolume());
        assertEquals("8000", audio.getSampleRate());

        // Entries in CapList are separated by semicolons and fields by commas, so index 1 is the
        // 640*480 entry.
        NetSDK_Media_Capability caps = (NetSDK_Media_Capability) new NetSDK_Media_Capability().fromXML(
                "<RESPONSE_PARAM><VideoCap CapList=\"1920*1080,1,0,4096,512,8192,25,1,30,0,1;640*480,1,1,512,64,1024,25,1,30,0,0\"/>"
                + "<AudioCap CapList=\"2,1,16,8000,64,1\"/></RESPONSE_PARAM>");
        assertEquals("640*480", caps.videoCaps.get(1).resolution);
        assertEquals("8000", caps.audioCaps.get(0).sample_rate);
        // an empty audio list leaves the rest of the reply read
        caps = (NetSDK_Media_Capability) new NetSDK_Media_Capability().fromXML(
                "<RESPONSE_PARAM><AudioCap CapList=\"\"/><VideoCap CapList=\"640*480,1,1,512,64,1024,25,1,30,0,0\"/></RESPONSE_PARAM>");
        assertEquals("640*480", caps.videoCaps.get(0).resolution);

        NetSDK_SysControlString control = (NetSDK_SysControlString) new NetSDK_SysControlString().fromXML(
                "<RESPONSE_PARAM SystemConfigString=\"wifi=1\"/>");
        assertEquals("wifi=1", control.SystemConfigString);

        // The distribution string is expanded into runs of records; the assertions fix two runs, a
        // schedule one ending at minute 5 and an alarm one.
        NetSDK_RecordList records = NetSDK_RecordList.fromXML(
                "<RESPONSE_PARAM SearchMode=\"1\"><RECORD_DISTRIBUTE Distribute=\"CCAAABBC\"/></RESPONSE_PARAM>");
        assertEquals(2, records.getRecordList().size());
        assertEquals(NetSDK_RecordList.Record.RECORD_TYPE_SCHEDULE, records.getRecordList().get(0).recType);
        assertEquals(5, records.getRecordList().get(0).endMinute);
        assertEquals(NetSDK_RecordList.Record.RECORD_TYPE_ALARM, records.getRecordList().get(1).recType);

        Device device = new Device();
        device.setDevId("d1");
        device.setDevName("scope");
        device.setDevType(4);
        device.setLoginName("admin");
        Device read = (Device) new Device().fromXML(device.toXML());
        // Comparing toString output compares every field it prints, not just the four that were
        // set.
        assertEquals(device.toString(), read.toString());
    }

    @Test
    public void documentsTakeNothingFromFilesTheyName() throws Exception {
        File dtd = File.createTempFile("device", ".dtd");
        dtd.deleteOnExit();
        // The temporary DTD defines an entity named n, so any value that used its text would show
        // it.
        Files.write(dtd.toPath(), "<!ENTITY n \"9\">".getBytes());
        // a device's audio document with a DOCTYPE is refused
        assertNull(new NetSDK_AUDIO_PARAM_EXTEND().fromXML("<!DOCTYPE Audio SYSTEM \"" + dtd.toURI()
                + "\"><Audio><Capture Volume=\"&n;\"/><Encode Enable=\"1\"/></Audio>"));
        NetSDK_IPC_ENTRY entry = new NetSDK_IPC_ENTRY();
        entry.fromXML(("<!DOCTYPE XML_TOPSEE SYSTEM \"" + dtd.toURI() + "\"><XML_TOPSEE><MESSAGE_HEADER"
                + " Msg_type=\"SYSTEM_SEARCHIPC_MESSAGE\" Msg_flag=\"0\"/><MESSAGE_BODY>"
                + "<IPC_SERIALNUMBER SerialNumber=\"SN&n;\"/></MESSAGE_BODY></XML_TOPSEE>").getBytes());
        // The serial keeps only its literal "SN" part, so the entity from the named file adds
        // nothing.
        assertEquals("SN", entry.getIpc_sn());
    }

    @Test
    public void syncTimeSendsTheClockAndOffsetOfTheDestinationZone() {
        // Instant 0 is written as wall time in GMT+05:30, which reads 05:30:00, not the UTC time.
        assertEquals("<REQUEST_PARAM\nTime=\"19700101 05:30:00\"\nTimeZone=\"1050\"\n/>",
                new NetSDK_SyncTime(0, TimeZone.getTimeZone("GMT+05:30")).toXmlString());
    }

    @Test
    public void binaryFormsRoundTrip() {
        FRAME_EXTDATA frame = new FRAME_EXTDATA();
        frame.setbIsKey(1);
        frame.setTimestamp(1234.5);
        FRAME_EXTDATA frameRead = (FRAME_EXTDATA) FRAME_EXTDATA.createObjectByByteBuffer(
                frame.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).order(ByteOrder.LITTLE_ENDIAN));
        assertEquals(1234.5, frameRead.getTimestamp(), 0);

        NetSDK_IPC_ENTRY entry = (NetSDK_IPC_ENTRY) new NetSDK_IPC_ENTRY().fromXML((
                "<XML_TOPSEE><MESSAGE_HEADER Msg_type=\"SYSTEM_SEARCHIPC_MESSAGE\" Msg_code=\"1\" Msg_flag=\"0\"/><MESSAGE_BODY>"
                + "<DEVICE_TYPE DeviceType=\"OD500W\"/><IPC_SERIALNUMBER SerialNumber=\"SN1\" P2PID=\"P2\"/>"
                + "<LANConfig MacAddress=\"00:11:22:33:44:55\" DHCP=\"1\" IPAddress=\"127.0.0.2\" Netmask=\"255.0.0.0\""
                + " Gateway=\"127.0.0.1\" DNS1=\"127.0.0.1\" DNS2=\"\"/>"
                + "<UserConfig>\n<Account Username=\"admin\" Password=\"pw\" Group=\"Administrators\" Status=\"1\"/>\n</UserConfig>"
                + "<MediaStreamConfig><StreamAccess Auth=\"1\" VideoPort=\"3000\" RTPOverRTSP=\"0\" PTZPort=\"3001\" WEBPort=\"80\"/>"
                + "</MediaStreamConfig></MESSAGE_BODY></XML_TOPSEE>").getBytes());
        ByteBuffer first = entry.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN);
        // Every entry serialises to exactly SIZE bytes, which lets records sit at fixed offsets.
        assertEquals(NetSDK_IPC_ENTRY.SIZE, first.capacity());
        entry.setIpc_sn("SN2");
        // records lie back to back: each reads exactly its own size
        ByteBuffer two = ByteBuffer.allocate(2 * NetSDK_IPC_ENTRY.SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // Rewinding puts the position back at 0 so reading starts at the first record.
        two.put(first).put(entry.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN)).rewind();
        NetSDK_IPC_ENTRY read1 = (NetSDK_IPC_ENTRY) NetSDK_IPC_ENTRY.createObjectByByteBuffer(two);
        // Each read moves the position on by one record, so the second call reads the record that
        // starts at SIZE.
        NetSDK_IPC_ENTRY read2 = (NetSDK_IPC_ENTRY) NetSDK_IPC_ENTRY.createObjectByByteBuffer(two);
        assertEquals("SN1", read1.getIpc_sn());
        assertEquals("SN2", read2.getIpc_sn());
        assertEquals("OD500W", read2.getDeviceType());
        assertEquals("P2", read2.getP2PID());
        assertEquals("127.0.0.2", read2.getLanCfg().getIPAddress());
        assertEquals(1, read2.getLanCfg().getDhcpEnable());
        first.rewind();
        // Serialising the entry that was read gives the same bytes back, so no field is lost
        // between the two forms.
        assertEquals(first, read1.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN));

        // the JSON form keeps the accounts and the stream ports too
        NetSDK_IPC_ENTRY json = NetSDK_IPC_ENTRY.jsonStrToObj(NetSDK_IPC_ENTRY.objToJsonStr(read1));
        assertEquals(1, json.getUserCfg().getCount());
        assertEquals("admin", json.getUserCfg().getAccounts()[0].getUserName());
        assertEquals("pw", json.getUserCfg().getAccounts()[0].getPassword());
        assertEquals(3001, json.getStreamCfg().getPtzPort());
    }
}
