/*
 * Lists the phone's frames in a pull-to-refresh list. GetPlug fetches the frames, rewrites the
 * local Authorize table, swaps in a new AL_listview with a null header at index 0, then calls
 * GetState, whose reply marks each row online or offline and sets its on/off status. onResume, a
 * pull and a DEL_PLUG_SUCCESS broadcast each reload everything; a switch reply reloads only the
 * states. MyAdapter draws each frame row one of two ways, chosen by C.ISEDITOR.
 */
package com.telroria.AiShutter.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.RefreshableView;
import com.telroria.AiShutter.db.DB;
import com.telroria.AiShutter.getjsondata.SetJsonData;
import com.telroria.AiShutter.jsonclass.Getplugauth_Phone;
import com.telroria.AiShutter.schedule.Tisc06_Setting;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tisc07_AddSubFrame;
import com.telroria.AiShutter.tools.Tisc07_EditFrame;
import com.telroria.AiShutter.tools.Tisc07_Utility;
import com.telroria.AiShutter.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Devices tab. Each row is one frame (authorization record) that getplugauth_4 lists for this
 * phone; the local Authorize table is rewritten from the same list. Lint is suppressed because the
 * fragment has a constructor that takes arguments. MainActivity may pass the application context,
 * so dialogs, AQuery and intents all use getActivity().
 */
@SuppressLint("ValidFragment")
public class Fragment_Main extends Fragment {

    /**
     * Scale from design pixels to screen pixels; every row size and text size below is multiplied
     * by it.
     */
    float ratio;

    RefreshableView refreshableView;

    /**
     * Index 0 is always null and is drawn as the header; frames start at index 1. GetPlug replaces
     * the whole list object rather than editing it.
     */
    private ArrayList<ListViewData> AL_listview;

    ListView lv;
    MyAdapter adapter;

    AQuery aq;

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so broadcasts reach it only
     * while the view exists.
     */
    public Main_BroadcastReceiver Main_receiver = new Main_BroadcastReceiver();

    /**
     * Read from the PHONE preference; it goes into every request URL and into the hash-key suffix.
     */
    String phone;

    /**
     * The framework uses this no-argument constructor when it recreates the fragment.
     */
    public Fragment_Main() {

    }

    public Fragment_Main(Context con) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_main, container,
                false);
        ratio = ScreenUtility.getRatio();
        refreshableView = (RefreshableView) rootView
                .findViewById(R.id.RefreshableView_listView_main);
        lv = (ListView) rootView.findViewById(R.id.listView_main);
        aq = new AQuery(getActivity());
        // "JSON" is sent after a switch or a frame button (BUTTON_STATUS_0/1), "ADDPLUG"
        // DEL_PLUG_SUCCESS after a delete.
        IntentFilter filter = new IntentFilter("JSON");
        filter.addAction("ADDPLUG");
        getActivity().registerReceiver(Main_receiver, filter);

        AL_listview = new ArrayList<ListViewData>();
        //first data is for header
        AL_listview.add(null);
        phone = Tools.GetValueShare(getActivity(), "PHONE");
        adapter = new MyAdapter(getActivity());
        lv.setAdapter(adapter);
        // onRefresh runs on RefreshableView's worker thread. It closes the header at once and
        // hands the reload to handle, so GetPlug runs on the handler's thread and not on the
        // worker.
        refreshableView
                .setOnRefreshListener(
                        new RefreshableView.PullToRefreshListener() {
                            @Override
                            public void onRefresh() {
                                refreshableView.finishRefreshing();
                                Message m = new Message();
                                m.what = 1;
                                handle.sendMessage(m);
                            }
                        }, 11);

        return rootView;
    }

    /**
     * The list is fetched each time the tab shows, so a frame changed in Tisc07_EditFrame or added
     * in Tisc07_AddSubFrame is listed on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        GetPlug();
    }

    @Override
    public void onDestroyView() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // exception is caught and dropped.
        try {
            getActivity().unregisterReceiver(Main_receiver);
        } catch (Exception e) {

        }
        super.onDestroyView();
    }

    /**
     * Built on the thread that constructs the fragment (the UI thread). The refresh listener runs
     * on a worker thread and posts message 1 here.
     */
    Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    GetPlug();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * getplugauth_4 lists the user's own frames (Admin_Flag A) and those shared with the user (U).
     * The rows replace the list at once, all shown offline; GetState then fills in online and on/off.
     */
    public void GetPlug() {
        // A detached fragment returns here, because getActivity() would be null.
        if (!isAdded()) {
            return;
        }
        // The request carries the phone, the stored user token and device type TISC07, then the
        // hash-key suffix built from the phone.
        String url = MyApplication.backurlApi + "gettype=getplugauth_4&phone=" + phone
                + "&usertoken=" + C.USERTOKEN
                + "&devicetype=TISC07"
                + Tools.getHashKeyUrl(phone);

        // Tools.loadingProcess supplies the progress dialog that AQuery shows while the request
        // runs.
        aq.progress(Tools.loadingProcess(getActivity())).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                // A failed request (null JSON) or a fragment detached in the meantime leaves both
                // the list and the table as they are.
                if (jo == null || !isAdded()) {
                    return;
                }
                try {
                    // Each field is read with get, so an entry that lacks any of the seventeen
                    // keys throws JSONException. The whole reply is then dropped before
                    // SaveAuthorize runs.
                    JSONArray data = jo.getJSONArray("data");
                    List<Getplugauth_Phone> plugs = new ArrayList<Getplugauth_Phone>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        plugs.add(new Getplugauth_Phone(o.get("authID").toString(),
                                o.get("userName").toString(), o.get("adminFlag").toString(),
                                o.get("outletID").toString(), o.get("friend").toString(),
                                o.get("fname").toString(), o.get("device").toString(),
                                o.get("aucode").toString(), o.get("recTime").toString(),
                                o.get("wifissid").toString(), o.get("pic").toString(),
                                o.get("dataUpdate").toString(), o.get("grpIdx").toString(),
                                o.get("subGrpIdx").toString(), o.get("root").toString(),
                                o.get("input1").toString(), o.get("input2").toString()));
                    }
                    // The table is rewritten before the rows are built. An empty data array clears
                    // the table and leaves only the header row.
                    SaveAuthorize(plugs);

                    // The header placeholder goes first, so adapter row i is frame i-1 of the
                    // reply.
                    ArrayList<ListViewData> list = new ArrayList<ListViewData>();
                    list.add(null);
                    for (int i = 0; i < plugs.size(); i++) {
                        list.add(new ListViewData(plugs.get(i)));
                    }
                    // A new list object is swapped in, so a GetState reply still in flight writes
                    // into the old rows, not these.
                    AL_listview = list;
                    adapter.notifyDataSetChanged();
                    // GetState starts from these fresh rows, all offline with status "0".
                    GetState();
                } catch (JSONException e) {
                    Log.e("Dana", "Fragment_Main GetPlug " + e.toString());
                }
            }
        });
    }

    /**
     * getmultistate for all listed outlets at once. Each data entry is "outlet,switch,target,watt,
     * standby,normal,medium,heavy"; an outlet the reply leaves out is offline.
     */
    public void GetState() {
        if (!isAdded()) {
            return;
        }
        // Captured so the reply updates the rows it asked about, even if GetPlug has swapped
        // AL_listview by then.
        final ArrayList<ListViewData> list = AL_listview;
        String outletids = "";
        // Starts at 1 to skip the header. Several frames can share an outlet, so each id goes in
        // once: rows A, A, B give "A,B". Wrapping both sides in commas keeps "A1" from matching
        // inside "A12".
        for (int i = 1; i < list.size(); i++) {
            if (!("," + outletids + ",").contains("," + list.get(i).OutletID + ",")) {
                outletids += (outletids.length() == 0 ? "" : ",") + list.get(i).OutletID;
            }
        }
        // Only the header row exists, so no request is sent.
        if (outletids.length() == 0) {
            return;
        }
        // Unlike GetPlug, this request shows no progress dialog and sends only the outlet list and
        // the hash-key suffix.
        String url = MyApplication.backurlApi + "gettype=getmultistate&outletid=" + outletids
                + Tools.getHashKeyUrl(phone);

        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json == null || !isAdded()) {
                    return;
                }
                try {
                    HashMap<String, String> states = new HashMap<String, String>();
                    JSONArray data = json.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // Keyed by the text before the first comma, the outlet id; a later entry
                        // for the same outlet replaces an earlier one.
                        String str = data.get(i).toString();
                        states.put(str.split(",")[0], str);
                    }
                    // Every frame of one outlet gets the same state string. With entry "X,1,..."
                    // each row of outlet X goes online with status "1". A row whose outlet is
                    // absent goes offline and keeps its previous status.
                    for (int i = 1; i < list.size(); i++) {
                        ListViewData row = list.get(i);
                        row.multistate = states.get(row.OutletID);
                        if (row.multistate == null) {
                            row.isOnline = "0";
                        } else {
                            row.isOnline = "1";
                            row.status = row.multistate.split(",")[1];
                        }
                    }
                    // Redraws the adapter; if GetPlug swapped the list meanwhile, only the
                    // discarded rows changed.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Log.e("Dana", "Fragment_Main GetState " + e.toString());
                }
            }
        });
    }

    /**
     * Rewrites the Authorize table from the getplugauth_4 list, every column, so that NewAuthorize,
     * AuthorizeDetail, AiplugParamSetPage, Address and the Tools picture helpers read the same
     * frames. IS_Authed "2" means the frame has no own picture (pic "0") and shows the default one.
     */
    public void SaveAuthorize(List<Getplugauth_Phone> plugs) {
        // The table is emptied first and then one row per frame is inserted, so frames the server
        // no longer lists disappear locally.
        DB.openDatabase2(getActivity());
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB.databaseFilename, null);
        db.delete("Authorize", null, null);
        for (int i = 0; i < plugs.size(); i++) {
            Getplugauth_Phone p = plugs.get(i);
            ContentValues cv = new ContentValues();
            cv.put("AuthID", p.getAuthID());
            cv.put("User_Name", p.getUserName());
            // PlugName and Device both hold the device name; Rename updates the two together.
            cv.put("PlugName", p.getDevice());
            cv.put("Outlet_ID", p.getOutletID());
            cv.put("Admin_Flag", p.getAdminFlag());
            cv.put("Friend", p.getFriend());
            cv.put("FName", p.getFname());
            cv.put("Device", p.getDevice());
            cv.put("IS_Authed", p.getPic().equals("0") ? "2" : "1");
            cv.put("Rec_Time", p.getRecTime());
            cv.put("GrpIdx", p.getGrp());
            cv.put("SubGrpIdx", p.getSubGrp());
            cv.put("Root", p.getRoot());
            cv.put("input1", p.getInput1());
            cv.put("input2", p.getInput2());
            db.insert("Authorize", null, cv);
        }
        db.close();
    }

    /**
     * One list row: one frame of a device.
     */
    public class ListViewData {
        /**
         * name is the reply's device field and the text shown; Rename changes it in place.
         */
        String name;
        String OutletID;
        String AuthID;
        String AdminFlag;
        String UserName;
        String GrpIdx;
        String SubGrpIdx;
        String Root;
        String input1;
        String input2;
        /**
         * Rows start offline and off until GetState fills them in. multistate stays null for an
         * outlet missing from the reply, and the TISC06 settings then get an empty string.
         */
        String isOnline = "0";
        String status = "0";
        String multistate;

        public ListViewData(Getplugauth_Phone p) {
            name = p.getDevice();
            OutletID = p.getOutletID();
            AuthID = p.getAuthID();
            AdminFlag = p.getAdminFlag();
            UserName = p.getUserName();
            GrpIdx = p.getGrp();
            SubGrpIdx = p.getSubGrp();
            Root = p.getRoot();
            input1 = p.getInput1();
            input2 = p.getInput2();
        }
    }

    /**
     * What the buttons of a TISC07 frame need (Tisc07_Utility.addFrame): the outlet, and "0" when it
     * is offline, which makes the buttons do nothing.
     */
    public class ListViewData2 {
        public String OutletID;
        public String isOnline;

        public ListViewData2(String outletID, String isOnline) {
            OutletID = outletID;
            this.isOnline = isOnline;
        }
    }

    /**
     * Reads the fragment's AL_listview directly. Index 0 holds null and is drawn as the header.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater myInflater;

        /**
         * The adapter inflates rows with the context it is given, the activity here.
         */
        public MyAdapter(Context context) {
            myInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count includes the header row, so a phone with no frames still shows one row.
            return AL_listview.size();
        }

        @Override
        public Object getItem(int position) {
            return AL_listview.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh view is inflated on every call and convertView is ignored, so heights,
            // hidden views and listeners set for one row never carry over to another.
            View v = myInflater.inflate(R.layout.mainlistlayout, null);
            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.MainRowLayout);
            ImageView image = (ImageView) v.findViewById(R.id.MainRowImage);
            TextView name = (TextView) v.findViewById(R.id.MainRowName);
            TextView state = (TextView) v.findViewById(R.id.MainRowState);
            ImageView Switch = (ImageView) v.findViewById(R.id.MainRowSwitch);
            ImageView Delete = (ImageView) v.findViewById(R.id.MainRowDelete);
            TextView Edit = (TextView) v.findViewById(R.id.MainRowEdit);
            TextView Add = (TextView) v.findViewById(R.id.MainRowAdd);

            final ListViewData data = AL_listview.get(position);
            if (data == null) {
                // Header row: only its grey title, 80 * ratio px high.
                name.setText(getResources().getString(R.string.devicesheader));
                name.setTextColor(Color.GRAY);
                name.setTextSize(ScreenUtility.px2dip(getActivity(), 40) * ratio);
                layout.getLayoutParams().height = (int) (80 * ratio);
                layout.setPadding(0, 0, 0, 0);
                ((RelativeLayout.LayoutParams) name.getLayoutParams()).topMargin = (int) (15 * ratio);
                layout.setBackgroundColor(Color.parseColor("#f0eff4"));
                image.setVisibility(View.GONE);
                state.setVisibility(View.GONE);
                Switch.setVisibility(View.GONE);
                return v;
            }

            // All sizes are design pixels scaled by ratio.
            layout.setMinimumHeight((int) (250 * ratio));
            image.getLayoutParams().height = (int) (150 * ratio);
            image.getLayoutParams().width = (int) (150 * ratio);
            Switch.getLayoutParams().height = (int) (60 * ratio);
            Switch.getLayoutParams().width = (int) (120 * ratio);
            Delete.getLayoutParams().height = (int) (60 * ratio);
            Delete.getLayoutParams().width = (int) (60 * ratio);
            name.setTextSize(ScreenUtility.px2dip(getActivity(), 35) * ratio);
            state.setTextSize(ScreenUtility.px2dip(getActivity(), 28) * ratio);
            Edit.setTextSize(ScreenUtility.px2dip(getActivity(), 28) * ratio);
            Add.setTextSize(ScreenUtility.px2dip(getActivity(), 28) * ratio);

            name.setText(data.name);
            new Tools().SearchLocalPic2(data.OutletID, data.AuthID, image, data.name, data.SubGrpIdx);

            // TISC07 outlets are recognised by "TISC07" in their id. They show only online or
            // offline, while other outlets also show on or off.
            final boolean tisc07 = data.OutletID.contains("TISC07");
            if (data.isOnline.equals("0")) {
                state.setText(getResources().getString(R.string.deviceoffline));
            } else if (tisc07) {
                state.setText(getResources().getString(R.string.deviceonline));
            } else {
                state.setText(getResources().getString(
                        data.status.equals("1") ? R.string.deviceon : R.string.deviceoff));
            }

            //***********Detect Editor or not***********//
            if (C.ISEDITOR) {
                if (tisc07) {
                    // The frame type is the group index ("03"), the sub-frame the digit after "_"
                    // of the sub-group index ("03_2").
                    int type = 1;
                    int index = 1;
                    try {
                        // If either parse fails, the defaults 1 and 1 stay. GrpIdx "03" gives type
                        // 3 and SubGrpIdx "03_2" gives index 2; with no "_", indexOf is -1 and the
                        // whole string is parsed.
                        type = Integer.valueOf(data.GrpIdx);
                        index = Integer.valueOf(data.SubGrpIdx.substring(data.SubGrpIdx.indexOf("_") + 1));
                    } catch (Exception e) {

                    }
                    Switch.setVisibility(View.GONE);
                    // The frame buttons take the switch's place, so the row is 470 design px high.
                    layout.getLayoutParams().height = (int) (470 * ratio);
                    Tisc07_Utility.addFrame(getActivity(), layout, type, index,
                            new ListViewData2(data.OutletID, data.isOnline));
                } else {
                    // The icon shows the last state read; it changes only after GetState runs
                    // again.
                    Switch.setImageResource(data.status.equals("1") ? R.drawable.on : R.drawable.off);
                    Switch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on an offline outlet does nothing; otherwise the opposite
                            // status is requested, so status "1" sends "0".
                            if (data.isOnline.equals("0")) {
                                return;
                            }
                            // The row changes when the "JSON" broadcast of the reply arrives.
                            SetJsonData.Json_Plug_Status_ON_OFF(aq, data.OutletID,
                                    data.status.equals("1") ? "0" : "1", getActivity(), phone);
                        }
                    });
                }

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Energy(data);
                    }
                });
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A TISC06 outlet opens its schedule settings. The outlet id is stored
                        // under ScheduleOutletID and passed in the bundle with the name and the
                        // raw state string. Any other outlet opens the energy dialog, as a tap on
                        // the picture does.
                        if (data.OutletID.contains("TISC06")) {
                            Tools.SetValueShare(getActivity(), "ScheduleOutletID", data.OutletID);
                            Intent intent = new Intent(getActivity(), Tisc06_Setting.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("outletID", data.OutletID);
                            bundle.putString("name", data.name);
                            bundle.putString("status", data.multistate == null ? "" : data.multistate);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Energy(data);
                        }
                    }
                });
            } else {
                //**********Presentor************//
                Switch.setVisibility(View.GONE);
                Delete.setVisibility(View.VISIBLE);
                Delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                new ContextThemeWrapper(getActivity(),
                                        android.R.style.Theme_Holo_Light))
                                .setPositiveButton(
                                        getResources().getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Delete(data);
                                            }
                                        });
                        builder.setNegativeButton(
                                getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        builder.setView(Tools.MyTextView(getActivity(), ratio,
                                getResources().getString(R.string.confirmdel)));
                        // The builder is handed to Tools.ChangeDialogStyle with ratio and sizes
                        // 40, 40; this code does not call show() itself.
                        new Tools().ChangeDialogStyle(builder, ratio, 40, 40, getActivity());
                    }
                });

                // Only the root frame of an own TISC07 device changes its frame or takes more.
                if (tisc07 && data.AdminFlag.equals("A") && data.Root.equals("1")) {
                    // Tisc07_EditFrame gets the outlet, both input values and the root frame's
                    // AuthID.
                    Edit.setVisibility(View.VISIBLE);
                    Edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), Tisc07_EditFrame.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("OutletID", data.OutletID);
                            bundle.putString("input1", data.input1);
                            bundle.putString("input2", data.input2);
                            bundle.putString("authID", data.AuthID);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });

                    // Collects the sub-group indexes of every own frame of this outlet, the root
                    // included, for example "03_1" and "03_2".
                    ArrayList<String> subs = new ArrayList<String>();
                    for (int i = 1; i < AL_listview.size(); i++) {
                        if (AL_listview.get(i).OutletID.equals(data.OutletID)
                                && AL_listview.get(i).AdminFlag.equals("A")) {
                            subs.add(AL_listview.get(i).SubGrpIdx);
                        }
                    }
                    // The root's index is the number after "_" in its SubGrpIdx. getNewSubIndex
                    // gets it together with the existing sub-groups, and both values go to
                    // Tisc07_AddSubFrame.
                    final int index = Integer.valueOf(data.SubGrpIdx.substring(data.SubGrpIdx.indexOf("_") + 1));
                    final int subIndex = Tisc07_Utility.getNewSubIndex(subs.toArray(new String[subs.size()]), index);
                    // -1: all three sub-frames exist.
                    if (subIndex != -1) {
                        Add.setVisibility(View.VISIBLE);
                        Add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), Tisc07_AddSubFrame.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("name", data.name);
                                bundle.putString("OutletID", data.OutletID);
                                bundle.putInt("index", index);
                                bundle.putInt("subIndex", subIndex);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    }
                }

                // In this mode, a tap on the row renames the frame.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rename(data);
                    }
                });
            }
            return v;
        }
    }

    /**
     * The energy report of the outlet, after a confirming dialog (Tools.AlerDialogDemo opens
     * Eatimate_Electricity_V2 when there is a network).
     */
    public void Energy(ListViewData data) {
        Tools.AlerDialogDemo(getActivity(), ratio, data.name, data.name,
                getResources().getString(R.string.deviceenergy), data.OutletID, C.HAVENETWORK);
    }

    /**
     * An own root frame removes the whole device, an own sub-frame that frame, and a frame shared
     * with the user only that authorization. The reply broadcasts "ADDPLUG" DEL_PLUG_SUCCESS,
     * on which the list is loaded again.
     */
    public void Delete(ListViewData data) {
        // Admin_Flag "A" marks an own frame and Root "1" the root frame. Own deletes send the
        // phone twice and "A"; a shared frame sends the row's UserName, sub-group and AuthID
        // instead.
        if (data.AdminFlag.equals("A")) {
            if (data.Root.equals("1")) {
                SetJsonData.Json_DEL_PlugRoot(aq, phone, data.OutletID, getActivity(), phone, "A");
            } else {
                SetJsonData.Json_DEL_PlugSub(aq, phone, data.OutletID, getActivity(), phone, "A", data.SubGrpIdx);
            }
        } else {
            SetJsonData.Json_DEL_Plug(aq, phone, data.OutletID, getActivity(), data.UserName,
                    data.SubGrpIdx, data.AuthID);
        }
    }

    /**
     * Renames the frame on the server and in the Authorize table. The name is sent Uri-encoded
     * because Json_Plug_Name puts it into the URL as it is.
     */
    public void Rename(final ListViewData data) {
        final EditText editText = new EditText(getActivity());
        editText.setText(data.name);
        editText.setTextSize(ScreenUtility.px2dip(getActivity(), 40) * ratio);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light))
                .setCustomTitle(Tools.MyTextView(getActivity(), ratio,
                        getResources().getString(R.string.devicerename)))
                .setView(editText)
                .setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The name is trimmed; an empty name closes the dialog without any
                                // change.
                                String newName = editText.getText().toString().trim();
                                if (newName.length() == 0) {
                                    return;
                                }
                                SetJsonData.Json_Plug_Name(aq, data.OutletID, Uri.encode(newName), data.AuthID);

                                // The local rename runs right after the request is sent, without
                                // waiting for its reply, and touches only the row with this
                                // AuthID.
                                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB.databaseFilename, null);
                                ContentValues cv = new ContentValues();
                                cv.put("Device", newName);
                                cv.put("PlugName", newName);
                                db.update("Authorize", cv, "AuthID=?", new String[]{data.AuthID});
                                db.close();

                                // The row object is changed in place, so the list shows the new
                                // name without a reload.
                                data.name = newName;
                                adapter.notifyDataSetChanged();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
        new Tools().ChangeDialogStyle(builder, ratio, 40, 40, getActivity());
    }

    /**
     * Receives both the "JSON" and "ADDPLUG" actions; the event itself is the extra named action.
     */
    public class Main_BroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast without extras or without an action throws here; the exception is
                // only logged.
                String action = intent.getExtras().getString("action");
                if (action.equals("DEL_PLUG_SUCCESS")) {
                    // The whole list is reloaded, because deleting a root frame can remove several
                    // rows at once.
                    GetPlug();
                } else if (action.equals("BUTTON_STATUS_0") || action.equals("BUTTON_STATUS_1")) {
                    // BUTTON_STATUS_0 is a refused command: reading the state again shows the
                    // switch as it really is in either case.
                    GetState();
                }
            } catch (Exception e) {
                Log.i("Dana", e.toString());
            }
        }
    }
}
