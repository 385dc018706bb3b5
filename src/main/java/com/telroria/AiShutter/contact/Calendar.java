/*
 * Holds one schedule event for an outlet as eight String fields, covering start and end times and
 * plug status, with getters and setters. This class shares its simple name with
 * java.util.Calendar, so code using both must fully qualify one of them.
 */
package com.telroria.AiShutter.contact;

public class Calendar {
    private String OutletID ;
    private String Editor ;
    private String Event ;
    private String PlugStatus ;
    private String Start_Time ;
    private String End_Time ;
    private String Time_Stamp ;
    private String EventID;

    /**
     * All eight values are Strings stored unchanged, so argument order matters: eventID comes
     * last, after the timestamp.
     */
    public Calendar(String outletID, String editor, String event, String plugStatus, String start_Time, String end_Time, String time_Stamp ,
    String eventID) {
        OutletID = outletID;
        Editor = editor;
        Event = event;
        PlugStatus = plugStatus;
        Start_Time = start_Time;
        End_Time = end_Time;
        Time_Stamp = time_Stamp;
        EventID=eventID;
    }

    /**
     * Every field stays null until it is set.
     */
    public Calendar() {
    }

    public String getOutletID() {
        return OutletID;
    }

    public void setOutletID(String outletID) {
        OutletID = outletID;
    }

    public String getEditor() {
        return Editor;
    }

    public void setEditor(String editor) {
        Editor = editor;
    }

    public String getEvent() {
        return Event;
    }

    public void setEvent(String event) {
        Event = event;
    }

    public String getPlugStatus() {
        return PlugStatus;
    }

    public void setPlugStatus(String plugStatus) {
        PlugStatus = plugStatus;
    }

    public String getStart_Time() {
        return Start_Time;
    }

    public void setStart_Time(String start_Time) {
        Start_Time = start_Time;
    }

    public String getEnd_Time() {
        return End_Time;
    }

    public void setEnd_Time(String end_Time) {
        End_Time = end_Time;
    }

    public String getTime_Stamp() {
        return Time_Stamp;
    }

    public void setTime_Stamp(String time_Stamp) {
        Time_Stamp = time_Stamp;
    }

    public String getEventID() {
        return EventID;
    }

    public void setEventID(String eventID) {
        EventID = eventID;
    }
}
