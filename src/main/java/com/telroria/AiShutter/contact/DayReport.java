/*
 * Holds a daily report as eleven String fields: five with a Y_ prefix, five matching fields with a
 * T_ prefix, and an owner. No field is parsed or compared; each getter returns the stored String,
 * or null if it was never set.
 */
package com.telroria.AiShutter.contact;

public class DayReport {

        /**
         * Each Y_ field has a T_ field with the same suffix: CPCT, SPCT, OPCT, SAVE and WATT.
         */
        private String Y_CPCT;
        private String Y_SPCT;
        private String Y_OPCT;
        private String Y_SAVE;
        private String Y_WATT;
        private String T_CPCT;
        private String T_SPCT;
        private String T_OPCT;
        private String T_SAVE;
        private String T_WATT;
        private String OWNER;

    public String getY_CPCT() {
        return Y_CPCT;
    }

    public void setY_CPCT(String y_CPCT) {
        Y_CPCT = y_CPCT;
    }

    public String getY_SPCT() {
        return Y_SPCT;
    }

    public void setY_SPCT(String y_SPCT) {
        Y_SPCT = y_SPCT;
    }

    public String getY_OPCT() {
        return Y_OPCT;
    }

    public void setY_OPCT(String y_OPCT) {
        Y_OPCT = y_OPCT;
    }

    public String getY_SAVE() {
        return Y_SAVE;
    }

    public void setY_SAVE(String y_SAVE) {
        Y_SAVE = y_SAVE;
    }

    public String getY_WATT() {
        return Y_WATT;
    }

    public void setY_WATT(String y_WATT) {
        Y_WATT = y_WATT;
    }

    public String getT_CPCT() {
        return T_CPCT;
    }

    public void setT_CPCT(String t_CPCT) {
        T_CPCT = t_CPCT;
    }

    public String getT_SPCT() {
        return T_SPCT;
    }

    public void setT_SPCT(String t_SPCT) {
        T_SPCT = t_SPCT;
    }

    public String getT_OPCT() {
        return T_OPCT;
    }

    public void setT_OPCT(String t_OPCT) {
        T_OPCT = t_OPCT;
    }

    public String getT_SAVE() {
        return T_SAVE;
    }

    public void setT_SAVE(String t_SAVE) {
        T_SAVE = t_SAVE;
    }

    public String getT_WATT() {
        return T_WATT;
    }

    public void setT_WATT(String t_WATT) {
        T_WATT = t_WATT;
    }

    public String getOWNER() {
        return OWNER;
    }

    public void setOWNER(String OWNER) {
        this.OWNER = OWNER;
    }

    /**
     * The parameter order is the five Y_ values (CPCT, SPCT, OPCT, SAVE, WATT), then the five T_
     * values in the same order, then OWNER. All are Strings, so a swap still compiles.
     */
    public DayReport(String y_CPCT, String y_SPCT, String y_OPCT, String y_SAVE, String y_WATT, String t_CPCT, String t_SPCT, String t_OPCT, String t_SAVE, String t_WATT, String OWNER) {
        Y_CPCT = y_CPCT;
        Y_SPCT = y_SPCT;
        Y_OPCT = y_OPCT;
        Y_SAVE = y_SAVE;
        Y_WATT = y_WATT;
        T_CPCT = t_CPCT;
        T_SPCT = t_SPCT;
        T_OPCT = t_OPCT;
        T_SAVE = t_SAVE;
        T_WATT = t_WATT;
        this.OWNER = OWNER;
    }

    /**
     * Leaves all eleven fields null.
     */
    public DayReport() {
    }
}
