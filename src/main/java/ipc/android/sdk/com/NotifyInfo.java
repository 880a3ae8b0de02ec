/*
 * Wraps one notification string given at construction; nothing here changes it afterwards.
 */
package ipc.android.sdk.com;

/**
 * 设备推送的消息，Device 按MAC地址保存
 */
public class NotifyInfo {
	private String notifyStr;

	public NotifyInfo(String notifyStr) {
		this.notifyStr = notifyStr;
	}

	public String getNotifyStr() {
		return notifyStr;
	}
}
