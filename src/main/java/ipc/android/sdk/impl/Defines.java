/*
 * Holds the constants the SDK shares: the UDP search request, how often it repeats and where it is
 * sent, fixed XML strings for pan/tilt/zoom/iris/focus control, and integer command codes.
 * SearchIPCEngine reads SEARCH_STR, SEARCH_DURATION_SECOND and DES_PTZ_PORT, and FunclibAgent
 * marks its cmd and controlCode arguments as taking the CMD_ values. The command codes are grouped
 * by numeric range, and some groups are built as a BASE constant plus an offset. In several groups
 * a set code is its get code plus 20, as in 305/325 for LAN config.
 */
package ipc.android.sdk.impl;

/**
 * Only static final fields of primitive or String type with constant initializers, so javac
 * inlines each value into the classes that read it; changing a value means recompiling those
 * callers, not just this class.
 */
public class Defines {
	/**
	 * startSearch multiplies this by 1000 to get the Timer period, so 3 gives a search broadcast
	 * every 3000 ms, with the first one sent at once.
	 */
	public final static int SEARCH_DURATION_SECOND = 3;// 表示每隔3s通告搜索ipc
	/**
	 * Msg_code 1 marks a search request, and modifyIPByBroadcast builds the same envelope with
	 * Msg_code 2. Every character here is ASCII, so the platform-default getBytes() in startSearch
	 * yields the same bytes as GB2312 would.
	 */
	public final static String SEARCH_STR = "<?xml version=\"1.0\" encoding=\"GB2312\" ?>\n"
			+ "<XML_TOPSEE>\n"
			+ "<MESSAGE_HEADER Msg_type=\"SYSTEM_SEARCHIPC_MESSAGE\" Msg_code=\"1\" Msg_flag=\"0\"/>\n"
			+ "<MESSAGE_BODY>\t\t\n" + "</MESSAGE_BODY>\n"
			+ "</XML_TOPSEE>\n";

	/**
	 * startSearch copies this into mDestPort, so UDP port 3001 is the destination for both search
	 * and modify broadcasts, not only for PTZ commands.
	 */
	public final static int DES_PTZ_PORT = 3001;
	/**
	 * The eight directional move strings share one form and differ only in the cmd text; pan and
	 * tilt speed are fixed at 10 inside the literals, so a different speed needs new strings.
	 */
	public final static String PTZ_CTRL_MOVE_UPLEFT_STR = "<xml><cmd>left_up</cmd><panspeed>10</panspeed><tiltspeed>10</tiltspeed></xml>";
	public final static String PTZ_CTRL_MOVE_UP_STR = "<xml><cmd>up</cmd><panspeed>10</panspeed><tiltspeed>10</tiltspeed></xml>";
	public final static String PTZ_CTRL_MOVE_UPRIGHT_STR = "<xml><cmd>right_up</cmd><panspeed>10</panspeed><tiltspeed>10</tiltspeed></xml>";
	public final static String PTZ_CTRL_MOVE_LEFT_STR = "<xml><cmd>left</cmd><panspeed>10</panspeed><tiltspeed>10</tiltspeed></xml>";
	public final static String PTZ_CTRL_MOVE_RIGHT_STR = "<xml><cmd>right</cmd><panspeed>10</panspeed><tiltspeed>10</tiltspeed></xml>";
	public final static String PTZ_CTRL_MOVE_DOWNLEFT_STR = "<xml><cmd>left_down</cmd><panspeed>10</panspeed><tiltspeed>10</tiltspeed></xml>";
	public final static String PTZ_CTRL_MOVE_DOWN_STR = "<xml><cmd>down</cmd><panspeed>10</panspeed><tiltspeed>10</tiltspeed></xml>";
	public final static String PTZ_CTRL_MOVE_DOWNRIGHT_STR = "<xml><cmd>right_down</cmd><panspeed>10</panspeed><tiltspeed>10</tiltspeed></xml>";
	/**
	 * The zoom, stop, iris and focus strings carry only a cmd element, with no speed fields.
	 */
	public final static String PTZ_CTRL_ZOOM_OUT_STR = "<xml><cmd>zoomwide</cmd></xml>"; //缩小
	public final static String PTZ_CTRL_ZOOM_IN_STR = "<xml><cmd>zoomtele</cmd></xml>"; //放大
	public final static String PTZ_CTRL_STOP_STR = "<xml><cmd>stop</cmd></xml>"; 
	/**
	 * Name to command mapping to keep in mind when editing: IRIS_OUT sends IrisOpen and IRIS_IN
	 * sends IrisClose; below, FOCUS_ON sends FocusNear and FOCUS_OUT sends FocusFar, each with the
	 * AutoOff suffix.
	 */
	public final static String PTZ_CTRL_IRIS_OUT_STR = "<xml><cmd>IrisOpenAutoOff</cmd></xml>"; //增亮
	public final static String PTZ_CTRL_IRIS_IN_STR = "<xml><cmd>IrisCloseAutoOff</cmd></xml>"; //减亮
	public final static String PTZ_CTRL_FOCUS_ON_STR = "<xml><cmd>FocusNearAutoOff</cmd></xml>"; //前
	public final static String PTZ_CTRL_FOCUS_OUT_STR = "<xml><cmd>FocusFarAutoOff</cmd></xml>"; //后

	/**
	 * The system codes below are this base plus an offset, so changing it moves all of them; for
	 * example CMD_CONFIG_RESTORE is 1000 + 2 = 1002.
	 */
	public final static int CMD_SYSTEM_MANAGE_BASE = 1000;// System management
															// parameter
	public final static int CMD_CONFIG_RESTORE = CMD_SYSTEM_MANAGE_BASE + 2;// Config
																			// Restore
	public final static int CMD_SET_SYSTEM_TIME = CMD_SYSTEM_MANAGE_BASE + 5;// Set
																				// System
																				// Time
	public final static int CMD_CONFIG_REBOOT_DEVICE = CMD_SYSTEM_MANAGE_BASE
			+ 7;// Reboot device
	/**
	 * 1000 + 12 = 1012.
	 */
	public final static int CMD_GET_SYSTEM_VERSION_INFO = CMD_SYSTEM_MANAGE_BASE
			+ 12;// get System Version Info
	/**
	 * The system codes are not declared in numeric order: 1014, 1017, 1020, 1021 and 1050 come
	 * before CMD_CONFIG_NETWORK at 1027, so check for clashes by value when adding a code.
	 */
	public final static int CMD_GET_STORAGE_INFO = CMD_SYSTEM_MANAGE_BASE + 14;// Get
																				// storage
																				// devices
																				// info
	public final static int CMD_STORAGE_DEVICE_FORMAT = CMD_SYSTEM_MANAGE_BASE + 17;// Set
																					// storage
																					// device
																					// format
	public final static int CMD_GET_SYSTEMCONTROLSTRING = CMD_SYSTEM_MANAGE_BASE + 20;// get
																						// control
																						// string
																						// for
																						// network
																						// setting
																						// of
																						// ipc
	public final static int CMD_GET_RECORD_FILE_LIST = CMD_SYSTEM_MANAGE_BASE + 21;// get
																					// file
																					// list
	public final static int CMD_GET_WIFI_AP_INFO = CMD_SYSTEM_MANAGE_BASE + 50;// get
																				// wifi
																				// ap
																				// info
	public final static int CMD_CONFIG_NETWORK = CMD_SYSTEM_MANAGE_BASE + 27; // 配置IPC时获取wifi列表

	/**
	 * 1000 + 31 = 1031; CMD_SET_KEYFRAME follows at 1032.
	 */
	public final static int CMD_GET_MEDIA_CAPABILITY = CMD_SYSTEM_MANAGE_BASE
			+ 31;// get capability for IPC Media

	/**
	 * After this the media group switches to literal values with no base constant.
	 */
	public final static int CMD_SET_KEYFRAME = CMD_SYSTEM_MANAGE_BASE + 32; // >	Set Keyframe
	/*************************************************************************************************
	 * Configuration items of Media, start with 500 ********************
	 ************************************************************************************************/
	public final static int CMD_GET_MEDIA_VIDEO_CONFIG = 501;
	/**
	 * Media get codes are 501 and 502, and the set codes run 523 to 528 with 526 left out.
	 */
	public final static int CMD_GET_MEDIA_AUDIO_CONFIG = 502;
	public final static int CMD_SET_MEDIA_VIDEO_ENCODE = 523;
	public final static int CMD_SET_MEDIA_VIDEO_CAPTURE = 524;
	public final static int CMD_SET_MEDIA_VIDEO_OVERLAY = 525;
	public final static int CMD_SET_MEDIA_AUDIO_CAPTURE = 527;
	public final static int CMD_SET_MEDIA_AUDIO_ENCODE = 528;
	/*************************************************************************************************
	 * The end of media configuration item ************************
	 ************************************************************************************************/


	/*************************************************************************************************
	 * Configuration items of Alarm, start with 800 ***************
	 ************************************************************************************************/
	public final static int CMD_ALARM_CONFIG_BASE = 800;
	/**
	 * Alarm codes derive from 800: motion detect is get 802 / set 822, and PD is get 808 / set
	 * 829, so here set is not always get plus 20.
	 */
	public final static int CMD_GET_ALARM_MOTIONDETECT_CONFIG = CMD_ALARM_CONFIG_BASE + 2;// Get
																							// MotionDetect
																							// Config
	public final static int CMD_SET_ALARM_MOTIONDETECT_CONFIG = CMD_ALARM_CONFIG_BASE + 22;// Set
																							// MotionDetect
																							// Config
	public final static int CMD_GET_ALARM_PD = CMD_ALARM_CONFIG_BASE + 8; // Get

																			// PD
																			// configuration
	public final static int CMD_SET_ALARM_PD = CMD_ALARM_CONFIG_BASE + 29; // Set
																			// PD
																			// configuration
	/*************************************************************************************************
	 * The end of Alarm configuration item ************************
	 ************************************************************************************************/

	/*************************************************************************************************
	 * Configuration items of network, start with 300 ***************
	 ************************************************************************************************/
	public final static int CMD_NETWORK_CONFIG_BASE = 300;
	/**
	 * Network codes derive from 300, and each set is its get plus 20: LAN 305/325, WiFi 306/326,
	 * WiFi AP 316/336.
	 */
	public final static int CMD_GET_NETWORK_LAN_CONFIG = CMD_NETWORK_CONFIG_BASE + 5;// Get
																						// network
																						// configuration
																						// info
	public final static int CMD_SET_NETWORK_LAN_CONFIG = CMD_NETWORK_CONFIG_BASE + 25;// Set
																						// LAN
																						// configuration
																						// info
	public final static int CMD_GET_NETWORK_WIFI_CONFIG = CMD_NETWORK_CONFIG_BASE + 6;// Get
																						// WIFI
																						// configuration
																						// info
	public final static int CMD_SET_NETWORK_WIFI_CONFIG = CMD_NETWORK_CONFIG_BASE + 26;// Set
																						// WIFI
																						// configuration
																						// info
	public final static int CMD_SET_NETWORK_WIFIAP_CONFIG = CMD_NETWORK_CONFIG_BASE + 36;// Set
																							// WIFIAP
																							// configuration
	public final static int CMD_GET_NETWORK_WIFIAP_CONFIG = CMD_NETWORK_CONFIG_BASE + 16;// Get
																							// WIFIAP
																							// configuration
	/*************************************************************************************************
	 * The end of Net configuration item ************************
	 ************************************************************************************************/

	/*************************************************************************************************
	 * Configuration items of Server, from 400 ***************
	 ************************************************************************************************/
	public final static int CMD_SERVER_CONFIG_BASE = 400;// CMD_SERVER Config
	/**
	 * This equals the base itself, 400; the get codes run 400 to 402 and the matching set codes
	 * 420 to 422.
	 */
	public final static int CMD_GET_SERVER_CONFIG = CMD_SERVER_CONFIG_BASE;// Get
																			// Config
	public final static int CMD_GET_SERVER_FTP_CONFIG = CMD_SERVER_CONFIG_BASE + 1;// Get
																					// FTP
																					// Config
	public final static int CMD_GET_SERVER_SMTP_CONFIG = CMD_SERVER_CONFIG_BASE + 2;// Get
																				// SMTP
																				// configuration
	public final static int CMD_SET_SERVER_CONFIG = CMD_SERVER_CONFIG_BASE + 20;// Set
																				// Config
	public final static int CMD_SET_SERVER_FTP_CONFIG = CMD_SERVER_CONFIG_BASE + 21;// Set
																					// FTP
																					// Config
	public final static int CMD_SET_SERVER_SMTP_CONFIG = CMD_SERVER_CONFIG_BASE + 22;// Set
																					// SMTP
																					// Config

	public final static int CMD_GET_SERVER_LAST = CMD_SERVER_CONFIG_BASE + 19;

	/**
	 * Equals 449; CMD_GET_SERVER_LAST is 419, so the get codes 400–402 fall below 419 and the set
	 * codes 420–422 fall between 419 and 449.
	 */
	public final static int CMD_SERVER_CONFIG_LAST = CMD_SERVER_CONFIG_BASE + 49;
	/*************************************************************************************************
	 * The end of Server configuration item ************************
	 ************************************************************************************************/

	/*************************************************************************************************
	 * Configuration items of 650 *************************
	 ************************************************************************************************/
	public final static int CMD_GET_PLATFORM_CONFIG = 650; // 平台参数
	/**
	 * The platform set code is the get code 650 plus 20.
	 */
	public final static int CMD_SET_PLATFORM_CONFIG = 670; // 平台参数
	/*************************************************************************************************
	 * The end of Platform configuration item *****************
	 ************************************************************************************************/

	/*************************************************************************************************
	 * Configuration items of Record, 700 *************************
	 ************************************************************************************************/
	public final static int CMD_RECORD_CONFIG_BASE = 700;
	/**
	 * Written as the literal 700, the same value as CMD_RECORD_CONFIG_BASE; the set code is 720,
	 * again get plus 20.
	 */
	public final static int CMD_GET_RECORD_CONFIG = 700; // 得到录像配置(录像计划表)
	public final static int CMD_SET_RECORD_CONFIG = 720; // 设置录像配置(录像计划表)
	/*************************************************************************************************
	 * The end of Record configuration item *****************
	 ************************************************************************************************/

}
