/*
 * Shows which of the user's own administered devices a chosen friend may use, and lets the user
 * grant or revoke each one with a switch. onCreate lays out the screen, reads the friend's phone
 * and name from the intent, and calls getPlug to fetch that friend's current grants from the
 * server. The response fills AuthList and posts message 1 to handler, which builds one row per
 * local admin device from getTypeA and switches it on where a grant matches. Toggling a switch
 * then calls AddAuthU or cancelAuthorize, and authArray keeps the grant id for each row so a later
 * revoke can name it.
 */
package com.telroria.AiShutter.memberedit;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.contact.Authorize;
import com.telroria.AiShutter.db.DB;
import com.telroria.AiShutter.fragment.Fragment_Setting_Member;
import com.telroria.AiShutter.getjsondata.SetJsonData;
import com.telroria.AiShutter.jsonclass.Getplugauth_Phone;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizeDetail extends Activity {
    /**
     * Screen scale factor from ScreenUtility; every size and padding below is a base pixel value
     * multiplied by it.
     */
    float ratio;
    TextView sp1title, sp1name, sp2title, sp2name;
    private String friendphone, friendname;
    AQuery aq;
    /**
     * One switch per device row, in the same order as the rows from getTypeA, so a list index
     * doubles as the row index.
     */
    List<CheckBox> checkls = new ArrayList<CheckBox>();
    CheckBox param_image_arrow;
    LinearLayout sp3;
    /**
     * Outlet ids of every grant in the server reply, added in reply order.
     */
    List<String> outletlist = new ArrayList<String>();
    /**
     * Grants the friend currently holds, parsed from the getPlug reply; the row builder removes
     * entries as it matches them.
     */
    public List<Getplugauth_Phone> AuthList;
    TextView textTitle;
    /**
     * Grant id per device row, indexed like getTypeA; null where the row has no known grant,
     * filled when a grant is matched or created.
     */
    String[] authArray;
    ArrayList<Fragment_Setting_Member.ParamData> ParamList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Tools.gzlog("AuthorizeDetail", "onCreate", 1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authorizedetaillayout);
        aq = new AQuery(this);
        // init must run before the extras are shown, because it is what looks up sp1name, sp2name
        // and textTitle.
        init();

        String phone = Tools.GetValueShare(getApplicationContext(), "PHONE");
        Bundle bundle = this.getIntent().getExtras();
        friendphone = bundle.getString("friendphone");
        friendname = bundle.getString("fname");
        sp1name.setText(friendname);
        sp2name.setText(friendphone);
        textTitle.setText(friendphone);
        // Runs asynchronously; the device rows only appear once the reply arrives and handler
        // builds them.
        getPlug(aq, phone, friendphone);
        Tools.gzlog("AuthorizeDetail", "onCreate", 2);
    }

    private void init() {
        Tools.gzlog("AuthorizeDetail", "init", 1);
        ratio = ScreenUtility.getRatio();

        RelativeLayout bar_log2 = (RelativeLayout) findViewById(R.id.bar_log2);
        // Title bar height is 120 base pixels times ratio, e.g. ratio 1.5 gives 180 px.
        bar_log2.getLayoutParams().height = (int) (ratio * 120);

        textTitle = (TextView) findViewById(R.id.textTitle);
        // Text size converts 40 px to dip for this context, then scales by ratio like the layout
        // sizes.
        textTitle.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);

        Button buttonexit = (Button) findViewById(R.id.buttonexit);
        buttonexit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 42) * ratio);
        buttonexit.setPadding((int) (40 * ratio), 0, 0, 0);
        buttonexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView topline = (TextView) findViewById(R.id.topline);
        // One-pixel-high divider scaled by ratio; the 120 top margin pushes it below the title bar
        // of the same height.
        LinearLayout.LayoutParams TP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * ratio));
        TP.setMargins(0, (int) (120 * ratio), 0, 0);
        topline.setLayoutParams(TP);

        TextView midline = (TextView) findViewById(R.id.midline);
        LinearLayout.LayoutParams mTP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * ratio));
        mTP.setMargins(0, (int) (60 * ratio), 0, 0);
        midline.setLayoutParams(mTP);

        TextView downline = (TextView) findViewById(R.id.downline);
        LinearLayout.LayoutParams dTP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * ratio));
        dTP.setMargins(0, (int) (60 * ratio), 0, 0);
        downline.setLayoutParams(dTP);

        RelativeLayout space1 = (RelativeLayout) findViewById(R.id.space1);
        space1.getLayoutParams().height = (int) (120 * ratio);

        RelativeLayout space2 = (RelativeLayout) findViewById(R.id.space2);
        space2.getLayoutParams().height = (int) (120 * ratio);

        sp3 = (LinearLayout) findViewById(R.id.space3);
        // Container that receives the inflated device rows; its height is set here before any rows
        // are added.
        sp3.getLayoutParams().height = (int) (250 * ratio);

        sp1title = (TextView) findViewById(R.id.sp1title);
        sp1title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
        sp1title.setPadding((int) (20 * ratio), 0, 0, 0);

        sp1name = (TextView) findViewById(R.id.sp1name);
        sp1name.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
        sp1name.setPadding(0, 0, (int) (20 * ratio), 0);

        sp2title = (TextView) findViewById(R.id.sp2title);
        sp2title.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
        sp2title.setPadding((int) (20 * ratio), 0, 0, 0);

        sp2name = (TextView) findViewById(R.id.sp2name);
        sp2name.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
        sp2name.setPadding(0, 0, (int) (20 * ratio), 0);
        Tools.gzlog("AuthorizeDetail", "init", 2);
    }

    public void getPlug(AQuery aq, String phone, String friendphone) {
        Tools.gzlog("AuthorizeDetail", "getPlug", 1);

        // Only the friend phone is URI-encoded; the user's phone and the fixed parameters go into
        // the query as they are.
        String url = String.format(MyApplication.backurlApi +
                "gettype=getplugauth_4" +
                "&admintype=U" +
                "&phone=%s" +
                "&friendphone=%s" +
                "&devicetype=TISC07", phone, Uri.encode(friendphone));
        // Appends the hash key built from the user's phone, as every request in this class does.
        url += Tools.getHashKeyUrl(phone);
        Log.d("Dana", "getPlug  url=" + url);
        Tools.gzlog("AuthorizeDetail", "getPlug  url=" + url, 2);
        aq.progress(Tools.loadingProcess(this)).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // A null reply is ignored, so AuthList stays as it was and no rows are built.
                if (json != null) {
                    // AuthList is replaced on each reply, but outletlist is appended to and never
                    // cleared.
                    AuthList = new ArrayList<Getplugauth_Phone>();
                    try {
                        int outletnumber = json.getJSONArray("data").length();
                        Log.d("Dana", json.toString());
                        Tools.gzlog("AuthorizeDetail", json.toString(), 0);
                        for (int i = 0; i < outletnumber; i++) {
                            Getplugauth_Phone outletcontain = new Getplugauth_Phone();
                            // Each field is read with get(...).toString(), so a missing key throws
                            // JSONException and stops the parse for every later entry.
                            outletcontain.setAuthID(json.getJSONArray("data").getJSONObject(i).get("authID").toString());
                            outletcontain.setUserName(json.getJSONArray("data").getJSONObject(i).get("userName").toString());
                            outletcontain.setAdminFlag(json.getJSONArray("data").getJSONObject(i).get("adminFlag").toString());
                            outletcontain.setOutletID(json.getJSONArray("data").getJSONObject(i).get("outletID").toString());
                            outletcontain.setFriend(json.getJSONArray("data").getJSONObject(i).get("friend").toString());
                            outletcontain.setFname(json.getJSONArray("data").getJSONObject(i).get("fname").toString());
                            outletcontain.setDevice(json.getJSONArray("data").getJSONObject(i).get("device").toString());
                            outletcontain.setAucode(json.getJSONArray("data").getJSONObject(i).get("aucode").toString());
                            outletcontain.setRecTime(json.getJSONArray("data").getJSONObject(i).get("recTime").toString());
                            outletcontain.setWifissid(json.getJSONArray("data").getJSONObject(i).get("wifissid").toString());
                            outletcontain.setPic(json.getJSONArray("data").getJSONObject(i).get("pic").toString());
                            outletcontain.setDataUpdate(json.getJSONArray("data").getJSONObject(i).get("dataUpdate").toString());
                            outletcontain.setSubGrp(json.getJSONArray("data").getJSONObject(i).get("subGrpIdx").toString());
                            AuthList.add(outletcontain);
                            outletlist.add(json.getJSONArray("data").getJSONObject(i).get("outletID").toString());
                        }
                        // The rows are built through the handler only after the whole array has
                        // parsed, so a parse error leaves the device list empty.
                        Message handlermessage = new Message();
                        handlermessage.what = 1;
                        handler.sendMessage(handlermessage);
                    } catch (JSONException e) {
                        Log.e("Dana", "getAuthorizeU Error" + e.toString());
                    }
                }
            }
        });
        Tools.gzlog("AuthorizeDetail", "getPlug", 2);

    }

    /**
     * Revokes one grant by outlet id and grant id; Phone, FriendPhone and subGrp are accepted but
     * only OutletID and authid go into the URL.
     */
    public void cancelAuthorize(Activity act, AQuery aq, String OutletID, String Phone, String FriendPhone, String subGrp, String authid) {
        String url = MyApplication.backurlApi +
                "gettype=delplugauthbyid" +
                "&outletid=" + OutletID +
                "&authid=" + authid;
        // The hash key uses the phone read from shared preferences, not the Phone argument.
        String phone = Tools.GetValueShare(aq.getContext(), "PHONE");
        url += Tools.getHashKeyUrl(phone);
        Log.d("Dana", "cancelAuthorize  url=" + url);
        Tools.gzlog("cancelAuthorize", "url - " + url, 0);
        AQuery baseQuery = aq.progress(new Tools().getDialog(act, act.getResources().getString(R.string.loading)));
        baseQuery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // The reply is only logged; authArray keeps the old id, so the switch state is the
                // only record of the revoke on screen.
                if (json != null) {
                    Log.i("Dana", "cancelAuthorize=" + json.toString());
                }
            }
        });

    }

    /**
     * Runs on the main thread; message 1 builds the device rows after getPlug has filled AuthList,
     * message 2 closes the screen through finishbutton.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LayoutInflater inflater = getLayoutInflater();
                    // Sized to the number of local admin devices, so each row index has a slot for
                    // its grant id.
                    authArray = new String[getTypeA().size()];
                    Tools.gzlog("authArray", "length - " + authArray.length, 1);
                    Tools.gzlog("authArray", "length - " + getTypeA().size(), 1);
                    // getTypeA runs its database query again on each call in this loop; row i is
                    // read from the list each call returns.
                    for (int i = 0; i < getTypeA().size(); i++) {
                        View view = inflater.inflate(R.layout.param_simple_adapter, null);
                        String outlet_ID = getTypeA().get(i).getOutlet_ID();
                        String subGrp = getTypeA().get(i).getSubGrp();

                        RelativeLayout Adapter_layout = (RelativeLayout) view.findViewById(R.id.listview_relativelayout_tv);
                        Adapter_layout.setPadding((int) (20 * ratio), (int) (20 * ratio), (int) (20 * ratio), (int) (20 * ratio));

                        ImageView param_image = (ImageView) view.findViewById(R.id.param_image);
                        param_image.getLayoutParams().height = (int) (250 * ratio);
                        param_image.getLayoutParams().width = (int) (250 * ratio);
                        Tools t = new Tools();
                        // Loads the row image from local data using the outlet, grant id, root
                        // value and sub-group.
                        t.SearchLocalPic2(outlet_ID, getTypeA().get(i).getAuthID(), param_image, getTypeA().get(i).getRoot(), getTypeA().get(i).getSubGrp());

                        TextView param_text = (TextView) view.findViewById(R.id.param_text);
                        param_text.setTextSize((ScreenUtility.px2dip(getApplicationContext(), 40)) * ratio);
                        param_text.setText(getTypeA().get(i).getDevice());
                        param_image_arrow = (CheckBox) view.findViewById(R.id.param_image_arrow);
                        param_image_arrow.getLayoutParams().height = (int) (100 * ratio);
                        param_image_arrow.getLayoutParams().width = (int) (137 * ratio);
                        // A row counts as granted when some grant has both the same outlet id and
                        // the same sub-group; matching outlet alone is not enough.
                        for (int j = 0; j < AuthList.size(); j++) {
                            if (AuthList.get(j).getOutletID().equals(outlet_ID) &&
                                    AuthList.get(j).getSubGrp().equals(subGrp)) {
                                //有被授權
                                Tools.gzlog("authArray", j + " - AuthID - " + AuthList.get(j).getAuthID(), 1);
                                authArray[i] = AuthList.get(j).getAuthID();
                                // The matched grant is removed so a later row with the same outlet
                                // and sub-group cannot claim it too. Before a match, each
                                // mismatching entry sets the switch off, so the last check decides
                                // the state; with an empty AuthList the loop does nothing.
                                AuthList.remove(j);
                                param_image_arrow.setBackgroundResource(R.drawable.on);
                                param_image_arrow.setChecked(true);
                                break;
                            }else{
                                param_image_arrow.setBackgroundResource(R.drawable.off);
                                param_image_arrow.setChecked(false);
                            }

                        }

                        // The empty click listener makes the row clickable, so it keeps receiving
                        // the touch events after ACTION_DOWN.
                        Adapter_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                        Adapter_layout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                // Grey while pressed; any later event such as ACTION_UP or
                                // ACTION_CANCEL restores white.
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    Adapter_layout.setBackgroundColor(Color.LTGRAY);
                                } else {
                                    Adapter_layout.setBackgroundColor(Color.WHITE);
                                }

                                // Returning false lets the row's normal touch handling, and so the
                                // click listener, still run.
                                return false;
                            }
                        });
                        checkls.add(param_image_arrow);
                        sp3.addView(view);
                    }
                    // Listeners are attached only after every row's initial checked state is set,
                    // so building the rows does not send add or cancel requests.
                    for (int i = 0; i < checkls.size(); i++) {
                        final int position = i;
                        checkls.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Switched on: gathers the device's outlet, group, sub-group and
                                // inputs from getTypeA at the same index and the friend from the
                                // header texts, then asks the server to grant access.
                                if (checkls.get(position).isChecked() == true) {
                                    checkls.get(position).setBackgroundResource(R.drawable.on);
                                    String OutletID = getTypeA().get(position).getOutlet_ID();
                                    String DeviceName = getTypeA().get(position).getDevice();
                                    String FriendPhone = sp2name.getText().toString();
                                    String FriendName = sp1name.getText().toString();
                                    String grpIdx = getTypeA().get(position).getGrp();
                                    String subgrpIdx = getTypeA().get(position).getSubGrp();
                                    String input1 = getTypeA().get(position).getInput1();
                                    String input2 = getTypeA().get(position).getInput2();
                                    AddAuthU(aq, OutletID, DeviceName, FriendPhone, FriendName, grpIdx, subgrpIdx, input1, input2, position);
                                    // Marks that this screen changed grants; finishbutton sets the
                                    // same flag.
                                    C.INADDAUTHORIZE = true;
                                } else {
                                    String phone = Tools.GetValueShare(getApplicationContext(), "PHONE");
                                    String friendphone = sp2name.getText().toString();
                                    checkls.get(position).setBackgroundResource(R.drawable.off);
                                    String subGrp = getTypeA().get(position).getSubGrp();
                                    getTypeA().get(position).getAuthID();
                                    // Revokes using the grant id stored for this row, either
                                    // matched from getPlug or returned by AddAuthU.
                                    cancelAuthorize(AuthorizeDetail.this, aq, getTypeA().get(position).getOutlet_ID(), phone, friendphone, subGrp, authArray[position]);
                                    C.INADDAUTHORIZE = true;
                                }
                            }
                        });
                    }
                    break;
                case 2:
                    finishbutton();
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };

    public void finishbutton() {

        C.INADDAUTHORIZE = true;

        finish();
    }

    /**
     * Reads the user's own devices, the rows whose Admin_Flag is 'A', from the local Authorize
     * table; the row order of this result is what links switches to devices.
     */
    public List<Authorize> getTypeA() {
        String sqlString = "SELECT AuthID,Outlet_ID,User_Name,Device,GrpIdx,SubGrpIdx,Root,input1,input2 FROM Authorize WHERE Admin_Flag='A'";
        return DB.getAuthorize(sqlString);
    }

    /**
     * Grants the friend access to one device; i is the row index, used to store the new grant id
     * for a later revoke.
     */
    public void AddAuthU(AQuery aq, String OutletID, String DeviceName, String FriendPhone, String FriendName, String grpIdx, String subGrpIdx, String input1, String input2, final int i) {
        String phone = Tools.GetValueShare(getApplicationContext(), "PHONE");
        String url = MyApplication.backurlApi +
                "gettype=addplugauthgroup" +
                "&uid=1" +
                "&phone=%s" +
                "&friendphone=%s" +
                "&friendname=%s" +
                "&outletid=%s" +
                "&devicename=%s" +
                "&admintype=U";
        // Fills the %s slots in order: phone, then encoded friend phone, friend name, raw outlet
        // id, encoded device name.
        url = String.format(url, phone, Uri.encode(FriendPhone), Uri.encode(FriendName), OutletID, Uri.encode(DeviceName));
        // Group, sub-group and inputs are appended unencoded, and root is always 0.
        url += "&grpidx=" + grpIdx + "&subgrpidx=" + subGrpIdx + "&root=" + 0 + "&input1=" + input1 + "&input2=" + input2;
        url += Tools.getHashKeyUrl(phone);
        Log.d("Dana", "AddAuthU url=" + url);
        Tools.gzlog("AddAuthU", "url - " + url, 0);
        aq.progress(Tools.loadingProcess(this)).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    Log.i("Dana", json.toString());
                    try {
                        Tools.gzlog("AddAuthU", "authid - " + json.getJSONObject("data").getString("authid"), 0);
                        // Storing the returned authid lets the same row be revoked later without
                        // reloading.
                        authArray[i] = json.getJSONObject("data").getString("authid");
                        // The picture is updated for this outlet and sub-group unless the local
                        // search result is "2".
                        if(!Tools.SearchAuthed(OutletID,subGrpIdx).equals("2")) {
                            SetJsonData.UpdataPIC(aq, OutletID, subGrpIdx);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        });

    }
}
