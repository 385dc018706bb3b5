/*
 * Shows the user's pending notifications as a list, with a gray header row followed by one row per
 * notification whose MsgTo value is "1". Loading works by broadcast: the fragment registers
 * Remind_BroadcastReceiver for "Json_Notify" and asks GetJsonData.Push_Notify_Json to fetch data
 * for the stored phone number. When an intent with action "notify" arrives, the receiver reads the
 * Push_Notify table, merges new rows into AL_listview and installs a fresh Reminder adapter. The
 * receiver unregisters itself after each load, so the pull-to-refresh path registers it again
 * before asking for more. In editor mode (C.ISEDITOR) rows open a per-type detail activity;
 * otherwise each row has a delete button that clears MsgTo in the database and drops the row.
 */
package com.telroria.AiShutter.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.RefreshableView;
import com.telroria.AiShutter.contact.Plug_Notify;
import com.telroria.AiShutter.db.DB;
import com.telroria.AiShutter.getjsondata.GetJsonData;
import com.telroria.AiShutter.notify.Notify_AF;
import com.telroria.AiShutter.notify.Notify_AS;
import com.telroria.AiShutter.notify.Notify_AU;
import com.telroria.AiShutter.notify.Notify_OF;
import com.telroria.AiShutter.notify.Notify_OL;
import com.telroria.AiShutter.notify.Notify_ON;
import com.telroria.AiShutter.notify.Notify_SB;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers the constructor that takes a context; when the system recreates the
 * fragment it uses the empty constructor.
 */
@SuppressLint("ValidFragment")
public class Fragment_Reminder extends Fragment implements
        AdapterView.OnItemClickListener {

    /**
     * Screen scale factor from ScreenUtility.getRatio, read again in onCreateView. Every pixel and
     * text size in the rows is a base number multiplied by it, e.g. a row is 250 * ratio high.
     */
    float ratio;

    RefreshableView refreshableView;

    /**
     * Backing list for the adapter. Index 0 holds null, which getView draws as the header, and
     * notification rows start at index 1.
     */
    private ArrayList<ListViewData> AL_listview;

    /**
     * Row most recently built by the receiver; it serves only as a temporary while inserting.
     */
    ListViewData data;

    ListView lv;
    /**
     * Replaced by a new instance on every "notify" broadcast; the delete dialog calls
     * notifyDataSetChanged on whichever instance is current.
     */
    Reminder adapter;

    String defaultValue = "0";

    /**
     * PushIDs already placed in AL_listview, so repeated broadcasts do not add the same
     * notification twice. Entries stay here after a row is deleted; the deleted row stays out of
     * the list because its MsgTo becomes '0'.
     */
    private ArrayList<String> PushIDlist;

    AQuery aq;
    private ProgressDialog progressDialog;

    /**
     * Registered in onCreateView and again on each pull-to-refresh, and unregistered by itself
     * once it has rebuilt the list.
     */
    public Remind_BroadcastReceiver Reminder_receiver = new Remind_BroadcastReceiver();
    int count = 0;

    /**
     * Phone number read from shared preferences under "PHONE" and sent with every fetch request.
     */
    String phone;

    /**
     * The system recreates the fragment with this constructor; con, which the adapter, AQuery and
     * intents all use, is then taken from the activity in onCreateView.
     */
    public Fragment_Reminder() {

    }

    /**
     * Keeps the given context until onCreateView replaces it with the activity.
     */
    public Fragment_Reminder(Context con) {
        this.con = con;
    }

    /**
     * Builds the view, prepares the list with its header slot and starts the first fetch. The
     * receiver is registered before Push_Notify_Json is called, so the reply broadcast is not
     * missed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_reminder, container,
                false);
        ratio = ScreenUtility.getRatio();
        refreshableView = (RefreshableView) rootView
                .findViewById(R.id.RefreshableView_listView_remider);
        lv = (ListView) rootView.findViewById(R.id.listView_remider);
        // The context is taken from the activity here so that the no-argument constructor path
        // also has one for AQuery, the adapter and the intents.
        con = getActivity();
        aq = new AQuery(con);
        getActivity().registerReceiver(Reminder_receiver,
                new IntentFilter("Json_Notify"));

        AL_listview = new ArrayList<ListViewData>();
        //first data is for header
        AL_listview.add(null);
        // A new view starts with no known PushIDs, so the first broadcast lists every row with
        // MsgTo "1".
        PushIDlist = new ArrayList<String>();
        phone = Tools.GetValueShare(getActivity(), "PHONE");
        // The list is not filled here; it is filled when the "notify" broadcast arrives at
        // Reminder_receiver.
        GetJsonData.Push_Notify_Json(aq, phone, getActivity());
        // On a pull, the listener waits, ends the refresh animation and posts message 1 to handle,
        // which repeats the register-then-fetch sequence. The second argument, 10, is passed to
        // RefreshableView as given.
        refreshableView
                .setOnRefreshListener(
                        new RefreshableView.PullToRefreshListener() {
                            @Override
                            public void onRefresh() {
                                try {
                                    // The one-second pause comes before finishRefreshing, so the
                                    // refresh indicator stays visible for at least that long.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                refreshableView.finishRefreshing();
                                Message m = new Message();
                                m.what = 1;
                                handle.sendMessage(m);
                            }
                        }, 10);

        return rootView;
    }

    /**
     * Handles message 1 from the refresh listener. It registers the receiver again because
     * Remind_BroadcastReceiver unregisters itself after each load; without this step the new reply
     * would not reach the list.
     */
    Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:

                    getActivity().registerReceiver(Reminder_receiver,
                            new IntentFilter("Json_Notify"));
                    GetJsonData.Push_Notify_Json(aq, phone, getActivity());
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * One notification row. name is the message text shown, OutletID selects the image file and
     * the authorization lookup, msgType selects the click target and styling, and PushID
     * identifies the database row to hide.
     */
    public class ListViewData {
        boolean b;
        Bitmap bitmap;
        String isOnline;
        String status;
        String name;
        String msgType;
        int drawable;
        String OutletID;
        String PushID;

        public ListViewData() {

        }

        public ListViewData(String name, int drawable, String outletID,
                            String msgType, String pushID) {
            this.name = name;
            this.msgType = msgType;
            this.drawable = drawable;
            OutletID = outletID;
            PushID = pushID;
        }
    }

    /**
     * This adapter reads the fragment's AL_listview directly. getItem and getItemId carry no data,
     * and the constructor ignores its data argument.
     */
    public class Reminder extends BaseAdapter implements AdapterView.OnItemClickListener {

        private LayoutInflater myInflater;

        /**
         * The data argument is not stored; all rows come from AL_listview.
         */
        public Reminder(Context context, ListViewData data) {
            myInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            // The count includes the header slot, so an empty notification list still returns 1
            // and shows only the header.
            return AL_listview.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused, so sizes,
            // listeners and visibility are set afresh each time.
            View v = myInflater.inflate(R.layout.reminderlayout, null);
            LinearLayout linearlayout = (LinearLayout) v
                    .findViewById(R.id.reminder_listview_linearlayout_all);
            RelativeLayout relativelayout_iv = (RelativeLayout) v
                    .findViewById(R.id.reminder_listview_relativelayout_iv);
            RelativeLayout relativelayout_tv = (RelativeLayout) v
                    .findViewById(R.id.reminder_listview_relativelayout_tv);
            RelativeLayout relativelayout_bt = (RelativeLayout) v
                    .findViewById(R.id.reminder_listview_relativelayout_bt);
            ImageView ImageView = (ImageView) v
                    .findViewById(R.id.reminder_listview_imageView1);
            TextView TextView = (TextView) v
                    .findViewById(R.id.reminder_listview_text1);
            ImageView Button = (ImageView) v
                    .findViewById(R.id.reminder_listview_button1);

            // A null entry is the header; any other entry is a notification row sized from ratio.
            // For example, with ratio 1.5 the row is 375 px high and the image 225 by 225.
            if (null != AL_listview.get(position)) {
                linearlayout.getLayoutParams().height = (int) (250 * ratio);
                ImageView.getLayoutParams().height = (int) (150 * ratio);
                ImageView.getLayoutParams().width = (int) (150 * ratio);
                Button.getLayoutParams().height = (int) (40 * ratio);
                Button.getLayoutParams().width = (int) (20 * ratio);
                relativelayout_tv.getLayoutParams().height = (int) (250 * ratio);
                TextView.setTextSize(ScreenUtility.px2dip(getActivity(), 35)
                        * ratio);

                if (null != AL_listview.get(position)) {
                    String id = AL_listview.get(position).OutletID;
                    // The image path is built from the outlet ID; for example, ID 12 gives
                    // /sdcard/AiShutter/12_1.png.
                    File imgFile = new File("/sdcard/AiShutter/" + id + "_" + "1"
                            + ".png");
                    // The ID is quoted with sqlEscapeString before it goes into the query text.
                    String Query_Outletlist = "SELECT IS_Authed FROM Authorize WHERE Outlet_ID="
                            + DatabaseUtils.sqlEscapeString(String.valueOf(id));
                    String IS_Authed = DB.Query_Single(Query_Outletlist);

                    // An IS_Authed value of "2" shows the default image even when the file exists.
                    // Other values use the saved PNG if there is one.
                    if (IS_Authed.equals("2")) {

                        ImageView.setImageResource(R.drawable.tisc08_default);
                    } else {

                        // If the PNG file does not exist, the default drawable is used instead.
                        if (imgFile.exists()) {
                            Log.i("Dana", "imgFile in here");
                            Bitmap b = BitmapFactory.decodeFile(imgFile
                                    .getAbsolutePath());
                            ImageView.setImageBitmap(b);

                        } else {

                            ImageView.setImageResource(R.drawable.tisc08_default);

                        }

                    }

                    //***********Detect Editor or not***********//
                    if (C.ISEDITOR) {
                        //**********Hide delete button************//

                        if (AL_listview.get(position).msgType.equals("TISC")) {
                            // TISC rows lose the delete button and the row is disabled, so they
                            // offer no visible action.
                            Button.setVisibility(View.GONE);
                            linearlayout.setEnabled(false);
                        }
                        TextView.setText(AL_listview.get(position).name);

                        // Messages of type OL are drawn in red; all other types keep the layout's
                        // text color.
                        if (AL_listview.get(position).msgType.equals("OL")) {
                            TextView.setTextColor(Color.RED);
                        }
                        //********* linearlayout click listener Editor********//
                        linearlayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent goFriendlist = new Intent();

                                Bundle Bundle_info_to_flist = new Bundle();

                                // The activity receives the outlet ID and a device name, which is
                                // the text before the first colon of the row name. For example,
                                // "Kitchen:turned on" gives "Kitchen"; a name without a colon is
                                // passed whole.
                                Bundle_info_to_flist.putString("OutletID",
                                        AL_listview.get(position).OutletID);
                                Bundle_info_to_flist.putString("DeviceName",
                                        AL_listview.get(position).name.split(":")[0]);


                                goFriendlist.putExtras(Bundle_info_to_flist);

                                // Each message type code maps to its own Notify activity; the
                                // codes checked are ON, OF, SB, AU, AS, AF and OL.
                                if (AL_listview.get(position).msgType.equals("ON")) {
                                    goFriendlist.setClass(con, Notify_ON.class);
                                } else if (AL_listview.get(position).msgType.equals(
                                        "OF")) {
                                    goFriendlist.setClass(con, Notify_OF.class);
                                } else if (AL_listview.get(position).msgType.equals(
                                        "SB")) {
                                    goFriendlist.setClass(con, Notify_SB.class);
                                } else if (AL_listview.get(position).msgType.equals(
                                        "AU")) {
                                    goFriendlist.setClass(con, Notify_AU.class);
                                } else if (AL_listview.get(position).msgType.equals(
                                        "AS")) {
                                    goFriendlist.setClass(con, Notify_AS.class);
                                } else if (AL_listview.get(position).msgType.equals(
                                        "AF")) {
                                    goFriendlist.setClass(con, Notify_AF.class);

                                } else if (AL_listview.get(position).msgType.equals(
                                        "OL")) {
                                    goFriendlist.setClass(con, Notify_OL.class);
                                }
                                startActivity(goFriendlist);

                            }
                        });
                    } else {
                        //**********Presentor************//

                        Button.setVisibility(View.VISIBLE);
                        // In non-editor mode every row shows the delete button, TISC rows
                        // included.
                        TextView.setText(AL_listview.get(position).name);

                        // ********delete button fills its container************//
                        ViewGroup.LayoutParams lp = Button.getLayoutParams();
                        relativelayout_bt.getLayoutParams();
                        // The button's own layout params are set to MATCH_PARENT in both
                        // directions, so the delete icon fills relativelayout_bt.
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        ViewGroup.LayoutParams lp2 = Button.getLayoutParams();
                        relativelayout_bt.getLayoutParams();
                        lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;

                        Button.setImageResource(R.drawable.delete);
                        Button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.i("Dana", "position" + position);
                                // The confirmation dialog uses the Holo Light theme. Its positive
                                // button hides the notification and its negative button does
                                // nothing.
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        new ContextThemeWrapper(getActivity(),
                                                android.R.style.Theme_Holo_Light))
                                        .setPositiveButton(
                                                getResources().getString(
                                                        R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        // Setting MsgTo to '0' keeps the record in
                                                        // Push_Notify. The receiver only lists rows with
                                                        // MsgTo "1", so the notification does not come back
                                                        // on refresh.
                                                        String SQL_DelReminder_IS_SHOW = String
                                                                .format("UPDATE Push_Notify SET MsgTo='0' WHERE PushID=%s",
                                                                        DatabaseUtils.sqlEscapeString(String.valueOf(AL_listview
                                                                                .get(position).PushID)));
                                                        DB.UpData_SQL(SQL_DelReminder_IS_SHOW);
                                                        // Removal uses the index captured when this row was
                                                        // drawn. It therefore relies on rows being redrawn
                                                        // after each change to AL_listview, which the
                                                        // notifyDataSetChanged below and the new adapter in
                                                        // the receiver both cause.
                                                        AL_listview.remove(position);
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                });

                                builder.setNegativeButton(
                                        getResources()
                                                .getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                            }
                                        });

                                // The dialog body is a text view from Tools.MyTextView that
                                // carries the confirm-delete string, sized with ratio.
                                builder.setView(Tools.MyTextView(
                                        getActivity(), ratio,
                                        getResources().getString(
                                                R.string.confirmdel)));

                                // The builder, the ratio, the sizes 40 and 40, and the activity
                                // are passed to Tools.ChangeDialogStyle.
                                new Tools().ChangeDialogStyle(builder, ratio,
                                        40, 40, getActivity());
                            }
                        });

                    }
                }
            } else {
                // Header row: gray heading text padded 20 * ratio from the left, on an 80 * ratio
                // high strip with its own background color. The image and button containers are
                // hidden.
                TextView.setText(getResources().getString(R.string.tableheader1));
                TextView.setTextColor(Color.GRAY);

                TextView.setPadding((int) (20 * ratio), 0, 0, 0);
                TextView.setTextSize(ScreenUtility.px2dip(getActivity(), 40)
                        * ratio);
                ViewGroup.LayoutParams layoutParams = linearlayout
                        .getLayoutParams();
                layoutParams.height = (int) (80 * ratio);
                linearlayout.setBackgroundColor(Color.parseColor("#f0eff4"));
                linearlayout.setLayoutParams(layoutParams);

                ImageView.setVisibility(View.GONE);
                relativelayout_bt.setVisibility(View.GONE);
                relativelayout_iv.setVisibility(View.GONE);

            }
            return v;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Toast.makeText(con, position, Toast.LENGTH_SHORT).show();

        }

        protected LayoutInflater getLayoutInflater() {
            return null;
        }

    }

    /**
     * Prints the clicked position to standard output.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        System.out.println(position + "");
    }

    /**
     * Context for the adapter, AQuery and intents. It is set by the second constructor and
     * replaced by the activity in onCreateView.
     */
    Context con;

    /**
     * Turns a "Json_Notify" broadcast into list rows. Any exception, such as a missing "action"
     * extra, is caught by the outer block and logged, which ends handling of that broadcast.
     */
    public class Remind_BroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("Json_Notify")) {
                    String bundle_action = intent.getExtras().getString(
                            "action");
                    if (bundle_action.equals("notify")) {
                        // Rows come back newest first because they are ordered by PushID
                        // descending, in the order the database compares that column.
                        String query = "SELECT * FROM Push_Notify " + " "
                                + "ORDER BY PushID DESC";
                        List<Plug_Notify> MyList = DB
                                .getAllPush_Notify(query);
                        // new rows go above the ones already listed, newest first
                        int added = 0;

                        for (int i = 0; i < MyList.size(); i++) {
                            // Only rows with MsgTo "1" become list entries, and those whose PushID
                            // is already in PushIDlist are skipped.
                            if (MyList.get(i).getMsgTo().equals("1")) {

                                String OutletName = MyList.get(i)
                                        .getMsgContent();
                                String
                                        OutletID = MyList.get(i).getOutletID();
                                String

                                        msgType = MyList.get(i).getMsgType();

                                String PushID = MyList.get(i).getPushID();

                                if (!PushIDlist.contains(PushID)) {
                                    data = new ListViewData(
                                            OutletName,
                                            R.drawable.arrow,
                                            OutletID, msgType, PushID);
                                    // added counts the inserts made for this broadcast, so new
                                    // rows land at indexes 1, 2, 3 and keep their newest-first
                                    // order above rows from earlier loads. Example: with [header,
                                    // 5, 4] and database rows 7, 6, 5, 4, row 7 goes to index 1
                                    // and row 6 to index 2, while 5 and 4 are skipped, giving
                                    // [header, 7, 6, 5, 4].
                                    AL_listview.add(++added, data);
                                    PushIDlist.add(PushID);
                                }
                            }

                        }

                        // The receiver unregisters itself after each load. The empty catch lets
                        // the code continue if it is no longer registered, and the refresh handler
                        // registers it again.
                        try {
                            getActivity().unregisterReceiver(Reminder_receiver);
                        } catch (Exception e) {

                        }

                        // A new adapter is created for each load and set on the list, which
                        // redraws every row from AL_listview.
                        adapter = new Reminder(con, null);
                        lv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    // NOTIFY_FLASH broadcasts are only logged.
                    if (bundle_action.equals("NOTIFY_FLASH")) {
                        Log.i("Dana", "GET NOTIFY_FLASH");

                    }

                }
            } catch (Exception e) {
                Log.i("Dana", e.toString());
            }

        }

    }

}
