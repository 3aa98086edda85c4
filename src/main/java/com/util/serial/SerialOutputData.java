/*
 * Holds the latest stick values, trims and function flags in one lazily created instance. Every
 * member is a plain field behind a getter, a setter or both, with no range checks or clamping, so
 * values reach the frame builder exactly as set. The sticks start at 128 with the throttle at 0,
 * all flags start false, and the range starts at THIRTY. Only highFlag is volatile.
 */
package com.util.serial;

/**
 * The control state that goes out to the serial port: stick values, trims and function flags.
 * One instance per process; SerialSender fills it from the flight screen every cycle and
 * SerialOutputDataProtocolUtilCustom builds the frame from it. The flight screen sets the flags
 * that no cycle copies (keep-high, fly back, lighten) directly.
 */
public class SerialOutputData {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static SerialOutputData instance = null;

	// 摇杆数据
	private int ailevalue = 128;	// 副翼
	/**
	 * 128 is the centre of the 0-255 stick range that rollFrame uses for its end values 1 and 255.
	 */
	private int elevvalue = 128;	// 升降
	private int throvalue = 0;		// 油门
	private int rudovalue = 128;	// 尾舵

	// 微调数据
	private int leavl;
	/**
	 * The trims start at 0.
	 */
	private int lLeavl;
	private int vertical;

	// 功能标志
	private boolean GXStart;
	private boolean GXLoading;
	private boolean GXEmergencyStop;
	private boolean ADFlag;
	private boolean calibrationFlag;
	private boolean turnaround360Enable;
	/**
	 * Indices match the ones rollFrame reads: 0 left, 1 right, 2 front, 3 back.
	 */
	private boolean[] rollFlag = new boolean[4];	// left, right, front, back
	private boolean cameraUpFlag;
	private boolean cameraDownFlag;
	private boolean zeroThrovalueFlag;
	private volatile boolean highFlag;	// set on the UI thread, read by the sender
	private boolean flyFlag;
	private boolean lightenFlag;
	/**
	 * THIRTY has ordinal 0, so by default the speed bits in flags2 are 0.
	 */
	private ControlParameterRange mControlParameterRange = ControlParameterRange.THIRTY;

	private SerialOutputData() {
	}

	/**
	 * Synchronized so that two threads making the first call still share a single instance.
	 */
	public static synchronized SerialOutputData getInstance() {
		if (instance == null) {
			instance = new SerialOutputData();
		}
		return instance;
	}

	public int getAilevalue() {
		return ailevalue;
	}

	public void setAilevalue(int ailevalue) {
		this.ailevalue = ailevalue;
	}

	public int getElevvalue() {
		return elevvalue;
	}

	public void setElevvalue(int elevvalue) {
		this.elevvalue = elevvalue;
	}

	public int getThrovalue() {
		return throvalue;
	}

	public void setThrovalue(int throvalue) {
		this.throvalue = throvalue;
	}

	public int getRudovalue() {
		return rudovalue;
	}

	public void setRudovalue(int rudovalue) {
		this.rudovalue = rudovalue;
	}

	public void setLeavl(int leavl) {
		this.leavl = leavl;
	}

	public void setLLeavl(int lLeavl) {
		this.lLeavl = lLeavl;
	}

	public void setVertical(int vertical) {
		this.vertical = vertical;
	}

	public boolean isGXStart() {
		return GXStart;
	}

	public void setGXStart(boolean GXStart) {
		this.GXStart = GXStart;
	}

	public boolean isGXLoading() {
		return GXLoading;
	}

	public void setGXLoading(boolean GXLoading) {
		this.GXLoading = GXLoading;
	}

	public boolean isGXEmergencyStop() {
		return GXEmergencyStop;
	}

	public void setGXEmergencyStop(boolean GXEmergencyStop) {
		this.GXEmergencyStop = GXEmergencyStop;
	}

	public boolean isADFlag() {
		return ADFlag;
	}

	public void setADFlag(boolean ADFlag) {
		this.ADFlag = ADFlag;
	}

	public boolean isCalibrationFlag() {
		return calibrationFlag;
	}

	public void setCalibrationFlag(boolean calibrationFlag) {
		this.calibrationFlag = calibrationFlag;
	}

	public boolean isTurnaround360Enable() {
		return turnaround360Enable;
	}

	public void setTurnaround360Enable(boolean turnaround360Enable) {
		this.turnaround360Enable = turnaround360Enable;
	}

	/**
	 * Returns the field itself, so a caller that writes into the array changes the state the next
	 * frame is built from.
	 */
	public boolean[] getRollFlag() {
		return rollFlag;
	}

	/**
	 * Stores whatever it is given, including null; ControlDataFormatUtil treats a null roll array
	 * as no roll.
	 */
	public void setRollFlag(boolean[] rollFlag) {
		this.rollFlag = rollFlag;
	}

	public void setCameraUpFlag(boolean cameraUpFlag) {
		this.cameraUpFlag = cameraUpFlag;
	}

	public void setCameraDownFlag(boolean cameraDownFlag) {
		this.cameraDownFlag = cameraDownFlag;
	}

	public void setZeroThrovalueFlag(boolean zeroThrovalueFlag) {
		this.zeroThrovalueFlag = zeroThrovalueFlag;
	}

	/**
	 * Accepts null, which ControlDataFormatUtil.speed turns into step 0.
	 */
	public void setmControlParameterRange(ControlParameterRange controlParameterRange) {
		this.mControlParameterRange = controlParameterRange;
	}

	public boolean isHighFlag() {
		return highFlag;
	}

	public void setHighFlag(boolean highFlag) {
		this.highFlag = highFlag;
	}

	public void setFlyFlag(boolean flyFlag) {
		this.flyFlag = flyFlag;
	}

	public boolean isLightenFlag() {
		return lightenFlag;
	}

	public void setLightenFlag(boolean lightenFlag) {
		this.lightenFlag = lightenFlag;
	}
}
