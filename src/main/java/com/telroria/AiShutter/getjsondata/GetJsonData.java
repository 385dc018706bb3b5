/*
 * Fetches plug authorizations, plug state, push messages and multi-state readings from the backend
 * over AQuery's asynchronous requests, then copies the parsed records into static lists and local
 * SQLite tables. Each public static method builds a query URL from MyApplication.backurlApi, a
 * phone number and Tools.getHashKeyUrl, then parses the response's "data" array inside an
 * AjaxCallback. The static lists are shared across calls: asyncJsonStatus reads the
 * userNameLS/outletIDLS family that asyncJson fills. Both consume Plug_DB.GetOutletIDlS and empty
 * it afterwards. Some methods end by sending a broadcast through Tools.SendBroadCast so listeners
 * can reload.
 */
package com.telroria.AiShutter.getjsondata;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.db.DB;
import com.telroria.AiShutter.db.Plug_DB;
import com.telroria.AiShutter.jsonclass.GetMultistate_OutletID;
import com.telroria.AiShutter.jsonclass.GetPlugMessage_Receiver;
import com.telroria.AiShutter.jsonclass.Getplugauth_Phone;
import com.telroria.AiShutter.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetJsonData extends Activity{
	public static String userName, outletID, friend, device, adminFlag,
			wifissid;
	private static ProgressDialog progressDialog;
	public static int count;
	/**
	 * Parallel lists filled by asyncJson: index i in each of these six lists describes the same
	 * record of the last getplugauth response.
	 */
	public static ArrayList<String> userNameLS = new ArrayList<String>();
	public static ArrayList<String> outletIDLS = new ArrayList<String>();
	public static ArrayList<String> friendLS = new ArrayList<String>();
	public static ArrayList<String> deviceLS = new ArrayList<String>();
	public static ArrayList<String> adminFlagLS = new ArrayList<String>();
	public static ArrayList<String> wifissidLS = new ArrayList<String>();

	/**
	 * Filled by asyncJsonStatus and never cleared there, so each call appends another batch after
	 * the previous ones.
	 */
	public static ArrayList<String> state_standbyLS = new ArrayList<String>();
	public static ArrayList<String> state_outletIDLS = new ArrayList<String>();
	public static ArrayList<String> stateLS = new ArrayList<String>();
	public static ArrayList<String> state_targetLS = new ArrayList<String>();
	public static ArrayList<String> state_attrid_valLS = new ArrayList<String>();

	public static ArrayList<String> state_MEDIUM_USELS = new ArrayList<String>();
	public static ArrayList<String> state_HEAVY_USELS = new ArrayList<String>();
	/**
	 * Gets the same ATTRID_VAL values as state_attrid_valLS, element for element.
	 */
	public static ArrayList<String> state_ATTRID_VAL = new ArrayList<String>();
	public static List<GetPlugMessage_Receiver> NotifyList;
	public SharedPreferences settings;
	public String SETTING_PREF = "SETTING_Pref";
	public SharedPreferences settingcalling;
	/**
	 * Raw list of MSG_CONTENT strings appended by asyncJsonPushData; nothing in this class clears
	 * it.
	 */
	public static ArrayList al = new ArrayList();
	public static HashMap<String, String> hash = new HashMap<String, String>();
	/**
	 * Fetches the phone's plug authorizations, refills the six parallel lists, and pushes matching
	 * rows into Plug_DB; the response arrives later on the AQuery callback, so the lists are not
	 * filled when this method returns.
	 */
	public static void asyncJson(AQuery aq, final String PHONE) {
		String PATH = MyApplication.backurlApi+"gettype=getplugauth&phone="
				+ PHONE + "&usertoken=" + C.USERTOKEN + Tools.getHashKeyUrl(PHONE);
		aq.ajax(PATH, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {

						if (json != null) {
							try {
								// Reads element 0 only to log its key names; an empty "data" array
								// makes getJSONObject(0) throw JSONException, so the catch runs
								// before any list is cleared.
								Log.i("Devon", json.getJSONArray("data")
										.getJSONObject(0).names().toString());
								count = json.getJSONArray("data").length();
								// Cleared before refilling so indexes stay aligned with the new
								// response; a missing key later in the loop throws and leaves the
								// lists holding only the records read so far.
								userNameLS.clear();
								adminFlagLS.clear();
								outletIDLS.clear();
								friendLS.clear();
								deviceLS.clear();
								wifissidLS.clear();

								for (int i = 0; i < count; i++) {
									userNameLS.add(json.getJSONArray("data")
											.getJSONObject(i).get("userName")
											.toString());
									adminFlagLS.add(json.getJSONArray("data")
											.getJSONObject(i).get("adminFlag")
											.toString());
									outletIDLS.add(json.getJSONArray("data")
											.getJSONObject(i).get("outletID")
											.toString());
									friendLS.add(json.getJSONArray("data")
											.getJSONObject(i).get("friend")
											.toString());
									deviceLS.add(json.getJSONArray("data")
											.getJSONObject(i).get("device")
											.toString());
									wifissidLS.add(json.getJSONArray("data")
											.getJSONObject(i).get("wifissid")
											.toString());
								}

								// Matches every received outlet ID against the IDs in
								// Plug_DB.GetOutletIDlS; for a hit, the row with that Outlet_ID
								// gets the user name, admin flag, friend, an empty string and
								// device from the same index i.
								for (int i = 0; i < count; i++) {
									for (int j = 0; j < Plug_DB.GetOutletIDlS
											.size(); j++) {
										if (outletIDLS.get(i).equals(
												Plug_DB.GetOutletIDlS.get(j))) {
											Plug_DB.updata("Outlet_ID='"
													+ escapeSql(outletIDLS.get(i)) + "'",
													userNameLS.get(i),
													adminFlagLS.get(i),
													friendLS.get(i), "",
													deviceLS.get(i));
										}
									}
								}
								// Empties the shared ID list after use, so a later call updates
								// nothing until Plug_DB fills it again.
								Plug_DB.GetOutletIDlS.clear();
							} catch (JSONException e) {
								Log.e("Devon", "Jason:" + e.toString());
							}
						}
					}
				});
	}

	/**
	 * Same getplugauth request as asyncJson, but it reads the state keys (STANDBY, OUTLET_ID,
	 * STATE and others) from each record into the state_* lists.
	 */
	public static void asyncJsonStatus(AQuery aq, final String PHONE) {
		String PATH = MyApplication.backurlApi+"gettype=getplugauth&phone="
				+ PHONE + "&usertoken=" + C.USERTOKEN + Tools.getHashKeyUrl(PHONE);
	
		aq.ajax(PATH, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {

						if (json != null) {
							try {
								Log.i("Devon", json.getJSONArray("data")
										.getJSONObject(0).names().toString());

								count = json.getJSONArray("data").length();

								// Appends without clearing, so after two calls each state list
								// holds both responses back to back; any missing key throws
								// JSONException and ends the loop early.
								for (int i = 0; i < json.getJSONArray("data")
										.length(); i++) {
									state_standbyLS.add(json
											.getJSONArray("data")
											.getJSONObject(i)
											.get("STANDBY").toString());
									state_outletIDLS.add(json
											.getJSONArray("data")
											.getJSONObject(i).get("OUTLET_ID")
											.toString());
									stateLS.add(json.getJSONArray("data")
											.getJSONObject(i)
											.get("STATE").toString());
									state_targetLS.add(json
											.getJSONArray("data")
											.getJSONObject(i)
											.get("STATE_TARGET").toString());
									state_attrid_valLS.add(json
											.getJSONArray("data")
											.getJSONObject(i).get("ATTRID_VAL")
											.toString());

									state_MEDIUM_USELS.add(json
											.getJSONArray("data")
											.getJSONObject(i)
											.get("MEDIUM_USE").toString());
									state_HEAVY_USELS.add(json
											.getJSONArray("data")
											.getJSONObject(i).get("HEAVY_USE")
											.toString());
									state_ATTRID_VAL.add(json
											.getJSONArray("data")
											.getJSONObject(i)
											.get("ATTRID_VAL").toString());
								}

								// Uses the userNameLS/outletIDLS lists, not the state lists just
								// parsed, so it only updates rows if asyncJson has already filled
								// them; otherwise outletIDLS is empty and nothing is written.
								for (int i = 0; i < outletIDLS.size(); i++) {
									for (int j = 0; j < Plug_DB.GetOutletIDlS
											.size(); j++) {
										if (outletIDLS.get(i).equals(
												Plug_DB.GetOutletIDlS.get(j))) {
											Plug_DB.updata("Outlet_ID='"
													+ escapeSql(outletIDLS.get(i)) + "'",
													userNameLS.get(i),
													adminFlagLS.get(i),
													friendLS.get(i), "",
													deviceLS.get(i));
										}
									}
								}
								Plug_DB.GetOutletIDlS.clear();
							} catch (JSONException e) {
								Log.e("Devon", "Jason:" + e.toString());
							}
						}
					}
				});
	}

	/**
	 * Saves six fields to the private "SETTING_Pref" preferences; firstExtra, secondExtra and
	 * thirdExtra are not written. commit() writes synchronously, and getSharedPreferences needs
	 * this Activity to be attached to a context.
	 */
	public void PrefSetting(String username, String adminFlag,
			String outletID, String friend, String device, String wifissid,
			String firstExtra, String secondExtra, String thirdExtra) {
		settings = getSharedPreferences(this.SETTING_PREF, Context.MODE_PRIVATE);
		settings.edit().putString("userName", username)
				.putString("adminFlag", adminFlag)
				.putString("outletID", outletID).putString("friend", friend)
				.putString("device", device).putString("wifissid", wifissid)
				.commit();
	}

	/**
	 * Logs the six saved fields joined with no separator; a missing key contributes an empty
	 * string.
	 */
	public void GetPrefData() {
		settings = getSharedPreferences(this.SETTING_PREF, Context.MODE_PRIVATE);
		Log.e("Devon", settings.getString("userName", "")
				+ settings.getString("adminFlag", "")
				+ settings.getString("outletID", "")
				+ settings.getString("friend", "")
				+ settings.getString("device", "")
				+ settings.getString("wifissid", ""));
	}

	/**
	 * Fetches push messages for the phone stored under the "PHONE" shared value and appends each
	 * MSG_CONTENT to the static list al.
	 */
	public static void asyncJsonPushData(AQuery aq) {
		String phone=Tools.GetValueShare(aq.getContext(), "PHONE");
		String PATH = MyApplication.backurlApi+"gettype=getiplugmessge"
				+ "&receiver=" + phone+Tools.getHashKeyUrl(phone);


		aq.ajax(PATH, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {

						if (json != null) {
							try {
								// On an empty "data" array this throws JSONException, the stack
								// trace is printed, and nothing is appended.
								Log.i("Devon", json.getJSONArray("data")
										.getJSONObject(0).names().toString());

								count = json.getJSONArray("data").length();
								for (int i = 0; i < count; i++) {

									al.add(json.getJSONArray("data")
											.getJSONObject(i)
											.get("MSG_CONTENT").toString());

								}
								
								// Reads the top-level "status" key only after all messages are
								// added; if that key is absent the exception fires after al has
								// already grown.
								Log.d("Devon",json.get("status").toString());

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Downloads push messages for one device type, rebuilds NotifyList from them, inserts into
	 * Push_Notify each one not yet stored, and then broadcasts "Json_Notify" so screens can
	 * refresh.
	 */
	public static void Push_Notify_Json(AQuery aq, String Phone, Context context) {

		String PATH = MyApplication.backurlApi+"gettype=getiplugmessgebydevicetype&receiver="
				+ Phone + "&devicetype=TISC07&usertoken=" + C.USERTOKEN + Tools.getHashKeyUrl(Phone);
		ProgressDialog pd = new ProgressDialog(new ContextThemeWrapper(context,
				android.R.style.Theme_Holo_Light));
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		pd.setInverseBackgroundForced(false);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(context.getResources().getString(R.string.loading));
		
		Log.d("Devon", "Push_Notify_Json"+PATH);
		// The progress indicator shown during the request comes from
		// Tools.loadingProcess(context).
		aq.progress(Tools.loadingProcess(context)).ajax(PATH,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {

						if (json != null) {
							try {
								// Replaced with a new list on each response, so NotifyList only
								// holds the latest batch.
								NotifyList = new ArrayList<GetPlugMessage_Receiver>();

								int dataLength = json.getJSONArray("data")
										.length();

								for (int i = 0; i < dataLength; i++) {
									GetPlugMessage_Receiver P = new GetPlugMessage_Receiver();
									P.setID(json.getJSONArray("data")
											.getJSONObject(i).get("ID")
											.toString());
									P.setMSG_TPYE(json.getJSONArray("data")
											.getJSONObject(i).get("MSG_TYPE")
											.toString());
									P.setMSG_CONTENT(json.getJSONArray("data")
											.getJSONObject(i)
											.get("MSG_CONTENT").toString());
									P.setOUTLET_ID(json.getJSONArray("data")
											.getJSONObject(i).get("OUTLET_ID")
											.toString());

									P.setDEVICE(json.getJSONArray("data")
											.getJSONObject(i).get("DEVICE")
											.toString());
									P.setISAPPLY(json.getJSONArray("data")
											.getJSONObject(i).get("ISAPPLY")
											.toString());
									P.setRECEIVER(json.getJSONArray("data")
											.getJSONObject(i).get("RECEIVER")
											.toString());
									P.setREC_TIME(json.getJSONArray("data")
											.getJSONObject(i).get("REC_TIME")
											.toString());
									NotifyList.add(P);

								}

								// store messages not yet in the local DB
								SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB.databaseFilename, null);
								// Deduplicates by PushID: if the server sends IDs 5 and 6 and the
								// table already has PushID 5, only 6 is inserted. The query uses
								// bound arguments, so IDs containing quotes need no escaping.
								for (int i = 0; i < NotifyList.size(); i++) {
									String Exist_PushID = NotifyList.get(i)
											.getID();

									Cursor cursor = db.rawQuery("SELECT PushID FROM Push_Notify  WHERE PushID=?",
											new String[] { Exist_PushID });
									// An empty result becomes "", which differs from any non-empty
									// ID and so triggers the insert.
									String search = cursor.moveToFirst() ? cursor.getString(0) : "";
									cursor.close();
								
									if (!Exist_PushID.equals(search)) {
										// PlugName comes from DEVICE, and MsgTo is always stored
										// as "1".
										db.execSQL("INSERT INTO Push_Notify "
														+ "(OutletID,PlugName,MsgType,MsgContent,MsgTo,RecTime,PushID) "
														+ " VALUES (?,?,?,?,?,?,?);",
												new Object[] {
														NotifyList.get(i)
																.getOUTLET_ID(),
														NotifyList.get(i)
																.getDEVICE(),
														NotifyList.get(i)
																.getMSG_TPYE(),
														NotifyList.get(i)
																.getMSG_CONTENT(),
														"1", NotifyList.get(i)
																.getREC_TIME(),
														NotifyList.get(i)
																.getID() });
									}
								}
								// Closed before the broadcast, so receivers that reopen the
								// database see every inserted row.
								db.close();

								// Send Broadcast
								Tools.SendBroadCast(context, "Json_Notify",
										"notify", "");
							} catch (JSONException e) {
								
							}
						}

					}
				});
	}

	/**
	 * Shows a blocking "Loading..." dialog, fetches the phone's authorizations, and writes only
	 * admin records into Plug_DB; the dialog is dismissed when the callback finishes.
	 */
	public static void AuthorizeJson(AQuery aq, final String Phone, Context context) {

		String PATH = MyApplication.backurlApi+"gettype=getplugauth&phone="
				+ Phone + "&usertoken=" + C.USERTOKEN + Tools.getHashKeyUrl(Phone);
		// Stored in the static field so the callback can dismiss it; starting a second call before
		// the first returns replaces the reference, and the first dialog is then never dismissed.
		progressDialog = ProgressDialog.show(new ContextThemeWrapper(context,
				android.R.style.Theme_Holo_Light), "", "Loading...");
		aq.ajax(PATH, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {

				if (json != null) {
					List<Getplugauth_Phone> authorizeList = new ArrayList<Getplugauth_Phone>();

					try {
						count = json.getJSONArray("data").length();
						Log.i("Devon", count + "PPP");

						for (int i = 0; i < count; i++) {
							Getplugauth_Phone phone = new Getplugauth_Phone();
							phone.setUserName(json.getJSONArray("data")
									.getJSONObject(i).get("userName")
									.toString());
							phone.setAdminFlag(json.getJSONArray("data")
									.getJSONObject(i).get("adminFlag")
									.toString());
							phone.setOutletID(json.getJSONArray("data")
									.getJSONObject(i).get("outletID")
									.toString());
							phone.setFriend(json.getJSONArray("data")
									.getJSONObject(i).get("friend").toString());
							phone.setFname(json.getJSONArray("data")
									.getJSONObject(i).get("fname").toString());
							phone.setDevice(json.getJSONArray("data")
									.getJSONObject(i).get("device").toString());
							phone.setAucode(json.getJSONArray("data")
									.getJSONObject(i).get("aucode").toString());
							phone.setRecTime(json.getJSONArray("data")
									.getJSONObject(i).get("recTime").toString());
							phone.setWifissid(json.getJSONArray("data")
									.getJSONObject(i).get("wifissid")
									.toString());
							phone.setPic(json.getJSONArray("data")
									.getJSONObject(i).get("pic").toString());
							phone.setDataUpdate(json.getJSONArray("data")
									.getJSONObject(i).get("dataUpdate")
									.toString());
							authorizeList.add(phone);

						}
						for (int i = 0; i < authorizeList.size(); i++) {
							// Only records whose adminFlag is exactly "A" are written; each is
							// passed to Plug_DB.updateAuthorize together with the queried phone
							// number.
							if (authorizeList.get(i).getAdminFlag().equals("A")) {
								Plug_DB.updateAuthorize(Phone, authorizeList
										.get(i).getUserName(), authorizeList
										.get(i).getAdminFlag(), authorizeList
										.get(i).getOutletID(), authorizeList
										.get(i).getFriend(), authorizeList
										.get(i).getFname(), authorizeList.get(i)
										.getDevice());
							}

						}

					} catch (JSONException e) {
						Log.e("Devon", "Jason:" + e.toString());
					}
				}
				// Runs whether the response was null, parsed or failed with JSONException, so the
				// dialog closes in all three cases.
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * Requests multi-state readings for one fixed outlet ID and writes that outlet's switch state
	 * and power figures through Plug_DB.updatePlug_Status.
	 */
	public static void Plug_Sate_Json(AQuery aq) {
		String phone = Tools.GetValueShare(aq.getContext(), "PHONE");

		String PATH = MyApplication.backurlApi+"gettype=getmultistate&outletid=PT0200685B36005D0501"+Tools.getHashKeyUrl(phone);
	

		aq.ajax(PATH, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
					
						if (json != null) {

							List<GetMultistate_OutletID> Status_Authcheck = new ArrayList<GetMultistate_OutletID>();
							try {
								count = json.getJSONArray("data").length();
								Log.i("Devon", count + "PPP");

								for (int i = 0; i < count; i++) {
									GetMultistate_OutletID p = new GetMultistate_OutletID();
									// Each "data" element is read as one comma-separated string
									// rather than an object.
									String str = json.getJSONArray("data")
											.get(i).toString();
									
									// Needs at least eight fields: index 0 is the outlet ID, 1 the
									// switch state, 3 to 7 the watt, standby watt, normal, medium
									// and heavy values; index 2 is skipped. A shorter string
									// throws ArrayIndexOutOfBoundsException, which the
									// JSONException catch does not handle.
									String[] after = str.split(",");
									p.setOUTLET_ID(after[0]);
									p.setSwitchStatus(after[1]);
									p.setWatt(after[3]);
									p.setStandbyWatt(after[4]);
									p.setNORMAL(after[5]);
									p.setMEDIUM_USE(after[6]);
									p.setHEAVY_USE(after[7]);
									Status_Authcheck.add(p);
								}

								for (int j = 0; j < Status_Authcheck.size(); j++) {
									// Only entries whose first field equals the requested outlet
									// ID update the database; other entries in the response are
									// ignored.
									if (Status_Authcheck.get(j).getOUTLET_ID().equals("PT0200685B36005D0501")) {
										Plug_DB.updatePlug_Status(
														"PT0200685B36005D0501",
														Status_Authcheck
																.get(j)
																.getSwitchStatus(),
														Status_Authcheck
																.get(j)
																.getWatt(),
														Status_Authcheck
																.get(j)
																.getStandbyWatt(),
														Status_Authcheck
																.get(j)
																.getNORMAL(),
														Status_Authcheck
																.get(j)
																.getMEDIUM_USE(),
														Status_Authcheck
																.get(j)
																.getHEAVY_USE());
									}

								}
							} catch (JSONException e) {
								Log.e("Devon", e.toString());
							}
						}

					}
				});
	}

	/**
	 * Fetches the getplugauth_2 list for a phone, appends the records to C.authorizelist, rebuilds
	 * one Authorize row per entry through CreateDB, then broadcasts "GETAUTH" on the "JSON"
	 * action.
	 */
	public static void Plug_Sate_Json(AQuery aq, String Phone, Context context) {
		String PATH = MyApplication.backurlApi+"gettype=getplugauth_2&phone="
				+ Phone + "&usertoken=" + C.USERTOKEN + Tools.getHashKeyUrl(Phone);

		Log.d("Devon", PATH);

		ProgressDialog pd = new ProgressDialog(new ContextThemeWrapper(context,
				android.R.style.Theme_Holo_Light));
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		pd.setInverseBackgroundForced(false);
		pd.setCanceledOnTouchOutside(false);
		pd.setTitle("Sending...");

		// AQuery shows pd during the request; on a null response the else branch dismisses it
		// explicitly.
		aq.progress(pd).ajax(PATH, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {

						if (json != null) {
							try {

								int dataLength = json.getJSONArray("data")
										.length();

								for (int i = 0; i < dataLength; i++) {
									Getplugauth_Phone auth = new Getplugauth_Phone();
									auth.setUserName(json.getJSONArray("data")
											.getJSONObject(i).get("userName")
											.toString());
									auth.setAdminFlag(json.getJSONArray("data")
											.getJSONObject(i).get("adminFlag")
											.toString());
									auth.setOutletID(json.getJSONArray("data")
											.getJSONObject(i).get("outletID")
											.toString());
									auth.setFriend(json.getJSONArray("data").getJSONObject(i)
											.get("friend").toString());
									auth.setFname(json.getJSONArray("data").getJSONObject(i)
											.get("fname").toString());
									auth.setDevice(json.getJSONArray("data")
											.getJSONObject(i).get("device")
											.toString());
									auth.setAucode(json.getJSONArray("data")
											.getJSONObject(i).get("aucode")
											.toString());
									auth.setRecTime(json.getJSONArray("data")
											.getJSONObject(i).get("recTime")
											.toString());
									auth.setWifissid(json.getJSONArray("data")
											.getJSONObject(i).get("wifissid")
											.toString());
									auth.setPic(json.getJSONArray("data")
											.getJSONObject(i).get("pic")
											.toString());
									auth.setDataUpdate(json.getJSONArray("data")
											.getJSONObject(i)
											.get("dataUpdate").toString());
									// C.authorizelist is appended to, not cleared, so the loop
									// below also reprocesses entries left from earlier calls.
									C.authorizelist.add(auth);
								}

								Log.i("Devon", json.toString());
								Log.i("Devon", "cyReceiver Count");
								// create DB
								for (int i = 0; i < C.authorizelist.size(); i++) {
									String userName = C.authorizelist
											.get(i).getUserName();
									String outletid = C.authorizelist
											.get(i).getOutletID();
									String adminFlag = C.authorizelist
											.get(i).getAdminFlag();
									String device = C.authorizelist
											.get(i).getDevice();
									String fname = C.authorizelist
											.get(i).getFname();

									String FRIEND = C.authorizelist
											.get(i).getFriend();

									CreateDB(userName, adminFlag, outletid,
											FRIEND, fname, device);
								}

								// Send Broadcast
								Log.i("Devon", "GETAUTH ++");
								// Sent only after every CreateDB call, so receivers read a fully
								// rebuilt Authorize table.
								Tools.SendBroadCast(context, "JSON", "GETAUTH",
										null);
								Log.i("Devon", "GETAUTH --");
							} catch (JSONException e) {
								Log.e("Devon", "Plug_Sate_Json" + e.toString());
							}

						} else {
							aq.dismiss(pd);
						}

					}
				});
	}

	/*----------- [Create Authorize DB]--------------- */
	public static void CreateDB(String User_Name, String adminFlag,
			String outletid, String FRIEND, String fname, String device) {
		// %S in String.format upper-cases its argument, so every value stored by this method, and
		// the user name in the lookup, are written in upper case.
		String search_db = String.format(
				"SELECT  Outlet_ID FROM Authorize WHERE User_Name='%S';",
				escapeSql(User_Name));

		// PlugName and Device both take the device argument; IS_Authed and Rec_Time are stored as
		// empty strings.
		String add_sql = String
				.format("INSERT INTO Authorize (User_Name,PlugName,Outlet_ID,Admin_Flag,Friend,FName,Device,IS_Authed,Rec_Time) "
						+ " VALUES ('%S'  ,'%S','%S','%S','%S','%S','%S','%S','%S');",
						escapeSql(User_Name), escapeSql(device), escapeSql(outletid),
						escapeSql(adminFlag), escapeSql(FRIEND), escapeSql(fname),
						escapeSql(device), "", "");
		// Delete then insert act as a replace keyed on Outlet_ID: for outlet "A1", any existing A1
		// rows are removed and one new row is added.
		String del_sql = String.format(
				"DELETE FROM Authorize WHERE Outlet_ID='%S'", escapeSql(outletid));
		DB.Query_Single(search_db);
		// The delete must run before the insert; reversed, the new row would be deleted along with
		// the old one.
		DB.Delete_SQL(del_sql);
		DB.ADD_SQL(add_sql);

	}

	/* Doubles single quotes so a value can sit inside a quoted SQL literal. */
	private static String escapeSql(String value) {
		// A null value stays null; "it's" becomes "it''s", which SQLite reads back as "it's"
		// inside a quoted literal.
		return value == null ? null : value.replace("'", "''");
	}

}
