/*
 * Carries one timer record as ten string fields. They are set either all at once through the
 * ten-argument constructor or one by one through setters after the empty constructor. Nothing here
 * parses, validates or compares values, so times, state and the disabled flag keep whatever text
 * form the caller supplies.
 */
package com.telroria.AiShutter.contact;

public class Timer {

	private String ID;
	/**
	 * The field, getter and setter all use this exact spelling, so any code that maps columns or
	 * keys by name must match it.
	 */
	private String TRIGER_TIME;
	private String END_TIME;
	private String STATE;
	private String USER_PHONE;
	private String USER_ID;
	private String TIME_STAMP;
	private String DATE_UPDATE;
	private String TITLE;
	/**
	 * Kept as a string rather than a boolean, so the caller decides which text counts as disabled.
	 */
	private String DISABLED;

	/**
	 * Arguments follow the field declaration order. Since all ten are Strings, passing two in the
	 * wrong order compiles without error.
	 */
	public Timer(String iD, String tRIGER_TIME, String eND_TIME, String sTATE,
			String uSER_PHONE, String uSER_ID, String tIME_STAMP,
			String dATE_UPDATE, String tITLE, String dISABLED) {
		super();
		ID = iD;
		TRIGER_TIME = tRIGER_TIME;
		END_TIME = eND_TIME;
		STATE = sTATE;
		USER_PHONE = uSER_PHONE;
		USER_ID = uSER_ID;
		TIME_STAMP = tIME_STAMP;
		DATE_UPDATE = dATE_UPDATE;
		TITLE = tITLE;
		DISABLED = dISABLED;
	}

	public Timer() {
		super();
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTRIGER_TIME() {
		return TRIGER_TIME;
	}

	public void setTRIGER_TIME(String tRIGER_TIME) {
		TRIGER_TIME = tRIGER_TIME;
	}

	public String getEND_TIME() {
		return END_TIME;
	}

	public void setEND_TIME(String eND_TIME) {
		END_TIME = eND_TIME;
	}

	public String getSTATE() {
		return STATE;
	}

	public void setSTATE(String sTATE) {
		STATE = sTATE;
	}

	public String getUSER_PHONE() {
		return USER_PHONE;
	}

	public void setUSER_PHONE(String uSER_PHONE) {
		USER_PHONE = uSER_PHONE;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getTIME_STAMP() {
		return TIME_STAMP;
	}

	public void setTIME_STAMP(String tIME_STAMP) {
		TIME_STAMP = tIME_STAMP;
	}

	public String getDATE_UPDATE() {
		return DATE_UPDATE;
	}

	public void setDATE_UPDATE(String dATE_UPDATE) {
		DATE_UPDATE = dATE_UPDATE;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	public String getDISABLED() {
		return DISABLED;
	}

	public void setDISABLED(String dISABLED) {
		DISABLED = dISABLED;
	}

}
