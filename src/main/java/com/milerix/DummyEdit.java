package com.milerix;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * An invisible text field that takes the soft keyboard while the native side asks for text
 * (ShowTextInputTask); the keys typed go to the native side as key presses.
 */
public class DummyEdit extends View implements View.OnKeyListener {

	public DummyEdit(Context context) {
		super(context);
		// Focusable in touch mode too, so it can hold the focus the soft keyboard needs.
		setFocusableInTouchMode(true);
		setFocusable(true);
		setOnKeyListener(this);
	}

	@Override
	public boolean onCheckIsTextEditor() {
		// Tells the input method this view takes text, so the soft keyboard is shown for it.
		return true;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Every down and up is consumed and passed on. Other actions, e.g. ACTION_MULTIPLE, return
		// false and go to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			gxSelectUFOActivity.onNativeKeyDown(keyCode);
			return true;
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			gxSelectUFOActivity.onNativeKeyUp(keyCode);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Back closes the keyboard before the activity sees it; the native side's text field loses
		// the focus.
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK
				&& getVisibility() == View.VISIBLE) {
			gxSelectUFOActivity.onNativeKeyboardFocusLost();
		}
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
		// No extract UI, so the keyboard does not take the whole screen in landscape.
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		// Not a full editor: the text the keyboard commits is sent to this view as key events.
		return new BaseInputConnection(this, false);
	}
}
