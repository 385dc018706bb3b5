/*
 * Drives adding a plug end to end under Robolectric, from the phone on the plug's access point to
 * the plug's row in the Devices list. devices() opens MainActivity and waits for its database and
 * server port, newPlug taps "new" and captures the Address start, joinHome picks the home network
 * and taps Finish, and assertBackHome checks the result and the Wi-Fi the phone ends on.
 * register() seeds the shared values Address and InitPlug would have left, so MainActivity's
 * registration runs by itself. Tests share the app's shared values, C's static fields and the
 * backend's request log, so several reset C fields before or after they run.
 */
package com.telroria.AiShutter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telroria.AiShutter.db.DB;
import com.telroria.AiShutter.db.DB_Authorize;
import com.telroria.AiShutter.fragment.Fragment_Main;
import com.telroria.AiShutter.tools.Tools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import standin.Plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a plug (jobs J7-J9): Address on the plug's access point, InitPlug, then MainActivity's registration. */
public class AddPlugTest extends AppTest {

    /**
     * In the tests below GAINSPAN is paired with the access point "PT_5D05" and TISC with
     * "BT_EE01"; the stored OUTLETID is checked against the id the started plug reports for its
     * kind.
     */
    static final String GAINSPAN = "PTC40000685B36005D05", TISC = "AA:BB:CC:DD:EE:01";
    /**
     * One application for the whole class: shared values, strings and the Wi-Fi service are all
     * read through it.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addressGivesGainSpanPlugTheHomeNetwork() throws Exception {
        // The plug reports two networks, and joinHome finds HomeWifi by value, so the password is
        // checked against the row the user picked.
        Plug.start(GAINSPAN, "Neighbour", "HomeWifi");
        // Clearing it first means the check that C.SERVE_PRORT is "5150" can only pass if this
        // run's Address set it.
        C.SERVE_PRORT = null; // left by an earlier test
        MainActivity main = devices();
        // Address is opened while the phone is on this access point.
        Screens.wifi("PT_5D05");
        ShadowActivity.IntentForResult call = newPlug(main);
        Address address = (Address) Screens.start(call.intent);
        // OUTLETID being stored and the network field being filled both have to hold before the
        // user can choose a network.
        Screens.await("the plug's id and access points", 10000, () -> !Tools.GetValueShare(app, "OUTLETID").isEmpty()
                && ((TextView) address.findViewById(R.id.Add_Address_Choice_Wifi)).getText().length() > 0);
        assertEquals(plug.gainSpanOutletId(), Tools.GetValueShare(app, "OUTLETID"));
        joinHome(address);
        Screens.await("Address to finish", 10000, address::isFinishing);
        // The plug must now hold the home network in client mode and the server address that
        // getserverinfo gave devices().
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
        // Unlike the GainSpan run, this plug already holds the server ip and port before the user
        // picks a network, so they are checked here.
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
        // Address should find the GainSpan plug's id in the list and say it exists instead of
        // offering networks.
        assertSaysExists("PT_5D05", plug.gainSpanOutletId());
    }

    @Test
    public void addressSaysATiscPlugWithLowercaseMacExists() throws Exception {
        Plug.start("aa:bb:cc:dd:ee:02", "HomeWifi"); // the MAC as the plug's interface list gives it
        // The row holds the id built from the lowercase MAC, so the match must hold for it.
        assertSaysExists("BT_EE02", plug.tiscOutletId());
    }

    /** With outletId in the Devices list, Address on the plug's access point ssid says so and closes on OK. */
    void assertSaysExists(String ssid, String outletId) throws Exception {
        // A fresh database plus one Authorize row with Admin_Flag 'A' is all it takes for outletId
        // to count as already in the list.
        Screens.freshDatabase();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB.databaseFilename, null);
        db.execSQL("INSERT INTO Authorize (Outlet_ID, Admin_Flag) VALUES (?, 'A')", new Object[]{outletId});
        db.close();
        Screens.wifi(ssid);
        Address address = (Address) Screens.start(new Intent(app, Address.class));
        Screens.await("the exists message", 10000, () -> Screens.dialog().contains(app.getString(R.string.existmsg)));
        // OK on the exists dialog must close Address, not leave it on the plug's access point
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(address.isFinishing());
    }

    @Test
    public void addressGivesThePlugSsidAndPasswordAsTyped() throws Exception {
        // The ssid carries spaces, '&' and angle brackets, which must reach the plug unchanged.
        Plug.start(GAINSPAN, "Tom & Jerry <5G>");
        Screens.wifi("PT_5D05");
        Address address = (Address) Screens.start(new Intent(app, Address.class));
        Screens.await("the plug's access points", 10000,
                () -> ((TextView) address.findViewById(R.id.Add_Address_Choice_Wifi)).getText().length() > 0);
        ((EditText) address.findViewById(R.id.Add_Address_Input_WifiPassword)).setText("fish&chips<3");
        address.findViewById(R.id.addfinish).performClick();
        Screens.await("Address to finish", 10000, address::isFinishing);
        assertEquals("Tom & Jerry <5G>", plug.wifiConfig().get("ssid"));
        assertEquals("fish&chips<3", plug.wifiConfig().get("password"));
    }

    @Test
    public void addressStaysUpWhenThePlugGivesNoDeviceInfo() throws Exception {
        // With failing set the plug gives no device info, so Address has nothing to show.
        Plug.start(TISC, "HomeWifi").failing = true;
        Screens.wifi("BT_EE01");
        Address address = (Address) Screens.start(new Intent(app, Address.class));
        // Waiting for the progress dialog to hide marks the end of the failed request; Address
        // must still be open after it.
        Screens.await("the device info request", 10000, () -> !address.loadingProgress.isShowing());
        assertFalse(address.isFinishing());
    }

    @Test
    public void initPlugKeepsNameFrameAndPhoto() throws Exception {
        // InitPlug reads the outlet from C.OutletID and prefills the name from the shared
        // PLUGNAME.
        C.OutletID = "PT0200685B36005D0501";
        Tools.SetValueShare(app, "PLUGNAME", "PT_5D05");
        InitPlug init = (InitPlug) Screens.start(new Intent(app, InitPlug.class));
        EditText name = (EditText) init.findViewById(R.id.PlugNameID);
        assertEquals("PT_5D05", name.getText().toString());
        name.setText("Desk lamp");
        // Opening the frame chooser and tapping imageButton5 picks the third layout, saved below
        // as FrameType "3".
        init.findViewById(R.id.frameLayout).performClick();
        init.findViewById(R.id.imageButton5).performClick(); // third layout: code 3
        init.findViewById(R.id.ImageBt).performClick();
        // Item 0 of the picture dialog is the camera, so the next started activity must be an
        // image capture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // opencam
        Intent camera = shadowOf(init).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // A 60 x 60 bitmap in the "data" extra stands for the photo; InitPlug shows it and sets
        // C.INIT_EDIT_PICTURE.
        shadowOf(init).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, init.findViewById(R.id.ImageID).getVisibility());
        assertTrue(C.INIT_EDIT_PICTURE);
        // Saving stores name, frame and FirstLoad "1", then starts MainActivity with OK true, as
        // register() reproduces.
        init.findViewById(R.id.buttonAddress).performClick();
        assertEquals("Desk lamp", Tools.GetValueShare(app, "PLUGNAME"));
        assertEquals("3", Tools.GetValueShare(app, "FrameType"));
        assertEquals("1", Tools.GetValueShare(app, "FirstLoad"));
        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("OK", false));
        // Reset so a later test does not start with a picture pending.
        C.INIT_EDIT_PICTURE = false;
    }

    @Test
    public void registrationPutsThePlugOnTheServerAndTheList() throws Exception {
        String outlet = "PT0200685B36000A0101";
        MainActivity main = register(outlet, "HomeWifi", "secret12", "Desk lamp");
        // FirstLoad waits 20 s for the plug to reach the cloud
        Screens.await("the Devices list to reload", 40000, () -> main.getFragmentManager().getBackStackEntryCount() == 1);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.Maincontainer) instanceof Fragment_Main);
        assertFalse(main.pd.isShowing());
        Map<String, String> p = backend.plug(outlet);
        assertEquals("PT_0A01", p.get("plugname"));
        assertEquals("HomeWifi", p.get("wifissid"));
        assertEquals(PHONE, p.get("phone"));
        assertEquals("5150", p.get("port"));
        Map<String, String> auth = backend.authRecords().stream().filter(a -> a.get("outletID").equals(outlet)).findFirst().get();
        assertEquals("Desk lamp", auth.get("device"));
        assertEquals("A", auth.get("adminFlag"));
        // FrameType "3" shows up as subgroup "03_1", and the setpicurl call below must carry the
        // same value.
        assertEquals("03_1", auth.get("subGrpIdx"));
        // the picture call names the frame add_Auth made
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("gettype=setpicurl") && r.contains("outletid=" + outlet)
                && r.contains("subgrpidx=03_1")));
        awaitRow(main, "Desk lamp");
    }

    /** Waits for the Devices list to show the row of the new plug named name. */
    static void awaitRow(MainActivity main, String name) throws Exception {
        Screens.await("the new plug's row", 10000, () -> {
            ListView list = (ListView) main.findViewById(R.id.listView_main);
            // A detached ListView builds no rows until measured and laid out, so 720 x 2000 px is
            // forced before reading its text.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 2000);
            return Screens.text(main).contains(name);
        });
    }

    @Test
    public void registrationSendsNetworkAndNameAsTyped() throws Exception {
        String outlet = "PT0200685B36000C0101";
        // '&', '#' and '%' would split, end or corrupt a query string unless encoded, so each must
        // reach the backend unchanged.
        MainActivity main = register(outlet, "Tom & Jerry #2", "fish&chips 100%", "Desk lamp & fan");
        Screens.await("the Devices list to reload", 40000, () -> main.getFragmentManager().getBackStackEntryCount() == 1);
        assertEquals("Tom & Jerry #2", backend.plug(outlet).get("wifissid"));
        assertEquals("fish&chips 100%", backend.plug(outlet).get("wifipwd"));
        assertTrue(backend.authRecords().stream().anyMatch(a -> a.get("device").equals("Desk lamp & fan")));
        awaitRow(main, "Desk lamp & fan");
    }

    @Test
    public void refusedRegistrationClosesTheLinkingDialog() throws Exception {
        // the plug's id was never read: the server refuses the plug with {"status":"0"}, no data
        MainActivity main = register("", "HomeWifi", "secret12", "Desk lamp");
        // The empty outlet is matched literally as "outletid=&" in the addplug request.
        Screens.await("the refused addplug", 40000, () -> backend.requests().stream().anyMatch(r -> r.contains("gettype=addplug&outletid=&")));
        // Even refused, with no data in the reply, the linking dialog must close.
        Screens.await("the linking dialog to close", 10000, () -> !main.pd.isShowing());
    }

    static final String PHONE = "0911000111";

    /** What Address and InitPlug leave behind, then MainActivity as InitPlug starts it: FirstLoad shows "linking". */
    MainActivity register(String outlet, String wifi, String password, String name) throws Exception {
        // Key and value alternate, so the loop steps by two: prefs[0] "PHONE" is set to prefs[1],
        // and so on.
        String[] prefs = {"PHONE", PHONE, "USERID", "7", "OUTLETID", outlet, "WIFI", wifi, "WIFIPASSWORD", password,
                "WIFI_SECURITY", "wpa-personal", "WIFI_CHANNLE", "6", "WIFI_RSSI", "-50", "AIPLUGNAEM", "PT_0A01",
                "PLUGNAME", name, "FrameType", "3", "FirstLoad", "1"};
        for (int i = 0; i < prefs.length; i += 2)
            Tools.SetValueShare(app, prefs[i], prefs[i + 1]);
        // No picture was taken, and the port is the one Address would have stored.
        C.INIT_EDIT_PICTURE = false;
        C.SERVE_PRORT = "5150";
        MainActivity main = (MainActivity) Screens.start(new Intent(app, MainActivity.class).putExtra("OK", true));
        // The OK extra makes MainActivity start FirstLoad, which shows the linking dialog at once.
        assertTrue(main.pd.isShowing());
        return main;
    }

    @Test
    public void photoUploadLeavesTheScreenFreeWhileTheServerIsSlow() throws Exception {
        MainActivity main = devices();
        C.OutletID = "PT0200685B36000B0101";
        Tools.SetValueShare(app, "FrameType", "3");
        // The photo is written as PNG into InitPlug's temp.jpg path, and C.INIT_URI points the
        // upload at it.
        File photo = new File(app.getFilesDir(), "temp.jpg"); // where InitPlug keeps the picked photo
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        C.INIT_URI = Uri.fromFile(photo);
        // The latch ensures the backend's lock is already held for 3 s before the upload starts.
        CountDownLatch slow = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (backend) { // the stand-in answers nothing while its lock is held
                slow.countDown();
                try { Thread.sleep(3000); } catch (InterruptedException e) { }
            }
        }).start();
        slow.await();
        long start = System.currentTimeMillis();
        main.uploadPhoto2();
        // Returning in under 2 s while the server is blocked for 3 s shows the upload does not
        // wait on the calling thread.
        assertTrue(System.currentTimeMillis() - start < 2000);
        Screens.await("the upload", 10000, () -> backend.requests().stream().anyMatch(r -> r.contains("/api_upload.php")));
        // A weak reference lets the test see when the first screen's database handle is replaced,
        // without holding it alive.
        WeakReference<SQLiteDatabase> first = new WeakReference<>(DB_Authorize.dbrw);
        devices(); // adding another plug opens the main screen again, under the policy that uploadFile2 set
        Screens.await("the new screen's handle", 10000, () -> DB_Authorize.dbrw != first.get());
        // Collecting the old handle while uploadFile2's process-wide policy is in force runs that
        // policy's checks on it.
        System.gc();
        System.runFinalization();
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX); // uploadFile2 sets one for the whole process
    }

    /** The Devices tab, once it has made the app's database and getserverinfo has told it the cloud server and port. */
    MainActivity devices() throws Exception {
        MainActivity main = (MainActivity) Screens.start(new Intent(app, MainActivity.class));
        // Both the database file and a non-empty SERVE_PRORT are needed before the new button
        // leads anywhere useful.
        Screens.await("database and getserverinfo", 10000,
                () -> new File(DB.databaseFilename).exists() && !Tools.GetValueShare(app, "SERVE_PRORT").isEmpty());
        return main;
    }

    /** The Devices tab's "new" button: Address, for result 1. The phone also knows its home network. */
    ShadowActivity.IntentForResult newPlug(MainActivity main) {
        WifiConfiguration home = new WifiConfiguration();
        // WifiManager keeps SSIDs in quotes; this saved network is what WifiAdmin.reconnection
        // enables again after Address.
        home.SSID = "\"HomeWifi\"";
        wifi().addNetwork(home);
        main.findViewById(R.id.buttonAddress).performClick();
        ShadowActivity.IntentForResult call = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Address.class.getName(), call.intent.getComponent().getClassName());
        // MainActivity must open Address with request code 1, the code its result handling
        // expects.
        assertEquals(1, call.requestCode);
        return call;
    }

    /** The user picks HomeWifi from the plug's list, types its password and taps Finish. */
    static void joinHome(Address address) {
        address.findViewById(R.id.Add_Address_Choice_Wifi).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listid);
        // Rows are maps, so the HomeWifi row is found by value, whatever its position, and clicked
        // with no view.
        for (int i = 0; i < list.getCount(); i++)
            if (((Map<?, ?>) list.getItemAtPosition(i)).containsValue("HomeWifi"))
                list.performItemClick(null, i, i);
        // The network field must show the chosen ssid before the password is typed.
        assertEquals("HomeWifi", ((TextView) address.findViewById(R.id.Add_Address_Choice_Wifi)).getText().toString());
        ((EditText) address.findViewById(R.id.Add_Address_Input_WifiPassword)).setText("secret12");
        address.findViewById(R.id.addfinish).performClick();
    }

    /** Address answered "added" and the phone left the plug's access point for its home network. */
    void assertBackHome(Address address) {
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        assertTrue(shadowOf(address).getResultIntent().getBooleanExtra("INIT", false));
        // The phone ends on the quoted HomeWifi ssid, having left the plug's access point.
        assertEquals("\"HomeWifi\"", wifi().getConnectionInfo().getSSID());
    }

    /**
     * Robolectric's Wi-Fi service, shared by newPlug's saved network and the final connection
     * check.
     */
    WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }
}
