/*
 * Drives two screens reached from the Devices tab against the local backend: the TISC06 settings
 * screen, and a plug's energy report with its monthly savings page. Each test first registers
 * plugs through api(), which sends raw backend queries over HTTP with the phone's hash key
 * appended. It then starts the screen with the intent extras the app would pass. Screens.await
 * polls until the screen has loaded its data, and sent() reads back the backend's request log so a
 * test can check which commands a screen issued.
 */
package com.telroria.AiShutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telroria.AiShutter.schedule.Eatimate_Electricity_V2;
import com.telroria.AiShutter.schedule.SaveMoney_v2;
import com.telroria.AiShutter.schedule.Schedule;
import com.telroria.AiShutter.schedule.Tisc06_Setting;
import com.telroria.AiShutter.schedule.TodayView;
import com.telroria.AiShutter.schedule.YesterdayView;
import com.telroria.AiShutter.tools.Tools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the Devices tab opens: the TISC06 appliance's settings and a plug's energy report. */
public class DeviceScreensTest extends AppTest {

    /**
     * Phone of the logged-in owner: every query built here carries it, and api() derives the hash
     * key from it as well.
     */
    static final String PHONE = "1900000001";

    @Before
    public void loggedIn() {
        Tools.SetValueShare(RuntimeEnvironment.getApplication(), "PHONE", PHONE);
        Tools.SetValueShare(RuntimeEnvironment.getApplication(), "USERID", "1");
    }

    /** Adds a plug to the stand-in as the app does once it is set up: addplug, then the owner's first frame. */
    static String addPlug(String outletId, String name, String group) throws Exception {
        // HomeWifi matches the SSID that AppTest gives the plug and the phone, and the timezone is
        // taken from Tools, so the backend gets the value the app itself would send.
        api("gettype=addplug&outletid=" + outletId + "&wifissid=HomeWifi&plugname=" + name + "&phone=" + PHONE
                + "&userid=1&timezoneutc=" + new Tools().getTimeZone());
        // Root "1" marks this frame as the owner's first; the auth id that addFrame returns
        // becomes addPlug's result.
        return addFrame(outletId, name, group, "1");
    }

    /** addplugauthgroup of the owner (admintype A) for frame group "NN_k"; returns the new auth id. */
    static String addFrame(String outletId, String name, String group, String root) throws Exception {
        // grpidx is the part of the group before the underscore: "01_1" gives grpidx "01" and
        // subgrpidx "01_1". The owner is both phone and friendphone. A reply without data.authid
        // throws JSONException, which fails the calling test.
        return api("gettype=addplugauthgroup&uid=1&phone=" + PHONE + "&outletid=" + outletId + "&devicename=" + name
                + "&admintype=A&friendphone=" + PHONE + "&friendname=Admin&grpidx=" + group.split("_")[0]
                + "&subgrpidx=" + group + "&root=" + root + "&input1=1&input2=1")
                .getJSONObject("data").getString("authid");
    }

    /**
     * Builds the URL from MyApplication.backurlApi, the query and Tools.getHashKeyUrl(PHONE), then
     * parses the whole reply as one JSON object.
     */
    static JSONObject api(String query) throws Exception {
        // try-with-resources closes the stream even when the reply is not valid JSON and parsing
        // throws.
        try (InputStream in = new URL(MyApplication.backurlApi + query + Tools.getHashKeyUrl(PHONE)).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The requests of one gettype for one outlet that the stand-in got, in order. */
    static List<String> sent(String gettype, String outletId) {
        // Matching is by substring, and the trailing "&" matters: "gettype=setstate&" does not
        // match a setstatepara request, and an outlet id does not match a longer id that starts
        // with it. So each matched parameter must be followed by another parameter.
        List<String> out = new ArrayList<String>();
        for (String r : backend.requests())
            if (r.contains("gettype=" + gettype + "&") && r.contains("outletid=" + outletId + "&"))
                out.add(r);
        return out;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Chooses an item of the single-choice dialog on show and presses OK. */
    static void pick(int item) {
        // Takes the newest dialog, so the frame click that opens it must come just before this
        // call.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the OK button posted to the main looper, so the screen's text has already
        // changed when pick returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tisc06ShowsItsStateAndSendsCommands() throws Exception {
        String outlet = "TISC06A1B2C301";
        addPlug(outlet, "Humidifier", "01_1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tisc06_Setting.class);
        intent.putExtra("outletID", outlet);
        intent.putExtra("name", "Humidifier");
        intent.putExtra("status", "01_0100,02_0000,03_1C00,04_3C00,05_0100,06_0000,07_0000,08_6341,10_0002,"
                + "11_0002,12_0000,13_0001,14_0000,20_0000,21_0200,50_0000,51_3D00,52_1C00,53_1B00");
        Activity screen = Screens.start(intent);
        ToggleButton humidify = (ToggleButton) screen.findViewById(R.id.toggleButton1);
        ToggleButton clean = (ToggleButton) screen.findViewById(R.id.toggleButton2);
        assertEquals("Humidifier", text(screen, R.id.textTitle));
        // the state it was given is replaced by the device's own (stand-in: 04_41 = 65 %, fan 3, humidify and clean on)
        Screens.await("getmultistatepara", 10000, () -> text(screen, R.id.textHumi).equals("65%"));
        assertEquals("Fan: high", text(screen, R.id.textFan));
        assertTrue(humidify.isChecked() && clean.isChecked());

        // The two toggles and the two picks below each send one setstatepara, which is why the
        // wait further down expects four.
        humidify.performClick();
        clean.performClick();
        screen.findViewById(R.id.subFrame2).performClick();
        pick(30);  // 20 % + 30
        assertEquals("50%", text(screen, R.id.textHumi));
        screen.findViewById(R.id.subFrame4).performClick();
        pick(0);
        assertEquals("Fan: low", text(screen, R.id.textFan));
        // The commands leave on background tasks, so the count is polled rather than read at once.
        Screens.await("four commands", 10000, () -> sent("setstatepara", outlet).size() == 4);
        String commands = sent("setstatepara", outlet).toString();
        // Only membership is checked, not order, because each command is sent on its own.
        for (String para : new String[]{"5501900002", "5501910002", "5501843200", "5501850100"})
            assertTrue(para + " in " + commands, commands.contains("targetpara=" + para + "&"));

        // The intent that Timer starts is only inspected here; it is never started.
        screen.findViewById(R.id.buttonTimer).performClick();
        Intent timer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Schedule.class.getName(), timer.getComponent().getClassName());
        assertEquals(outlet, timer.getStringExtra("outletID"));
    }

    /** A plug that drew a lot for a moment and was then switched off, so its figures stay put while a test reads them. */
    static String usedPlug(String outlet, String name) throws Exception {
        addPlug(outlet, name, "01_1");
        // The short sleeps give the add, the high draw and the switch-off distinct moments, so the
        // backend keeps them as separate stretches.
        Thread.sleep(20);
        // setWatt changes the draw the backend reports for this outlet from now on.
        backend.setWatt(outlet, 1e9);
        Thread.sleep(50);
        // target=0 switches the plug off through the same setstate call the app uses, which ends
        // the last stretch.
        api("gettype=setstate&outletid=" + outlet + "&target=0&phone=" + PHONE);
        return outlet;
    }

    /** The energy report as the Devices tab opens it (Tools.AlerDialogDemo): pref ScheduleOutletID and the extras. */
    static Activity energyReport(String outlet, String name) throws Exception {
        Tools.SetValueShare(RuntimeEnvironment.getApplication(), "ScheduleOutletID", outlet);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Eatimate_Electricity_V2.class);
        intent.putExtra("OutletID", outlet);
        intent.putExtra("DeviceName", name);
        Activity screen = Screens.start(intent);
        ViewGroup today = (ViewGroup) screen.findViewById(R.id.Today_Use_Chart);
        // The chart container gets its child only after the report and chart replies, so its child
        // count serves as the loaded signal.
        Screens.await("daily report and chart", 10000, () -> today.getChildCount() > 0);
        return screen;
    }

    /** The colours of the bars a chart draws, in drawing order. */
    static String bars(View chart) {
        // The 480 by 200 bitmap gives the chart a surface to draw on; ShadowCanvas records each
        // rectangle drawn together with its paint.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        StringBuilder sb = new StringBuilder();
        // Alpha is masked off, so each colour prints as six hex digits: a paint colour of
        // 0xffe84c40 becomes " #e84c40".
        for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++)
            sb.append(String.format(" #%06x", drawn.getDrawnRect(i).paint.getColor() & 0xffffff));
        // trim drops the leading space, and a chart that draws no rectangle gives "".
        return sb.toString().trim();
    }

    @Test
    public void energyReportShowsTodayYesterdayAndTheDayChart() throws Exception {
        String outlet = usedPlug("PT0200A1B2C301", "Lamp");
        Activity screen = energyReport(outlet, "Lamp");
        // The expected figures are fetched straight from the backend, so they come from the same
        // data the screen shows.
        JSONObject report = api("gettype=getdailyreport&outletid=" + outlet).getJSONObject("data");
        assertEquals("Lamp", text(screen, R.id.E_Chart_textTitle));
        assertEquals(report.getString("T_WATT") + "kWh", text(screen, R.id.TodayUseElectricity));
        assertEquals("$" + report.getString("T_SAVE"), text(screen, R.id.Today_YearUseCost));
        // The share of time in use depends on timing, so only the format is checked.
        assertTrue(text(screen, R.id.TodayPlug_Use).matches("In use \\d+%"));
        assertEquals("0.00kWh", text(screen, R.id.YesterdayUseElectricity));  // the plug was added today
        assertEquals("Off 0%", text(screen, R.id.YesterdayPlug_Close));
        // the day charts: today the stand-in's stretches since the plug was added (on at 60 W, on at 1e9 W, off)
        // as bars in time order, red for on and grey for off; yesterday none
        ViewGroup today = (ViewGroup) screen.findViewById(R.id.Today_Use_Chart);
        ViewGroup yesterday = (ViewGroup) screen.findViewById(R.id.Yesterday_use_Chart);
        assertEquals("#e84c40 #e84c40 #5a5454", bars((TodayView) today.getChildAt(0)));
        assertEquals("", bars((YesterdayView) yesterday.getChildAt(0)));
        // Exactly one getgainchart for this outlet: loading the report asks for the chart once.
        assertEquals(1, sent("getgainchart", outlet).size());
    }

    @Test
    public void savingsListTheMonthsAndExpandOne() throws Exception {
        // Uses an outlet id distinct from the other report test's, because the backend lives for
        // the whole class and sent() filters by outlet.
        String outlet = usedPlug("PT0200A1B2C302", "Heater");
        Activity report = energyReport(outlet, "Heater");
        // LinearButton only requests SaveMoney_v2; the test then starts that intent itself.
        report.findViewById(R.id.LinearButton).performClick();
        Intent intent = shadowOf(report).getNextStartedActivity();
        assertEquals(SaveMoney_v2.class.getName(), intent.getComponent().getClassName());
        Activity screen = Screens.start(intent);
        ListView list = (ListView) screen.findViewById(R.id.savelist);
        // The adapter is set only once the monthly reply has been handled.
        Screens.await("monthly report", 10000, () -> list.getAdapter() != null);
        // Month 0 of the backend's report is what list row 1 must show.
        JSONObject month = api("gettype=getmonthlyreport&outletid=" + outlet).getJSONArray("data").getJSONObject(0);

        assertEquals("Monthly savings", text(screen, R.id.textTitle));
        assertEquals(4, list.getAdapter().getCount());  // header, this month, a blank row, the web page row
        assertTrue(list.getAdapter().getView(3, null, list).findViewById(R.id.saveweb) != null);
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Saved", ((TextView) header.findViewById(R.id.date)).getText().toString());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(month.getString("MONTH_ID"), ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("$" + month.getString("T_SAVE"), ((TextView) row.findViewById(R.id.money)).getText().toString());
        View details = row.findViewById(R.id.savemoneydata);
        assertEquals(View.GONE, details.getVisibility());
        // The button expands the row's hidden details in place, without opening a new screen.
        row.findViewById(R.id.savemoneybutton).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(month.getString("M_BILL"), ((TextView) row.findViewById(R.id.datatitle6)).getText().toString());
        assertEquals(month.getString("M_CO2"), ((TextView) row.findViewById(R.id.datatitle4)).getText().toString());
    }
}
