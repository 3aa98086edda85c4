/*
 * openToast posts a Runnable that does nothing, so both arguments are ignored and nothing is
 * shown.
 */
package com.util;

import android.content.Context;
import android.os.Handler;

public class MyToastUtil {
	public static void openToast(final Context mContext,final String content) {
		
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				// no toast is shown
			}
		});
	}
}
