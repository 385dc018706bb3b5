/*
 * Robolectric tests of the Devices tab in MainActivity. Before each test a fresh user is
 * registered through the backend API with a counter-based phone number. The user is then stored in
 * preferences as logged in, with PHONE, USERTOKEN, USERID and count. Tests create plugs with
 * addPlug, open MainActivity and enter edit mode through the title-bar button where needed.
 * Helpers lay out the ListView so its rows exist, poll the screen text, find a row by its name and
 * click views inside it. Results are read from the next started intent, the latest AlertDialog,
 * the backend's records and the app's Authorize table.
 */
package com.telroria.AiShutter.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telroria.AiShutter.AppTest;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.MainActivity;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.Screens;
import com.telroria.AiShutter.db.DB;
import com.telroria.AiShutter.schedule.Eatimate_Electricity_V2;
import com.telroria.AiShutter.schedule.Tisc06_Setting;
import com.telroria.AiShutter.tools.Tisc07_AddSubFrame;
import com.telroria.AiShutter.tools.Tisc07_EditFrame;
import com.telroria.AiShutter.tools.Tools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static com.telroria.AiShutter.Screens.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Devices tab (Fragment_Main) in MainActivity, against the stand-in backend. */
public class Fragment_MainTest extends AppTest {

    /**
     * This counter is static and grows in every registerUser, so no two tests of the class share a
     * phone number or, through the users suffix, an outlet id.
     */
    static int users;

    /**
     * These are outlet id prefixes; tests append users, 10 + users or 50 + users, so ids differ
     * between tests and between the two plugs of one test.
     */
    static final String PLUG = "PT0200685B36005D0501";
    static final String TISC07 = "TISC0700AABBCCDDEE";
    static final String TISC06 = "TISC0600AABBCCDDEE";

    String phone;

    /** A new registered user (prefs as Login4 leaves them), on the Devices tab out of edit mode. */
    @Before
    public void registerUser() throws Exception {
        // users is raised before use, so the first test gets 0001; %04d pads to four digits, so 12
        // gives 0012.
        phone = "88691234" + String.format("%04d", ++users);
        // The "data" object of the adduser reply supplies the usertoken and userid that are
        // written into the "Data" preferences.
        JSONObject data = new JSONObject(api("gettype=adduser&username=" + phone + "&phone=" + phone + "&devicetype=TISC07"))
                .getJSONObject("data");
        RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0).edit().putString("PHONE", phone)
                .putString("USERTOKEN", data.getString("usertoken")).putString("USERID", data.getString("userid")).commit();
        // count 1 is the same preference StartTest sets so that the splash starts MainActivity
        // instead of Login.
        RuntimeEnvironment.getApplication().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
        C.USERTOKEN = data.getString("usertoken"); // as ScrollActivity.onStart does
        C.ISEDITOR = true;
    }

    @Test
    public void listsPlugsAndKeepsAuthorizeTable() throws Exception {
        String outlet = PLUG + users;
        addPlug(outlet, "Desk Lamp", "01");
        Activity main = devices();
        await(main, "Desk Lamp");
        // The row text puts the name and the state on consecutive lines, so "Desk Lamp\nOn" means
        // the plug is listed as on.
        assertTrue(Screens.text(main).contains("Desk Lamp\nOn"));

        // Opens the app's own SQLite file directly to read the Authorize row stored for the outlet
        // once the list is shown.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB.databaseFilename, null);
        Cursor c = db.rawQuery("SELECT AuthID,User_Name,PlugName,Admin_Flag,Friend,FName,Device,IS_Authed,GrpIdx,SubGrpIdx,Root,input1,input2"
                + " FROM Authorize WHERE Outlet_ID=?", new String[]{outlet});
        assertTrue(c.moveToFirst());
        assertEquals(auth(outlet).get("authID"), c.getString(0));
        // The columns are joined with '|' in SELECT order. User_Name and Friend are the phone,
        // Admin_Flag is A and FName is Admin. IS_Authed is 2, GrpIdx 01, SubGrpIdx 01_1, Root 1,
        // input1 1 and input2 0, matching what addPlug sent.
        assertEquals(phone + "|Desk Lamp|A|" + phone + "|Admin|Desk Lamp|2|01|01_1|1|1|0",
                c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4) + "|" + c.getString(5)
                        + "|" + c.getString(6) + "|" + c.getString(7) + "|" + c.getString(8) + "|" + c.getString(9)
                        + "|" + c.getString(10) + "|" + c.getString(11) + "|" + c.getString(12));
        c.close();
        db.close();
    }

    @Test
    public void switchTurnsPlugOff() throws Exception {
        String outlet = PLUG + users;
        addPlug(outlet, "Desk Lamp", "01");
        Activity main = devices();
        await(main, "Desk Lamp\nOn");
        // Clicks the switch inside the row found by its name, then waits until the same row text
        // reads Off.
        row(main, "Desk Lamp").findViewById(R.id.MainRowSwitch).performClick();
        await(main, "Desk Lamp\nOff");
        assertEquals("0", backend.switchState(outlet));
        // No log under tag "Dana" may contain the token that registerUser placed in C.USERTOKEN.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Dana"))
            assertFalse(item.msg, item.msg.contains(C.USERTOKEN));
    }

    @Test
    public void tisc07ButtonSendsItsCode() throws Exception {
        String outlet = TISC07 + (10 + users);
        addPlug(outlet, "Shutter", "01");
        Activity main = devices();
        await(main, "Shutter\nOnline");
        // button1_1_4 is button _4 of a type 1 frame, in the button<type>_1_<button> pattern.
        // Types below 8 send the button number, so the backend's targetpara must become "4".
        row(main, "Shutter").findViewById(R.id.button1_1_4).performClick();
        Screens.await("setstatepara", 10000, () -> "4".equals(backend.plug(outlet).get("targetpara")));
    }

    @Test
    public void tisc06OpensItsSettings() throws Exception {
        String outlet = TISC06 + (10 + users);
        addPlug(outlet, "Humidifier", "01");
        Activity main = devices();
        await(main, "Humidifier\nOn");
        row(main, "Humidifier").findViewById(R.id.MainRowLayout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Tisc06_Setting.class.getName(), next.getComponent().getClassName());
        assertEquals(outlet, next.getStringExtra("outletID"));
        assertEquals("Humidifier", next.getStringExtra("name"));
        assertTrue(next.getStringExtra("status").startsWith(outlet + ",1,"));
    }

    @Test
    public void energyReportOpens() throws Exception {
        String outlet = PLUG + users;
        addPlug(outlet, "Desk Lamp", "01");
        Activity main = devices();
        await(main, "Desk Lamp");
        row(main, "Desk Lamp").findViewById(R.id.MainRowLayout).performClick();
        // The plain plug's row first shows a dialog. Its positive button leads on, and
        // idleMainLooper runs the work that click posted so the intent is queued before it is
        // read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Eatimate_Electricity_V2.class.getName(), next.getComponent().getClassName());
        assertEquals(outlet, next.getStringExtra("OutletID"));
        assertEquals("Desk Lamp", next.getStringExtra("DeviceName"));
        assertEquals(outlet, Tools.GetValueShare(main, "ScheduleOutletID"));
    }

    @Test
    public void renameInEditMode() throws Exception {
        String outlet = PLUG + users;
        addPlug(outlet, "Desk Lamp", "01");
        Activity main = devices();
        edit(main);
        await(main, "Desk Lamp");
        row(main, "Desk Lamp").findViewById(R.id.MainRowLayout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // find walks the dialog's decor view depth-first and returns its first EditText.
        EditText name = find(dialog.getWindow().getDecorView(), EditText.class);
        name.setText("Hall Lamp");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        await(main, "Hall Lamp");
        // The list and the backend must both show the new name; the backend's device field changes
        // once setdevicenamebyid has been handled.
        Screens.await("setdevicenamebyid", 10000, () -> "Hall Lamp".equals(auth(outlet).get("device")));
    }

    @Test
    public void deleteInEditModeReloadsList() throws Exception {
        String outlet = PLUG + users;
        addPlug(outlet, "Desk Lamp", "01");
        // A second plug keeps the list non-empty after the delete, so the wait below can tell a
        // reloaded list from an empty one.
        addPlug(PLUG + (50 + users), "Heater", "01");
        Activity main = devices();
        edit(main);
        await(main, "Desk Lamp");
        row(main, "Desk Lamp").findViewById(R.id.MainRowDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // auth returns null once no backend record is left for the outlet.
        Screens.await("delplugauth", 10000, () -> auth(outlet) == null);
        Screens.await("list without the plug", 10000, () -> Screens.text(main).contains("Heater")
                && !Screens.text(main).contains("Desk Lamp"));
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB.databaseFilename, null);
        // The app's local Authorize table must also have no row left for the deleted outlet.
        Cursor c = db.rawQuery("SELECT AuthID FROM Authorize WHERE Outlet_ID=?", new String[]{outlet});
        assertEquals(0, c.getCount());
        db.close();
    }

    @Test
    public void editFrameAndAddSubFrameOpen() throws Exception {
        String outlet = TISC07 + (10 + users);
        addPlug(outlet, "Shutter", "08");
        Activity main = devices();
        edit(main);
        await(main, "Shutter");
        View row = row(main, "Shutter");
        row.findViewById(R.id.MainRowEdit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(Tisc07_EditFrame.class.getName(), edit.getComponent().getClassName());
        assertEquals(outlet, edit.getStringExtra("OutletID"));
        // input1 1 and input2 0 are the values addPlug sent in its addplugauthgroup request.
        assertEquals("1", edit.getStringExtra("input1"));
        assertEquals("0", edit.getStringExtra("input2"));
        assertEquals(auth(outlet).get("authID"), edit.getStringExtra("authID"));
        row.findViewById(R.id.MainRowAdd).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(Tisc07_AddSubFrame.class.getName(), add.getComponent().getClassName());
        assertEquals("Shutter", add.getStringExtra("name"));
        assertEquals(outlet, add.getStringExtra("OutletID"));
        // With only the root frame 08_1 present, the next sub-index offered is 2.
        assertEquals(2, add.getIntExtra("subIndex", 0));
    }

    // ------------------------------------------------------------------ helpers

    /** MainActivity as ScrollActivity starts it for a registered user: the Devices tab. */
    static Activity devices() throws Exception {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** A plug of this user with one root frame, as addplug and addplugauthgroup (MainActivity.add_Auth) make it. */
    void addPlug(String outlet, String name, String grp) throws Exception {
        // Only spaces are encoded, as %20; any other reserved character in name reaches the query
        // unescaped.
        api("gettype=addplug&outletid=" + outlet + "&phone=" + phone + "&plugname=" + name.replace(" ", "%20"));
        // grp is sent as grpidx and, with _1 appended, as subgrpidx, so "01" gives 01_1. The frame
        // is root with input1 1 and input2 0, and uid=1 is sent as it is.
        api("gettype=addplugauthgroup&uid=1&phone=" + phone + "&outletid=" + outlet + "&devicename=" + name.replace(" ", "%20")
                + "&admintype=A&friendphone=" + phone + "&friendname=Admin&grpidx=" + grp + "&subgrpidx=" + grp
                + "_1&root=1&input1=1&input2=0");
    }

    /** The stand-in's authorization record of the outlet. */
    static Map<String, String> auth(String outlet) {
        // Returns the first record for the outlet, whatever its frame, or null when none is left;
        // the delete test waits for that null.
        for (Map<String, String> a : backend.authRecords())
            if (a.get("outletID").equals(outlet))
                return a;
        return null;
    }

    /** "edit" in the title bar: the tab is shown again in edit mode. */
    static void edit(Activity main) {
        main.findViewById(R.id.buttonMenu).performClick();
        // Runs the work the click posted to the main looper, so the tab is shown again before the
        // caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls with a timeout of 10000 and lays the list out on every try, because rows loaded after
     * the last layout have no child views until the next layout.
     */
    static void await(Activity main, String text) throws Exception {
        Screens.await("\"" + text + "\" on the Devices tab", 10000, () -> {
            layout(main);
            return Screens.text(main).contains(text);
        });
    }

    /** Lays the list out so that its rows exist as child views. */
    static void layout(Activity main) {
        ListView lv = (ListView) main.findViewById(R.id.listView_main);
        if (lv == null)
            return;
        // An exact 720 x 4000 size is tall enough for the few rows these tests create; a ListView
        // makes child views only for rows that fit.
        lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 720, 4000);
    }

    /** The shown row whose name is name. */
    static View row(Activity main, String name) {
        // Lays out first so the child views match the current rows; a row without a child view
        // cannot be found.
        layout(main);
        ListView lv = (ListView) main.findViewById(R.id.listView_main);
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.MainRowName);
            // contentEquals compares the name with the TextView's CharSequence text without
            // turning it into a String.
            if (name.contentEquals(t.getText()))
                return lv.getChildAt(i);
        }
        // Throws instead of returning null, so a missing row fails the test at once and names the
        // row.
        throw new AssertionError("no row " + name);
    }

    /**
     * Depth-first search: returns v itself if it is of the type, otherwise the first match among
     * its children in order, or null when none matches.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v))
            return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null)
                    return t;
            }
        return null;
    }


}
