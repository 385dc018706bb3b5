/*
 * Holds an outlet's online flag, id and status as Strings, set through the constructor or setters.
 */
package com.telroria.AiShutter.contact;

public class Device_Status {
    private String ISONLINE ;
    private String OutletID ;
    private String Status ;

    public String getISONLINE() {
        return ISONLINE;
    }

    public void setISONLINE(String ISONLINE) {
        this.ISONLINE = ISONLINE;
    }

    public String getOutletID() {
        return OutletID;
    }

    public void setOutletID(String outletID) {
        OutletID = outletID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * The parameter order is online flag, outlet id, then status.
     */
    public Device_Status(String ISONLINE, String outletID, String status) {
        this.ISONLINE = ISONLINE;
        OutletID = outletID;
        Status = status;
    }

    public Device_Status() {
    }
}
