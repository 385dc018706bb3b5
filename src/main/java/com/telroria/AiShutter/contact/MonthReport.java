/*
 * Holds one month's report as eight String fields with getters and setters. MONTH_ID, T_SAVE,
 * M_SAVE, M_BILL, M_CO2 and M_GREEN share their names with the fields of SaveAdapter.SaveData, but
 * no conversion between the two classes exists here. M_OWNER and REC_TIME appear only in this
 * class.
 */
package com.telroria.AiShutter.contact;

public class MonthReport {

    private String MONTH_ID;
    private String T_SAVE;
    private String M_SAVE;
    private String M_BILL;
    private String M_CO2;
    private String M_GREEN;
    private String M_OWNER;
    private String REC_TIME;

    /**
     * The order is month id, T_SAVE, M_SAVE, M_BILL, M_CO2, M_GREEN, owner, record time; all are
     * Strings stored unchanged.
     */
    public MonthReport(String MONTH_ID, String t_SAVE, String m_SAVE, String m_BILL, String m_CO2, String m_GREEN, String M_OWNER, String REC_TIME) {
        this.MONTH_ID = MONTH_ID;
        T_SAVE = t_SAVE;
        M_SAVE = m_SAVE;
        M_BILL = m_BILL;
        M_CO2 = m_CO2;
        M_GREEN = m_GREEN;
        this.M_OWNER = M_OWNER;
        this.REC_TIME = REC_TIME;
    }

    /**
     * All fields stay null until they are set.
     */
    public MonthReport() {
    }

    public String getMONTH_ID() {
        return MONTH_ID;
    }

    public void setMONTH_ID(String MONTH_ID) {
        this.MONTH_ID = MONTH_ID;
    }

    public String getT_SAVE() {
        return T_SAVE;
    }

    public void setT_SAVE(String t_SAVE) {
        T_SAVE = t_SAVE;
    }

    public String getM_SAVE() {
        return M_SAVE;
    }

    public void setM_SAVE(String m_SAVE) {
        M_SAVE = m_SAVE;
    }

    public String getM_BILL() {
        return M_BILL;
    }

    public void setM_BILL(String m_BILL) {
        M_BILL = m_BILL;
    }

    public String getM_CO2() {
        return M_CO2;
    }

    public void setM_CO2(String m_CO2) {
        M_CO2 = m_CO2;
    }

    public String getM_GREEN() {
        return M_GREEN;
    }

    public void setM_GREEN(String m_GREEN) {
        M_GREEN = m_GREEN;
    }

    public String getM_OWNER() {
        return M_OWNER;
    }

    public void setM_OWNER(String m_OWNER) {
        M_OWNER = m_OWNER;
    }

    public String getREC_TIME() {
        return REC_TIME;
    }

    public void setREC_TIME(String REC_TIME) {
        this.REC_TIME = REC_TIME;
    }
}
