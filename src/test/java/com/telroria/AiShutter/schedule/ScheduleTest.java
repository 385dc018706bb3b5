/*
 * Tests a plug's weekly timer screens under Robolectric. Each test registers a user and a plug
 * through api(), seeds timers, and then drives Schedule's hour list and the Timing and
 * Timing_Status screens. It checks both what the backend stores and what the list shows. Times go
 * to the backend as seconds into a week, computed by week() for a phone clock one hour ahead of
 * the backend's. open() and back() idle the main looper for a second so Schedule has loaded before
 * rows() and tap() read its list.
 */
package com.telroria.AiShutter.schedule;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telroria.AiShutter.AppTest;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.Screens;
import com.telroria.AiShutter.notify.Notify_ON;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static com.telroria.AiShutter.Screens.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A plug's weekly timers (Schedule, Timing, Timing_Status) against the stand-in backend. */
public class ScheduleTest extends AppTest {

    /**
     * Every test registers with this number, and stored timers are expected to carry it as
     * USER_PHONE.
     */
    static final String PHONE = "886912000009";
    /**
     * Seconds in one day, which is the step between weekdays in week().
     */
    static final int DAY = 24 * 60 * 60;
    /**
     * The default time zone from before the test, restored afterwards so the Tokyo setting does
     * not leak into other tests.
     */
    TimeZone zone;
    /**
     * The id the backend gave the user, checked as USER_ID on stored timers.
     */
    String userId;

    /** A registered user, on a phone one hour east of the backend's UTC+8 week. */
    @Before
    public void user() throws Exception {
        zone = TimeZone.getDefault();
        // Tokyo is UTC+9, one hour ahead of UTC+8, and week() subtracts that hour.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // adduser returns userid and usertoken under "data", and both go into the "Data"
        // preferences along with PHONE.
        JSONObject data = new JSONObject(api("gettype=adduser&phone=" + PHONE)).getJSONObject("data");
        userId = data.getString("userid");
        RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0).edit().putString("PHONE", PHONE)
                .putString("USERTOKEN", data.getString("usertoken")).putString("USERID", userId).commit();
        C.USERTOKEN = data.getString("usertoken"); // as ScrollActivity.onStart does
    }

    @After
    public void zone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void listsTimersByWeekdayFromTheNotifyScreen() throws Exception {
        // Seeds a Tuesday timer from 09:30 to 11:00 that switches on ("1") and a Friday timer from
        // 22:00 to 24:00 that switches off ("0").
        plug("SCHLIST1", "Lamp");
        timer("SCHLIST1", 2, 9, 30, 11, 0, "1", "LAMP");
        timer("SCHLIST1", 5, 22, 0, 24, 0, "0", "FAN");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Notify_ON.class)
                .putExtra("OutletID", "SCHLIST1").putExtra("DeviceName", "Lamp");
        Activity notify = Screens.start(intent);
        notify.findViewById(R.id.ScheduleSetting).performClick();
        // Notify_ON's schedule button starts Schedule for this plug.
        ActivityController<Schedule> schedule = open(shadowOf(notify).getNextStartedActivity());

        schedule.get().findViewById(R.id.ScheduleDay2).performClick();
        Screens.await("Tuesday's timer", 10000, () -> rows(schedule.get()).contains("LAMP"));
        // A timer fills the row of every hour it touches, so 09:30–11:00 shows on 09:00 and 10:00
        // but not on 11:00, and target 1 reads ON.
        assertTrue(rows(schedule.get()).contains("09:00 LAMP  ON  09:30-11:00\n10:00 LAMP  ON  09:30-11:00\n11:00 \n"));
        assertFalse(rows(schedule.get()).contains("FAN"));
        schedule.get().findViewById(R.id.ScheduleDay5).performClick();
        // An end of 24:00 is shown as 00:00, and the timer fills only the 22:00 and 23:00 rows.
        assertTrue(rows(schedule.get()).contains("21:00 \n22:00 FAN  OFF  22:00-00:00\n23:00 FAN  OFF  22:00-00:00\n"));
        // The list is fetched by getiplugtimer with the outlet and the token that user() put into
        // C.USERTOKEN.
        assertTrue(backend.requests().toString().contains("gettype=getiplugtimer&outletid=SCHLIST1&usertoken=" + C.USERTOKEN));
    }

    @Test
    public void createsATimerInAFreeHour() throws Exception {
        plug("SCHNEW1", "Desk lamp");
        // When started directly, Schedule takes its outlet and name from the "outletID" and
        // "Device" extras.
        ActivityController<Schedule> schedule = open(new Intent(RuntimeEnvironment.getApplication(), Schedule.class)
                .putExtra("outletID", "SCHNEW1").putExtra("Device", "Desk lamp"));
        schedule.get().findViewById(R.id.ScheduleDay3).performClick();
        // The trailing newline makes this match only an empty 08:00 row.
        tap(schedule.get(), "08:00 \n");
        Intent create = shadowOf(schedule.get()).getNextStartedActivity();
        // The create intent carries 9 for the 08:00 row, one more than the hour.
        assertEquals(9, create.getIntExtra("ListPostition", 0));
        Activity timing = Screens.start(create);
        TimePicker start = timing.findViewById(R.id.timePicker1), end = timing.findViewById(R.id.timePicker2);
        // Timing opens with the device's name and a one-hour span starting at the tapped hour,
        // here 8 to 9.
        assertEquals("Desk lamp 8 9", ((TextView) timing.findViewById(R.id.TimerName)).getText() + " "
                + start.getCurrentHour() + " " + end.getCurrentHour());

        // An end before the start is refused with a toast, and Timing stays open.
        end.setCurrentHour(7);
        timing.findViewById(R.id.Editor_button_finish).performClick();
        assertEquals(timing.getString(R.string.timersettingerror), ShadowToast.getTextOfLatestToast());
        assertFalse(timing.isFinishing());

        end.setCurrentHour(9);
        end.setCurrentMinute(30);
        // After this toggle, the stored STATE is "0" and the list shows OFF.
        timing.findViewById(R.id.ToggleID).performClick();
        timing.findViewById(R.id.Editor_button_finish).performClick();
        Screens.await("the new timer", 10000, () -> backend.timers("SCHNEW1").size() == 1);
        Map<String, String> t = backend.timers("SCHNEW1").get(0);
        // week(3, 8, 0) is 3 × 86400 + 8 × 3600 − 3600 = 284400. The title is stored with its
        // space removed, and the timer carries the user's phone and id.
        assertEquals(week(3, 8, 0) + " " + week(3, 9, 30) + " 0 Desklamp " + PHONE + " " + userId,
                t.get("TRIGER_TIME") + " " + t.get("END_TIME") + " " + t.get("STATE") + " " + t.get("TITLE") + " "
                        + t.get("USER_PHONE") + " " + t.get("USER_ID"));

        // Once back in front, Schedule reloads and shows the new timer on its 08:00 and 09:00
        // rows.
        back(schedule);
        Screens.await("the list to show it", 10000, () -> rows(schedule.get()).contains(
                "08:00 Desklamp  OFF  08:00-09:30\n09:00 Desklamp  OFF  08:00-09:30\n10:00 \n"));
    }

    @Test
    public void showsATimer() throws Exception {
        plug("SCHVIEW1", "Heater");
        timer("SCHVIEW1", 1, 18, 0, 19, 30, "1", "HEATER");
        String id = backend.timers("SCHVIEW1").get(0).get("ID");
        ActivityController<Schedule> schedule = open(new Intent(RuntimeEnvironment.getApplication(), Schedule.class)
                .putExtra("outletID", "SCHVIEW1"));
        schedule.get().findViewById(R.id.ScheduleDay1).performClick();
        Screens.await("Monday's timer", 10000, () -> rows(schedule.get()).contains("HEATER"));
        // Tapping the timer's second row still selects it, leaving in C its id, day 1 and a start
        // of 20, which is the tapped hour plus one.
        tap(schedule.get(), "19:00 HEATER");
        assertEquals(id + " 1 20", C.TIMERID + " " + C.CHOICE_DATE + " " + C.STARTTIME);
        Activity status = Screens.start(shadowOf(schedule.get()).getNextStartedActivity());
        // Timing_Status shows who set the timer, its title, power, span and weekday, in that
        // order.
        assertEquals("Back\nEdit\nSet by\n" + PHONE + "\nTimer\nHEATER\nPower\nON\nTime\nFrom 18:00 to 19:30\nDay\nMonday",
                Screens.text(status));
    }

    @Test
    public void editsAndDeletesATimer() throws Exception {
        plug("SCHEDIT1", "Pump");
        timer("SCHEDIT1", 4, 7, 0, 8, 0, "1", "PUMP");
        String id = backend.timers("SCHEDIT1").get(0).get("ID");
        ActivityController<Schedule> schedule = open(new Intent(RuntimeEnvironment.getApplication(), Schedule.class)
                .putExtra("outletID", "SCHEDIT1"));
        schedule.get().findViewById(R.id.ScheduleDay4).performClick();
        Screens.await("Thursday's timer", 10000, () -> rows(schedule.get()).contains("PUMP"));

        // edit: Timing_Status, Edit, Timing with the timer's hours; a later end and a new title replace the timer
        tap(schedule.get(), "07:00 PUMP");
        Activity status = Screens.start(shadowOf(schedule.get()).getNextStartedActivity());
        status.findViewById(R.id.TimingStatus_edit).performClick();
        Intent edit = shadowOf(status).getNextStartedActivity();
        Activity timing = Screens.start(edit);
        TimePicker end = timing.findViewById(R.id.timePicker2);
        // Editing opens Timing with the timer's own end hour.
        assertEquals(8, (int) end.getCurrentHour());
        end.setCurrentMinute(30);
        ((TextView) timing.findViewById(R.id.TimerName)).setText("Pump & filter");
        timing.findViewById(R.id.Editor_button_finish).performClick();
        // Timing's result is handed to Timing_Status by hand because the test started the two
        // separately, and receiving it makes Timing_Status finish.
        shadowOf(status).receiveResult(edit, shadowOf(timing).getResultCode(), shadowOf(timing).getResultIntent());
        assertTrue(status.isFinishing());
        // An edit deletes the old timer and adds a new one, so the single timer left has a
        // different ID.
        Screens.await("the timer replaced", 10000, () -> backend.timers("SCHEDIT1").size() == 1
                && !backend.timers("SCHEDIT1").get(0).get("ID").equals(id));
        // Unlike a new timer's title, the edited title keeps its spaces and its '&'.
        assertEquals(week(4, 7, 0) + " " + week(4, 8, 30) + " Pump & filter", backend.timers("SCHEDIT1").get(0).get("TRIGER_TIME")
                + " " + backend.timers("SCHEDIT1").get(0).get("END_TIME") + " " + backend.timers("SCHEDIT1").get(0).get("TITLE"));
        // The "&" after the id makes it match whole rather than as the start of a longer id.
        assertTrue(backend.requests().toString().contains("gettype=deliplugtimer&outletid=SCHEDIT1&id=" + id + "&"));
        back(schedule);
        Screens.await("the list to follow", 10000, () -> rows(schedule.get()).contains("08:00 Pump & filter  ON  07:00-08:30"));

        // delete: the same way in, then Timing's delete row
        tap(schedule.get(), "07:00 Pump & filter");
        status = Screens.start(shadowOf(schedule.get()).getNextStartedActivity());
        status.findViewById(R.id.TimingStatus_edit).performClick();
        timing = Screens.start(shadowOf(status).getNextStartedActivity());
        // Dellinear deletes the timer directly from Timing.
        timing.findViewById(R.id.Dellinear).performClick();
        Screens.await("the timer deleted", 10000, () -> backend.timers("SCHEDIT1").isEmpty());
        back(schedule);
        Screens.await("the list to follow", 10000, () -> !rows(schedule.get()).contains("Pump"));
    }


    static void plug(String outlet, String name) throws Exception {
        // Only spaces are escaped in the plug name.
        api("gettype=addplug&outletid=" + outlet + "&plugname=" + name.replace(" ", "%20") + "&phone=" + PHONE);
    }

    /** Seconds from Sunday 00:00 of the UTC+8 week for this phone's (UTC+9) day and time, as Timing makes them. */
    static int week(int day, int hour, int minute) {
        // For example, week(1, 18, 0) = 86400 + 64800 − 3600 = 147600, so Monday 18:00 on the
        // phone is stored as Monday 17:00 in UTC+8.
        return day * DAY + hour * 3600 + minute * 60 - (9 - 8) * 3600;
    }

    void timer(String outlet, int day, int h1, int m1, int h2, int m2, String target, String title) throws Exception {
        // The title goes into the query unescaped, so titles passed here must hold no spaces or
        // '&'.
        api("gettype=addiplugtimer&outletid=" + outlet + "&trigertime=" + week(day, h1, m1) + "&endtime=" + week(day, h2, m2)
                + "&target=" + target + "&phone=" + PHONE + "&userid=" + userId + "&title=" + title + "&disabled=0");
    }

    /** Starts Schedule and lets its list load (it reads the timers a second after it comes to the front). */
    static ActivityController<Schedule> open(Intent intent) {
        assertEquals(Schedule.class.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the activity before the looper is idled.
        ActivityController<Schedule> c = Robolectric.buildActivity(Schedule.class, intent).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return c;
    }

    /** The screens on top have closed: Schedule is in front again. */
    static void back(ActivityController<Schedule> schedule) {
        // Walking Schedule from resumed to stopped and back to resumed brings it to the front
        // again, and the idle that follows lets its reload run.
        schedule.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The rows of the hour list, "HH:mm timer" each (the hour only on an hour's first row). */
    static String rows(Activity schedule) {
        ListView list = schedule.findViewById(R.id.ScheduleList);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            sb.append(row(list, i)).append('\n');
        return sb.toString();
    }

    static String row(ListView list, int i) {
        // A null convertView makes the adapter build each row fresh, so no reused view carries
        // stale text.
        android.view.View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.ScheduleHour)).getText() + " " + ((TextView) v.findViewById(R.id.ScheduleTimer)).getText();
    }

    /** Taps the first row that starts with text. */
    static void tap(Activity schedule, String text) {
        ListView list = schedule.findViewById(R.id.ScheduleList);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if ((row(list, i) + "\n").startsWith(text)) {
                // The row's index is passed both as the position and as the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        // Failing with the whole list in the message shows which rows were there instead.
        throw new AssertionError("no row " + text + " in\n" + rows(schedule));
    }
}
