/*
 * Carries one status snapshot for an outlet ID as nine String fields. It is built through the
 * positional constructor, or through the no-argument constructor followed by setters. Values pass
 * through unchanged and unchecked.
 */
package com.telroria.AiShutter.jsonclass;

public class GetMultistate_OutletID {
    private String OUTLET_ID;
  	private String Status;
  	private String SwitchStatus;
  	/**
  	 * Watt and StandbyWatt are kept as text, so arithmetic on them needs parsing first, and
  	 * parsing fails on null or non-numeric content.
  	 */
  	private String Watt;
  	private String StandbyWatt;
  	private String NORMAL;
  	private String MEDIUM_USE;
  	private String HEAVY_USE;
  	private String ONLINE;
  	
  	/**
  	 * Accessor names repeat the upper-case field names after get and set, as in getOUTLET_ID, so
  	 * callers and any name-based mapping must use these exact spellings.
  	 */
  	public String getOUTLET_ID() {
		return OUTLET_ID;
	}

	public void setOUTLET_ID(String OUTLET_ID) {
		this.OUTLET_ID = OUTLET_ID;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String Status) {
		this.Status = Status;
	}

	public String getSwitchStatus() {
		return SwitchStatus;
	}

	public void setSwitchStatus(String SwitchStatus) {
		this.SwitchStatus = SwitchStatus;
	}

	public String getWatt() {
		return Watt;
	}

	public void setWatt(String Watt) {
		this.Watt = Watt;
	}

	public String getStandbyWatt() {
		return StandbyWatt;
	}

	public void setStandbyWatt(String StandbyWatt) {
		this.StandbyWatt = StandbyWatt;
	}

	public String getNORMAL() {
		return NORMAL;
	}

	public void setNORMAL(String NORMAL) {
		this.NORMAL = NORMAL;
	}

	public String getMEDIUM_USE() {
		return MEDIUM_USE;
	}

	public void setMEDIUM_USE(String MEDIUM_USE) {
		this.MEDIUM_USE = MEDIUM_USE;
	}

	public String getHEAVY_USE() {
		return HEAVY_USE;
	}

	public void setHEAVY_USE(String HEAVY_USE) {
		this.HEAVY_USE = HEAVY_USE;
	}

	public String getONLINE() {
		return ONLINE;
	}

	public void setONLINE(String ONLINE) {
		this.ONLINE = ONLINE;
	}

	/**
	 * The nine Strings are stored in the order listed, and a swap such as NORMAL with HEAVY_USE
	 * still compiles while putting each value in the other field.
	 */
	public GetMultistate_OutletID(String OUTLET_ID, String Status, String SwitchStatus, String Watt,
  			String StandbyWatt, String NORMAL, String MEDIUM_USE, String HEAVY_USE, String ONLINE) {
		this.OUTLET_ID = OUTLET_ID;
		this.Status = Status;
		this.SwitchStatus = SwitchStatus;
		this.Watt = Watt;
		this.StandbyWatt = StandbyWatt;
		this.NORMAL = NORMAL;
		this.MEDIUM_USE = MEDIUM_USE;
		this.HEAVY_USE = HEAVY_USE;
		this.ONLINE = ONLINE;
		
	}

	/**
	 * Starts with all nine fields null.
	 */
	public GetMultistate_OutletID(){
		
	}
	
}
