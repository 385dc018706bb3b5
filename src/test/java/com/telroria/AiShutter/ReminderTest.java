/*
 * Tests the Reminders tab of MainActivity against the backend. Messages are added for the owned
 * plug, and rows() waits until the list shows an exact count, then returns the row texts joined by
 * "|". Edit mode, delete and clear are driven through C.buttonMenu and C.buttonAddress with
 * confirmation dialogs. The second test checks that the list survives the activity being
 * recreated. click() idles the main looper after each tap, so posted work has run before the next
 * assertion.
 */
package com.telroria.AiShutter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Reminders tab: the inbox from the backend, pull to refresh, delete one in edit mode, clear all. */
public class ReminderTest extends AppTest {

    static final String PHONE = "886911000001", OUTLET = "TISC0700A1B2C3D4E5F601";

    @Test
    public void listRefreshDeleteAndClear() throws Exception {
        Screens.freshDatabase();
        Screens.ownPlug(PHONE, OUTLET, "Lamp");
        // OL is added after ON, so it is the newer message and appears above it.
        backend.addMessage(PHONE, OUTLET, "ON", null);
        backend.addMessage(PHONE, OUTLET, "OL", null);
        final MainActivity main = (MainActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        click(main.findViewById(R.id.buttonWrite));
        assertEquals("header, then newest first, as sent", "Notifications|Lamp:overloaded|Lamp:switched on", rows(main, 3));
        TextView overload = row(main, 1).findViewById(R.id.reminder_listview_text1);
        // The overload row is drawn in red, unlike the other rows.
        assertEquals(Color.RED, overload.getCurrentTextColor());
        ImageView picture = row(main, 1).findViewById(R.id.reminder_listview_imageView1);
        // With no picture of its own, the row shows the default device drawable.
        assertEquals(R.drawable.tisc08_default, shadowOf(picture.getDrawable()).getCreatedFromResId());

        backend.addMessage(PHONE, OUTLET, "SB", null);
        // The new SB message only appears after a pull to refresh.
        pull(list(main));
        assertEquals("Notifications|Lamp:on standby|Lamp:overloaded|Lamp:switched on", rows(main, 4));

        click(C.buttonMenu);            // edit
        // Entering edit mode rebuilds the rows, so this waits for them before tapping one.
        rows(main, 4);
        // Row 1 is the newest message, the standby one, which is the one removed.
        click(row(main, 1).findViewById(R.id.reminder_listview_button1));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Notifications|Lamp:overloaded|Lamp:switched on", rows(main, 3));
        // Leaving edit mode fetches the list again, and the deleted message stays gone.
        click(C.buttonMenu);            // finish: a new list, fetched again
        assertEquals("Notifications|Lamp:overloaded|Lamp:switched on", rows(main, 3));

        click(C.buttonAddress);         // clear
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // After clearing, only the header row is left.
        assertEquals("Notifications", rows(main, 1));
    }

    /** The system recreates MainActivity (the phone is turned): the restored Reminders tab lists the inbox again. */
    @Test
    public void listShownAfterRecreate() throws Exception {
        Screens.freshDatabase();
        Screens.ownPlug("886911000011", "TIPN9058V1Y3O8K8K4T386", "Desk");
        backend.addMessage("886911000011", "TIPN9058V1Y3O8K8K4T386", "ON", null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        click(main.get().findViewById(R.id.buttonWrite));
        assertEquals("Notifications|Desk:switched on", rows(main.get(), 2));
        // The recreated activity is a new instance, so main.get() is read again afterwards.
        main.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals("Notifications|Desk:switched on", rows(main.get(), 2));
    }

    static void click(View v) {
        // Idling after the click runs anything the click posted, such as dialogs and list updates.
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.listView_remider);
    }

    /** The shown row at position (the list fits on the screen). */
    static View row(MainActivity main, int position) {
        // Child index equals adapter position only while nothing is scrolled, hence the note that
        // the list fits on the screen.
        return list(main).getChildAt(position);
    }

    /** Waits for the list to show count rows and returns their texts. */
    static String rows(final MainActivity main, final int count) throws Exception {
        // The adapter count can change before the list is laid out, so both the adapter count and
        // the child count must match.
        Screens.await(count + " rows", 10000, () -> list(main) != null && list(main).getAdapter() != null
                && list(main).getAdapter().getCount() == count && list(main).getChildCount() == count);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++)
            sb.append(i == 0 ? "" : "|").append(((TextView) row(main, i).findViewById(R.id.reminder_listview_text1)).getText());
        return sb.toString();
    }

    /** Drags the list down, finger moving in small steps, well past the header's threshold and lets go. */
    static void pull(ListView lv) {
        // Down at y=100, then 25 moves from 120 to 600 in steps of 20 with timestamps t+y, then up
        // at 600 at t+700: a 500-pixel drag with event times that keep rising.
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 600; y += 20)
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }
}
