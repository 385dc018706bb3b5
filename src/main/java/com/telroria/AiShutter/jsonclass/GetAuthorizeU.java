/*
 * Holds one authorization record as twelve String fields. It is filled either all at once through
 * the full constructor, or through the no-argument constructor followed by setters. Nothing is
 * validated, parsed or copied, so each value, null included, is stored and returned exactly as
 * given.
 */
package com.telroria.AiShutter.jsonclass;

public class GetAuthorizeU {
	/**
	 * Every field is a String, so values such as adminFlag and recTime keep whatever text the
	 * caller supplies, and any conversion is left to the code that reads them.
	 */
	private String id;
	private String userName;
	private String adminFlag ;
	private String outletID;
	private String friend;
	private String fname ;
	private String device ;
	private String aucode ;
	private String recTime ;
	private String wifissid;
	private String pic;
	private String dataUpdate;
	
	/**
	 * Arguments are assigned by position, and because all twelve are Strings the compiler cannot
	 * catch a swap; passing fname where friend belongs silently stores each in the other field.
	 */
	public GetAuthorizeU(String id,String userName,String adminFlag,String outletID,
			             String friend,String fname,String device,String aucode ,
			             String recTime,String wifissid,String pic,String dataUpdate){
			 this.id = id;
			 this.userName = userName;
			 this.adminFlag = adminFlag;
			 this.outletID =outletID;
			 this.friend = friend;
			 this.fname = fname;
			 this.device = device;
			 this.aucode =aucode;
			 this.recTime = recTime;
			 this.wifissid = wifissid;
			 this.pic =pic;
			 this.dataUpdate = dataUpdate;
	}
	
	/**
	 * Leaves every field null until its setter runs, so a getter called first returns null.
	 */
	public GetAuthorizeU(){

	}

	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getAdminFlag() {
		return adminFlag;
	}

	public void setAdminFlag(String adminFlag) {
		this.adminFlag = adminFlag;
	}
	
	public String getOutletID() {
		return outletID;
	}

	public void setOutletID(String outletID) {
		this.outletID =outletID;
	}
	
	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend =friend;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname =fname;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device =device;
	}

	public String getAucode() {
		return aucode;
	}

	public void setAucode(String aucode) {
		this.aucode =aucode;
	}

	public String getRecTime() {
		return recTime;
	}

	public void setRecTime(String recTime) {
		this.recTime =recTime;
	}

	public String getWifissid() {
		return wifissid;
	}

	public void setWifissid(String wifissid) {
		this.wifissid =wifissid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic =pic;
	}

	public String getDataUpdate() {
		return dataUpdate;
	}

	public void setDataUpdate(String dataUpdate) {
		this.dataUpdate =dataUpdate;
	}

	
}
