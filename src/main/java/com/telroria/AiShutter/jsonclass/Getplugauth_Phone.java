/*
 * Holds one authorization record in seventeen String fields. Twelve match GetAuthorizeU, with
 * authID in place of id, and grpIdx, subGrpIdx, root, input1 and input2 are added. It is filled by
 * the seventeen-argument constructor or by the no-argument constructor and setters. Every value is
 * stored unchanged, null included.
 */
package com.telroria.AiShutter.jsonclass;

public class Getplugauth_Phone {
	
	private String authID;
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
	 * The accessors for grpIdx and subGrpIdx are setGrp/getGrp and setSubGrp/getSubGrp, so code
	 * looking for getGrpIdx will not find one.
	 */
	private String grpIdx;
	private String subGrpIdx;
	private String root;
	private String input1;
	private String input2;
	
	
	/**
	 * Arguments land by position: the thirteenth and fourteenth, grp and subgrp, go to grpIdx and
	 * subGrpIdx. Because all seventeen are Strings, a misplaced argument compiles and lands in the
	 * wrong field.
	 */
	public Getplugauth_Phone(String authID, String userName, String adminFlag, String outletID,
            String friend, String fname, String device, String aucode,
            String recTime, String wifissid,String pic,String dataUpdate, String grp, String subgrp,
            String root, String input1, String input2){

		this.authID=authID;
		this.userName =userName;
		this.adminFlag=adminFlag;
		this.outletID =outletID;
		this.friend = friend;
		this.fname = fname;
		this.device = device;
		this.aucode = aucode;
		this.recTime = recTime;
		this.wifissid = wifissid;
		this.pic = pic;
		this.dataUpdate = dataUpdate;
		this.grpIdx = grp;
		this.subGrpIdx = subgrp;
		this.root = root;
		this.input1 = input1;
		this.input2 = input2;

	}
	
	/**
	 * Every field starts null, including the five beyond the twelve shared with GetAuthorizeU.
	 */
	public Getplugauth_Phone(){
		
	}

	public String getAuthID() {
		return authID;
	}

	public void setAuthID(String authID) {
		this.authID = authID;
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
		this.outletID = outletID;
	}

	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device= device;
	}

	public String getAucode() {
		return aucode;
	}

	public void setAucode(String aucode) {
		this.aucode = aucode;
	}

	public String getRecTime() {
		return recTime;
	}

	public void setRecTime(String recTime) {
		this.recTime = recTime;
	}

	public String getWifissid() {
		return wifissid;
	}

	public void setWifissid(String wifissid) {
		this.wifissid = wifissid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getDataUpdate() {
		return dataUpdate;
	}

	public void setDataUpdate(String dataUpdate) {
		this.dataUpdate = dataUpdate;
	}

	/**
	 * Named after the constructor parameter grp rather than the field, so anything that derives
	 * names from accessors sees grp, not grpIdx.
	 */
	public void setGrp(String grp) {
		this.grpIdx =grp;
		
	}

	public String getGrp() {
		
		return this.grpIdx;
	}

	public void setSubGrp(String subGrp) {
		this.subGrpIdx = subGrp;
	}
	
	public String getSubGrp() {
		
		return this.subGrpIdx;
	}
	
	public void setRoot(String root) {
		this.root = root;
	}
	
	public String getRoot() {
		
		return this.root;
	}
	
	/**
	 * input1 and input2 are plain String slots with no format enforced by this class.
	 */
	public void setInput1(String input1){
		this.input1 = input1;
	}
	
	public String getInput1() {
		
		return this.input1;
	}
	
	public void setInput2(String input2){
		this.input2 = input2;
	}
	
	public String getInput2() {
		
		return this.input2;
	}
	

}
