/*
 * Stateless static builders. Each public method turns its booleans into bits with flag, ORs them
 * into one or two flag ints, and hands them to frame, either directly or through rollFrame,
 * flightFrame6699 or rangeFrame. frame writes the head, the four stick bytes, the flag bytes, the
 * xor and the tail, so a frame with one flag byte is 8 bytes long and one with flags2 is 9. The
 * methods differ only in the head/tail pair, which booleans map to which bits, whether rolls move
 * the sticks, and whether a speed step is added.
 */
package com.util.serial;

/**
 * Control frames of the individual products, built from the stick values and the function flags
 * the caller passes.
 *
 * Every frame has the layout of SerialOutputDataProtocolUtilCustom's frame:
 * head | ail | elev | thr | rud | flags [| flags2] | xor of the bytes between head and xor | tail.
 * The 6699 formats use head 0x66 and tail 0x99, the CC33 formats head 0xCC and tail 0x33.
 *
 * flags: bit0 a-key return, bit1 take off / start, bit2 land, bit3 emergency stop, bit4 headless
 * (AD), bit5 altitude hold, bit6 flip (360 or a roll), bit7 gyro calibration.
 * flags2 (only in the formats that carry camera, media or speed functions): bit0 take photo, bit1
 * record, bit2 camera up, bit3 camera down, bits 4-5 speed step (0 = 30 %, 1 = 60 %, 2 = 100 %).
 */
public class ControlDataFormatUtil {

	/**
	 * Head and tail pairs that frame puts first and last; the xor never covers them.
	 */
	private static final byte HEAD_6699 = (byte) 0x66;
	private static final byte TAIL_6699 = (byte) 0x99;
	private static final byte HEAD_CC33 = (byte) 0xCC;
	private static final byte TAIL_CC33 = (byte) 0x33;

	/**
	 * Bit values of the first flag byte, in the order given by the class description.
	 */
	private static final int FLAG_RETURN = 1;
	private static final int FLAG_START = 1 << 1;
	private static final int FLAG_LAND = 1 << 2;
	private static final int FLAG_EMERGENCY_STOP = 1 << 3;
	private static final int FLAG_HEADLESS = 1 << 4;
	private static final int FLAG_KEEP_HIGH = 1 << 5;
	private static final int FLAG_FLIP = 1 << 6;
	private static final int FLAG_CALIBRATION = 1 << 7;

	/**
	 * Bit values of the second flag byte; the speed step is shifted into bits 4 and 5.
	 */
	private static final int FLAG2_PHOTO = 1;
	private static final int FLAG2_RECORD = 1 << 1;
	private static final int FLAG2_CAMERA_UP = 1 << 2;
	private static final int FLAG2_CAMERA_DOWN = 1 << 3;
	private static final int FLAG2_SPEED_SHIFT = 4;

	// controlDataFormat of a WiFiHandler whose drone takes the CC33 frame
	private static final int CONTROL_DATA_FORMAT_CC33 = 1;

	/**
	 * A frame in the 6699 style (controlDataFormat 0 or 2) or the CC33 style (controlDataFormat 1)
	 * with the given flag byte.
	 */
	public static byte[] packageControlData(int ail, int ele, int th, int rud, int flags, int controlDataFormat) {
		// Every value other than 1, including 0, 2 and any unknown format, produces the 6699
		// frame.
		if (controlDataFormat == CONTROL_DATA_FORMAT_CC33) {
			return frame(HEAD_CC33, TAIL_CC33, ail, ele, th, rud, flags);
		}
		return frame(HEAD_6699, TAIL_6699, ail, ele, th, rud, flags);
	}

	public static byte[] format6699GM(int ail, int ele, int th, int rud, int flags, boolean turnaround360,
			boolean start, boolean loading, boolean emergencyStop, boolean zeroThrovalue, boolean[] rollFlag) {
		// The caller's flags value is kept, and the named booleans are ORed over it; a roll sets
		// the flip bit as well as moving a stick in rollFrame.
		flags |= flag(start, FLAG_START) | flag(loading, FLAG_LAND) | flag(emergencyStop, FLAG_EMERGENCY_STOP)
				| flag(zeroThrovalue, FLAG_KEEP_HIGH) | flag(turnaround360 || anyRoll(rollFlag), FLAG_FLIP);
		return rollFrame(HEAD_6699, TAIL_6699, ail, ele, th, rud, rollFlag, flags);
	}

	public static byte[] format6699FLT(int ail, int ele, int th, int rud, boolean start, boolean loading,
			boolean emergencyStop, boolean[] rollFlag, boolean ad, boolean calibration, boolean turnaround360) {
		// FLT, XK_INNOVATE and YXiang_wifi share flightFrame6699, so the same arguments give
		// byte-for-byte identical frames.
		return flightFrame6699(ail, ele, th, rud, start, loading, emergencyStop, rollFlag, ad, calibration, turnaround360);
	}

	public static byte[] format6699XK_INNOVATE(int ail, int ele, int th, int rud, boolean start, boolean loading,
			boolean emergencyStop, boolean[] rollFlag, boolean ad, boolean calibration, boolean turnaround360) {
		return flightFrame6699(ail, ele, th, rud, start, loading, emergencyStop, rollFlag, ad, calibration, turnaround360);
	}

	public static byte[] format6699YXiang_wifi(int ail, int ele, int th, int rud, boolean start, boolean loading,
			boolean emergencyStop, boolean[] rollFlag, boolean ad, boolean calibration, boolean turnaround360) {
		return flightFrame6699(ail, ele, th, rud, start, loading, emergencyStop, rollFlag, ad, calibration, turnaround360);
	}

	public static byte[] format6699HD_UFO(int ail, int ele, int th, int rud, boolean keepHigh, boolean start,
			boolean loading, boolean emergencyStop, boolean[] rollFlag, boolean ad, boolean calibration,
			boolean turnaround360) {
		// The same bits as flightFrame6699, plus bit5 for keep-high.
		int flags = flag(keepHigh, FLAG_KEEP_HIGH) | flag(start, FLAG_START) | flag(loading, FLAG_LAND)
				| flag(emergencyStop, FLAG_EMERGENCY_STOP) | flag(ad, FLAG_HEADLESS)
				| flag(calibration, FLAG_CALIBRATION) | flag(turnaround360 || anyRoll(rollFlag), FLAG_FLIP);
		return rollFrame(HEAD_6699, TAIL_6699, ail, ele, th, rud, rollFlag, flags);
	}

	/**
	 * Take photo and record are one-shot key presses; a-key launch takes off, keep-high holds the
	 * altitude.
	 */
	public static byte[] format6699GX_SD_UFO(int ail, int ele, int th, int rud, boolean takePhoto,
			boolean recording, boolean keepHigh, boolean aKeyLaunch) {
		// The only 6699 format with photo and record bits; because flags2 is passed, the frame is
		// 9 bytes long.
		int flags = flag(aKeyLaunch, FLAG_START) | flag(keepHigh, FLAG_KEEP_HIGH);
		int flags2 = flag(takePhoto, FLAG2_PHOTO) | flag(recording, FLAG2_RECORD);
		return frame(HEAD_6699, TAIL_6699, ail, ele, th, rud, flags, flags2);
	}

	/**
	 * The a-key start/stop key takes off or lands; the camera tilts up or down.
	 */
	public static byte[] format6699Exploration_UFO(int ail, int ele, int th, int rud, boolean ad,
			boolean turnaround360, boolean aKeyStop, boolean aKeyStart, boolean emergencyStop,
			boolean cameraUp, boolean cameraDown) {
		int flags = flag(ad, FLAG_HEADLESS) | flag(turnaround360, FLAG_FLIP) | flag(aKeyStop, FLAG_LAND)
				| flag(aKeyStart, FLAG_START) | flag(emergencyStop, FLAG_EMERGENCY_STOP);
		// Camera tilt goes into flags2, so this frame is 9 bytes long; aKeyStop sets the land bit
		// and aKeyStart the take-off bit.
		int flags2 = flag(cameraUp, FLAG2_CAMERA_UP) | flag(cameraDown, FLAG2_CAMERA_DOWN);
		return frame(HEAD_6699, TAIL_6699, ail, ele, th, rud, flags, flags2);
	}

	public static byte[] format6699GX_UFO(int ail, int ele, int th, int rud, boolean start, boolean loading,
			boolean zeroThrovalue) {
		// GX_UFO and Jamara_F1_X set the same three bits and give identical frames.
		return frame(HEAD_6699, TAIL_6699, ail, ele, th, rud,
				flag(start, FLAG_START) | flag(loading, FLAG_LAND) | flag(zeroThrovalue, FLAG_KEEP_HIGH));
	}

	public static byte[] format6699Jamara_F1_X(int ail, int ele, int th, int rud, boolean start, boolean loading,
			boolean zeroThrovalue) {
		return frame(HEAD_6699, TAIL_6699, ail, ele, th, rud,
				flag(start, FLAG_START) | flag(loading, FLAG_LAND) | flag(zeroThrovalue, FLAG_KEEP_HIGH));
	}

	public static byte[] format6699Video_Copter(int ail, int ele, int th, int rud, boolean start,
			boolean loading, boolean emergencyStop) {
		// Video_Copter and PI_5000 set the same three bits and give identical frames.
		return frame(HEAD_6699, TAIL_6699, ail, ele, th, rud,
				flag(start, FLAG_START) | flag(loading, FLAG_LAND) | flag(emergencyStop, FLAG_EMERGENCY_STOP));
	}

	public static byte[] formatPI_5000(int ail, int ele, int th, int rud, boolean start, boolean loading,
			boolean emergencyStop) {
		return frame(HEAD_6699, TAIL_6699, ail, ele, th, rud,
				flag(start, FLAG_START) | flag(loading, FLAG_LAND) | flag(emergencyStop, FLAG_EMERGENCY_STOP));
	}

	public static byte[] format6699_JJRC(int ail, int ele, int th, int rud, boolean start, boolean loading,
			ControlParameterRange range, boolean zeroThrovalue, boolean ad, boolean aKeyToReturn,
			boolean turnaround360, boolean[] rollFlag) {
		// Rolls move the sticks, and the frame gets a second byte that carries only the speed
		// step; for example, SIXTY gives a flags2 of 0x10.
		int flags = flag(start, FLAG_START) | flag(loading, FLAG_LAND) | flag(zeroThrovalue, FLAG_KEEP_HIGH)
				| flag(ad, FLAG_HEADLESS) | flag(aKeyToReturn, FLAG_RETURN)
				| flag(turnaround360 || anyRoll(rollFlag), FLAG_FLIP);
		return rollFrame(HEAD_6699, TAIL_6699, ail, ele, th, rud, rollFlag, flags, speed(range));
	}

	public static byte[] format6699_QIMMIQ_NINJA(int ail, int ele, int th, int rud, boolean start,
			boolean loading, ControlParameterRange range, boolean zeroThrovalue, boolean cameraUp,
			boolean cameraDown, boolean calibration) {
		// QIMMIQ_NINJA and CC33_LS share rangeFrame and differ only in the head and tail bytes.
		return rangeFrame(HEAD_6699, TAIL_6699, ail, ele, th, rud, start, loading, range, zeroThrovalue,
				cameraUp, cameraDown, calibration);
	}

	public static byte[] formatCC33_LS(int ail, int ele, int th, int rud, boolean start, boolean loading,
			ControlParameterRange range, boolean zeroThrovalue, boolean cameraUp, boolean cameraDown,
			boolean calibration) {
		return rangeFrame(HEAD_CC33, TAIL_CC33, ail, ele, th, rud, start, loading, range, zeroThrovalue,
				cameraUp, cameraDown, calibration);
	}

	public static byte[] formatCC33CX_10WIFI(int ail, int ele, int th, int rud, boolean calibration,
			boolean start, boolean loading, boolean turnaround360, boolean zeroThrovalue) {
		// CX_10WIFI and CX37 set the same five bits; since the bits are ORed, their different
		// parameter order leaves the frame unchanged.
		return frame(HEAD_CC33, TAIL_CC33, ail, ele, th, rud,
				flag(calibration, FLAG_CALIBRATION) | flag(start, FLAG_START) | flag(loading, FLAG_LAND)
						| flag(turnaround360, FLAG_FLIP) | flag(zeroThrovalue, FLAG_KEEP_HIGH));
	}

	public static byte[] formatCC33_CX37(int ail, int ele, int th, int rud, boolean start, boolean loading,
			boolean turnaround360, boolean calibration, boolean zeroThrovalue) {
		return frame(HEAD_CC33, TAIL_CC33, ail, ele, th, rud,
				flag(start, FLAG_START) | flag(loading, FLAG_LAND) | flag(turnaround360, FLAG_FLIP)
						| flag(calibration, FLAG_CALIBRATION) | flag(zeroThrovalue, FLAG_KEEP_HIGH));
	}

	public static byte[] formatCC33_CX36(int ail, int ele, int th, int rud, boolean start, boolean loading,
			boolean turnaround360, boolean calibration, boolean zeroThrovalue, boolean takePhoto,
			boolean record) {
		int flags = flag(start, FLAG_START) | flag(loading, FLAG_LAND) | flag(turnaround360, FLAG_FLIP)
				| flag(calibration, FLAG_CALIBRATION) | flag(zeroThrovalue, FLAG_KEEP_HIGH);
		// The CX37 bits plus a second byte for photo and record, making a 9-byte CC33 frame.
		int flags2 = flag(takePhoto, FLAG2_PHOTO) | flag(record, FLAG2_RECORD);
		return frame(HEAD_CC33, TAIL_CC33, ail, ele, th, rud, flags, flags2);
	}

	public static byte[] formatCC33_JETJAT_ULTRA(int ail, int ele, int th, int rud, boolean start,
			boolean loading, boolean calibration, boolean turnaround360) {
		// JETJAT_ULTRA and TRNDLABS set the same four bits and give identical frames.
		return frame(HEAD_CC33, TAIL_CC33, ail, ele, th, rud,
				flag(start, FLAG_START) | flag(loading, FLAG_LAND) | flag(calibration, FLAG_CALIBRATION)
						| flag(turnaround360, FLAG_FLIP));
	}

	public static byte[] formatCC33_TRNDLABS(int ail, int ele, int th, int rud, boolean calibration,
			boolean start, boolean loading, boolean turnaround360) {
		return frame(HEAD_CC33, TAIL_CC33, ail, ele, th, rud,
				flag(calibration, FLAG_CALIBRATION) | flag(start, FLAG_START) | flag(loading, FLAG_LAND)
						| flag(turnaround360, FLAG_FLIP));
	}

	public static byte[] formatCC33XINXUN(int ail, int ele, int th, int rud, boolean ad, boolean aKeyToReturn,
			boolean start, boolean loading, boolean emergencyStop) {
		return frame(HEAD_CC33, TAIL_CC33, ail, ele, th, rud,
				flag(ad, FLAG_HEADLESS) | flag(aKeyToReturn, FLAG_RETURN) | flag(start, FLAG_START)
						| flag(loading, FLAG_LAND) | flag(emergencyStop, FLAG_EMERGENCY_STOP));
	}

	public static byte[] formatCC33XINXUN_FPV(int ail, int ele, int th, int rud, boolean ad,
			boolean aKeyToReturn, boolean start, boolean loading, boolean emergencyStop,
			boolean turnaround360, boolean[] rollFlag) {
		// The XINXUN bits plus flip, set either by turnaround360 or by any roll; the roll also
		// moves a stick.
		int flags = flag(ad, FLAG_HEADLESS) | flag(aKeyToReturn, FLAG_RETURN) | flag(start, FLAG_START)
				| flag(loading, FLAG_LAND) | flag(emergencyStop, FLAG_EMERGENCY_STOP)
				| flag(turnaround360 || anyRoll(rollFlag), FLAG_FLIP);
		return rollFrame(HEAD_CC33, TAIL_CC33, ail, ele, th, rud, rollFlag, flags);
	}

	private static byte[] flightFrame6699(int ail, int ele, int th, int rud, boolean start, boolean loading,
			boolean emergencyStop, boolean[] rollFlag, boolean ad, boolean calibration, boolean turnaround360) {
		int flags = flag(start, FLAG_START) | flag(loading, FLAG_LAND) | flag(emergencyStop, FLAG_EMERGENCY_STOP)
				| flag(ad, FLAG_HEADLESS) | flag(calibration, FLAG_CALIBRATION)
				| flag(turnaround360 || anyRoll(rollFlag), FLAG_FLIP);
		return rollFrame(HEAD_6699, TAIL_6699, ail, ele, th, rud, rollFlag, flags);
	}

	private static byte[] rangeFrame(byte head, byte tail, int ail, int ele, int th, int rud, boolean start,
			boolean loading, ControlParameterRange range, boolean zeroThrovalue, boolean cameraUp,
			boolean cameraDown, boolean calibration) {
		int flags = flag(start, FLAG_START) | flag(loading, FLAG_LAND) | flag(zeroThrovalue, FLAG_KEEP_HIGH)
				| flag(calibration, FLAG_CALIBRATION);
		// The speed step shares flags2 with the camera bits; for example, HUNDRED with camera up
		// gives 0x20 | 0x04 = 0x24.
		int flags2 = flag(cameraUp, FLAG2_CAMERA_UP) | flag(cameraDown, FLAG2_CAMERA_DOWN) | speed(range);
		return frame(head, tail, ail, ele, th, rud, flags, flags2);
	}

	/**
	 * A roll drives one stick to its end, as in SerialOutputDataProtocolUtilCustom: left gives
	 * aileron 1, right 255, front elevator 255, back 1.
	 */
	private static byte[] rollFrame(byte head, byte tail, int ail, int ele, int th, int rud,
			boolean[] rollFlag, int... flags) {
		// A null array leaves the sticks as passed. Otherwise indices 0 to 3 are read, so the
		// array needs at least four entries. If both left and right are set, right wins (255)
		// because it is written later, and if both front and back are set, back wins (1).
		if (rollFlag != null) {
			if (rollFlag[0]) {
				ail = 1;
			}
			if (rollFlag[1]) {
				ail = 255;
			}
			if (rollFlag[2]) {
				ele = 255;
			}
			if (rollFlag[3]) {
				ele = 1;
			}
		}
		return frame(head, tail, ail, ele, th, rud, flags);
	}

	private static byte[] frame(byte head, byte tail, int ail, int ele, int th, int rud, int... flags) {
		// 7 counts the head, the four sticks, the xor and the tail; one flag value gives 8 bytes
		// and two give 9.
		byte[] data = new byte[7 + flags.length];
		data[0] = head;
		// The byte casts keep only the low 8 bits, so 255 is sent as 0xFF and 256 would be sent as
		// 0x00; the mask on the throttle has the same effect.
		data[1] = (byte) ail;
		data[2] = (byte) ele;
		data[3] = (byte) (th & 0xff);
		data[4] = (byte) rud;
		for (int i = 0; i < flags.length; i++) {
			// Each flag value is likewise cut to its low 8 bits.
			data[5 + i] = (byte) flags[i];
		}
		byte check = 0;
		// The xor runs from index 1 to length-3, covering the sticks and flag bytes. For example,
		// sticks 128, 128, 0, 128 with flags 0x02 give 0x80^0x80^0x00^0x80^0x02 = 0x82.
		for (int i = 1; i < data.length - 2; i++) {
			check ^= data[i];
		}
		data[data.length - 2] = check;
		data[data.length - 1] = tail;
		return data;
	}

	private static int flag(boolean set, int bit) {
		return set ? bit : 0;
	}

	private static boolean anyRoll(boolean[] rollFlag) {
		// Null means no roll; as in rollFrame, the first four entries must exist.
		return rollFlag != null && (rollFlag[0] || rollFlag[1] || rollFlag[2] || rollFlag[3]);
	}

	private static int speed(ControlParameterRange range) {
		// The ordinal is the step, so THIRTY gives 0x00, SIXTY 0x10 and HUNDRED 0x20; null gives
		// 0, the same as THIRTY.
		return range == null ? 0 : range.ordinal() << FLAG2_SPEED_SHIFT;
	}
}
