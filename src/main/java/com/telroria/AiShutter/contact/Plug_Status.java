/*
 * Holds one outlet status row, with every reading kept as text. DB.getAllPlug_Status fills
 * OutletID through Time from cursor columns 0 to 7 via the setters. It never sets ISONLINE, so
 * only the nine-argument constructor or setISONLINE gives that field a value.
 */
package com.telroria.AiShutter.contact;

public class Plug_Status {

	/**
	 * Stays null on objects built by DB.getAllPlug_Status, because that mapper reads no online
	 * column.
	 */
	private String ISONLINE;
	private String OutletID;
	private String SwitchStatus;
	/**
	 * Watt, StandbyWatt, Normal, Medium and Heavy keep the stored text as is, so callers needing
	 * numbers must parse them and handle null.
	 */
	private String Watt;
	private String StandbyWatt;
	private String Normal;
	private String Medium;
	private String Heavy;
	private String Time;

	public String getISONLINE() {
		return ISONLINE;
	}

	public void setISONLINE(String iSONLINE) {
		ISONLINE = iSONLINE;
	}

	public String getOutletID() {
		return OutletID;
	}

	public void setOutletID(String outletID) {
		OutletID = outletID;
	}

	public String getSwitchStatus() {
		return SwitchStatus;
	}

	public void setSwitchStatus(String switchStatus) {
		SwitchStatus = switchStatus;
	}

	public String getWatt() {
		return Watt;
	}

	public void setWatt(String watt) {
		Watt = watt;
	}

	public String getStandbyWatt() {
		return StandbyWatt;
	}

	public void setStandbyWatt(String standbyWatt) {
		StandbyWatt = standbyWatt;
	}

	public String getNormal() {
		return Normal;
	}

	public void setNormal(String normal) {
		Normal = normal;
	}

	public String getMedium() {
		return Medium;
	}

	public void setMedium(String medium) {
		Medium = medium;
	}

	public String getHeavy() {
		return Heavy;
	}

	public void setHeavy(String heavy) {
		Heavy = heavy;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	/**
	 * Argument order differs from the query column order, since it starts with ISONLINE before
	 * OutletID.
	 */
	public Plug_Status(String iSONLINE, String outletID, String switchStatus,
			String watt, String standbyWatt, String normal, String medium,
			String heavy, String time) {
		super();
		ISONLINE = iSONLINE;
		OutletID = outletID;
		SwitchStatus = switchStatus;
		Watt = watt;
		StandbyWatt = standbyWatt;
		Normal = normal;
		Medium = medium;
		Heavy = heavy;
		Time = time;
	}

	public Plug_Status() {
		super();
	}

}
