/*
 * Starts MainActivity against the local backend, with a phone number in preferences, and checks
 * its tab bar, its reaction to a deleted plug, and the server-info reply with its update prompt.
 * Tab clicks swap the fragment in R.id.Maincontainer and set the static C.PAGE and C.ISEDITOR, so
 * the tests check both the fragment and those fields. backend.appVersion decides whether the app
 * sees a newer version. The test that raises it restores "0" in finally, so later tests see no
 * prompt.
 */
package com.telroria.AiShutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.telroria.AiShutter.db.DB;
import com.telroria.AiShutter.fragment.Fragmen_Setting_V2;
import com.telroria.AiShutter.fragment.Fragment_Main;
import com.telroria.AiShutter.fragment.Fragment_Reminder;
import com.telroria.AiShutter.tools.Tools;

import org.junit.Test;

import java.io.File;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, and the server info with the update prompt. */
public class MainActivityTest extends AppTest {

    static Activity main() throws Exception {
        // PHONE is written before the activity starts, so it is already in preferences at the
        // first lifecycle callback.
        Tools.SetValueShare(RuntimeEnvironment.getApplication(), "PHONE", "1900000001");
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static Object shown(Activity main) {
        // The platform FragmentManager's current fragment in the main container; the tests poll
        // this until the expected type appears.
        return main.getFragmentManager().findFragmentById(R.id.Maincontainer);
    }

    @Test
    public void tabsSwitchFragmentAndButtons() throws Exception {
        Activity main = main();
        Button menu = (Button) main.findViewById(R.id.buttonMenu);
        Button right = (Button) main.findViewById(R.id.buttonAddress);
        // Each tab switch is polled rather than asserted at once, because the fragment change
        // completes asynchronously.
        main.findViewById(R.id.buttonWrite).performClick();
        Screens.await("reminders", 10000, () -> shown(main) instanceof Fragment_Reminder);
        assertEquals(2, C.PAGE);
        assertEquals("Clear", right.getText().toString());
        main.findViewById(R.id.buttonNote).performClick();
        Screens.await("settings", 10000, () -> shown(main) instanceof Fragmen_Setting_V2);
        assertEquals(3, C.PAGE);
        main.findViewById(R.id.buttonMessage).performClick();
        Screens.await("devices", 10000, () -> shown(main) instanceof Fragment_Main);
        assertEquals("New", right.getText().toString());
        // The menu button toggles edit mode. The first click shows Finish with C.ISEDITOR false;
        // the second shows Edit with it true.
        menu.performClick();
        assertEquals("Finish", menu.getText().toString());
        assertEquals(false, C.ISEDITOR);
        menu.performClick();
        assertEquals("Edit", menu.getText().toString());
        assertTrue(C.ISEDITOR);
    }

    @Test
    public void deleteReloadsDevicesLaterWithoutHoldingTheScreen() throws Exception {
        MainActivity main = (MainActivity) main(); // no plug added on this phone: OUTLETID is empty
        Object list = shown(main);
        // Timing the receiver call shows that it returns within 5 s instead of holding the main
        // thread until the reload is done.
        long start = System.currentTimeMillis();
        main.Receiver.onReceive(main, new Intent("ADDPLUG").putExtra("action", "DEL_PLUG_SUCCESS"));
        assertTrue(System.currentTimeMillis() - start < 5000);
        // idleFor advances the paused main looper by 10 s, which runs the delayed work the
        // receiver queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A different Fragment_Main instance shows the list was replaced by a new fragment, not
        // just refreshed.
        assertTrue(shown(main) instanceof Fragment_Main && shown(main) != list);
        // The test ends only once the latest dialog, shown while the list reloads, has closed.
        Screens.await("the list loaded again", 10000, () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverInfoIsStoredAndNewerVersionOffersUpdate() throws Exception {
        // appVersion is state on the backend shared by the whole class, so finally resets it even
        // when an assertion fails.
        backend.appVersion = "2.0";
        try {
            Activity main = main();
            Screens.await("server info", 10000, () -> Tools.GetValueShare(main, "SERVE_PRORT").length() > 0);
            assertEquals("15", Tools.GetValueShare(main, "REPORT_TIME"));
            assertEquals("600", Tools.GetValueShare(main, "TIME_STAMP"));
            // The stored server is the loopback address the backend runs on.
            assertEquals("127.0.0.1", Tools.GetValueShare(main, "SERVER"));
            // The database file is created at the path AppTest set DB to; the update dialog is
            // read only after it exists.
            Screens.await("database", 10000, () -> new File(DB.databaseFilename).exists());
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // OK starts a VIEW intent whose URI names the app's package.
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getData().toString().contains("id=com.telroria.AiShutter"));
        } finally {
            backend.appVersion = "0";
        }
    }

    @Test
    public void sameVersionOffersNoUpdate() throws Exception {
        Activity main = main();
        Screens.await("server info", 10000, () -> Tools.GetValueShare(main, "SERVE_PRORT").length() > 0);
        // With appVersion left at "0", no alert dialog appears once the server info has been
        // stored.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
