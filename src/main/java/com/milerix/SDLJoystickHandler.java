package com.milerix;

import android.view.MotionEvent;

/**
 * Passes game controllers (joysticks, gamepads) to the native side. This base is for systems
 * without joystick input: it finds no controller and handles no motion event.
 * SDLJoystickHandler_API12 does the work where the system reports input devices.
 */
public class SDLJoystickHandler {

	/**
	 * Handles a joystick motion event; true when it was passed to the native side.
	 */
	public boolean handleMotionEvent(MotionEvent event) {
		// Nothing is handled here, so the event goes on to the other handling.
		return false;
	}

	/**
	 * Tells the native side about controllers plugged in or removed since the last poll.
	 */
	public void pollInputDevices() {
	}
}
