package com.telroria.AiShutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telroria.AiShutter.db.DB_Authorize;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: start activities the way Android does and read what a screen shows. */
public class Screens {

    /** The phone is joined to the Wi-Fi network ssid, and sees the networks scanned. */
    public static void wifi(String ssid, String... scanned) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (String name : scanned) {
            ScanResult r = new ScanResult();
            r.SSID = name;
            r.capabilities = "[WPA2-PSK-CCMP][ESS]";
            r.level = -50;
            results.add(r);
        }
        shadowOf(wifi).setScanResults(results);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setSSID(ssid);
    }

    /** The launcher intent of the manifest, as the home screen sends it. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telroria.AiShutter");
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Waits (idling the main looper) until the condition holds, or fails after the timeout. */
    public static void await(String what, long millis, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The texts of the shown TextViews (buttons included), in layout order. */
    public static String text(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString().trim();
    }

    /** The texts the latest dialog shows (title, message, buttons), in layout order. */
    public static String dialog() {
        StringBuilder sb = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** A fresh install's database, made as MainActivity makes it (AppTest points the DB classes at this test's storage). */
    public static void freshDatabase() {
        DB_Authorize.openDatabase2(RuntimeEnvironment.getApplication());
    }

    /** The user (pref PHONE) owns plug outletId named name: added to the stand-in backend through its HTTP API. */
    public static void ownPlug(String phone, String outletId, String name) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0).edit().putString("PHONE", phone).commit();
        api("gettype=addplug&outletid=" + outletId + "&phone=" + phone + "&plugname=" + name);
        api("gettype=addplugauthgroup&outletid=" + outletId + "&phone=" + phone + "&devicename=" + name
                + "&admintype=A&friendphone=" + phone + "&friendname=Admin&grpidx=01&subgrpidx=01_1&root=1&input1=1&input2=0");
    }

    /** One GET to the stand-in backend's api_sec.php; returns its JSON reply. */
    public static String api(String query) throws Exception {
        URL url = new URL(System.getProperty("aishutter.backend") + "api/api_sec.php?" + query);
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
