/*
 * Builds the W60 handler, then replaces its client with a clientW60K through setClient.
 */
package com.util;

import android.content.Context;

import com.ralmerex.clientW60K;

public class WiFiHandlerFHW60KDev extends WiFiHandlerFHW60Dev {
	public WiFiHandlerFHW60KDev(Context context, int UFOTYPE){
		super(context, UFOTYPE);
		setClient(new clientW60K(context));
	}
}
