/*
 * Runs the app's main screen. A bottom bar of three tabs swaps Fragment_Main, Fragment_Reminder or
 * Fragmen_Setting_V2 into one container and records the chosen tab in C.PAGE as 1, 2 or 3; clicks
 * on buttonMenu and buttonAddress then read C.PAGE to decide what to rebuild or open. The same
 * activity drives a chained plug-setup sequence through ADDPLUG broadcasts: FirstLoad waits for a
 * usable network and sends start, the inner receiver calls add_Plug, add_Plug's reply triggers
 * add_Auth, and add_Auth's reply triggers the picture upload through SetJsonData or uploadPhoto2
 * and uploadFile2. The setup steps read their inputs through Tools.GetValueShare and share the
 * progress dialog held in pd. At creation it also asks the server for its port and latest app
 * version, fetches a push token in the background, and keeps C.HAVENETWORK updated from
 * connectivity broadcasts.
 */
package com.telroria.AiShutter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.telroria.AiShutter.db.DB;
import com.telroria.AiShutter.db.DB_Authorize;
import com.telroria.AiShutter.fragment.Fragmen_Setting;
import com.telroria.AiShutter.fragment.Fragmen_Setting_V2;
import com.telroria.AiShutter.fragment.Fragment_Main;
import com.telroria.AiShutter.fragment.Fragment_Reminder;
import com.telroria.AiShutter.fragment.Fragment_Setting_Member;
import com.telroria.AiShutter.getjsondata.SetJsonData;
import com.telroria.AiShutter.memberedit.NewAuthorize;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(17)
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * One receiver instance serves every registration in this class: connectivity changes from
     * onCreate, and ADDPLUG from FirstLoad and onRestart. unregisterReceiver drops all of its
     * filters at once, so onStop and the FLASH and UPDATAAPID branches end both kinds of delivery
     * together.
     */
    public Main_BroadcastReceiver Receiver = new Main_BroadcastReceiver();
    /**
     * Tab buttons whose top compound drawable switches between a grey icon and a coloured one to
     * mark the selected tab; each tab branch of onClick sets all three, so only one stays
     * coloured.
     */
    TextView buttonMessage, buttonNote, buttonWrite;
    /**
     * Captions under the tab buttons; the selected one is recoloured and the other two are set to
     * light grey.
     */
    TextView TMessage, TNote, TWrite;
    Fragment_Reminder.Reminder reminderadapter;
    Fragment_Main.MyAdapter adapter;
    Fragment_Main.ListViewData test, test2, test3, testtop;
    RefreshableView refreshableView;
    ListView lv;
    private LinearLayout bottom;
    private RelativeLayout bar;
    /**
     * Scale factor from ScreenUtility. Every pixel height, padding and text size in this class is
     * a base value multiplied by it; with 1.5, for example, the 80 px tab buttons become 120 px.
     */
    float ratio;
    /**
     * Read once in onCreate from the shared value USERTOKEN and sent as devicetoken or usertoken
     * in the add_Plug, add_Auth and Get_Server_Info requests; a later change to the shared value
     * is not seen until the activity is created again.
     */
    String UserToken;
    private ArrayList<Fragment_Main.ListViewData> AL_listview;
    /**
     * Bound to this activity in onCreate. Every ajax call here goes through it, and add_Plug and
     * add_Auth attach their own progress dialog to it before each request.
     */
    AQuery aq;
    /**
     * Set only by FirstLoad and dismissed by the add_Auth callback or the ADD_PLUG_Fail branch.
     * The local pd variables in add_Plug and add_Auth are separate dialogs that AQuery shows
     * during each request.
     */
    ProgressDialog pd;

    /**
     * Passed to InstanceID.getToken in registerBackground as the sender whose push messages the
     * token may receive.
     */
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public String SETTING_PREF = "SETTING_Pref";
    public SharedPreferences settings, settingcalling;

    /**
     * Removes children depth-first before the directory itself, because File.delete only removes a
     * file or an empty directory. The result is only that of the final delete of path, so a child
     * left behind shows up as false. For a path that does not exist, the loop is skipped and
     * delete returns false.
     */
    public boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return path.delete();
    }

    /**
     * Returns true only when an active network exists and reports both isAvailable and
     * isConnected; getActiveNetworkInfo is queried afresh for each of the three checks.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager mConnectivity;
        mConnectivity = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivity.getActiveNetworkInfo() == null
                || !mConnectivity.getActiveNetworkInfo().isAvailable()
                || !mConnectivity.getActiveNetworkInfo().isConnected()) {

            return false;
        } else {
            return true;
        }
    }

    /**
     * Order matters here. setUi must run before the first-fragment branch because that branch
     * recolours the tab views it looks up, and aq must exist before Get_Server_Info uses it.
     * Server info and the push token are fetched asynchronously, so onCreate returns before either
     * result is known.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Tools.gzlog("MainActivity", "onCreate", 1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        UserToken = Tools.GetValueShare(getApplicationContext(), "USERTOKEN");
        // Opens DB_Authorize's database on a plain thread so the disk work stays off the main
        // thread; nothing in this class waits for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DB_Authorize.openDatabase2(getApplicationContext());
            }
        }).start();

        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        // C.HAVENETWORK is true only when a network is connected and the device is not on an
        // enabled Wi-Fi whose Tools.Wifi_Information text contains GJ. For example, mobile data
        // with Wi-Fi off gives true, and no connection at all gives false.
        if (checkInternetConnection()) {
            if (wifiManager.isWifiEnabled() && Tools.Wifi_Information(wifiManager).contains("GJ")) {
                C.HAVENETWORK = false;
            } else {
                C.HAVENETWORK = true;
            }
        } else {
            C.HAVENETWORK = false;
        }
        aq = new AQuery(this);

        setUi();

        ConnectivityManager mConnectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Connectivity broadcasts reach the receiver's final block, which recomputes
            // C.HAVENETWORK on each change with its own SSID test. The exception is caught so that
            // a registration failure does not stop onCreate.
            registerReceiver(Receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read here but only inspected after the fragment branch; an OK extra of true marks a
        // launch that may start the first plug setup.
        Bundle bund = getIntent().getExtras();
        // Only on a fresh start. After recreation the FragmentManager restores the last fragment
        // itself, and replacing it here would throw that restored state away.
        if (savedInstanceState == null) {
            // A C.TO_REMIND of 1 opens the reminder list as page 2 with its tab highlighted. Any
            // other value is reset to 0 and the device list opens as page 1. In the first case
            // TO_REMIND is left at 1.
            if (C.TO_REMIND == 1) {
                C.PAGE = 2;
                buttonMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gray_device, 0, 0);// 调整图片位置
                buttonNote.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gray_setting, 0, 0);// 调整图片位置
                buttonWrite.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.remind_icon, 0, 0);// 调整图片位置
                TNote.setTextColor(Color.LTGRAY);
                TWrite.setTextColor(Color.BLUE);
                TMessage.setTextColor(Color.LTGRAY);
                getFragmentManager().beginTransaction().replace(R.id.Maincontainer, new Fragment_Reminder(this)).commit();
            } else {
                C.TO_REMIND = 0;
                C.PAGE = 1;
                getFragmentManager().beginTransaction().replace(R.id.Maincontainer, new Fragment_Main(this)).commit();
            }
        }

        if (bund != null) {
            Tools.gzlog("MainActivity", "onCreate", 2);
            // getBoolean returns false when OK is absent, so only an explicit true continues. The
            // extra is then removed and the bundle cleared.
            if (bund.getBoolean("OK") == true) {
                Log.d("bundle", "OK");
                Tools.gzlog("FirstLoad", "FirstLoad true", 0);
                bund.remove("OK");
                bund.clear();

                // The FirstLoad shared value is set to 0 before FirstLoad runs, so the setup
                // sequence starts at most once, even if this activity is created again with the
                // same OK extra.
                if (Tools.GetValueShare(getApplicationContext(), "FirstLoad").equals("1")) {
                    Tools.SetValueShare(getApplicationContext(), "FirstLoad", "0");

                    FirstLoad();
                }
            } else {
                Tools.gzlog("FirstLoad", "FirstLoad false", 0);
            }
        } else {
            Tools.gzlog("FirstLoad", "FirstLoad null", 0);
        }

        // Both calls return at once. Their results arrive later in callbacks and a background task
        // that write shared values such as SERVER, SERVE_PRORT and TOKEN.
        Get_Server_Info(aq);
        registerBackground();
        Tools.gzlog("MainActivity", "onCreate", 2);
    }

    /**
     * Stops all broadcasts to Receiver while the activity is not visible. unregisterReceiver
     * throws IllegalArgumentException when the receiver is not registered, and that exception is
     * swallowed here. onRestart re-registers only the ADDPLUG filter, so connectivity changes are
     * not received again until the activity is recreated.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            unregisterReceiver(Receiver);
        } catch (Exception e) {
        }
    }

    /**
     * Starts the plug-setup chain. It shows a dialog the user cannot cancel, then a background
     * thread waits until the phone is on a suitable network before registering Receiver for
     * ADDPLUG and sending the start action. The dialog stays until add_Auth's callback or the
     * ADD_PLUG_Fail branch dismisses it.
     */
    public void FirstLoad() {
        Tools.gzlog("MainActivity", "FirstLoad", 1);
        // Kept in the pd field rather than a local because the receiver and the add_Auth callback
        // dismiss it later from other methods. Both cancel flags are false, so the back key and
        // touches outside leave it up.
        pd = ProgressDialog.show(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light), null,
                getResources().getString(R.string.linking), false, false);

        new Thread(new Runnable() {
            public void run() {
                try {
                    // The thread waits a fixed 20 s before the first check, then checks again
                    // every 12 s; there is no limit on the number of rounds.
                    Thread.sleep(20000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ConnectivityManager mConnectivity = (ConnectivityManager) MainActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = mConnectivity.getActiveNetworkInfo();
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                // wait until connected to a network other than the plug's own access point
                while (info == null || info.isConnected() == false || Tools.Wifi_Information(wifiManager).contains("GJ") ){
                    try {
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Only the NetworkInfo is refreshed in the loop; Wifi_Information is queried
                    // again in each condition test. For example, while connected to a Wi-Fi whose
                    // information contains GJ the loop keeps running, and after a switch to
                    // another network the next check, at most 12 s later, exits.
                    info = mConnectivity.getActiveNetworkInfo();
                }

                Log.i("Alex", "FirstLoad registerReceiver ++");
                // Registered before the broadcast below so that the ADDPLUG start message can
                // reach this receiver; registerReceiver may be called from this background thread.
                registerReceiver(Receiver, new IntentFilter("ADDPLUG"));
                Log.i("Alex", "FirstLoad registerReceiver --");

                Log.i("Alex", "FirstLoad SendBroadCast ++");
                Tools.SendBroadCast(getApplicationContext(),
                        "ADDPLUG", "start", null);
                Log.i("Alex", "FirstLoad SendBroadCast --");
            }
        }).start();
        Tools.gzlog("MainActivity", "FirstLoad", 2);
    }

    /**
     * Looks up the tab bar and top buttons, scales their sizes by ratio, and routes all their
     * clicks to onClick. The menu, address and title views are stored in static fields of C, which
     * onClick and the receiver read.
     */
    public void setUi() {
        Tools.gzlog("MainActivity", "setUi", 1);
        // ScreenUtility.init must run before getRatio so that ratio is computed for this
        // activity's screen.
        ScreenUtility.init(MainActivity.this);
        ratio = ScreenUtility.getRatio();

        LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
        // Only horizontal padding is set: 20 × ratio on each side, and 0 at top and bottom.
        bottom.setPadding((int) (20 * ratio), (int) (0 * ratio), (int) (20 * ratio),
                (int) (0 * ratio));
        buttonMessage = (TextView) findViewById(R.id.buttonMessage);
        buttonMessage.getLayoutParams().height = (int) (80 * ratio);
        buttonNote = (TextView) findViewById(R.id.buttonNote);
        buttonNote.getLayoutParams().height = (int) (80 * ratio);
        buttonWrite = (TextView) findViewById(R.id.buttonWrite);
        buttonWrite.getLayoutParams().height = (int) (80 * ratio);

        TMessage = (TextView) findViewById(R.id.TMessage);
        // The text size is px2dip of 22 scaled by ratio; the one-argument setTextSize takes scaled
        // pixels (sp).
        TMessage.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 22) * ratio);
        TWrite = (TextView) findViewById(R.id.TWrite);
        TWrite.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 22) * ratio);
        TNote = (TextView) findViewById(R.id.TNote);
        TNote.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 22) * ratio);

        C.buttonMenu = (Button) findViewById(R.id.buttonMenu);
        // Both top buttons use the 42-based text size. The menu button gets left padding only and
        // the address button right padding only, each 20 × ratio.
        C.buttonMenu.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42) * ratio);
        C.buttonMenu.setPadding((int) (20 * ratio), (int) (0 * ratio),
                (int) (0 * ratio), (int) (0 * ratio));
        C.buttonAddress = (Button) findViewById(R.id.buttonAddress);
        C.buttonAddress.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42) * ratio);
        C.buttonAddress.setPadding((int) (0 * ratio), (int) (0 * ratio),
                (int) (20 * ratio), (int) (0 * ratio));
        C.TitleIMG = (ImageView) findViewById(R.id.TitleIMG);

        // All five clicks go to onClick. The buttonWrite branch later replaces buttonAddress's
        // listener, and the buttonMessage and buttonNote branches set it back to this.
        buttonMessage.setOnClickListener(this);
        buttonNote.setOnClickListener(this);
        buttonWrite.setOnClickListener(this);
        C.buttonMenu.setOnClickListener(this);
        C.buttonAddress.setOnClickListener(this);

        // This local is R.id.bottom again, not the bar field. Both the bottom strip and the
        // R.id.bar layout are therefore set to 120 × ratio high, for example 180 px at ratio 1.5.
        LinearLayout bar = (LinearLayout) findViewById(R.id.bottom);
        this.bar = (RelativeLayout) findViewById(R.id.bar);
        this.bar.getLayoutParams().height = (int) (120 * ratio);
        bar.getLayoutParams().height = (int) (120 * ratio);
        Tools.gzlog("MainActivity", "setUi", 2);
    }

    /**
     * Dispatches by view id. The tab branches set C.PAGE, reset editing mode and the menu label,
     * recolour the tabs, and swap the matching fragment into Maincontainer with a back-stack
     * entry. The menu and address branches act on whichever page C.PAGE names.
     */
    @SuppressLint("NewApi")
    @TargetApi(17)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonMenu:
                Tools.gzlog("MainActivity", "buttonMenu", 2);
                Log.d("", "++");
                // buttonMenu cycles on its own label. edit switches to finish with C.ISEDITOR
                // false and buttonAddress hidden; returnbutton only restores edit; any other
                // label, such as finish, sets ISEDITOR true, shows buttonAddress and restores
                // edit. For example, on page 1 a tap turns edit into finish with ISEDITOR false,
                // and the next tap turns finish into edit with ISEDITOR true; the device list is
                // rebuilt each time.
                if (C.buttonMenu.getText().equals(getResources().getString(R.string.edit))) {
                    C.buttonAddress.setVisibility(View.INVISIBLE);
                    C.ISEDITOR = false;
                    C.buttonMenu.setText(getResources().getString(R.string.finish));

                    // The current page's fragment is rebuilt after the flag changes. Pages 1 and 2
                    // replace Maincontainer without a back-stack entry; page 3 replaces
                    // R.id.container and does add one.
                    if (C.PAGE == 1) {
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.Maincontainer,
                                        new Fragment_Main(this)).commit();

                    } else if (C.PAGE == 2) {
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.Maincontainer,
                                        new Fragment_Reminder(this))
                                .commit();
                    } else if (C.PAGE == 3) {
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container,
                                        new Fragment_Setting_Member(this))
                                .addToBackStack(null).commit();
                        C.buttonAddress.setVisibility(View.INVISIBLE);
                    }

                } else if (C.buttonMenu.getText().equals(getResources().getString(R.string.returnbutton))) {
                    // Only the label changes here; no fragment and no flag is touched.
                    C.buttonMenu.setText(getResources().getString(R.string.edit));

                    Log.i("Alex", "javascript:updatePlug()");
                } else {
                    C.ISEDITOR = true;
                    C.buttonAddress.setVisibility(View.VISIBLE);
                    C.buttonMenu.setText(getResources().getString(R.string.edit));

                    if (C.PAGE == 1) {
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.Maincontainer,
                                        new Fragment_Main(this)).commit();

                    } else if (C.PAGE == 2) {
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.Maincontainer,
                                        new Fragment_Reminder(this))
                                .commit();
                    } else if (C.PAGE == 3) {
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container,
                                        new Fragment_Setting_Member(this))
                                .addToBackStack(null).commit();
                        C.buttonAddress.setVisibility(View.VISIBLE);
                        // On page 3 the address button reads new2 again, which makes its branch
                        // below open NewAuthorize.
                        C.buttonAddress.setText(getResources().getString(R.string.new2));
                    }

                }
                Tools.gzlog("MainActivity", "buttonMenu", 2);
                break;
            case R.id.buttonMessage:
                Tools.gzlog("MainActivity", "buttonMessage", 1);
                // Resetting ISEDITOR and the edit label here means a tab switch always leaves any
                // finish state of the previous page behind.
                C.PAGE = 1;
                C.ISEDITOR = true;
                C.buttonMenu.setText(getResources().getString(R.string.edit));
                C.buttonMenu.setVisibility(View.VISIBLE);
                C.buttonAddress.setVisibility(View.VISIBLE);
                buttonMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.device_icon, 0, 0);// 调整图片位置
                buttonNote.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gray_setting, 0, 0);// 调整图片位置
                buttonWrite.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gray_remind, 0, 0);// 调整图片位置
                TNote.setTextColor(Color.LTGRAY);
                TWrite.setTextColor(Color.LTGRAY);
                TMessage.setTextColor(0xFF3799FF);
                C.buttonAddress.setText(getResources().getString(R.string.new2));
                // The listeners are set again because the buttonWrite branch replaces
                // buttonAddress's listener with its clear dialog. Pointing it back at this lets
                // the buttonAddress case below handle page 1.
                C.buttonAddress.setOnClickListener(this);
                C.buttonMenu.setOnClickListener(this);
                getFragmentManager().beginTransaction()
                        .replace(R.id.Maincontainer, new Fragment_Main(this))
                        .addToBackStack(null).commit();
                Tools.gzlog("MainActivity", "buttonMessage", 2);
                break;
            case R.id.buttonNote: {
                Tools.gzlog("MainActivity", "buttonNote", 1);
                // Page 3 shows Fragmen_Setting_V2 in Maincontainer; buttonMenu's visibility is
                // left as it was.
                C.PAGE = 3;
                C.ISEDITOR = true;
                C.buttonMenu.setText(getResources().getString(R.string.edit));
                C.buttonAddress.setOnClickListener(this);
                TNote.setTextColor(0xFF3799FF);
                TWrite.setTextColor(Color.LTGRAY);
                TMessage.setTextColor(Color.LTGRAY);
                C.buttonAddress.setText(getResources().getString(R.string.new2));
                buttonMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gray_device, 0, 0);// 调整图片位置
                buttonNote.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.setting_icon, 0, 0);// 调整图片位置
                buttonWrite.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gray_remind, 0, 0);// 调整图片位置

                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.Maincontainer,
                                new Fragmen_Setting_V2(this))
                        .addToBackStack(null).commit();
                Tools.gzlog("MainActivity", "buttonNote", 2);
                break;
            }
            case R.id.buttonWrite: {
                Tools.gzlog("MainActivity", "buttonWrite", 1);
                // On page 2, buttonAddress becomes a clear button with its own listener instead of
                // going through onClick.
                C.PAGE = 2;
                C.ISEDITOR = true;
                C.buttonMenu.setText(getResources().getString(R.string.edit));
                buttonMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gray_device, 0, 0);// 调整图片位置
                buttonNote.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gray_setting, 0, 0);// 调整图片位置
                buttonWrite.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.remind_icon, 0, 0);// 调整图片位置
                TNote.setTextColor(Color.LTGRAY);
                TWrite.setTextColor(0xFF3799FF);
                TMessage.setTextColor(Color.LTGRAY);
                C.buttonMenu.setVisibility(View.VISIBLE);
                C.buttonAddress.setVisibility(View.VISIBLE);
                C.buttonAddress.setText(getResources().getString(R.string.clear));
                C.buttonMenu.setOnClickListener(this);
                // The confirm dialog built here clears reminders only after OK; Cancel just closes
                // it.
                C.buttonAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String confirmdle = getResources().getString(R.string.confirmdel);

                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light))
                                .setView(Tools.MyTextView(MainActivity.this, ratio,
                                        getResources().getString(R.string.confirmdel)))
                                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();    //取消
                                    }
                                })
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // With no WHERE clause, every Push_Notify row gets MsgTo
                                        // '0'. The format call has no arguments and leaves the
                                        // text unchanged. The reminder fragment is then rebuilt,
                                        // without a back-stack entry, to show the result.
                                        DB.UpData_SQL(String.format("UPDATE Push_Notify SET MsgTo='0'"));

                                        Log.d("Alex","NOTIFY_FLASH SEND");
                                        getFragmentManager()
                                                .beginTransaction()
                                                .replace(R.id.Maincontainer,
                                                        new Fragment_Reminder(MainActivity.this))
                                                .commit();
                                    }
                                });
                        new Tools().ChangeDialogStyle(builder, ratio, 40, 40, MainActivity.this);
                    }
                });
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.Maincontainer,
                                new Fragment_Reminder(this))
                        .addToBackStack(null).commit();
                Tools.gzlog("MainActivity", "buttonWrite", 2);
                break;
            }
            // Page 1 opens Address for a result with request code 1, which onActivityResult
            // checks. Page 3 opens NewAuthorize when the label reads new2 and otherwise calls
            // addForm() in the static Fragmen_Setting web view. Page 2 has no branch, so a click
            // routed here on that page does nothing.
            case R.id.buttonAddress:
                Tools.gzlog("MainActivity", "buttonAddress", 2);
                if (C.PAGE == 1) {
                    Intent call = new Intent(getApplicationContext(),
                            Address.class);
                    startActivityForResult(call, 1);

                } else if (C.PAGE == 3) {
                    if ((C.buttonAddress.getText()).equals(getResources().getString(R.string.new2))) {
                        Intent call = new Intent(getApplicationContext(), NewAuthorize.class);
                        startActivity(call);
                    } else {
                        Fragmen_Setting.Customer_Service_Web.loadUrl("javascript:addForm()");
                    }
                }
                Tools.gzlog("MainActivity", "buttonAddress", 2);
                break;

            default:
                break;
        }
    }

    /**
     * Replaces R.id.container, not Maincontainer, and adds no back-stack entry, so back navigation
     * does not return to the previous content.
     */
    public void switchContent(Fragment What) {
        Tools.gzlog("MainActivity", "switchContent", 2);
        getFragmentManager().beginTransaction()
                .replace(R.id.container, What).commit();
        Tools.gzlog("MainActivity", "switchContent", 2);
    }

    /**
     * Handles only request code 1 from Address with RESULT_OK. When the INIT extra is true, the
     * user is asked whether to edit now: OK opens InitPlug and finishes this activity, while
     * Cancel starts the FirstLoad setup chain instead. All other results just pass to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1
                && Activity.RESULT_OK == resultCode) {
            // getBoolean yields false when INIT is absent, so no dialog appears in that case.
            Boolean init = data.getExtras().getBoolean("INIT");
            System.out.println("INIT" + init);

            if (init) {
                // Two resource strings joined by a newline form the dialog title, which is centred
                // and scaled like the rest of the screen.
                String ss = getResources().getString(R.string.addfinish) + "\n" + getResources().getString(R.string.editnow);

                TextView TV = new TextView(getApplicationContext());
                TV.setText(ss);
                TV.setGravity(Gravity.CENTER_HORIZONTAL);
                TV.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 35) * ratio);
                TV.setTextColor(Color.BLACK);
                TV.setPadding((int) (10 * ratio), (int) (20 * ratio),
                        (int) (10 * ratio), (int) (0 * ratio));

                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light))
                        .setCustomTitle(TV)
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(getApplicationContext(),
                                        InitPlug.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                FirstLoad();
                            }
                        });
                new Tools().ChangeDialogStyle(builder, ratio, 40, 40, MainActivity.this);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the add-plug request and turns the JSON reply into an ADDPLUG broadcast:
     * ADD_PLUG_SUCCESS on status 1, ADD_PLUG_Fail on status 0 or unreadable data. A null reply or
     * any other status sends nothing, so the FirstLoad dialog then stays on screen.
     */
    public void add_Plug(AQuery query, String outletid, String wifi,
                         final String wifi_password, final String aiPlugName, String phone,
                         String userid, String port, String wifiAuthType, String WifiRssi, String WifiChannel) {
        Tools.gzlog("MainActivity", "add_Plug", 2);
        // Only the SSID, the Wi-Fi password and the plug name pass through Uri.encode; every other
        // value is inserted as given. The time zone from Tools and the hash-key suffix built from
        // phone end the query string.
        String url = MyApplication.backurlApi+"gettype=addplug&outletid="
                + outletid + "&devicetoken=" + UserToken
                + "&wifissid=" + Uri.encode(wifi) + "&wifipwd=" + Uri.encode(wifi_password) + "&wifiauthtype=" + wifiAuthType
                + "&&wifirssi=" + WifiRssi + "&wifichannel=" + WifiChannel
                + "&plugname=" + Uri.encode(aiPlugName) + "&phone=" + phone +
                "&userid=" + userid + "&server=" + MyApplication.backhost + "&port=" + port
                + "&timezoneutc=" + new Tools().getTimeZone()
                + Tools.getHashKeyUrl(phone);

        // the Wi-Fi password is masked before the URL is logged
        String logUrl = url.replace("&wifipwd=" + Uri.encode(wifi_password) + "&", "&wifipwd=***&");
        // logUrl matches the password in its encoded form, which is how it appears in url. The
        // trailing & always matches because wifiauthtype follows it. For example, the password a b
        // appears as a%20b in both strings.
        Log.e("Alex", "addplug" + logUrl);
        Tools.gzlog("MainActivity", "addplug" + " - " + logUrl, 2);
        // This local dialog is cancelable and is handed to AQuery, which shows it while the
        // request runs. It is separate from the non-cancelable pd field set by FirstLoad.
        final ProgressDialog pd = new ProgressDialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light));
        pd.setIndeterminate(true);
        pd.setCancelable(true);
        pd.setInverseBackgroundForced(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(getResources().getString(R.string.linking));

        // progress returns the AQuery configured for the next request, so this assignment must
        // come before ajax.
        query = query.progress(pd);

        query.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (json != null) {
                    Tools.gzlog("MainActivity", json.toString(), 0);
                    Log.i("Alex", "Jason:" + "3.add Plug");
                    Log.i("Alex", json.toString());
                    try {
                        // plugid and accessid are read before status is checked. A reply with
                        // status 1 but no data.plugid or data.accessid therefore throws
                        // JSONException and is reported as ADD_PLUG_Fail.
                        String returnStatus = json.getString("status");
                        String plugid = json.getJSONObject("data").get("plugid")
                                .toString();
                        String accessid = json.getJSONObject("data")
                                .get("accessid").toString();
                        Log.i("R", "plugid" + plugid + "---accessid" + accessid);
                        Tools.gzlog("MainActivity",
                                "plugid" + plugid + "---accessid" + accessid, 0);
                        if (returnStatus.equals("1")) {
                            // 成功
                            Log.i("Alex", "++add_Plug ADD_PLUG_SUCCESS");
                            Tools.SendBroadCast(getApplicationContext(),
                                    "ADDPLUG", "ADD_PLUG_SUCCESS", null);
                            Log.i("Alex", "--add_Plug ADD_PLUG_SUCCESS");

                            Tools.gzlog("MainActivity", "plugid" + plugid
                                    + "---accessid" + accessid, 0);

                        } else if (returnStatus.equals("0")) {
                            // 失败
                            Log.i("R", "++add_Plug ADD_PLUG_Fail");
                            Tools.SendBroadCast(getApplicationContext(),
                                    "ADDPLUG", "ADD_PLUG_Fail", null);
                            Log.i("Alex", "--add_Plug ADD_PLUG_Fail");
                            Tools.gzlog("MainActivity",
                                    "++add_Plug ADD_PLUG_SUCCESS", 0);
                        }
                    } catch (JSONException e) {
                        Log.e("Alex", e.toString());
                        Tools.SendBroadCast(getApplicationContext(),
                                "ADDPLUG", "ADD_PLUG_Fail", null);
                    }

                }

            }

        });
        Tools.gzlog("MainActivity", "add_Plug", 2);

    }

    /**
     * Registers the current user as admin of the new outlet in a group derived from FrameType.
     * When a reply with status and data.authid arrives, it dismisses the FirstLoad dialog and
     * broadcasts UPPIC to start the picture step. The reply's status value itself is not compared.
     */
    public void add_Auth(AQuery query, String outletid, String uid,
                         String devicename, String phone, int input1, int input2) {
        Tools.gzlog("MainActivity", "add_Auth", 2);

        // FrameType falls back to 1 when the shared value is missing or not a whole number,
        // because Integer.valueOf throws and the exception is ignored.
        int FrameType = 1;
        try {
            FrameType = Integer.valueOf(Tools.GetValueShare(
                    MainActivity.this, "FrameType"));
        } catch (Exception e) {

        }
        String url;
        // Values above 9 are sent as they are; smaller ones get a leading 0. For example,
        // FrameType 3 gives grpidx=03 and subgrpidx=03_1, while 12 gives grpidx=12 and
        // subgrpidx=12_1. The rest of the query is the same in both branches, and the user's own
        // phone is also sent as friendphone.
        if (FrameType > 9) {
            url = MyApplication.backurlApi+"gettype=addplugauthgroup&"
                    + "uid="
                    + uid
                    + "&"
                    + "phone="
                    + phone
                    + "&"
                    + "outletid="
                    + outletid
                    + "&"
                    + "devicename="
                    + Uri.encode(devicename)
                    + "&"
                    + "admintype="
                    + "A"
                    + "&"
                    + "friendphone="
                    + phone
                    + "&"
                    + "friendname="
                    + "Admin"
                    + "&"
                    + "usertoken="
                    + UserToken
                    + "&"
                    + "grpidx="
                    + FrameType
                    + "&"
                    + "subgrpidx="
                    + FrameType
                    + "_1"
                    + "&"
                    + "root=" + "1" + "&"
                    + "input1=" + input1 + "&" + "input2=" + input2
                    + Tools.getHashKeyUrl(phone);
        } else {
            url = MyApplication.backurlApi+"gettype=addplugauthgroup&"
                    + "uid="
                    + uid
                    + "&"
                    + "phone="
                    + phone
                    + "&"
                    + "outletid="
                    + outletid
                    + "&"
                    + "devicename="
                    + Uri.encode(devicename)
                    + "&"
                    + "admintype="
                    + "A"
                    + "&"
                    + "friendphone="
                    + phone
                    + "&"
                    + "friendname="
                    + "Admin"
                    + "&"
                    + "usertoken="
                    + UserToken
                    + "&"
                    + "grpidx="
                    + "0"
                    + FrameType
                    + "&"
                    + "subgrpidx="
                    + "0"
                    + FrameType
                    + "_1"
                    + "&"
                    + "root=" + "1" + "&"
                    + "input1=" + input1 + "&" + "input2=" + input2 + Tools.getHashKeyUrl(phone);
        }

        Log.d("Alex", url);
        Tools.gzlog("MainActivity", "add_Auth" + " - " + url, 2);
        // AQuery shows this local dialog during the request, and the FirstLoad dialog in the pd
        // field stays up until the callback dismisses it.
        final ProgressDialog pd = new ProgressDialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light));
        pd.setIndeterminate(true);
        pd.setCancelable(true);
        pd.setInverseBackgroundForced(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(getResources().getString(R.string.linking));

        query = query.progress(pd);

        query.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (json != null) {
                    Tools.gzlog("MainActivity", json.toString(), 0);
                    Log.i("Alex", json.toString());
                    Log.i("Alex", "Jason:" + "3.add Plug");
                    try {
                        // A reply lacking status or data.authid throws JSONException. The
                        // FirstLoad dialog is still dismissed, but no UPPIC follows, which ends
                        // the chain.
                        String returnStatus = json.getString("status");
                        String authid = json.getJSONObject("data").get("authid")
                                .toString();
                        Log.i("Alex", "returnStatus" + returnStatus
                                + "---authid" + authid);
                        // closes the dialog opened by FirstLoad
                        MainActivity.this.pd.dismiss();
                        Log.d("Alex", "UPPIC++");
                        // UPPIC makes the receiver handle the plug picture for the same
                        // FrameType-based group this request used.
                        Tools.SendBroadCast(getApplicationContext(), "ADDPLUG", "UPPIC", null);
                        Log.d("Alex", "UPPIC--");

                    } catch (JSONException e) {
                        Log.e("Aquery", e.toString());
                        MainActivity.this.pd.dismiss();
                    }
                }
            }

        });
        Tools.gzlog("MainActivity", "add_Plug", 2);

    }

    /**
     * Re-registers Receiver for ADDPLUG only, after onStop removed it; a failing registration is
     * ignored.
     */
    @Override
    protected void onRestart() {
        Tools.gzlog("MainActivity", "onRestart", 1);
        Tools.GetValueShare(getApplicationContext(), "APID").length();
        super.onRestart();
        try {
            registerReceiver(Receiver, new IntentFilter("ADDPLUG"));
        } catch (Exception e) {

        }
        Tools.gzlog("MainActivity", "onRestart", 2);
    }

    /**
     * Declared inner so it can call add_Plug, add_Auth, uploadPhoto2 and this activity's fragment
     * manager directly.
     */
    public class Main_BroadcastReceiver extends BroadcastReceiver {
        /**
         * Handles both the ADDPLUG steps and connectivity changes. For ADDPLUG, the action extra
         * picks one step; the separate ifs are each tested, but the action names are distinct, so
         * at most one runs. Every intent then falls through to the network check at the end. The
         * whole body sits in one try, so any exception, such as a missing action extra, ends the
         * handling silently and leaves C.HAVENETWORK unchanged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Tools.gzlog("Activity", "Main_BroadcastReceiver", 1);
            try {

                if (intent.getAction().equals("ADDPLUG")) {
                    Tools.gzlog("Activity", "ADDPLUG", 1);
                    Bundle bundle = intent.getExtras();
                    String action = bundle.getString("action");
                    // The setup inputs are read from shared values on every ADDPLUG intent, so
                    // each step sees the values current at that moment.
                    String outletid = Tools.GetValueShare(
                            getApplicationContext(), "OUTLETID");
                    String wifi = Tools.GetValueShare(getApplicationContext(),
                            "WIFI");
                    Log.i("Alex", "Wifi=" + wifi);
                    Tools.gzlog("Activity", "Wifi=" + wifi, 1);
                    String wifi_password = Tools.GetValueShare(
                            getApplicationContext(), "WIFIPASSWORD");
                    String plugname = Tools.GetValueShare(
                            getApplicationContext(), "PLUGNAME");
                    String aiPlugName = Tools.GetValueShare(
                            getApplicationContext(), "AIPLUGNAEM");
                    String phone = Tools.GetValueShare(getApplicationContext(),
                            "PHONE");
                    String userid = Tools.GetValueShare(getApplicationContext(),
                            "USERID");
                    // The port comes from C.SERVE_PRORT rather than from the shared values read
                    // around it.
                    String port = C.SERVE_PRORT;
                    String wifiRssi = Tools.GetValueShare(getApplicationContext(),
                            "WIFI_RSSI");
                    String wifiAuthType = Tools.GetValueShare(getApplicationContext(),
                            "WIFI_SECURITY");
                    String wifiChannel = Tools.GetValueShare(getApplicationContext(),
                            "WIFI_CHANNLE");
                    // Characters 12 to 17 of the outlet ID when it has at least 18 characters,
                    // otherwise empty. For example, a 20-character ID yields the six characters
                    // that start at index 12.
                    String SubOutletID = outletid.length() < 18 ? "" : outletid.subSequence(12, 18) + "";

                    Log.e("Alex", action);
                    // start is the action FirstLoad sends. It launches add_Plug with the stored
                    // Wi-Fi details; the plug name sent there comes from the AIPLUGNAEM key.
                    if (action.equals("start")) {
                        Tools.gzlog("Activity", "start", 1);
                        Log.i("Alex", "*******************" + wifi);
                        add_Plug(aq, outletid, wifi, wifi_password, aiPlugName,
                                phone, userid, port,wifiAuthType,wifiRssi,wifiChannel);
                        Tools.gzlog("Activity", "start", 2);
                    }
                    if (action.equals("ADD_PLUG_SUCCESS")) {
                        Tools.gzlog("Activity", "ADD_PLUG_SUCCESS", 1);
                        Log.i("Alex", "ADD_PLUG_SUCCESS");
                        // After a successful add, the user is registered as admin: userid is sent
                        // as uid and the PLUGNAME value as the device name, with input1 set to 1
                        // and input2 to 0.
                        add_Auth(aq, outletid, userid, plugname, phone, 1, 0);
                        Tools.gzlog("Activity", "ADD_PLUG_SUCCESS", 2);
                    }
                    if (action.equals("ADD_PLUG_Fail")) {
                        Tools.gzlog("Activity", "ADD_PLUG_Fail", 1);
                        Log.e("Alex", "ADD_PLUG_Fail");
                        // closes the dialog opened by FirstLoad
                        pd.dismiss();
                        Tools.gzlog("Activity", "ADD_PLUG_Fail", 2);
                    }
                    if (action.equals("DEL_PLUG_Fail")) {
                        Tools.gzlog("Activity", "DEL_PLUG_Fail", 1);
                        Log.e("Alex", "DEL_PLUG_Fail");
                        Tools.gzlog("Activity", "DEL_PLUG_Fail", 2);
                    }
                    if (action.equals("DEL_PLUG_SUCCESS")) {
                        Tools.gzlog("Activity", "DEL_PLUG_SUCCESS", 1);
                        // the Devices list is replaced 10 s later, without holding the main thread meanwhile
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // C.PAGE is checked when the runnable fires, so switching tabs
                                // during the 10 s skips the refresh. commitAllowingStateLoss
                                // avoids the IllegalStateException that commit throws once the
                                // activity's state has been saved.
                                if (C.PAGE == 1)
                                    getFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.Maincontainer,
                                                    new Fragment_Main(getApplicationContext())).commitAllowingStateLoss();
                            }
                        }, 10000);
                        Tools.gzlog("Activity", "DEL_PLUG_SUCCESS", 2);
                    }
                    if (action.equals("UPPIC")) {
                        Tools.gzlog("Activity", "UPPIC", 2);
                        // the sub-group add_Auth made: FrameType (1 if unset) zero-padded to 2 digits when 9 or less
                        int FrameType = 1;
                        try {
                            FrameType = Integer.valueOf(Tools.GetValueShare(MainActivity.this, "FrameType"));
                        } catch (Exception e) {
                        }
                        // With C.INIT_EDIT_PICTURE set, the plug's picture is updated through
                        // SetJsonData.UpdataPIC and the image file is uploaded by uploadPhoto2.
                        // The flag is then cleared, so a later UPPIC takes the SetPIC path. For
                        // example, FrameType 5 gives the group 05_1 and FrameType 11 gives 11_1.
                        if (C.INIT_EDIT_PICTURE) {
                            C.ADDPLUG_STATUS = true;
                            SetJsonData.UpdataPIC(aq, outletid,
                                    (FrameType > 9 ? "" : "0") + FrameType
                                            + "_1");
                            uploadPhoto2();
                            C.INIT_EDIT_PICTURE = false;
                        } else if (C.INIT_EDIT_PICTURE == false) {
                            SetJsonData.SetPIC(aq,MainActivity.this, outletid,
                                    (FrameType > 9 ? "" : "0") + FrameType
                                            + "_1");
                        }
                        Tools.gzlog("Activity", "UPPIC", 2);

                    }
                    if (action.equals("FLASH")) {
                        Tools.gzlog("Activity", "FLASH", 1);
                        Log.d("Alex", "FLASH IN");
                        // Unregistering removes every filter of Receiver, so both ADDPLUG and
                        // connectivity broadcasts stop until onRestart registers ADDPLUG again.
                        unregisterReceiver(Receiver);
                        getFragmentManager().beginTransaction().replace(R.id.Maincontainer, new Fragment_Main(MainActivity.this)).addToBackStack(null).commit();

                        Tools.gzlog("Activity", "FLASH", 2);
                    }
                    if (action.equals("UPDATAAPID")) {
                        Log.d("Alex", "UPDATAAPID IN");
                        Tools.gzlog("Activity", "UPDATAAPID", 1);
                        try {
                            unregisterReceiver(Receiver);
                        } catch (Exception e1) {

                        }
                        // TOKEN holds the push token stored by registerBackground. It is sent with
                        // the stored phone to the server through SetJsonData.UpdataApID.
                        String APID = Tools.GetValueShare(getApplicationContext(), "TOKEN");
                        Log.i("Alex", "UpdataApID=" + APID);
                        Tools.gzlog("Activity", "UpdataApID" + "=" + APID, 2);
                        String phone1 = Tools.GetValueShare(getApplicationContext(), "PHONE");
                        SetJsonData.UpdataApID(aq, APID, phone1);
                        Tools.gzlog("Activity", "UPDATAAPID", 2);

                    }

                    Tools.gzlog("Activity", "ADDPLUG", 2);
                }


                // Runs for every intent, ADDPLUG ones included. C.HAVENETWORK becomes true only
                // when a network is connected and the Wi-Fi information contains neither BT_ nor
                // BI_. This SSID test differs from the GJ test in onCreate; after the first
                // broadcast, this one decides the flag.
                ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = mConnectivity.getActiveNetworkInfo();
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                if (info != null && info.isConnected() && !Tools.Wifi_Information(wifiManager).contains("BT_") && !Tools.Wifi_Information(wifiManager).contains("BI_")) {
                    C.HAVENETWORK = true;
                    Log.i("Alex", "NETWORK" + C.HAVENETWORK);
                } else {
                    C.HAVENETWORK = false;
                    Log.i("Alex", "NETWORK" + C.HAVENETWORK);
                }
                Tools.gzlog("Activity", "NETWORK" + C.HAVENETWORK, 2);
            } catch (Exception e) {

            }
            Tools.gzlog("Activity", "Main_BroadcastReceiver", 2);
        }
    }

    /**
     * Moves the whole task to the background and finishes this activity, so the next launch
     * creates MainActivity afresh and runs onCreate again.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
        finish();
    }

    /**
     * Writes the picture at C.INIT_URI as a PNG, named after C.OutletID, in the AiShutter folder
     * of external storage, then uploads it on a new thread. Any IOException, including a missing
     * folder that makes createNewFile fail, is printed and the upload never starts.
     */
    public void uploadPhoto2() {
        Map<String, String> param2 = new HashMap();
        try {
            final File file2 = new File(Environment.getExternalStorageDirectory() + "/AiShutter/" + C.OutletID + ".png");
            // An old file with the same name is deleted and recreated empty, so the write below
            // starts from nothing.
            if (file2.exists()) {
                file2.delete();
            }
            file2.createNewFile();

            Bitmap btmap = MediaStore.Images.Media.getBitmap(MainActivity.this.getContentResolver(),
                    C.INIT_URI);
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value 0 here. The whole bitmap is
            // buffered in memory before being written in one call.
            btmap.compress(Bitmap.CompressFormat.PNG, 0, bao);
            FileOutputStream fos = new FileOutputStream(file2);
            fos.write(bao.toByteArray());
            fos.flush();
            fos.close();

            // the upload runs on its own thread
            Thread t = new Thread(new Runnable() {
                // HttpURLConnection calls on the main thread throw NetworkOnMainThreadException,
                // so uploadFile2 must run on this thread; the final file2 supplies the path.
                public void run() {
                    uploadFile2(file2.getAbsolutePath());
                }
            });

            t.start();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the file as one multipart form part named fileToUpload to MyApplication.uploadApi,
     * with a filename built from C.OutletID and FrameType, then logs each line of the response. It
     * returns 0 in every case; failures are only printed.
     */
    public int uploadFile2(String path) {

        // The thread policy applies to the calling upload thread and only logs disk and network
        // use. The VM policy applies to the whole process and kills it when a SQLite object is
        // leaked.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .penaltyDeath()
                .build();
        StrictMode.setVmPolicy(vmPolicy);
        String urlServer = MyApplication.uploadApi;
        int serverResponseCode;

        File file = new File(path);
        Tools.gzlog("file", "file - " + file.exists(), 0);
        try {

            FileInputStream fileInputStream = new FileInputStream(file);
            URL url = new URL(urlServer);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // The boundary text must match between the Content-Type header and every delimiter
            // line written below.
            String boundary = "*****";
            // Allow Inputs & Outputs
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Enable POST method
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The local file path is sent as an extra request header.
            conn.setRequestProperty("fileToUpload", path);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            // The body is laid out as a delimiter line, the part headers, a blank line, the file
            // bytes, then CRLF and the closing delimiter with two trailing dashes.
            dos.writeBytes("--" + boundary + "\r\n");
            // Unlike add_Auth, this has no fallback for FrameType: a missing or non-numeric value
            // throws, the generic catch prints it, and the upload stops. For example, OutletID X
            // with FrameType 4 gives X_04_1.png, and with FrameType 12 gives X_12_1.png.
            int FrameType = Integer.valueOf(Tools.GetValueShare(MainActivity.this, "FrameType"));
            if (FrameType > 9) {
                dos.writeBytes("Content-Disposition: form-data; name=\"fileToUpload\";filename="
                        + "\"" + C.OutletID + "_" + FrameType + "_1.png" + "\"" + "\r\n");
            } else {
                dos.writeBytes("Content-Disposition: form-data; name=\"fileToUpload\";filename="
                        + "\"" + C.OutletID + "_" + "0" + FrameType + "_1.png" + "\"" + "\r\n");
            }
            dos.writeBytes("Content-Type: image/png" + "\r\n");
            dos.writeBytes("\r\n");

            // the file is copied one byte at a time
            int bufferSize = Math.min(fileInputStream.available(), 1);
            // available() reports the bytes left in the file, so each pass copies one byte until
            // it reaches 0. Read is then asked for 0 bytes, returns 0 and ends the loop. For
            // example, a 3-byte file is copied in three passes, and an empty file sends no bytes.
            byte[] buffer = new byte[bufferSize];


            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {

                dos.write(buffer, 0, bufferSize);
                bufferSize = Math.min(fileInputStream.available(), 1);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            }


            // send multipart form data necesssary after file data
            dos.writeBytes("\r\n");
            dos.writeBytes("--" + boundary + "--" + "\r\n");

            // close streams
            fileInputStream.close();

            dos.flush();
            dos.close();

            // getResponseCode sends the request and waits for the status; the code and message are
            // kept in locals only.
            serverResponseCode = conn.getResponseCode();
            String serverResponseMessage = conn.getResponseMessage();

            // The response body is read line by line into gzlog until readLine returns null.
            InputStreamReader isr = new InputStreamReader((InputStream) conn.getContent());
            BufferedReader in = new BufferedReader(isr);
            String read;
            do {
                read = in.readLine();
                Tools.gzlog("upload", read + "\n", 0);
                if (read != null) read.indexOf(".png");
            } while (read != null);


        } catch (MalformedURLException ex) {

            ex.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return 0;

    }

    /**
     * Asks the server for its settings, stores TIME_STAMP, REPORT_TIME, SERVER and SERVE_PRORT as
     * shared values, and offers an update when the server's app version is newer than the
     * installed one. A null reply changes nothing. Every field is read before any value is stored,
     * so a missing data field stops the callback before anything is saved.
     */
    public void Get_Server_Info(AQuery query) {

        String url = MyApplication.backurlApi+"gettype=getserverinfo&devicetype=TISC07&usertoken=" + UserToken + Tools.getHashKeyUrl(Tools.GetValueShare(query.getContext(), "PHONE"));
        // The token is masked before logging by replacing the exact usertoken=<token> text that
        // the URL contains.
        Log.i("Alex", "Get_Server_Info=" + url.replace("usertoken=" + UserToken, "usertoken=***"));


        query.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (json != null) {
                    try {
                        String port = json.getJSONObject("data").get("port")
                                .toString();
                        String apk_Version = json.getJSONObject("data").get("app_android_ver")
                                .toString();
                        // Versions are compared as floats. For example, server 1.3 against
                        // installed 1.2 gives 1.3 > 1.2 and shows the dialog; an equal or lower
                        // server value shows nothing.
                        final Float jsonVer = Float.parseFloat(apk_Version); //比較目前的版本號碼是否相同用的Parse
                        String server = json.getJSONObject("data").get("server")
                                .toString();
                        String reporttime = json.getJSONObject("data").get("report_time")
                                .toString();
                        String timestamp = json.getJSONObject("data").get("time_stamp")
                                .toString();

                        Tools.SetValueShare(getApplicationContext(), "TIME_STAMP", timestamp);
                        Tools.SetValueShare(getApplicationContext(), "REPORT_TIME", reporttime);
                        Tools.SetValueShare(getApplicationContext(), "SERVER", server);
                        Log.i("Alex", "report_time=" + reporttime + "time_stamp=" + timestamp);

                        String mVersionName = null;
                        try {
                            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                             mVersionName = pi.versionName;

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        final Float Sy_Ver =Float.parseFloat(mVersionName); //判斷系統版本有沒有更新用的Parse
                        Log.i("Alex","jsonVersion="+jsonVer+"system_Verson="+Sy_Ver);
                        Tools.SetValueShare(getApplicationContext(), "SERVE_PRORT", port);
                        Log.i("Alex", "SERVE_PRORT=" + port + "app_android_ver=" + apk_Version);
                        Log.i("Alex", "Jason:" + "2.Get_Server_Info");
                        Log.i("Alex", json.toString());


                        ratio = ScreenUtility.getRatio();
                        TextView TV = new TextView(getApplicationContext());
                        TV.setText(getResources().getString(R.string.newversion));
                        TV.setGravity(Gravity.CENTER_HORIZONTAL);
                        TV.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
                        TV.setTextColor(Color.BLACK);
                        TV.setPadding((int) (10 * ratio), (int) (20 * ratio),
                                (int) (10 * ratio), (int) (0 * ratio));

                        Tools.gzlog("Version","Version - " + jsonVer + " - "+ Sy_Ver,2);
                        if (jsonVer > Sy_Ver) {
                            new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light))
                                    .setCustomTitle(TV)
                                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // On OK, the new version is saved in row 1 of
                                            // SettingsTable and then the app's store page opens.
                                            // %S upper-cases the inserted text, which leaves a
                                            // numeric version unchanged.
                                            DB.UpData_SQL(String.format("UPDATE SettingsTable SET APP_VER='%S' WHERE ID='%S'", apk_Version, "1"));
                                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.telroria.AiShutter&hl=zh-TW");
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        }
                                    }).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Fetches a push token off the main thread, because InstanceID.getToken blocks on the network,
     * and stores it as the TOKEN shared value that the UPDATAAPID step later sends. On IOException
     * nothing is stored. Each call runs the task on a newly created cached thread pool, and the
     * empty-string argument is not used.
     */
    private void registerBackground() {
        Log.i("token", "++registerBackground++");
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object... params) {
                Log.i("token", "++doInBackground++");
                String token = "";
                InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
                try {
                    token = instanceID.getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                    Log.i("token", "token - " + token);
                    Tools.gzlog("gcmtoken", "gcmtoken - " + token, 0);
                    Tools.SetValueShare(MainActivity.this, "TOKEN", token);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.i("token", "--doInBackground--");
                return 0;
            }

            protected void onPostExecute(String token) {
            }
        }.executeOnExecutor(Executors.newCachedThreadPool(), "");
        Log.i("token", "--registerBackground--");
    }

}
