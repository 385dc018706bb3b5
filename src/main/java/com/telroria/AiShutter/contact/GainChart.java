/*
 * Holds one history or chart request record as seven String fields, including a from/to time
 * range, an interval and a history type, with getters and setters. Nothing is parsed or checked,
 * so time and interval values stay in whatever text form they were given.
 */
package com.telroria.AiShutter.contact;

public class GainChart {

    private String STATUS;
    private String FROM_TIME;
    private String TO_TIME;
    private String INTERVALE;
    private String HIST_TYPE;
    private String CLAIM_USER;
    private String REC_TIME;

    /**
     * Parameters map one-to-one and in order to the seven fields; all are Strings, so a swap still
     * compiles.
     */
    public GainChart(String STATUS, String FROM_TIME, String TO_TIME, String INTERVALE, String HIST_TYPE, String CLAIM_USER, String REC_TIME) {
        this.STATUS = STATUS;
        this.FROM_TIME = FROM_TIME;
        this.TO_TIME = TO_TIME;
        this.INTERVALE = INTERVALE;
        this.HIST_TYPE = HIST_TYPE;
        this.CLAIM_USER = CLAIM_USER;
        this.REC_TIME = REC_TIME;
    }

    /**
     * All fields stay null until their setters are called.
     */
    public GainChart() {
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getFROM_TIME() {
        return FROM_TIME;
    }

    public void setFROM_TIME(String FROM_TIME) {
        this.FROM_TIME = FROM_TIME;
    }

    public String getTO_TIME() {
        return TO_TIME;
    }

    public void setTO_TIME(String TO_TIME) {
        this.TO_TIME = TO_TIME;
    }

    public String getINTERVALE() {
        return INTERVALE;
    }

    public void setINTERVALE(String INTERVALE) {
        this.INTERVALE = INTERVALE;
    }

    public String getHIST_TYPE() {
        return HIST_TYPE;
    }

    public void setHIST_TYPE(String HIST_TYPE) {
        this.HIST_TYPE = HIST_TYPE;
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
