/*
 * Fetches outlet notification settings, watt thresholds and monthly reports from the backend with
 * AQuery and passes the results on. The two static methods fill the shared static maps Textmap and
 * Wattmap from the JSON reply, then send a NOTIFY broadcast whose code is the message type plus _D
 * or _W, so receivers should read a map only after its broadcast arrives. The instance method
 * instead builds a list of MonthReport objects and delivers it through a Handler. Each request
 * hands AQuery a progress dialog to show for the call.
 */
package com.telroria.AiShutter.getjsondata;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.contact.MonthReport;
import com.telroria.AiShutter.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetJsonData_MsgType {

	public static String[] arr = new String[10];

	List<MonthReport> monthlist;
	/**
	 * Replaced by a new map on every notify-message reply, so readers see only the latest request;
	 * it stays empty when the reply is null.
	 */
	public static HashMap<String, String> Textmap;
	/**
	 * Replaced by a new map on every watt reply; it stays empty when the reply is null.
	 */
	public static HashMap<String, String> Wattmap;

	/**
	 * Requests the message definitions for one outlet and message type, fills Textmap and
	 * broadcasts type plus _D when the type is one of SB, ON, OF, AU, AS, AF or OL.
	 */
	public static void GetJson_Notify_MsgTypeData(final AQuery Aquery,
			String outletid, final String type, final Context act) {

		String uri = MyApplication.backurlApi+"gettype=getiplugmessgedef"
				+ "&outletid=" + outletid
				+ "&msgtype="+type+"&usertoken=" + C.USERTOKEN
				+ Tools.getHashKeyUrl(Tools.GetValueShare(Aquery.getContext(),
						"PHONE"));

		// The full uri carries the user token and hash key, so only the request is logged
		Log.d("Corwin", "getiplugmessgedef outletid=" + outletid + " msgtype=" + type);

		// The Holo Light theme wrapper styles the dialog; it can be dismissed by back or by
		// touching outside, which does not stop the request.
		ProgressDialog working = new ProgressDialog(
				new ContextThemeWrapper(act, android.R.style.Theme_Holo_Light));
		working.setIndeterminate(true);
		working.setCancelable(true);
		working.setInverseBackgroundForced(false);
		working.setCanceledOnTouchOutside(true);
		working.setMessage("Sending...");

		Aquery.progress(working).ajax(uri, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {

						// Created before the null check, so a failed request still leaves an empty
						// map rather than the previous reply's values.
						Textmap = new HashMap<String, String>();

						if (object != null) {
							try {

								int count = object.getJSONArray("data").length();
								
								Log.i("Corwin", object.toString());
								
								// Only the ID keys carry the index; every other key is written
								// again on each pass, so with two entries the map holds ID0, ID1
								// and the second entry's fields.
								for (int n = 0; n < count; n++) {
									
									Textmap.put("ID"+n, object.getJSONArray("data")
											  .getJSONObject(n).get("ID").toString());
									
									Textmap.put("MSG_TYPE", object.getJSONArray("data")
											  .getJSONObject(n).get("MSG_TYPE").toString());
									
									Textmap.put("DEVICE", object.getJSONArray("data")
											  .getJSONObject(n).get("DEVICE").toString());
									
									Textmap.put("DEFAULT_MSG", object.getJSONArray("data")
											  .getJSONObject(n).get("DEFAULT_MSG").toString());
									
									Textmap.put("CUST_MSG", object.getJSONArray("data")
											  .getJSONObject(n).get("CUST_MSG").toString());
									
									Textmap.put("FREQ", object.getJSONArray("data")
											  .getJSONObject(n).get("FREQ").toString());
									
									Textmap.put("MSG_TO", object.getJSONArray("data")
											  .getJSONObject(n).get("MSG_TO").toString());
									
									Textmap.put("IS_ON", object.getJSONArray("data")
											  .getJSONObject(n).get("IS_ON").toString());
									
									Textmap.put("CLAIM_USER", object.getJSONArray("data")
											  .getJSONObject(n).get("CLAIM_USER").toString());
									
									Textmap.put("REC_TIME", object.getJSONArray("data")
											  .getJSONObject(n).get("REC_TIME").toString());
									
									
								 
								}
								
								Log.d("Corwin", "Jason MsgTypeData:"+object.toString());
								
								// Any other type still fills Textmap but sends no broadcast, so
								// nothing is told the data arrived.
								if (type.equals("SB")){
									
									Tools.SendBroadCast(act, "NOTIFY", "SB_D", null);
								}else if (type.equals("ON")){
									
									Tools.SendBroadCast(act, "NOTIFY", "ON_D", null);
								}else if (type.equals("OF")){
									
									Tools.SendBroadCast(act, "NOTIFY", "OF_D", null);
								}else if (type.equals("AU")){
									
									Tools.SendBroadCast(act, "NOTIFY", "AU_D", null);
								}else if (type.equals("AS")){
									
									Tools.SendBroadCast(act, "NOTIFY", "AS_D", null);
								}else if (type.equals("AF")){
									
									Tools.SendBroadCast(act, "NOTIFY", "AF_D", null);
								}else if (type.equals("OL")){
									
									Tools.SendBroadCast(act, "NOTIFY", "OL_D", null);
								}
								

							} catch (JSONException e) {

								// A missing field or a missing data array lands here after any
								// earlier puts, leaving Textmap partly filled and skipping the
								// broadcast.
								Log.e("Corwin", "Jason:" + e.toString());
							}
							
						}


					}

				});

	}
	
	
	/**
	 * Note the argument order differs from the method above: context comes before type.
	 */
	public static void GetJson_Notify_MsgTypeData_Watt(final AQuery Aquery,
			String outletid, final Context act, final String type) {

		String uri = MyApplication.backurlApi+"gettype=getattridval"
				+ "&outletid=" + outletid + "&usertoken=" + C.USERTOKEN
				+ Tools.getHashKeyUrl(Tools.GetValueShare(Aquery.getContext(),
						"PHONE"));

		// The full uri carries the user token and hash key, so only the request is logged
		Log.d("Corwin", "getattridval outletid=" + outletid);

		final ProgressDialog working = new Tools().getDialog(act,
				act.getResources().getString(R.string.loading));

		Aquery.progress(working).ajax(uri,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject json,
							AjaxStatus status) {

						// Created before the null check, so a null reply leaves Wattmap empty.
						Wattmap = new HashMap<String, String>();
						
						if (json != null) {
							try {
								
							    // getString throws JSONException if a key is absent, so all twelve
							    // fields must be present for the broadcast to be sent.
							    Wattmap.put("outletid", json.getString("outletid"));
							    Wattmap.put("status", json.getString("status"));
							    Wattmap.put("attrid", json.getString("attrid"));
							    Wattmap.put("standby", json.getString("standby"));
							    Wattmap.put("normal", json.getString("normal"));
							    Wattmap.put("medium", json.getString("medium"));
							    Wattmap.put("heavy", json.getString("heavy"));
							    Wattmap.put("usetime", json.getString("usetime"));
							    Wattmap.put("standbytime", json.getString("standbytime"));
							    Wattmap.put("offtime", json.getString("offtime"));
							    Wattmap.put("overloadwatt", json.getString("overloadwatt"));
							    Wattmap.put("fee", json.getString("fee"));

								Log.d("Corwin", "Jason MsgTypeData_Watt:"+json.toString());
								
								// Only SB, AU, AS, AF and OL broadcast here; ON and OF fill
								// Wattmap silently.
								if (type.equals("SB")){
									
									Log.i("Corwin", "Send BroadCast TO SB_W");
									   
									Tools.SendBroadCast(act, "NOTIFY", "SB_W", null);
								}else if (type.equals("AU")){
									
									Log.i("Corwin", "Send BroadCast TO AU_W");
									
									Tools.SendBroadCast(act, "NOTIFY", "AU_W", null);
								}else if (type.equals("AS")){

									Log.i("Corwin", "Send BroadCast TO AS_W");
									
									Tools.SendBroadCast(act, "NOTIFY", "AS_W", null);
								}else if (type.equals("AF")){

									Log.i("Corwin", "Send BroadCast TO AF_W");
									
									Tools.SendBroadCast(act, "NOTIFY", "AF_W", null);
								}else if (type.equals("OL")){

									Log.i("Corwin", "Send BroadCast TO OL_W");
									
									Tools.SendBroadCast(act, "NOTIFY", "OL_W", null);
								}
								

							} catch (JSONException e) {

								// Reached after the puts that succeeded, so Wattmap may hold only
								// the fields read before the missing one.
								Log.e("Corwin", "Jason:" + e.toString());
							}
							
						}

					}
				});
	}

	/**
	 * Fetches the monthly report rows for one outlet and posts them to the handler as a list of
	 * MonthReport objects in the reply's order.
	 */
	public void getMonthReport(final Activity act, final AQuery aq,
			final String Outlet_ID, final Handler hand) {

		// This request sends no usertoken, only the outlet id and the phone-derived hash key.
		String uri = MyApplication.backurlApi+"gettype=getmonthlyreport"
				+ "&outletid="
				+ Outlet_ID
				+ Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(),
						"PHONE"));

		// The full uri carries the hash key, so only the request is logged
		Log.d("Corwin", "getMonthReport outletid=" + Outlet_ID);

		final ProgressDialog working = new Tools().getDialog(act,
				act.getResources().getString(R.string.loading));

		aq.progress(working).ajax(uri,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject json,
							AjaxStatus status) {

						if (json != null) {

							// A new list per reply; a null reply leaves the field from the
							// previous call untouched and sends no message.
							monthlist = new ArrayList<MonthReport>();

							try {

								int count = json.getJSONArray("data").length();
								for (int n = 0; n < count; n++) {
									MonthReport month = new MonthReport();

									month.setMONTH_ID(json.getJSONArray("data")
											.getJSONObject(n).get("MONTH_ID")
											.toString());

									month.setT_SAVE(json.getJSONArray("data")
											.getJSONObject(n).get("T_SAVE")
											.toString());

									month.setM_SAVE(json.getJSONArray("data")
											.getJSONObject(n).get("M_SAVE")
											.toString());

									month.setM_BILL(json.getJSONArray("data")
											.getJSONObject(n).get("M_BILL")
											.toString());

									month.setM_CO2(json.getJSONArray("data")
											.getJSONObject(n).get("M_CO2")
											.toString());

									month.setM_GREEN(json.getJSONArray("data")
											.getJSONObject(n).get("M_GREEN")
											.toString());

									// The server field is OWNER, not M_OWNER.
									month.setM_OWNER(json.getJSONArray("data")
											.getJSONObject(n).get("OWNER")
											.toString());

									month.setREC_TIME(json.getJSONArray("data")
											.getJSONObject(n).get("REC_TIME")
											.toString());

									monthlist.add(month);

								}

								// what is 1 and obj is the list, which may be empty when data has
								// no entries; the handler must cast obj back to the list.
								Message msg = new Message();
								msg.obj = monthlist;
								msg.what = 1;
								hand.sendMessage(msg);

							} catch (JSONException e) {

								// Any missing field drops every row and no message is sent, so the
								// handler hears nothing.
								Log.d("Corwin", "getMonthReport error" + e.toString());
							}

						}

					}
				});

	}
}
