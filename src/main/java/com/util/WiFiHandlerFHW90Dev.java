/*
 * Serves a W90 device behind the WiFiHandler interface. Connection, video, local photo and
 * recording, and SD status are forwarded to a clientW90, while serial control, SD recording,
 * rotation and two-screen settings go to static gxSelectUFOActivity methods keyed by userID.
 * SDshot sets isSdTakePhoto, so the next takePhoto returns true without a local capture.
 * isSupportSD always reports true.
 */
package com.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.telnotra.ConfigureParameter;
import com.milerix.gxSelectUFOActivity;
import com.ralmerex.clientW90;

import java.io.File;

public class WiFiHandlerFHW90Dev extends WiFiHandlerFH {
	private clientW90 show;
	private Context context;

	public void setClient(clientW90 client) {
		this.show = client;
	}

	/*
	 * 创建对像
	 */
	public WiFiHandlerFHW90Dev(Context context, int UFOTYPE) {
		super(UFOTYPE);
		// The client is assigned directly here; setClient is only needed to swap it later.
		show = new clientW90(context);
		this.context = context;
	}

	/**
	 * 连接设备
	 */
	@Override
	public boolean initConnection() {
		return show.initConnection();
	}

	/**
	 * 断开链接
	 */
	@Override
	public void closeConnection() {
		show.closeConnection();
	}

	/**
	 * 开启视频
	 */
	@Override
	public boolean startVideo(Object obj) {
		return show.startVideo();
	}

	/**
	 * 停止视频
	 */
	@Override
	public void stopVideo(Object obj) {
		show.stopVideo();
	}

	/**
	 * 初始化控制命令发送数据
	 */
	@Override
	public void initSendControlData(Object obj) {
		// The toast appears only when configSerial succeeds and startSerial then fails; posting
		// through normalHandler requires context to be a gxSelectUFOActivity.
		if (gxSelectUFOActivity.configSerial(gxSelectUFOActivity.userID)) {
			if (!gxSelectUFOActivity.startSerial(gxSelectUFOActivity.userID,
					true, ConfigureParameter.SERIAL_RECEIVE_COMMAND_SET_TYEP
							.getValue())) {
				((gxSelectUFOActivity) context).normalHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "Some one is controlling, you can't control!", Toast.LENGTH_LONG).show();
					}
				});
			}
		}

	}

	/**
	 * 发送控制命令
	 */
	@Override
	public void sendControlData(byte[] controlData) {
		// controlData must be non-null because its length is read here.
		gxSelectUFOActivity.sendSerial(controlData, controlData.length);

	}

	/**
	 * 拍照
	 */
	@Override
	public boolean takePhoto(Object obj, String datatTime) {
		// A pending SDshot consumes this call: the flag is cleared and true is returned without a
		// local capture.
		if (isSdTakePhoto){
			isSdTakePhoto = false;
			return true;
		}else{
			return show.takePhoto();
		}
	}

	/**
	 * 开启录像功能
	 */
	@Override
	public void startRecord(Object obj) {
		show.startRecord();
	}

	/**
	 * 停止录像功能
	 */
	@Override
	public void stopRecord(Object obj) {
		show.stopRecord();
	}

	/**
	 * 开启SD卡录像功能
	 */
	@Override
	public void startSDRecord() {
		gxSelectUFOActivity.startDevRecord(gxSelectUFOActivity.userID);
	}

	/**
	 * 停止SD卡录像功能
	 */
	@Override
	public void stopSDRecord() {
		gxSelectUFOActivity.stopDevRecord(gxSelectUFOActivity.userID);
	}

	/**
	 * 获取SD卡状态
	 */
	@Override
	public int getSDState() {
		return show.getSDState();
	}

	/**
	 * 云台拍照
	 */
	@Override
	public boolean SDshot() {
		// Set before the device shot so the following takePhoto is skipped; the scan afterwards
		// runs whatever devShot returns.
		isSdTakePhoto = true;
		String fileName = getImageFilePath();
		boolean result = gxSelectUFOActivity.devShot(
				gxSelectUFOActivity.userID, true, fileName);
		MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
				new String[] { fileName }, null, null);
		return result;
	}

	/**
	 * 获取图片保存路径
	 */
	public String getImageFilePath() {
		String sdcardpath = MyEnvironment.getExternalStorageDirectory().getAbsolutePath();
		String path = sdcardpath + "/WiFiUFO/UFO_Photo/";
		File fpath = new File(path);
		if (!fpath.exists()) {
			fpath.mkdirs();
		}

		// Finds the first free number from 1; with IMG_1 and IMG_3 present it returns IMG_2.
		int count = 1;
		while (true) {
			File fImg = new File(sdcardpath + "/WiFiUFO/UFO_Photo/", "IMG_"
					+ count + ".jpg");
			if (!fImg.exists()) {
				break;
			}

			count++;
		}

		return path + "IMG_" + count + ".jpg";
	}

	@Override
	public void rotateScreen() {
		gxSelectUFOActivity.reversalVideo(gxSelectUFOActivity.userID);
	}

	@Override
	public void ModifyWiFi(String wifiName) {
	}

    public boolean isRecordingSD() {
		return false;
	}

	public void twoScreen(boolean isOpenVr, boolean isOriginal) {
		// Base state is updated first, then the activity's two static two-screen flags.
		super.twoScreen(isOpenVr, isOriginal);
		gxSelectUFOActivity.setTwoScreenPlay(isOpenVr);
		gxSelectUFOActivity.setTwoScreenOriginalRatio(isOriginal);
    }

	public boolean isSupportSD() {
		return true;
	}

	protected boolean isSdTakePhoto = false;
}
