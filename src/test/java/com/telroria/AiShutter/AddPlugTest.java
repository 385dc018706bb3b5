package com.telroria.AiShutter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telroria.AiShutter.db.DB;
import com.telroria.AiShutter.fragment.Fragment_Main;
import com.telroria.AiShutter.tools.Tools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Map;

import standin.Plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a plug (jobs J7-J9): Address on the plug's access point, InitPlug, then MainActivity's registration. */
public class AddPlugTest extends AppTest {

    static final String GAINSPAN = "PTC40000685B36005D05", TISC = "AA:BB:CC:DD:EE:01";
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addressGivesGainSpanPlugTheHomeNetwork() throws Exception {
        Plug.start(GAINSPAN, "Neighbour", "HomeWifi");
        C.SERVE_PRORT = null; // left by an earlier test
        MainActivity main = devices();
        Screens.wifi("PT_5D05");
        ShadowActivity.IntentForResult call = newPlug(main);
        Address address = (Address) Screens.start(call.intent);
        Screens.await("the plug's id and access points", 10000, () -> !Tools.GetValueShare(app, "OUTLETID").isEmpty()
                && ((TextView) address.findViewById(R.id.Add_Address_Choice_Wifi)).getText().length() > 0);
        assertEquals(plug.gainSpanOutletId(), Tools.GetValueShare(app, "OUTLETID"));
        joinHome(address);
        Screens.await("Address to finish", 10000, address::isFinishing);
        assertEquals("HomeWifi", plug.wifiConfig().get("ssid"));
        assertEquals("secret12", plug.wifiConfig().get("password"));
        assertEquals("client", plug.wifiConfig().get("mode"));
        assertEquals("127.0.0.1", plug.serverConfig().get("ip"));
        assertEquals("5150", plug.serverConfig().get("port"));
        assertEquals("5150", C.SERVE_PRORT); // the port MainActivity's addplug sends
        assertBackHome(address);
        // MainActivity offers to name the plug now
        shadowOf(main).receiveResult(call.intent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.dialog().contains(app.getString(R.string.editnow)));
    }

    @Test
    public void addressGivesTiscPlugTheHomeNetwork() throws Exception {
        Plug.start(TISC, "Neighbour", "HomeWifi");
        MainActivity main = devices();
        Screens.wifi("BT_EE01");
        Address address = (Address) Screens.start(newPlug(main).intent);
        Screens.await("the plug's access points", 10000,
                () -> ((TextView) address.findViewById(R.id.Add_Address_Choice_Wifi)).getText().length() > 0);
        assertEquals(plug.tiscOutletId(), Tools.GetValueShare(app, "OUTLETID"));
        assertEquals("127.0.0.1", plug.serverConfig().get("ip"));
        assertEquals("5150", plug.serverConfig().get("port"));
        joinHome(address);
        // MTKTask2 waits 20 s for the plug to join the home network before it finishes
        Screens.await("Address to finish", 40000, address::isFinishing);
        assertEquals("HomeWifi", plug.wifiConfig().get("ssid"));
        assertEquals("secret12", plug.wifiConfig().get("password"));
        assertBackHome(address);
    }

    @Test
    public void addressSaysAPlugInTheListExists() throws Exception {
        Plug.start(GAINSPAN, "HomeWifi");
        Screens.freshDatabase();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB.databaseFilename, null);
        db.execSQL("INSERT INTO Authorize (Outlet_ID, Admin_Flag) VALUES (?, 'A')", new Object[]{plug.gainSpanOutletId()});
        db.close();
        Screens.wifi("PT_5D05");
        Address address = (Address) Screens.start(new Intent(app, Address.class));
        Screens.await("the exists message", 10000, () -> Screens.dialog().contains(app.getString(R.string.existmsg)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(address.isFinishing());
    }

    @Test
    public void initPlugKeepsNameFrameAndPhoto() throws Exception {
        C.OutletID = "PT0200685B36005D0501";
        Tools.SetValueShare(app, "PLUGNAME", "PT_5D05");
        InitPlug init = (InitPlug) Screens.start(new Intent(app, InitPlug.class));
        EditText name = (EditText) init.findViewById(R.id.PlugNameID);
        assertEquals("PT_5D05", name.getText().toString());
        name.setText("Desk lamp");
        init.findViewById(R.id.frameLayout).performClick();
        init.findViewById(R.id.imageButton5).performClick(); // third layout: code 3
        init.findViewById(R.id.ImageBt).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // opencam
        Intent camera = shadowOf(init).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        shadowOf(init).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, init.findViewById(R.id.ImageID).getVisibility());
        assertTrue(C.INIT_EDIT_PICTURE);
        init.findViewById(R.id.buttonAddress).performClick();
        assertEquals("Desk lamp", Tools.GetValueShare(app, "PLUGNAME"));
        assertEquals("3", Tools.GetValueShare(app, "FrameType"));
        assertEquals("1", Tools.GetValueShare(app, "FirstLoad"));
        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("OK", false));
        C.INIT_EDIT_PICTURE = false;
    }

    @Test
    public void registrationPutsThePlugOnTheServerAndTheList() throws Exception {
        String outlet = "PT0200685B36000A0101", phone = "0911000111";
        // what Address and InitPlug leave behind
        String[] prefs = {"PHONE", phone, "USERID", "7", "OUTLETID", outlet, "WIFI", "HomeWifi", "WIFIPASSWORD", "secret12",
                "WIFI_SECURITY", "wpa-personal", "WIFI_CHANNLE", "6", "WIFI_RSSI", "-50", "AIPLUGNAEM", "PT_0A01",
                "PLUGNAME", "Desk lamp", "FrameType", "3", "FirstLoad", "1"};
        for (int i = 0; i < prefs.length; i += 2)
            Tools.SetValueShare(app, prefs[i], prefs[i + 1]);
        C.INIT_EDIT_PICTURE = false;
        C.SERVE_PRORT = "5150";
        MainActivity main = (MainActivity) Screens.start(new Intent(app, MainActivity.class).putExtra("OK", true));
        assertTrue(main.pd.isShowing());
        // FirstLoad waits 20 s for the plug to reach the cloud
        Screens.await("the Devices list to reload", 40000, () -> main.getFragmentManager().getBackStackEntryCount() == 1);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.Maincontainer) instanceof Fragment_Main);
        assertFalse(main.pd.isShowing());
        Map<String, String> p = backend.plug(outlet);
        assertEquals("PT_0A01", p.get("plugname"));
        assertEquals("HomeWifi", p.get("wifissid"));
        assertEquals(phone, p.get("phone"));
        assertEquals("5150", p.get("port"));
        Map<String, String> auth = backend.authRecords().stream().filter(a -> a.get("outletID").equals(outlet)).findFirst().get();
        assertEquals("Desk lamp", auth.get("device"));
        assertEquals("A", auth.get("adminFlag"));
        assertEquals("03_1", auth.get("subGrpIdx"));
        // the picture call names the frame add_Auth made
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("gettype=setpicurl") && r.contains("outletid=" + outlet)
                && r.contains("subgrpidx=03_1")));
        Screens.await("the new plug's row", 10000, () -> {
            ListView list = (ListView) main.findViewById(R.id.listView_main);
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 2000);
            return Screens.text(main).contains("Desk lamp");
        });
    }

    /** The Devices tab, once it has made the app's database and getserverinfo has told it the cloud server and port. */
    MainActivity devices() throws Exception {
        MainActivity main = (MainActivity) Screens.start(new Intent(app, MainActivity.class));
        Screens.await("database and getserverinfo", 10000,
                () -> new File(DB.databaseFilename).exists() && !Tools.GetValueShare(app, "SERVE_PRORT").isEmpty());
        return main;
    }

    /** The Devices tab's "new" button: Address, for result 1. The phone also knows its home network. */
    ShadowActivity.IntentForResult newPlug(MainActivity main) {
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"HomeWifi\"";
        wifi().addNetwork(home);
        main.findViewById(R.id.buttonAddress).performClick();
        ShadowActivity.IntentForResult call = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Address.class.getName(), call.intent.getComponent().getClassName());
        assertEquals(1, call.requestCode);
        return call;
    }

    /** The user picks HomeWifi from the plug's list, types its password and taps Finish. */
    static void joinHome(Address address) {
        address.findViewById(R.id.Add_Address_Choice_Wifi).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listid);
        for (int i = 0; i < list.getCount(); i++)
            if (((Map<?, ?>) list.getItemAtPosition(i)).containsValue("HomeWifi"))
                list.performItemClick(null, i, i);
        assertEquals("HomeWifi", ((TextView) address.findViewById(R.id.Add_Address_Choice_Wifi)).getText().toString());
        ((EditText) address.findViewById(R.id.Add_Address_Input_WifiPassword)).setText("secret12");
        address.findViewById(R.id.addfinish).performClick();
    }

    /** Address answered "added" and the phone left the plug's access point for its home network. */
    void assertBackHome(Address address) {
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        assertTrue(shadowOf(address).getResultIntent().getBooleanExtra("INIT", false));
        assertEquals("\"HomeWifi\"", wifi().getConnectionInfo().getSSID());
    }

    WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }
}
