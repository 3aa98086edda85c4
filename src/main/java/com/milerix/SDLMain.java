/*
 * Runs on a worker thread. When gxSelectUFOActivity.isPlayBack is 1, it first sends playRecFile.
 * It then calls nativeInit with a new gxSelectUFOActivity and sets isUDP to 0.
 */
package com.milerix;

import android.util.Log;

class SDLMain implements Runnable {
	gxSelectUFOActivity objSDLInfo = new gxSelectUFOActivity();

	public void run()
	{
		Log.e("", "SDLMain Thread.currentThread().getId() = " + Thread.currentThread().getId());
		Log.e("", "SDLMain android.os.Process.myTid() = " + android.os.Process.myTid());
		if(1 == gxSelectUFOActivity.isPlayBack) 
		{
			gxSelectUFOActivity.sendFileName(gxSelectUFOActivity.playRecFile);
		}

		gxSelectUFOActivity.nativeInit(objSDLInfo);
		gxSelectUFOActivity.isUDP = 0;
	}
}
