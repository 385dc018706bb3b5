/*
 * Builds text command frames for a device: each is the TOP prefix, a two-character command code, a
 * two-character hex value and the END suffix, so getPowerMessage(true) yields 5501810100.
 */
package com.telroria.AiShutter.tools;

public class Tisc06_Utility {

	public static final String COMMAND_POWER = "81"; // power switch 01 on /
														// 00 off
	public static final String COMMAND_MODE = "82"; // set mode
	public static final String COMMAND_DEGREE = "83"; // set temperature
	public static final String COMMAND_HUMI = "84"; // set wind/humi
	public static final String COMMAND_FAN = "85"; // set fan speed
	public static final String COMMAND_FLAP = "86"; // set ver 00 off / 01 on
	public static final String COMMAND_SLEEP = "87"; // sleep mode 01 / 00

	public static final String TOP = "5501";
	public static final String END = "00";

	public static final String POWER_ON = "01";
	public static final String POWER_OFF = "00";

	public static String getHumiMessage(int step) {
		// value is sent as two hex digits
		if (step > 15) {
			return TOP + COMMAND_HUMI + Integer.toHexString(step) + END;
		} else {
			return TOP + COMMAND_HUMI + "0" + Integer.toHexString(step) + END;
		}
	}

	/**
	 * The flap, power and sleep builders all reuse POWER_ON and POWER_OFF as their 01/00 on-off
	 * value.
	 */
	public static String getFlapMessage(boolean isChecked) {
		if (isChecked) {
			return TOP + COMMAND_FLAP + POWER_ON + END;
		} else {
			return TOP + COMMAND_FLAP + POWER_OFF + END;
		}
	}

	public static String getPowerMessage(boolean isChecked) {
		if (isChecked) {
			return TOP + COMMAND_POWER + POWER_ON + END;
		} else {
			return TOP + COMMAND_POWER + POWER_OFF + END;
		}
	}


	public static String getSleepMessage(boolean isChecked) {
		if (isChecked) {
			return TOP + COMMAND_SLEEP + POWER_ON + END;
		} else {
			return TOP + COMMAND_SLEEP + POWER_OFF + END;
		}
	}
}
