/*
 * Connects to a module by reusing clientW90 and overriding initConnection. It logs in through the
 * static API on gxSelectUFOActivity only while userID is 0.
 */
package com.ralmerex;

import android.content.Context;

import com.telnotra.WiFiDeviceRecognition;
import com.milerix.gxSelectUFOActivity;

/**
 * FH8632模组
 */
public class client8632 extends clientW90 {
	private gxSelectUFOActivity context=null;
	//视频录制的最小长度	
	private final int MIN_LENGTH_OF_RECORD=1024*60;
	private final int FHNPEN_DTYPE_8632=15;
	public client8632(Context context) {
		super(context);
	}

	/**
	 * 连接模组
	 */
	@Override
	public boolean initConnection() {
		if(gxSelectUFOActivity.userID==0){
			gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());
			gxSelectUFOActivity.userID=0;
			gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8632);
			gxSelectUFOActivity.userID=gxSelectUFOActivity.login("172.19.10.1", 8866, "DEVICE_USER","DEVICE_PASSWORD");
		}
		// A non-zero userID means the login succeeded; a 0 from login skips setTime and makes
		// initConnection return false.
		if(gxSelectUFOActivity.userID != 0){
			gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);
		}
		return gxSelectUFOActivity.userID != 0 ? true : false;
	}

	
}
