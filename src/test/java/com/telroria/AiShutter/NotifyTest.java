/*
 * Tests the notification-setting screens reached from a Reminders row against the backend reached
 * through Screens.api. Each test seeds a plug for PHONE and OUTLET, opens a screen with open(),
 * changes values through enter(), and waits with awaitSaved() until the backend's message
 * definition holds them. It then destroys the screen and opens it again from the same intent, so
 * the shown values must come from the backend rather than from the old instance. Every helper here
 * and the screen() intent use the same OUTLET, so all four tests work on one plug.
 */
package com.telroria.AiShutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telroria.AiShutter.notify.Notify_AF;
import com.telroria.AiShutter.notify.Notify_AS;
import com.telroria.AiShutter.notify.Notify_OF;
import com.telroria.AiShutter.notify.Notify_ON;
import com.telroria.AiShutter.notify.Notify_SB;
import com.telroria.AiShutter.schedule.Schedule;
import com.telroria.AiShutter.tools.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification screens opened from the Reminders tab: definition and threshold shown, edits saved and read back. */
public class NotifyTest extends AppTest {

    static final String PHONE = "886911000002", OUTLET = "TISC0700A1B2C3D4E5F602";

    @Test
    public void messageOpensItsScreenWhichSavesAndReadsBack() throws Exception {
        // MainActivity is started in this test, so the local database is first built the way a
        // fresh install has it.
        Screens.freshDatabase();
        Screens.ownPlug(PHONE, OUTLET, "Fan");
        // Seeds the ON definition directly: a custom text, with %20 for the space, and IS_ON 0, so
        // the switch must start unchecked.
        Screens.api("gettype=setonemsgdef&outletid=" + OUTLET + "&msgtype=ON&msgkey=CUST_MSG&msgvalue=Fan%20started");
        Screens.api("gettype=setonemsgdef&outletid=" + OUTLET + "&msgtype=ON&msgkey=IS_ON&msgvalue=0");
        backend.addMessage(PHONE, OUTLET, "ON", null);
        MainActivity main = (MainActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ReminderTest.click(main.findViewById(R.id.buttonWrite));
        // The header plus one message; the row shows the seeded custom text where ReminderTest,
        // with no custom text, shows the plain switched-on wording.
        assertEquals("Notifications|Fan:Fan started", ReminderTest.rows(main, 2));
        // Row 0 is the header, so position 1 is the message.
        ReminderTest.click(ReminderTest.row(main, 1).findViewById(R.id.reminder_listview_linearlayout_all));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Notify_ON.class.getName(), opened.getComponent().getClassName());

        // The controller is kept so this instance can be destroyed before the screen is reopened.
        ActivityController<? extends Activity> screen = open(opened);
        Activity on = screen.get();
        assertEquals("Fan started", text(on, R.id.MessageShow));
        assertEquals("Administrator only", text(on, R.id.ReleaseText));
        assertFalse(((CheckBox) on.findViewById(R.id.IS_ONSwicth)).isChecked());

        ReminderTest.click(on.findViewById(R.id.IS_ONSwicth));
        enter(on, R.id.MessageText, "Fan is on!");
        ReminderTest.click(on.findViewById(R.id.ReleaseUser_ONOF));
        // The negative answer of the release dialog is what later reads back as MSG_TO 0 and
        // "Administrator and members".
        ReminderTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        ReminderTest.click(on.findViewById(R.id.ScheduleSetting));
        assertEquals(Schedule.class.getName(), shadowOf(on).getNextStartedActivity().getComponent().getClassName());
        // The Schedule button also leaves this outlet in shared values under ScheduleOutletID.
        assertEquals(OUTLET, Tools.GetValueShare(on, "ScheduleOutletID"));
        // All three edits must reach the backend before the screen is torn down; otherwise the
        // reopened screen could show old values.
        awaitSaved("ON", "\"IS_ON\":\"1\"", "\"MSG_TO\":\"0\"", "\"CUST_MSG\":\"Fan is on!\"");
        screen.pause().stop().destroy();

        on = open(opened).get();
        assertEquals("Fan is on!", text(on, R.id.MessageShow));
        assertEquals("Administrator and members", text(on, R.id.ReleaseText));
        assertTrue(((CheckBox) on.findViewById(R.id.IS_ONSwicth)).isChecked());
    }

    @Test
    public void offScreenSavesTheMessageAsTyped() throws Exception {
        Screens.ownPlug(PHONE, OUTLET, "Fan");
        Activity of = open(screen(Notify_OF.class)).get();
        // The characters &, % and # would cut or change a URL query unless encoded, so this proves
        // the text reaches the backend intact.
        enter(of, R.id.MessageText, "Fan off & 50% cooler #2");
        awaitSaved("OF", "\"CUST_MSG\":\"Fan off & 50% cooler #2\"");
    }

    @Test
    public void standbyScreenSavesThresholdAndMessageAsTheUser() throws Exception {
        Screens.ownPlug(PHONE, OUTLET, "Fan");
        Intent intent = screen(Notify_SB.class);
        ActivityController<? extends Activity> screen = open(intent);
        Activity sb = screen.get();
        // Before any edit the threshold shows 5, the value this plug starts with.
        assertEquals("5", text(sb, R.id.WattText));

        enter(sb, R.id.WattSetting, "7.5");
        enter(sb, R.id.MessageText, "Fan idle.");
        // "Fan idle." is stored as "Fanidle": the space and the full stop are dropped from the
        // message.
        awaitSaved("SB", "\"CUST_MSG\":\"Fanidle\"");
        // The threshold is saved through the plug's attributes (the standby key of getattridval),
        // not through the message definition, so it needs its own wait.
        Screens.await("threshold saved", 10000, () -> Screens.api("gettype=getattridval&outletid=" + OUTLET).contains("\"standby\":\"7.5\""));
        // Every SB definition request must carry the saved PHONE as a parameter, so the change is
        // made as that user.
        for (String request : backend.requests())
            if (request.contains("gettype=setonemsgdef&outletid=" + OUTLET + "&msgtype=SB"))
                assertTrue(request, request.contains("&phone=" + PHONE + "&"));
        screen.pause().stop().destroy();

        sb = open(intent).get();
        assertEquals("7.5", text(sb, R.id.WattText));
        assertEquals("Fanidle", text(sb, R.id.MessageShow));
    }

    @Test
    public void hourScreensSaveHoursAndFilteredMessage() throws Exception {
        Screens.ownPlug(PHONE, OUTLET, "Fan");
        // screen, type, hours the stand-in starts with, getattridval key
        Object[][] screens = {{Notify_AS.class, "AS", "2", "standbytime"}, {Notify_AF.class, "AF", "24", "offtime"}};
        for (final Object[] s : screens) {
            Intent intent = screen((Class<?>) s[0]);
            ActivityController<? extends Activity> screen = open(intent);
            Activity a = screen.get();
            assertEquals(s[2], text(a, R.id.MessageShow_frist));

            // "Not used: 3h!" reads back as "Notused3h": letters and digits are kept, and spaces
            // and punctuation are dropped.
            enter(a, R.id.MessageText_hour, "3");
            enter(a, R.id.MessageText_LongHours, "Not used: 3h!");
            awaitSaved((String) s[1], "\"CUST_MSG\":\"Notused3h\"");
            Screens.await(s[1] + " hours saved", 10000, () -> Screens.api("gettype=getattridval&outletid=" + OUTLET).contains("\"" + s[3] + "\":\"3\""));
            screen.pause().stop().destroy();

            a = open(intent).get();
            assertEquals("3", text(a, R.id.MessageShow_frist));
            assertEquals("Notused3h", text(a, R.id.MessageShow_Two));
        }
    }

    /** The intent a Reminders row of this plug opens. */
    static Intent screen(Class<?> type) {
        // The extras are the ones a Reminders row passes, so a screen opened here loads the same
        // plug.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("OutletID", OUTLET).putExtra("DeviceName", "Fan");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the screen and waits until it shows what the backend holds. */
    static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // The class is taken from the intent's component, so one helper can open any notify
        // screen.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        final ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        // open() is used for every notify screen here, so each screen must fill ReleaseText or
        // this fails after 10 s.
        Screens.await("definition shown", 10000, () -> text(c.get(), R.id.ReleaseText).length() > 0);
        return c;
    }

    /** Taps the row, types text into its dialog and confirms. */
    static void enter(Activity a, int row, String text) {
        ReminderTest.click(a.findViewById(row));
        // This relies on the row tap having just shown a new dialog; otherwise an earlier dialog
        // would be edited.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        ReminderTest.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static void awaitSaved(String type, final String... fields) throws Exception {
        final String query = "gettype=getiplugmessgedef&outletid=" + OUTLET + "&msgtype=" + type;
        // Each field is matched as a substring of the raw JSON, so key order does not matter but
        // the exact quoting does; the wait ends only when every field is present.
        Screens.await(type + " saved", 10000, () -> {
            String def = Screens.api(query);
            for (String f : fields)
                if (!def.contains(f))
                    return false;
            return true;
        });
    }
}
