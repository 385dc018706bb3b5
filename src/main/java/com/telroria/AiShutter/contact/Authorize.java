/*
 * Holds one authorization record as fifteen String fields, filled either through the full
 * constructor or through setters. No field is checked or converted; each getter returns exactly
 * what was stored, and an unset field is null.
 */
package com.telroria.AiShutter.contact;

public class Authorize {
    private String AuthID;
    private String User_Name;
    private String PlugName;
    private String Outlet_ID;
    private String Admin_Flag;
    private String Friend;
    private String FName;
    private String Device;
    private String IS_Authed;
    private String Rec_Time;
    private String grpIdx;
    private String subGrpIdx;
    private String root;

    private String input1;
    private String input2;

    /**
     * All fields stay null until their setters are called.
     */
    public Authorize() {
    }

    /**
     * Every parameter is a String, so passing them in the wrong order still compiles and silently
     * stores values in the wrong fields. The order is: authID, user name, plug name, outlet id,
     * admin flag, friend, FName, device, IS_Authed, record time, grpIdx, subGrpIdx, root, input1,
     * input2.
     */
    public Authorize(String authID, String user_Name, String plugName, String outlet_ID, String admin_Flag, String friend, String FName, String device, String IS_Authed, String rec_Time,String grpIdx,String subGrpIdx,
                     String root,String input1,String input2) {
        this.AuthID = authID;
        this.User_Name = user_Name;
        this.PlugName = plugName;
        this.Outlet_ID = outlet_ID;
        this.Admin_Flag = admin_Flag;
        this.Friend = friend;
        this.FName = FName;
        this.Device = device;
        this.IS_Authed = IS_Authed;
        this.Rec_Time = rec_Time;
        this.grpIdx = grpIdx;
        this.subGrpIdx = subGrpIdx;
        this.root = root;
        this.input1 = input1;
        this.input2 = input2;
    }

    public String getAuthID() {
        return AuthID;
    }

    public void setAuthID(String authID) {
        AuthID = authID;
    }

    public String getUser_Name() {
        return User_Name;
    }

    public void setUser_Name(String user_Name) {
        User_Name = user_Name;
    }

    public String getPlugName() {
        return PlugName;
    }

    public void setPlugName(String plugName) {
        PlugName = plugName;
    }

    public String getOutlet_ID() {
        return Outlet_ID;
    }

    public void setOutlet_ID(String outlet_ID) {
        Outlet_ID = outlet_ID;
    }

    public String getAdmin_Flag() {
        return Admin_Flag;
    }

    public void setAdmin_Flag(String admin_Flag) {
        Admin_Flag = admin_Flag;
    }

    public String getFriend() {
        return Friend;
    }

    public void setFriend(String friend) {
        Friend = friend;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String device) {
        Device = device;
    }

    public String getIS_Authed() {
        return IS_Authed;
    }

    public void setIS_Authed(String IS_Authed) {
        this.IS_Authed = IS_Authed;
    }

    public String getRec_Time() {
        return Rec_Time;
    }

    public void setRec_Time(String rec_Time) {
        Rec_Time = rec_Time;
    }

    /**
     * The accessor is named setGrp/getGrp while the field is grpIdx; the constructor also fills
     * this field.
     */
    public void setGrp(String grp){
        this.grpIdx = grp;
    }
    public String getGrp(){
        return this.grpIdx;
    }

    /**
     * Reads and writes subGrpIdx under the name SubGrp.
     */
    public void setSubGrp(String subGrp){
        this.subGrpIdx = subGrp;
    }
    public String getSubGrp(){
        return this.subGrpIdx;
    }

    public void setRoot(String root){
        this.root = root;
    }
    public String getRoot(){
        return this.root;
    }

    /**
     * input1 and input2 are plain String slots, set either through the constructor's last two
     * parameters or through these setters.
     */
    public void setInput1(String input1){
        this.input1 = input1;
    }
    public String getInput1(){
        return this.input1;
    }
    public void setInput2(String input2){
        this.input2 = input2;
    }
    public String getInput2(){
        return this.input2;
    }

}
