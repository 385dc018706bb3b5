/*
 * Holds one message entry for an outlet as eight String fields. They are set through the
 * positional constructor or through the no-argument constructor and setters, with no checks on any
 * value.
 */
package com.telroria.AiShutter.jsonclass;

public class GetPlugMessage_Receiver {
    private String ID;
	private String MSG_TPYE;
	private String MSG_CONTENT;
	private String OUTLET_ID;
	private String DEVICE;
	private String ISAPPLY;
	private String RECEIVER;
	private String REC_TIME;
	
	/**
	 * Only ID needs this. because only it shares its name with a parameter. The rest map by
	 * position: msgtype to MSG_TPYE, isapplay to ISAPPLY, receive to RECEIVER and recitem to
	 * REC_TIME. Renaming a parameter to match its field would require this. on that line too.
	 */
	public GetPlugMessage_Receiver(String ID, String msgtype, String content, String outletid,
            String device, String isapplay, String receive, String recitem){
            this.ID=ID;
            MSG_TPYE=msgtype;
            MSG_CONTENT=content;
            OUTLET_ID=outletid;
            DEVICE=device;
            ISAPPLY=isapplay;
            RECEIVER=receive;
            REC_TIME=recitem;
	}
	
	/**
	 * Leaves all eight fields null until they are set.
	 */
	public GetPlugMessage_Receiver(){
		
	}
	
	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getMSG_TPYE() {
		return MSG_TPYE;
	}

	public void setMSG_TPYE(String MSG_TPYE) {
		this.MSG_TPYE = MSG_TPYE;
	}

	public String getMSG_CONTENT() {
		return MSG_CONTENT;
	}

	public void setMSG_CONTENT(String MSG_CONTENT) {
		this.MSG_CONTENT = MSG_CONTENT;
	}

	public String getOUTLET_ID() {
		return OUTLET_ID;
	}

	public void setOUTLET_ID(String OUTLET_ID) {
		this.OUTLET_ID = OUTLET_ID;
	}

	public String getDEVICE() {
		return DEVICE;
	}

	public void setDEVICE(String DEVICE) {
		this.DEVICE = DEVICE;
	}

	public String getISAPPLY() {
		return ISAPPLY;
	}

	public void setISAPPLY(String ISAPPLY) {
		this.ISAPPLY = ISAPPLY;
	}

	public String getRECEIVER() {
		return RECEIVER;
	}

	public void setRECEIVER(String RECEIVER) {
		this.RECEIVER = RECEIVER;
	}

	public String getREC_TIME() {
		return REC_TIME;
	}

	public void setREC_TIME(String REC_TIME) {
		this.REC_TIME = REC_TIME;
	}
	
	
}
