package com.milerix;

import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Joystick support through InputDevice (API 12 and later). Each controller is announced to the
 * native side once with its axes and hats; its motion events then give the axis values, scaled
 * to -1..1, and the hat positions (-1, 0 or 1 on each direction).
 */
public class SDLJoystickHandler_API12 extends SDLJoystickHandler {

	private static class Joystick {
		int deviceId;
		List<InputDevice.MotionRange> axes = new ArrayList<InputDevice.MotionRange>();
		// Hats come as pairs of ranges: AXIS_HAT_X, then AXIS_HAT_Y.
		List<InputDevice.MotionRange> hats = new ArrayList<InputDevice.MotionRange>();
	}

	private final List<Joystick> mJoysticks = new ArrayList<Joystick>();

	@Override
	public synchronized void pollInputDevices() {
		int[] deviceIds = gxSelectUFOActivity.inputGetInputDeviceIds(InputDevice.SOURCE_CLASS_JOYSTICK);

		// Controllers plugged in since the last poll
		for (int deviceId : deviceIds) {
			// Known controllers are skipped, so each is announced to the native side only once.
			if (getJoystick(deviceId) != null) {
				continue;
			}
			InputDevice device = InputDevice.getDevice(deviceId);
			// null when the id no longer names a device; the controller is not stored, so it is
			// tried again on the next poll.
			if (device == null) {
				continue;
			}
			Joystick joystick = new Joystick();
			joystick.deviceId = deviceId;
			InputDevice.MotionRange hatX = null;
			InputDevice.MotionRange hatY = null;
			for (InputDevice.MotionRange range : device.getMotionRanges()) {
				// Only ranges of the joystick source count; the same axis may also be listed for
				// other sources.
				if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0) {
					continue;
				}
				if (range.getAxis() == MotionEvent.AXIS_HAT_X) {
					hatX = range;
				} else if (range.getAxis() == MotionEvent.AXIS_HAT_Y) {
					hatY = range;
				} else {
					joystick.axes.add(range);
				}
			}
			// A hat counts only when both its axes exist. A single hat axis is dropped, not taken
			// as an axis.
			if (hatX != null && hatY != null) {
				joystick.hats.add(hatX);
				joystick.hats.add(hatY);
			}
			mJoysticks.add(joystick);
			// Buttons are not counted here: they arrive as key events.
			gxSelectUFOActivity.nativeAddJoystick(deviceId, device.getName(), 0, 0,
					joystick.axes.size(), joystick.hats.size() / 2, 0);
		}

		// Controllers removed since the last poll
		Iterator<Joystick> iterator = mJoysticks.iterator();
		// Iterator.remove keeps the walk valid while a stored controller is dropped.
		while (iterator.hasNext()) {
			Joystick joystick = iterator.next();
			boolean present = false;
			for (int deviceId : deviceIds) {
				if (deviceId == joystick.deviceId) {
					present = true;
					break;
				}
			}
			if (!present) {
				gxSelectUFOActivity.nativeRemoveJoystick(joystick.deviceId);
				iterator.remove();
			}
		}
	}

	@Override
	public synchronized boolean handleMotionEvent(MotionEvent event) {
		// Only ACTION_MOVE from a joystick source; other events are left to the caller.
		if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == 0
				|| event.getActionMasked() != MotionEvent.ACTION_MOVE) {
			return false;
		}
		Joystick joystick = getJoystick(event.getDeviceId());
		if (joystick == null) {
			return false;
		}
		// Axis index i follows the getMotionRanges order, the same order counted when the joystick
		// was announced.
		for (int i = 0; i < joystick.axes.size(); i++) {
			InputDevice.MotionRange range = joystick.axes.get(i);
			float value = event.getAxisValue(range.getAxis());
			// min..max becomes -1..1
			float scaled = (value - range.getMin()) / range.getRange() * 2.0f - 1.0f;
			// With min 0 and range 255, a value of 0 sends -1 and 255 sends 1.
			gxSelectUFOActivity.onNativeJoy(joystick.deviceId, i, scaled);
		}
		for (int i = 0; i < joystick.hats.size(); i += 2) {
			// Rounding turns each hat axis into the -1, 0 or 1 sent per direction.
			int x = Math.round(event.getAxisValue(joystick.hats.get(i).getAxis()));
			int y = Math.round(event.getAxisValue(joystick.hats.get(i + 1).getAxis()));
			// Hat entries come in pairs, so entries 0 and 1 are hat 0 and entries 2 and 3 are hat
			// 1.
			gxSelectUFOActivity.onNativeHat(joystick.deviceId, i / 2, x, y);
		}
		// true even for a joystick with no axes or hats, since the device is a known controller.
		return true;
	}

	private Joystick getJoystick(int deviceId) {
		for (Joystick joystick : mJoysticks) {
			if (joystick.deviceId == deviceId) {
				return joystick;
			}
		}
		return null;
	}
}
