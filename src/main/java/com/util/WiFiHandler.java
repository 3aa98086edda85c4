/*
 * Abstract base for handlers that talk to a camera device. Subclasses must implement control-data
 * sending, video, photo and SD recording. Everything else has a default: SD queries report not
 * found or format failure, and Wi-Fi config changes and connection setup report success without
 * doing anything. SD initialisation status is static, so all handlers share it.
 */
package com.util;

public abstract class WiFiHandler {

	/**
	 * Codes returned by getSDFormatState. The base always returns FORMAT_FAIL.
	 */
	public static final int FORMAT_SUCCESS = 1;
	public static final int FORMAT_ING = 2;
	public static final int FORMAT_FAIL = 3;

	public static final String photoPath = "/WiFiUFO/UFO_Photo/";
	public static final String videoPath = "/WiFiUFO/UFO_Video/";

	public static final int SD_FOUND = 0; // 正在查询SD卡
	public static final int SD_LOADED = 1; // SD卡加载完毕
	public static final int SD_NORMALLY = 2; // 加载完毕后SD卡正常
	public static final int SD_FOTMATTING = 3; // SD卡格式化中
	public static final int SD_NO_FOUND = 4; // SD卡出错

	/**
	 * Static, so one value is shared across every handler instance and read or written through the
	 * static accessors. It starts at SD_NO_FOUND.
	 */
	public static int SDInitStatus = SD_NO_FOUND;
	/**
	 * Stored from the constructor for subclasses. The base class itself never reads it.
	 */
	public int controlDataFormat;
	private boolean isTwoScreen = false;

	public WiFiHandler(int controlDataFormat) {
		this.controlDataFormat = controlDataFormat;
	}

	public static void setInitSDStatus(int status) {
		SDInitStatus = status;
	}

	public static int getInitSDStatus() {
		return SDInitStatus;
	}

	public abstract void ModifyWiFi(String info);

	public abstract void initSendControlData(Object target);

	public abstract void startRecord(Object target);

	public abstract boolean startVideo(Object target);

	public abstract void stopRecord(Object target);

	public abstract void stopVideo(Object target);

	public abstract void sendControlData(byte[] messagePack);

	public abstract boolean takePhoto(Object target, String path);

	public abstract boolean isRecordingSD();

	public boolean isSupportSD() {
		return false;
	}

	public boolean initConnection() {
		return true;
	}


	public void rotateScreen() {

	}

	/**
	 * The base class only stores the flag, and originalRatio is ignored here.
	 */
	public void twoScreen(boolean enabled,boolean originalRatio) {
		// Only the flag changes; isTwoScreen reports it back.
		isTwoScreen = enabled;
	}

	public boolean isTwoScreen() {
		return isTwoScreen;
	}

	/**
	 * Returns true without contacting the device unless a subclass overrides it. The same holds
	 * for modifyWiFiSsid and modifyWiFiConfig.
	 */
	public boolean modifyWiFiChannel(int value) {
		return true;
	}

	public boolean modifyWiFiSsid(String value) {
		return true;
	}

	// 修改SSID
	public boolean modifyWiFiConfig(String ssid, int channel, String
									password) {
		return true;
	}

	public void closeConnection() {

	}


	public int getFPS() {
		// -1 means no frame rate is available from the base handler.
		return -1;
	}

	public int getSDState() {
		// The base always reports SD_NO_FOUND, which matches isSupportSD returning false.
		return SD_NO_FOUND;
	}

	public abstract void startSDRecord();

	public abstract void stopSDRecord();

	public boolean SDshot() {
		return true;
	}

	public int getSDFormatState() {
		return FORMAT_FAIL;
	}

	public boolean startSDFormat() {
		return true;
	}

	public boolean stopSDFormat() {
		return true;
	}

	public enum SDState {
		SD_READY, SD_FORMATTING, SD_NO_READY
	}
}
