/*
 * Robolectric tests of TISC07 control frames. They build rows with Tisc07_Utility.addFrame in a
 * bare RelativeLayout, and they also open the Tisc07_EditFrame and Tisc07_AddSubFrame screens.
 * Plugs and extra frames are made on the backend through DeviceScreensTest's addPlug and addFrame,
 * after loggedIn has stored PHONE and USERID. A button press is checked through the setstatepara
 * requests recorded for an outlet, whose last targetpara value is the sent code. Frame screens are
 * checked through the backend's authorization records, looked up by outlet and subGrpIdx.
 */
package com.telroria.AiShutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroria.AiShutter.fragment.Fragment_Main;
import com.telroria.AiShutter.tools.Tisc07_AddSubFrame;
import com.telroria.AiShutter.tools.Tisc07_EditFrame;
import com.telroria.AiShutter.tools.Tisc07_Utility;
import com.telroria.AiShutter.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

import static com.telroria.AiShutter.DeviceScreensTest.PHONE;
import static com.telroria.AiShutter.DeviceScreensTest.addFrame;
import static com.telroria.AiShutter.DeviceScreensTest.addPlug;
import static com.telroria.AiShutter.DeviceScreensTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A TISC07 device's control frames: their buttons, and changing or adding a frame. */
public class Tisc07Test extends AppTest {

    /**
     * These are the button suffixes a frame can have; the offline test clicks every one of them.
     */
    static final int[] BUTTONS = {1, 2, 3, 4, 8};

    @Before
    public void loggedIn() {
        // Runs before every test, so each test starts with PHONE and USERID in the app's shared
        // values.
        Tools.SetValueShare(RuntimeEnvironment.getApplication(), "PHONE", PHONE);
        Tools.SetValueShare(RuntimeEnvironment.getApplication(), "USERID", "1");
    }

    /** The frame's row data as the Devices tab hands it to addFrame (built with whichever constructor the tab gives it). */
    static Fragment_Main.ListViewData2 row(String outletId, String isOnline) throws Exception {
        // Argument 0 gets a new Fragment_Main and any further arguments stay null. Only OutletID
        // and isOnline are set afterwards.
        Constructor<?> c = Fragment_Main.ListViewData2.class.getDeclaredConstructors()[0];
        Object[] args = new Object[c.getParameterCount()];
        args[0] = new Fragment_Main();
        Fragment_Main.ListViewData2 data = (Fragment_Main.ListViewData2) c.newInstance(args);
        data.OutletID = outletId;
        data.isOnline = isOnline;
        return data;
    }

    static View button(RelativeLayout frame, int type, int button) {
        // Builds the id by name, so type 10 with button 3 looks up "button10_1_3". getIdentifier
        // gives 0 when no such id exists, and null is then returned without a search.
        int id = frame.getResources().getIdentifier("button" + type + "_1_" + button, "id", frame.getContext().getPackageName());
        return id == 0 ? null : frame.findViewById(id);
    }

    static RelativeLayout rowLayout() {
        // setup() takes the activity through create, start and resume, and setting the layout as
        // its content attaches the added frame views to a window.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(host);
        host.setContentView(layout);
        return layout;
    }

    static void press(View button, String outlet) throws Exception {
        // The outlet's request count is taken before the click, so the wait ends only on a new
        // request and not on one left from an earlier press.
        int before = sent("setstatepara", outlet).size();
        button.performClick();
        Screens.await("setstatepara", 10000, () -> sent("setstatepara", outlet).size() > before);
    }

    static String lastCode(String outlet) {
        List<String> s = sent("setstatepara", outlet);
        String r = s.get(s.size() - 1);
        // Keeps only the targetpara value of the newest request, so
        // "...?gettype=setstatepara&targetpara=13&x=1" gives "13". When targetpara is absent,
        // replaceAll finds no match and the whole request string comes back.
        return r.replaceAll(".*[?&]targetpara=([^&]*).*", "$1");
    }

    /** One press for each rule of the code table (jobs.md part B §7): types below 8 send the button (_1,_2,_3,_4,_8),
     *  types 4 and 5 the frame index (_1) or four times it (_4), types 8 and up a code of their own for each frame. */
    @Test
    public void frameButtonsSendTheirCodes() throws Exception {
        String outlet = "TISC07A1B2C301";
        addPlug(outlet, "Shutter", "08_1");
        RelativeLayout layout = rowLayout();
        // Each row is type, frame index, button and expected code. For example, {4, 2, 4, 8} is a
        // type 4 frame, index 2, button _4, which sends four times the index: 4 x 2 = 8. {1, 1, 3,
        // 3} is a type below 8 and sends its button number, 3.
        int[][] presses = {{1, 1, 3, 3}, {4, 2, 1, 2}, {4, 2, 4, 8}, {10, 1, 8, 8}, {10, 2, 3, 13}, {10, 3, 4, 11}};
        for (int[] p : presses) { // type, frame index, button, code
            // The layout is cleared before each addFrame so that button finds a view of the frame
            // just added; findViewById returns the first match when several views share an id.
            layout.removeAllViews();
            Tisc07_Utility.addFrame(layout.getContext(), layout, p[0], p[1], row(outlet, "1"));
            press(button(layout, p[0], p[2]), outlet);
            assertEquals("type " + p[0] + " frame " + p[1] + " button _" + p[2], String.valueOf(p[3]), lastCode(outlet));
        }
    }

    @Test
    public void offlineDeviceSendsNothing() throws Exception {
        String online = "TISC07A1B2C302", offline = "TISC07A1B2C303";
        addPlug(online, "Shutter", "10_1");
        addPlug(offline, "Garage", "10_1");
        RelativeLayout layout = rowLayout();
        Tisc07_Utility.addFrame(layout.getContext(), layout, 10, 1, row(offline, "0"));
        // The offline clicks are not awaited. The online press and its wait come after them, and
        // only then is the offline outlet's request count checked for zero.
        for (int b : BUTTONS)
            button(layout, 10, b).performClick();
        layout.removeAllViews();
        Tisc07_Utility.addFrame(layout.getContext(), layout, 10, 1, row(online, "1"));
        press(button(layout, 10, 1), online);
        assertEquals(0, sent("setstatepara", offline).size());
    }

    /**
     * Returns the first backend record matching both the outlet and subGrpIdx, or null when none
     * matches.
     */
    static Map<String, String> record(String outlet, String subGrpIdx) {
        for (Map<String, String> a : backend.authRecords())
            if (a.get("outletID").equals(outlet) && a.get("subGrpIdx").equals(subGrpIdx))
                return a;
        return null;
    }

    @Test
    public void changeTheLayoutOfAFrame() throws Exception {
        String outlet = "TISC07A1B2C304";
        String authId = addPlug(outlet, "Shutter", "08_1");
        // A second, non-root frame 09_2 is added so the test can check at the end that editing
        // frame 1 leaves it in place.
        addFrame(outlet, "Shutter_2", "09_2", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tisc07_EditFrame.class);
        intent.putExtra("OutletID", outlet);
        intent.putExtra("input1", "1");
        intent.putExtra("input2", "1");
        intent.putExtra("authID", authId);
        Activity screen = Screens.start(intent);
        screen.findViewById(R.id.imageButton4).performClick();  // the picture of layout 10
        // Waits until the screen is finishing, which this test treats as the end of the
        // updateplugauthgroupbyid exchange.
        Screens.await("updateplugauthgroupbyid", 10000, screen::isFinishing);
        // The edited frame keeps its record id and stays root, but now has subGrpIdx 10_1 and
        // grpIdx 10 instead of 08_1.
        Map<String, String> frame = record(outlet, "10_1");
        assertNotNull(frame);
        assertEquals(authId, frame.get("id"));
        assertEquals("10", frame.get("grpIdx"));
        assertEquals("1", frame.get("root"));
        assertNotNull(record(outlet, "09_2"));
    }

    @Test
    public void addASubFrameRefusingALayoutThatCannotBeOne() throws Exception {
        String outlet = "TISC07A1B2C305";
        addPlug(outlet, "Shutter", "08_1");
        addFrame(outlet, "Shutter_2", "09_2", "0");
        // The index is computed from the existing subGrpIdx values 08_1 and 09_2, and the new
        // frame is later looked up as 08_3, so it is expected to be 3.
        int subIndex = Tisc07_Utility.getNewSubIndex(new String[]{"08_1", "09_2"}, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tisc07_AddSubFrame.class);
        intent.putExtra("name", "Shutter");
        intent.putExtra("OutletID", outlet);
        intent.putExtra("index", 1);
        intent.putExtra("subIndex", subIndex);
        Activity screen = Screens.start(intent);

        screen.findViewById(R.id.imageButton7).performClick();  // layout 4 has no third frame
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.tisc07_existMsg),
                ((TextView) shadowOf(refused).getCustomTitleView()).getText().toString());
        refused.dismiss();
        // The addplugauthgroup count for the outlet is still 2, so the refused layout sent no new
        // frame.
        assertEquals(2, sent("addplugauthgroup", outlet).size());

        screen.findViewById(R.id.imageButton15).performClick();  // layout 8
        Screens.await("addplugauthgroup", 10000, screen::isFinishing);
        Map<String, String> frame = record(outlet, "08_3");
        assertNotNull(frame);
        assertEquals("Shutter_3", frame.get("device"));
        assertEquals("08", frame.get("grpIdx"));
        assertEquals("0", frame.get("root"));
        // The new frame is an admin ("A") entry whose friend is the logged-in PHONE.
        assertTrue(frame.get("adminFlag").equals("A") && frame.get("friend").equals(PHONE));
    }

    @Test
    public void addASubFrameKeepsThePlugName() throws Exception {
        String outlet = "TISC07A1B2C306";
        // The name goes to the backend URL-encoded because its '&' and space would otherwise break
        // the query. The screen receives the raw name, and the new frame's device must be that raw
        // name with _2 appended.
        addPlug(outlet, Uri.encode("Bed & Bath"), "08_1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tisc07_AddSubFrame.class);
        intent.putExtra("name", "Bed & Bath");
        intent.putExtra("OutletID", outlet);
        intent.putExtra("index", 1);
        intent.putExtra("subIndex", 2);
        Activity screen = Screens.start(intent);
        screen.findViewById(R.id.imageButton15).performClick();  // layout 8
        Screens.await("addplugauthgroup", 10000, screen::isFinishing);
        assertEquals("Bed & Bath_2", record(outlet, "08_2").get("device"));
    }
}
