/*
 * Holds one message-setting entry as ten String fields. They are set through the positional
 * constructor, or through the no-argument constructor and setters. Values are stored and returned
 * unchanged, null included.
 */
package com.telroria.AiShutter.jsonclass;

public class GetiplugMessgeDEF {
	private String ID ;
	private String MSG_TYPE;
	private String DEVICE;
	private String DEFAULT_MSG;
	private String CUST_MSG;
	/**
	 * FREQ and IS_ON are text like every other field, so any numeric or boolean meaning must be
	 * parsed by whoever reads them.
	 */
	private String FREQ;
	private String MSG_TO;
	private String IS_ON;
	private String CLAIM_USER;
	private String REC_TIME;
	
	/**
	 * Fields are assigned without this. because each parameter name differs from its field.
	 * Pairing is by position, with freg feeding FREQ and id_on feeding IS_ON. Because all ten
	 * arguments are Strings, a wrong order still compiles.
	 */
	public GetiplugMessgeDEF(String id, String msgtype, String device, String defaultmsg,
			             String custmsg, String freg, String msgto, String id_on, String claimuser, String rectime){
		 ID=id;
		 MSG_TYPE=msgtype;
		 DEVICE=device;
		 DEFAULT_MSG=defaultmsg;
		 CUST_MSG=custmsg;
		 FREQ=freg;
		 MSG_TO=msgto;
		 IS_ON=id_on;
		 CLAIM_USER=claimuser;
		 REC_TIME=rectime;
	}

	/**
	 * All ten fields stay null until their setters run.
	 */
	public GetiplugMessgeDEF(){
		
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getMSG_TYPE() {
		return MSG_TYPE;
	}

	public void setMSG_TYPE(String MSG_TYPE) {
		this.MSG_TYPE = MSG_TYPE;
	}

	public String getDEVICE() {
		return DEVICE;
	}

	public void setDEVICE(String DEVICE) {
		this.DEVICE = DEVICE;
	}

	public String getDEFAULT_MSG() {
		return DEFAULT_MSG;
	}

	public void setDEFAULT_MSG(String DEFAULT_MSG) {
		this.DEFAULT_MSG = DEFAULT_MSG;
	}

	public String getCUST_MSG() {
		return CUST_MSG;
	}

	public void setCUST_MSG(String CUST_MSG) {
		this.CUST_MSG = CUST_MSG;
	}

	public String getFREQ() {
		return FREQ;
	}

	public void setFREQ(String FREQ) {
		this.FREQ = FREQ;
	}

	public String getMSG_TO() {
		return MSG_TO;
	}

	public void setMSG_TO(String MSG_TO) {
		this.MSG_TO = MSG_TO;
	}

	public String getIS_ON() {
		return IS_ON;
	}

	public void setIS_ON(String IS_ON) {
		this.IS_ON = IS_ON;
	}

	public String getCLAIM_USER() {
		return CLAIM_USER;
	}

	public void setCLAIM_USER(String CLAIM_USER) {
		this.CLAIM_USER = CLAIM_USER;
	}

	public String getREC_TIME() {
		return REC_TIME;
	}

	public void setREC_TIME(String REC_TIME) {
		this.REC_TIME = REC_TIME;
	}
}
