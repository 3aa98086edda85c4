package com.util.serial;

/**
 * Control range (speed step) chosen with the percentage button: 30 %, 60 % or 100 % of full stick
 * travel. Declared from the smallest to the largest step.
 */
public enum ControlParameterRange {
	/**
	 * The ordinal is the step sent in flags2, so reordering these values changes the frames.
	 */
	THIRTY,
	SIXTY,
	HUNDRED
}
