/*
 * Holds one notification row as seven strings. DB.getAllPush_Notify builds each instance with the
 * empty constructor and fills it through the setters from cursor columns 0 to 6, in field order.
 * No value is parsed or checked, so a SQL NULL in a column stays null here.
 */
package com.telroria.AiShutter.contact;

public class Plug_Notify {
	private String OutletID;
	private String PlugName;
	private String MsgType;
	private String MsgContent;
	private String MsgTo;
	private String RecTime;
	private String PushID;

	/**
	 * Parameters follow the field order DB reads from the cursor. All seven are Strings, so
	 * swapping two still compiles.
	 */
	public Plug_Notify(String outletID, String plugName, String msgType,
			String msgContent, String msgTo, String recTime, String pushID) {
		super();
		OutletID = outletID;
		PlugName = plugName;
		MsgType = msgType;
		MsgContent = msgContent;
		MsgTo = msgTo;
		RecTime = recTime;
		PushID = pushID;
	}

	public Plug_Notify() {
	}

	public String getOutletID() {
		return OutletID;
	}

	public void setOutletID(String outletID) {
		OutletID = outletID;
	}

	public String getPlugName() {
		return PlugName;
	}

	public void setPlugName(String plugName) {
		PlugName = plugName;
	}

	public String getMsgType() {
		return MsgType;
	}

	public void setMsgType(String msgType) {
		MsgType = msgType;
	}

	public String getMsgContent() {
		return MsgContent;
	}

	public void setMsgContent(String msgContent) {
		MsgContent = msgContent;
	}

	public String getMsgTo() {
		return MsgTo;
	}

	public void setMsgTo(String msgTo) {
		MsgTo = msgTo;
	}

	public String getRecTime() {
		return RecTime;
	}

	public void setRecTime(String recTime) {
		RecTime = recTime;
	}

	public String getPushID() {
		return PushID;
	}

	public void setPushID(String pushID) {
		PushID = pushID;
	}

}
