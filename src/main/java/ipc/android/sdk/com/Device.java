/*
 * Holds one device's record as exchanged in XML. Its fields carry the element names that XStream
 * writes and reads, while fields marked @XStreamOmitField stay local to the app. Besides plain
 * getters and setters, it keeps a map of notify entries that getNotifyStr looks up by a string
 * key.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备实体类
 *
 */
@XStreamAlias("Device")
public class Device extends AbstractDataSerialBase implements Serializable{
	@XStreamOmitField
	public static final  int OFFLINE = 0; //设备离线
	public static final int HEARTBEAT_LOST = 1; //心跳丢失
	public static final int ONLINE = 2; //设备在线
	@XStreamOmitField
	private static final long serialVersionUID = 1L;
	 /**
	  * The capitalized field names are the XML element names, so renaming a field changes the XML.
	  */
	 private String DevId;	//设备ID
     private String DevName;//设备名称
     private String DevGroupName; //设备分组
     private int OnLine; //设备是否在线
     private int WithPTZ; //设备是否支持PTZ
     /**
      * The 1/0 flags are stored as int, and the setters do not range-check them.
      */
     private int DoubleStream; //设备是否双码流 1是0否
     private int RecStatus; //设备是否开启录像 1是0否
     private int VisitStreamOption; //访问流的方式
     private int DevType;//设备类型	
     private int OSS; //设备是否支持oss
     @XStreamOmitField
     private int mVideoLiveState = -1; //视频直播状态 
     private String LoginName; //登录名
     private String LoginPassword; //登录密码
     
     
    
     
     
     @XStreamOmitField
     public Map<String,NotifyInfo> mNotifyInfoMap = new HashMap<String, NotifyInfo>();
     @XStreamOmitField
     public String mCurKey ="";
     
     
     public String getNotifyStr(String macAdd){
    	 String str = "未知消息";
    	 // A missing key returns the fixed text "未知消息" instead of null.
    	 if(mNotifyInfoMap.get(macAdd) != null){
    		 str = mNotifyInfoMap.get(macAdd).getNotifyStr();
    	 }
    	 return str;
     }
     
     public String toString(){
 		StringBuffer strbuf = new StringBuffer();
 		// Lists the serialized fields, login name and password included, but none of the
 		// local-only ones.
 		strbuf.append("{Device:[")
 		.append("DevId=").append(this.DevId).append(",")
 		.append("DevName=").append(this.DevName).append(",")
 		.append("DevGroupName=").append(this.DevGroupName).append(",\n")
 		.append("OnLine=").append(this.OnLine).append(",")
 		.append("WithPTZ=").append(this.WithPTZ).append(",")
 		.append("DoubleStream=").append(this.DoubleStream).append(",")
 		.append("RecStatus=").append(this.RecStatus).append(",")
 		.append("VisitStreamOption=").append(this.VisitStreamOption).append(",")
 		.append("DevType=").append(this.DevType).append(",")
 		.append("OSS=").append(this.OSS).append(",")
 		.append("LoginName=").append(this.LoginName).append(",")
 		.append("LoginPassword=").append(this.LoginPassword)
 		.append("]}");
 		
 		return strbuf.toString();
 	}
     

 	public String getDevId() {
 		return DevId;
 	}

 	public void setDevId(String devId) {
 		DevId = devId;
 	}

 	public String getDevName() {
 		return DevName;
 	}

 	public void setDevName(String devName) {
 		DevName = devName;
 	}

 	public String getDevGroupName() {
 		return DevGroupName;
 	}

 	public void setDevGroupName(String devGroupName) {
 		DevGroupName = devGroupName;
 	}

 	public int getOnLine() {
 		return OnLine;
 	}

 	public void setOnLine(int onLine) {
 		OnLine = onLine;
 	}

 	public int getWithPTZ() {
 		return WithPTZ;
 	}

 	public void setWithPTZ(int withPTZ) {
 		WithPTZ = withPTZ;
 	}

 	public int getDoubleStream() {
 		return DoubleStream;
 	}

 	public void setDoubleStream(int doubleStream) {
 		DoubleStream = doubleStream;
 	}

 	public int getRecStatus() {
 		return RecStatus;
 	}

 	public void setRecStatus(int recStatus) {
 		RecStatus = recStatus;
 	}

 	public int getVisitStreamOption() {
 		return VisitStreamOption;
 	}

 	public void setVisitStreamOption(int visitStreamOption) {
 		VisitStreamOption = visitStreamOption;
 	}

 	public int getDevType() {
 		return DevType;
 	}

 	public void setDevType(int devType) {
 		DevType = devType;
 	}
 	
 	public int getVideoLiveState() {
 		return mVideoLiveState;
 	}

 	public void setVideoLiveState(int videoLiveState) {
 		this.mVideoLiveState = videoLiveState;
 	}

 	/**
 	 * getSupportOss and setSupportOss read and write the OSS field.
 	 */
 	public int getSupportOss() {
		return OSS;
	}

	public void setSupportOss(int oss) {
		this.OSS = oss;
	}
	

	public String getLoginName() {
		return LoginName;
	}

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

	public String getLoginPassword() {
		return LoginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		LoginPassword = loginPassword;
	}

}
