/*
 * Holds one plug's ids, names, outlet id, Wi-Fi name, password, authorization flag and record time
 * as nine Strings, with getters and setters. Every value is stored and returned unchanged;
 * IsAuthorized is a String, not a boolean, so callers must compare it as text.
 */
package com.telroria.AiShutter.contact;

public class Plug {
    private String PlugID ;
    private String AccessID ;
    private String PlugName ;
    private String DeviceName ;
    private String OutletID ;
    private String ConnectWifi ;
    private String Password ;
    private String IsAuthorized ;
    private String RecTime;

    /**
     * All nine fields stay null until they are set.
     */
    public Plug() {
    }

    /**
     * The order is plugID, accessID, plugName, deviceName, outletID, connectWifi, password,
     * isAuthorized, recTime; a swap of any two still compiles.
     */
    public Plug(String plugID, String accessID, String plugName, String deviceName, String outletID, String connectWifi, String password, String isAuthorized,String recTime) {
        PlugID = plugID;
        AccessID = accessID;
        PlugName = plugName;
        DeviceName = deviceName;
        OutletID = outletID;
        ConnectWifi = connectWifi;
        Password = password;
        IsAuthorized = isAuthorized;
        RecTime = recTime;
    }

    public String getPlugID() {
        return PlugID;
    }

    public void setPlugID(String plugID) {
        PlugID = plugID;
    }

    public String getAccessID() {
        return AccessID;
    }

    public void setAccessID(String accessID) {
        AccessID = accessID;
    }

    public String getPlugName() {
        return PlugName;
    }

    public void setPlugName(String plugName) {
        PlugName = plugName;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getOutletID() {
        return OutletID;
    }

    public void setOutletID(String outletID) {
        OutletID = outletID;
    }

    public String getConnectWifi() {
        return ConnectWifi;
    }

    public void setConnectWifi(String connectWifi) {
        ConnectWifi = connectWifi;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getIsAuthorized() {
        return IsAuthorized;
    }

    public void setIsAuthorized(String isAuthorized) {
        IsAuthorized = isAuthorized;
    }

    public String getRecTime() {
        return RecTime;
    }

    public void setRecTime(String recTime) {
        RecTime = recTime;
    }
}
