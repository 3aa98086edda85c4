package com.milerix;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened for a moment over the flight screen on the phones where the video surface stays black
 * (gxSelectUFOActivity.isSMS6Error): it closes at once, and the flight screen's onActivityResult
 * shows the video again.
 */
public class TempActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// RESULT_OK is set before finish, so the flight screen's onActivityResult gets a result.
		setResult(RESULT_OK);
		finish();
	}
}
