package com.telroria.AiShutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telroria.AiShutter.fragment.Fragmen_Setting;
import com.telroria.AiShutter.paramset.AiplugParamSetPage;
import com.telroria.AiShutter.paramset.BelongWifi;
import com.telroria.AiShutter.paramset.FamilyAlertSwitch;
import com.telroria.AiShutter.paramset.ParamTotalSettingPage;
import com.telroria.AiShutter.paramset.TISC06_AlertSwitch;
import com.telroria.AiShutter.paramset.TISC06_total_settingPage;
import com.telroria.AiShutter.paramset.TISC07_AlertSwitch;
import com.telroria.AiShutter.paramset.TISC07_total_settingPage;
import com.telroria.AiShutter.paramset.UserAgreement;
import com.telroria.AiShutter.schedule.GreenIndex;
import com.telroria.AiShutter.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.telroria.AiShutter.Screens.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings tab and the screens it leads to (jobs.md A J13, J19, J20; B J1-J9), against the stand-in backend. */
public class SettingsTest extends AppTest {

    static final String PHONE = "886955500012";
    static final String PLUG = "PT02SETTING0000001", TISC06 = "TISC06SETTING00001", TISC07 = "TISC07SETTING00001";
    static boolean seeded;
    Activity main;

    /** The user (pref PHONE) owns a plain plug, a TISC06 and a TISC07 device on the stand-in; the Devices tab, the
     *  first screen of MainActivity, brings them into the local Authorize table. */
    @Before
    public void ownPlugs() throws Exception {
        Tools.SetValueShare(RuntimeEnvironment.getApplication(), "PHONE", PHONE);
        if (!seeded) {
            addPlug(PLUG, "Desk Lamp", "HomeWifi");
            addPlug(TISC06, "Humidifier", "HomeWifi");
            addPlug(TISC07, "Shutter", "OfficeWifi");
            seeded = true;
        }
        main = Screens.start(intent(MainActivity.class));
        ListView devices = (ListView) main.findViewById(R.id.listView_main);
        Screens.await("Devices tab", 10000, () -> devices.getAdapter() != null && devices.getAdapter().getCount() == 4);
    }

    static void addPlug(String outlet, String name, String ssid) throws Exception {
        api("gettype=addplug&outletid=" + outlet + "&wifissid=" + ssid + "&plugname=" + name.replace(" ", "%20") + "&phone=" + PHONE);
        api("gettype=addplugauthgroup&uid=1&phone=" + PHONE + "&outletid=" + outlet + "&devicename=" + name.replace(" ", "%20")
                + "&admintype=A&friendphone=" + PHONE + "&friendname=Admin&grpidx=01&subgrpidx=01_1&root=1&input1=1&input2=0");
    }


    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        assertTrue(name + " in " + json, m.find());
        return m.group(1);
    }

    static Intent intent(Class<?> screen, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int k = 0; k < extras.length; k += 2)
            i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    static void await(Activity a, String text) throws Exception {
        Screens.await("'" + text + "' on " + a.getClass().getSimpleName(), 10000, () -> Screens.text(a).contains(text));
    }

    /** The list row showing text (its item view). */
    static View row(Activity a, int listId, String text) {
        ListView lv = (ListView) a.findViewById(listId);
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 10000);
        for (int i = 0; i < lv.getChildCount(); i++)
            if (text(lv.getChildAt(i)).contains(text))
                return lv.getChildAt(i);
        throw new AssertionError("no row '" + text + "' in " + Screens.text(a));
    }

    /** Types value into the open dialog's field and presses OK. */
    static void enter(String value) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText field = find(d.getWindow().getDecorView(), EditText.class);
        field.setText(value);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    /** J13, J19: Settings tab -> "settingid" shows the settings list with the version; its rows open their screens. */
    @Test
    public void settingsTabListsSettings() throws Exception {
        main.findViewById(R.id.buttonNote).performClick();
        Screens.await("settings tab", 10000, () -> main.findViewById(R.id.settingid) != null);
        main.findViewById(R.id.settingid).performClick();
        await(main, "Version\n1.0");
        assertEquals(0xff3799ff, ((TextView) main.findViewById(R.id.settingid)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.buttonAddress).getVisibility());
        main.findViewById(R.id.rl1).performClick();
        assertEquals(AiplugParamSetPage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl2).performClick();
        assertEquals(BelongWifi.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl4).performClick();
        assertEquals(UserAgreement.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** B J1: my own plugs from the Authorize table; a row opens the settings page of its kind. */
    @Test
    public void plugListOpensPageByKind() throws Exception {
        Activity list = Screens.start(intent(AiplugParamSetPage.class));
        String[][] expect = {{"Desk Lamp", ParamTotalSettingPage.class.getName(), PLUG},
                {"Humidifier", TISC06_total_settingPage.class.getName(), TISC06},
                {"Shutter", TISC07_total_settingPage.class.getName(), TISC07}};
        for (String[] e : expect) {
            row(list, R.id.paramset_listView1, e[0]).findViewById(R.id.listview_relativelayout_tv).performClick();
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(e[1], next.getComponent().getClassName());
            assertEquals(e[2], next.getStringExtra("OutletID"));
            assertEquals(e[0], next.getStringExtra("Device"));
        }
    }

    /** B J2: a plain plug's thresholds are shown; a changed one is saved and reads back changed. */
    @Test
    public void plugThresholdSavedAndReadBack() throws Exception {
        Activity page = Screens.start(intent(ParamTotalSettingPage.class, "OutletID", PLUG, "Device", "Desk Lamp"));
        await(page, "1500 W");
        row(page, R.id.totallist, "1500 W").findViewById(R.id.listview_relativelayout_tv).performClick();
        enter("1200");
        Screens.await("setoneattriddef", 10000, () -> backend.requests().stream().anyMatch(r -> r.contains("setoneattriddef") && r.contains(PLUG)));
        await(Screens.start(intent(ParamTotalSettingPage.class, "OutletID", PLUG, "Device", "Desk Lamp")), "1200 W");
    }

    /** B J4: a TISC06 device's humidity limit is shown; a changed one is saved and reads back changed. */
    @Test
    public void tisc06LimitSavedAndReadBack() throws Exception {
        Activity page = Screens.start(intent(TISC06_total_settingPage.class, "OutletID", TISC06, "Device", "Humidifier"));
        await(page, "Lowest humidity\n5%RH");
        row(page, R.id.totallist, "Lowest humidity").findViewById(R.id.listview_relativelayout_tv).performClick();
        enter("40");
        Screens.await("setoneattriddef", 10000, () -> backend.requests().stream().anyMatch(r -> r.contains("setoneattriddef") && r.contains(TISC06)));
        await(Screens.start(intent(TISC06_total_settingPage.class, "OutletID", TISC06, "Device", "Humidifier")), "Lowest humidity\n40%RH");
    }

    /** B J2: a reply without one of the values (here the fee) still shows the page, that value empty. */
    @Test
    public void plugPageShownWhenTheReplyLacksAValue() throws Exception {
        backend.fault = new String[]{"gettype=getattridval&outletid=" + PLUG + "&",
                "{\"status\":\"1\",\"overloadwatt\":\"1500\",\"standby\":\"5\",\"usetime\":\"23\",\"standbytime\":\"2\",\"offtime\":\"24\"}"};
        try {
            Activity page = Screens.start(intent(ParamTotalSettingPage.class, "OutletID", PLUG, "Device", "Desk Lamp"));
            await(page, "Power warning\n1500 W");
            assertEquals("Fee per kWh\n$ \n", text(row(page, R.id.totallist, "Fee per kWh")));
        } finally {
            backend.fault = null;
        }
    }

    /** B J4: OK on a field left empty, or not a whole number, keeps the page and the value it shows. */
    @Test
    public void tisc06LimitLeftEmpty() throws Exception {
        String outlet = "TISC06SETTING00002";
        api("gettype=addplug&outletid=" + outlet);
        Activity page = Screens.start(intent(TISC06_total_settingPage.class, "OutletID", outlet, "Device", "Humidifier"));
        await(page, "Highest humidity\n1500%RH");
        for (String value : new String[]{"", "45.5"}) {
            row(page, R.id.totallist, "Highest humidity").findViewById(R.id.listview_relativelayout_tv).performClick();
            enter(value);
            ShadowLooper.idleMainLooper();
            assertTrue(Screens.text(page).contains("Highest humidity\n1500%RH"));
        }
    }

    /** B J6: a TISC07 device's use hours are shown; a changed one is saved and reads back changed. */
    @Test
    public void tisc07HoursSavedAndReadBack() throws Exception {
        Activity page = Screens.start(intent(TISC07_total_settingPage.class, "OutletID", TISC07, "Device", "Shutter"));
        await(page, "Long use\n23 hour");
        row(page, R.id.totallist, "Long use").findViewById(R.id.listview_relativelayout_tv).performClick();
        enter("12");
        Screens.await("setoneattriddef", 10000, () -> backend.requests().stream().anyMatch(r -> r.contains("setoneattriddef") && r.contains(TISC07)));
        await(Screens.start(intent(TISC07_total_settingPage.class, "OutletID", TISC07, "Device", "Shutter")), "Long use\n12 hour");
    }

    /** Switches off the alert (msgtype) of the row titled title, then reopens the screen: the switch reads back off. */
    static Activity switchOff(Class<?> screen, String outlet, String device, String msgtype, String title, String... titles) throws Exception {
        Activity page = Screens.start(intent(screen, "outletid", outlet, "Device", device));
        await(page, titles[0]);
        for (String t : titles) row(page, R.id.totallist, t);
        CheckBox box = (CheckBox) row(page, R.id.totallist, title).findViewById(R.id.param_image_arrow);
        assertTrue(box.isChecked());
        box.performClick();
        Screens.await("IS_ON=0", 10000, () -> isOn(outlet, msgtype).equals("0"));
        Activity again = Screens.start(intent(screen, "outletid", outlet, "Device", device));
        await(again, titles[0]);
        assertFalse(((CheckBox) row(again, R.id.totallist, title).findViewById(R.id.param_image_arrow)).isChecked());
        return again;
    }

    static String isOn(String outlet, String msgtype) throws Exception {
        return field(api("gettype=getiplugmessgedef&outletid=" + outlet + "&msgtype=" + msgtype), "IS_ON");
    }

    /** B J3: a plain plug's seven alert switches; switching one off sends setonemsgdef IS_ON=0. */
    @Test
    public void plugAlertSwitchOff() throws Exception {
        switchOff(FamilyAlertSwitch.class, PLUG, "Desk Lamp", "SB", "Entered standby",
                "Power warning", "Entered standby", "Started using", "Long use", "Long standby", "Long off", "Turned off");
    }

    /** B J5: a TISC06 device's eight alert switches; switching one off sends setonemsgdef IS_ON=0. The rows of AF and SB
     *  are shown off and disabled, and drawing them switches nothing off on the server. */
    @Test
    public void tisc06AlertSwitchOff() throws Exception {
        Activity page = switchOff(TISC06_AlertSwitch.class, TISC06, "Humidifier", "OH", "Humidity warning",
                "Turned on", "Turned off", "Power warning", "Long standby", "Humidity warning", "Long off", "Entered standby", "Long use");
        CheckBox af = (CheckBox) row(page, R.id.totallist, "Long off").findViewById(R.id.param_image_arrow);
        assertFalse(af.isChecked() || af.isEnabled());
        assertEquals(R.drawable.off, shadowOf(af.getBackground()).getCreatedFromResId());
        assertEquals("1", isOn(TISC06, "AF"));
        assertEquals("1", isOn(TISC06, "SB"));
    }

    /** B J7: a TISC07 device's four alert switches; switching one off sends setonemsgdef IS_ON=0. */
    @Test
    public void tisc07AlertSwitchOff() throws Exception {
        switchOff(TISC07_AlertSwitch.class, TISC07, "Shutter", "AF", "Long off", "Turned on", "Long use", "Long off", "Turned off");
    }

    /** B J3, J5, J7: one alert type's reply fails. Without data the row shows off and the others keep their places;
     *  with no reply at all (an error page) the list shows the types read before it. Either way the wait dialog goes. */
    @Test
    public void alertSwitchesWhenOneReplyFails() throws Exception {
        Object[][] cases = {  // screen, outlet, failing type, rows without its data, rows without a reply
                {FamilyAlertSwitch.class, "PT02SETTING0000002", "SB", "Power warning=on Entered standby=off Started using=on"
                        + " Long use=on Long standby=on Long off=on Turned off=on", "Power warning=on"},
                {TISC06_AlertSwitch.class, "TISC06SETTING00003", "OL", "Turned on=on Turned off=on Power warning=off"
                        + " Long standby=on Humidity warning=on Long off=off Entered standby=off Long use=on", "Turned on=on Turned off=on"},
                {TISC07_AlertSwitch.class, "TISC07SETTING00002", "AU", "Turned on=on Long use=off Long off=on Turned off=on", "Turned on=on"}};
        for (Object[] c : cases) {
            api("gettype=addplug&outletid=" + c[1]);
            assertEquals(c[3], switches((Class<?>) c[0], (String) c[1], (String) c[2], "{\"status\":\"1\",\"data\":[]}"));
            assertEquals(c[4], switches((Class<?>) c[0], (String) c[1], (String) c[2], "<b>Fatal error</b>"));
        }
    }

    /** The switch rows ("title=on|off") that screen shows for outlet while the stand-in answers type's request with body. */
    static String switches(Class<?> screen, String outlet, String type, String body) throws Exception {
        backend.fault = new String[]{"outletid=" + outlet + "&msgtype=" + type + "&", body};
        try {
            Activity page = Screens.start(intent(screen, "outletid", outlet, "Device", "Spare"));
            ListView lv = (ListView) page.findViewById(R.id.totallist);
            Screens.await("the switch list", 10000, () -> lv.getAdapter() != null);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            StringBuilder rows = new StringBuilder();
            for (int i = 1; i < lv.getAdapter().getCount(); i++) {
                View row = lv.getAdapter().getView(i, null, lv);
                rows.append(((TextView) row.findViewById(R.id.param_texttitle)).getText())
                        .append(((CheckBox) row.findViewById(R.id.param_image_arrow)).isChecked() ? "=on " : "=off ");
            }
            return rows.toString().trim();
        } finally {
            backend.fault = null;
        }
    }

    /** B J8: each of my devices with the Wi-Fi it uses (getplugauth_4). */
    @Test
    public void belongWifiListsSsids() throws Exception {
        Activity page = Screens.start(intent(BelongWifi.class));
        await(page, "Desk Lamp\nHomeWifi");
        await(page, "Humidifier\nHomeWifi");
        await(page, "Shutter\nOfficeWifi");
    }

    /** B J9: the user agreement. */
    @Test
    public void userAgreementShown() throws Exception {
        Activity page = Screens.start(intent(UserAgreement.class));
        await(page, "User agreement\n");
        await(page, RuntimeEnvironment.getApplication().getString(R.string.serviceaggreement));
    }

    /** A J20: the customer-service tab loads the support page for the locale (the WebView's requested URL; no network). */
    @Test
    public void serviceLoadsPageForLocale() throws Exception {
        main.findViewById(R.id.buttonNote).performClick();
        Screens.await("settings tab", 10000, () -> main.findViewById(R.id.customerservice) != null);
        main.findViewById(R.id.customerservice).performClick();
        Screens.await("service page", 10000, () -> main.findViewById(R.id.Customer_Service_WebView) != null);
        assertEquals("http://www.vendor.example/en/support-app/",
                shadowOf((WebView) main.findViewById(R.id.Customer_Service_WebView)).getLastLoadedUrl());
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.TAIWAN);
            main.findViewById(R.id.customerservice).performClick();
            Screens.await("zh page", 10000, () -> "http://www.vendor.example/support-app/".equals(
                    shadowOf((WebView) main.findViewById(R.id.Customer_Service_WebView)).getLastLoadedUrl()));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Fragmen_Setting: the member page with the user's token when online, the bundled page when offline. */
    @Test
    public void memberSettingPageOnlineOrOffline() throws Exception {
        C.USERTOKEN = "token1";
        assertEquals(MyApplication.backurl + "web/app_v1.6/menberSetting.php?phone=" + PHONE + "&usertoken=token1",
                settingPage(true));
        assertEquals("file:///android_asset/index.html", settingPage(false));
        assertTrue(new String(main.getAssets().open("index.html").readAllBytes(), StandardCharsets.UTF_8)
                .contains("network connection"));
    }

    /** Fragmen_Setting: when the network check gets no answer, the bundled page still runs with JavaScript and the bridge. */
    @Test
    public void memberSettingPageWhenCheckFails() throws Exception {
        backend.networkDown = true;
        try {
            assertEquals("file:///android_asset/index.html", settingPage(true));
        } finally {
            backend.networkDown = false;
        }
        WebView web = Fragmen_Setting.Customer_Service_Web;
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(web).getJavascriptInterface("Android"));
    }

    /** Fragmen_Setting: the page's calls come on the bridge's own thread; the buttons it hides and the page it loads change. */
    @Test
    public void memberSettingBridgeFromPageThread() throws Exception {
        settingPage(true);
        WebView web = Fragmen_Setting.Customer_Service_Web;
        Fragmen_Setting.WebAppInterface bridge = (Fragmen_Setting.WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
        Throwable[] failed = new Throwable[1];
        Thread page = new Thread(() -> {
            try {
                bridge.addItem();
                bridge.loadLocal();
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        page.start();
        page.join();
        ShadowLooper.idleMainLooper();
        assertEquals(null, failed[0]);
        assertEquals(View.INVISIBLE, C.buttonMenu.getVisibility());
        assertEquals(View.INVISIBLE, C.buttonAddress.getVisibility());
        assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The URL that Fragmen_Setting, shown in MainActivity, loads after its network check. */
    String settingPage(boolean network) throws Exception {
        C.HAVENETWORK = network;
        main.getFragmentManager().beginTransaction().replace(R.id.Maincontainer, new Fragmen_Setting(main)).commit();
        ShadowLooper.idleMainLooper();
        WebView web = Fragmen_Setting.Customer_Service_Web;
        Screens.await("the member page", 10000, () -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** A J21, B J17: screens nothing starts are declared and open with their layouts. */
    @Test
    public void orphanScreensOpen() throws Exception {
        assertTrue(Screens.text(Screens.start(intent(AiPlugParamSetting.class))).endsWith("Test"));
        assertTrue(Screens.text(Screens.start(intent(AiPlugParamSetting_Wifi_Name.class))).endsWith("Test"));
        assertNotNull(Screens.start(intent(AiPlugParamSetting_Authorize.class)).findViewById(R.id.Authorize_back));
        assertTrue(Screens.text(Screens.start(intent(FamilyAsystNotifyButton.class))).contains("功率警告通知"));
        Activity green = Screens.start(intent(GreenIndex.class));
        assertEquals("http://google.com.tw", shadowOf((WebView) green.findViewById(R.id.Green_WebView)).getLastLoadedUrl());
    }
}
