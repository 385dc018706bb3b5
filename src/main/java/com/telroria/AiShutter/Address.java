/*
 * Configures the device at plugAddress while the phone is joined to that device's own Wi-Fi
 * network. It reads the device's id and the access points the device can see, lets the user pick
 * one and type a password, then sends the home network and cloud server settings to the device.
 * The current network name picks the protocol. Names containing IPLUG_, PT_ or AIPLUG_ use XML:
 * AQuery callbacks picasaCb2 and picasaCb fetch, and PostTaskServer and PostTask post multipart
 * forms. Names containing BI_ or BT_ use JSON over cgi-bin endpoints through the chain
 * OutletIDTask, MTKTask, WifiTask, and MTKTask2 on Finish. Both paths fill the parallel lists
 * ssidLS, channelLS, securityLS and choiceRssiLS, which the chooser dialog, selected and the get*
 * fields index by the same position. After sending, WifiAdmin's disconnectWifi and reconnection
 * are called and the activity finishes, with RESULT_OK and INIT set, or RESULT_CANCELED from the
 * exit button.
 */
package com.telroria.AiShutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.telroria.AiShutter.db.DB;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;
import com.telroria.AiShutter.tools.WifiAdmin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Address extends Activity implements View.OnClickListener {
	private LinearLayout Layout_Change_IP,Layout_IP;
	/**
	 * Parallel lists for the access points read from the device: position i in ssidLS, channelLS,
	 * securityLS and choiceRssiLS describes one network. rssiLS holds the combined sort strings in
	 * picasaCb but the bssid values in wifiPaser.
	 */
	List<String> ssidLS,channelLS,securityLS,rssiLS,choiceRssiLS;
	
	public String IP1,IP2,IP3,IP4;
	/**
	 * The device address comes from the aishutter.plug system property, falling back to
	 * 192.168.240.1. Every request URL here is built from it, and as a static final it is fixed
	 * when the class loads, so the property must be set before that.
	 */
	public static final String plugAddress = System.getProperty("aishutter.plug", "192.168.240.1");
	public String iPlugnetwork = "http://"+plugAddress+"/gainspan/system/config/network";
	public String iPlug_ip_port = "http://"+plugAddress+"/gainspan/profile/smartplug";
	/**
	 * Settings of the chosen network and of the cloud server. They start as null and are filled by
	 * the chooser, by PostTask's default choice, by WifiTask or by onClick before the tasks read
	 * them.
	 */
	public String getchannel, getsecurity, getssid,  getpasswd,  getconfignetwork,
	              rssi,getiPlugIP,getserverport,change_server_ip,getPort;
	/**
	 * Becomes true once the user picks a network in the chooser dialog; while it is false,
	 * PostTask falls back to the first listed network.
	 */
	private boolean ischeck=false;
	
	TextView 
	title_item1,title_item2,title_item3,title_item4,title_item5,
	Title,
	Address_Statue,Choice_Wifi,
	RESULT;
	Button Setp1,Setp2,Finish,exit,OpenWebPHPServer,wifi;
	EditText RemoteWebPHP,Input_WifiPassword,
	Change_IP1,Change_IP2,Change_IP3,Change_IP4;
	
	private ProgressDialog mDialog01;
	public String result = "";
	public String Default = plugAddress,PHPWeb = "http://phpadmin.vendor.example/phpmyadmin/";
	/**
	 * These XML strings are concatenated when the instance is created, while getchannel, getssid
	 * and getpasswd are still null, so those slots contain the text null. PostTask builds its own
	 * XML from the current values instead.
	 */
	public String gz01 = "<network> <client><wireless><channel>"+getchannel+"</channel><ssid>"+getssid+"</ssid><security>wpa-personal</security><wepauth/><password>"+getpasswd+"</password><eap_type/><eap_username/><eap_password/></wireless><ip><ip_type>dhcp</ip_type><ip_addr>192.168.100.1</ip_addr><subnetmask>255.255.255.0</subnetmask><gateway>192.168.1.1</gateway><dns_addr>192.168.240.1</dns_addr></wireless></ip></client>/<network>";
	public String Link_Gzfox01_configuaration = "<network><mode>client</mode><client><wireless><channel>"+getchannel+"</channel><ssid>"+getssid+"</ssid><security>wpa-personal</security><wepauth/><password>"+getpasswd+"</password><eap_type/><eap_username/><eap_password/></wireless><ip><ip_type>dhcp</ip_type><ip_addr>192.168.100.1</ip_addr><subnetmask>255.255.255.0</subnetmask><gateway>192.168.1.1</gateway><dns_addr>192.168.240.1</dns_addr></ip></client><ap><wireless><channel>"+getchannel+"</channel><beacon_interval>100</beacon_interval><ssid>PT_A0941D</ssid><security>none</security><password>GSDemo123</password></wireless><ip><ip_addr>192.168.240.1</ip_addr><subnetmask>255.255.255.0</subnetmask><gateway>192.168.240.1</gateway><dhcp_server_enable>true</dhcp_server_enable><dhcp_start_addr>192.168.240.10</dhcp_start_addr><dhcp_num_addrs>8</dhcp_num_addrs><dns_server_enable>true</dns_server_enable><dns_domain>config.gainspan.local</dns_domain></ip></ap><mac_addr>20:f8:5e:a0:94:1d</mac_addr><ip><ip_addr>192.168.1.110</ip_addr></ip><reg_domain>unknown</reg_domain></network>";
	/**
	 * Rebuilt in PostTaskServer from the stored server, port, time stamp and report time just
	 * before it is posted. This replaces the initial text, whose remote_ip and remote_port read
	 * null.
	 */
	String Cloud_Server_configuaration = "<usersetup><remote_ip>"+change_server_ip+"</remote_ip><remote_port>"+getserverport+"</remote_port><time_stamp>600</time_stamp><report_time>15</report_time><ota_start>On</ota_start></usersetup>";
	String Plug_Name,MyoutletID;
	
	ListView list;
	String[] rssiArray;
	ArrayList<Map<String, String>> contactsArrayList;
	private SimpleAdapter adapter;
	/**
	 * Index into the parallel lists of the network to join. It stays -1 until a list has loaded;
	 * picasaCb, wifiPaser and WifiTask then reset it to 0, and the chooser moves it.
	 */
	int selected=-1;
	/**
	 * Keys shared by each row map and the SimpleAdapter's from-array, binding the SSID to tv1 and
	 * the signal to tv2 in the wifiname row layout.
	 */
	private String RSSID ="rssid", RSSI ="rssi" ;//listadapter設置初設置
	PostTask postTask;
	PostTaskServer postTaskserver;
	private SharedPreferences preferences, preferences2;
	
	/**
	 * Prefix of the outlet id that OutletIDTask builds from the device's MAC address.
	 */
	String tiscType = "TISC07";
	
	/**
	 * Read with Tools.GetValueShare in onCreate's second branch and sent to the device by
	 * setServer.
	 */
	String timeStamp, server, reportTime;
	String serverPort;
	
	Dialog loadingProgress;
	
	AQuery aq;
	
	float ratio;
	
	@Override
	protected void onCreate(Bundle P) {
		Tools.gzlog("Address", "onCreate", 1);
		// The loading dialog is created and cancelled at once so the JSON-path tasks can later
		// show and cancel the same instance. OutletIDTask and MTKTask2 show it; WifiTask, MTKTask2
		// or OutletIDTask on a missing id cancels it.
		loadingProgress = Tools.loadingProcess(this);
		loadingProgress.cancel();
		
		super.onCreate(P);
		setContentView(R.layout.addresslayout);
		ScreenUtility.init(this);
		
		WifiManager WifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
		ratio=ScreenUtility.getRatio();
		Finish=(Button) findViewById(R.id.addfinish);
		Finish.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40) * ratio);
		Finish.setPadding(0, 0, (int) (20*ratio), 0);
		exit=(Button) findViewById(R.id.addressexit);
		exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40) * ratio);
		exit.setPadding((int) (20*ratio), 0, 0, 0);
		exit.setOnClickListener(this);
		Finish.setText("");
		setui();
		
		// The current Wi-Fi name, compared upper-cased, decides the protocol. A name containing
		// IPLUG_, PT_ or AIPLUG_ starts the XML flow: the device id and the access point list are
		// fetched asynchronously, and the two post tasks are prepared for the Finish button.
		if(WifiMgr.isWifiEnabled()&&(Tools.Wifi_Information(WifiMgr).toUpperCase().contains("IPLUG_")||(Tools.Wifi_Information(WifiMgr).toUpperCase().contains("PT_"))||(Tools.Wifi_Information(WifiMgr).toUpperCase().contains("AIPLUG_"))))
		{
			Tools.gzlog("Address", "plug is found - "+Tools.Wifi_Information(WifiMgr), 0);
			Address_Statue.setText(Tools.Wifi_Information(WifiMgr));
			
			// The name is split on underscores only to log the part after the first underscore.
			String[] A_w = Tools.Wifi_Information(WifiMgr).split("_");
			
			String plugName = Tools.Wifi_Information(WifiMgr).replace("\"", "");
			Tools.SetValueShare(getApplicationContext(), "AIPLUGNAEM", plugName);
			// The stored server port may be empty on a first setup; onClick then draws a random
			// port.
			serverPort = Tools.GetValueShare(getApplicationContext(), "SERVE_PRORT");
			Tools.gzlog("Address", "serverPortd - "+serverPort, 0);
			getserverport=serverPort;
			Input_WifiPassword.setOnClickListener(this);
			Log.e("Dana","Main_OutletID="+A_w[1].replace("\"",""));			
			Tools.gzlog("Address", "Main_OutletID - Main_OutletID="+A_w[1].replace("\"",""), 0);
			aq=new AQuery(this);
			// Both AQuery requests are issued at once, so their callbacks picasaCb2 and picasaCb
			// run independently of each other.
			getOutletID();
			xml_ajax();
			// Created here so that the non-null checks in onClick start fresh instances of these
			// tasks.
			postTask = new PostTask();
			postTaskserver = new PostTaskServer();
			
			
		}
		else if(WifiMgr.isWifiEnabled() && (Tools.Wifi_Information(WifiMgr).toUpperCase().contains("BI_")||(Tools.Wifi_Information(WifiMgr).toUpperCase().contains("BT_"))))
		{
			// A name containing BI_ or BT_ starts the JSON flow: server settings are loaded from
			// stored values, then OutletIDTask begins the chain that reads the id, sends the
			// server info and fetches the network list. If neither pattern matches, no list is
			// loaded and Finish never gets a listener.
			Address_Statue.setText(Tools.Wifi_Information(WifiMgr));
			String plugName =  Tools.Wifi_Information(WifiMgr).replace("\"", "");
			Tools.SetValueShare(getApplicationContext(), "AIPLUGNAEM", plugName);
			serverPort = Tools.GetValueShare(getApplicationContext(), "SERVE_PRORT");
			C.SERVE_PRORT = serverPort;
			timeStamp =  Tools.GetValueShare(getApplicationContext(), "TIME_STAMP");
			server =  Tools.GetValueShare(getApplicationContext(), "SERVER");
			reportTime =  Tools.GetValueShare(getApplicationContext(), "REPORT_TIME");
			new OutletIDTask().execute("");
		}
		Tools.gzlog("Address", "onCreate", 2);
	}

	/**
	 * Looks up the header and form views and scales their text sizes and paddings by ratio.
	 * onCreate calls it before either flow starts because both flows write into these views.
	 */
	public void setui(){
		Tools.gzlog("Address", "setui", 1);
		RelativeLayout layside=(RelativeLayout) findViewById(R.id.addbar);
		LayoutParams laysideLP=layside.getLayoutParams();
		laysideLP.height=(int)(115*ratio);
		Title=(TextView) findViewById(R.id.addresstextTitle);
		Title.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		title_item1 = (TextView) findViewById(R.id.title_item1);
		title_item1.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		title_item1.setPadding((int) (40*ratio), 0, 0, 0);
		title_item2 = (TextView) findViewById(R.id.title_item2);
		title_item2.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		title_item2.setPadding((int) (40*ratio), 0, 0, 0);
		title_item3 = (TextView) findViewById(R.id.title_item3);
		title_item3.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		title_item3.setPadding((int) (40*ratio), 0, 0, 0);
		
		title_item4 = (TextView) findViewById(R.id.title_item4);
		
		title_item4.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		title_item4.setPadding((int) (40*ratio), (int) (40*ratio), 0, (int) (40*ratio));
		
		title_item5 = (TextView) findViewById(R.id.title_item5);
		title_item5.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		LinearLayout.LayoutParams dParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Height keeps a 502 by 540 proportion to the screen width. The multiply runs before the
		// integer divide, so a 1080-pixel-wide screen gives 1080*502/540 = 1004.
		dParams.height=ScreenUtility.getScreenWidth()*502/540;
		title_item5.setLayoutParams(dParams);
		
		Choice_Wifi = (TextView) findViewById(R.id.Add_Address_Choice_Wifi);
		Choice_Wifi.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		Choice_Wifi.setPadding((int) (80*ratio), (int)(10*ratio), 0, (int)(10*ratio));
		Address_Statue = (TextView) findViewById(R.id.Add_Address_Statue);
		Address_Statue.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		Address_Statue.setPadding((int) (80*ratio), (int)(10*ratio), 0, (int)(10*ratio));
		Input_WifiPassword = (EditText) findViewById(R.id.Add_Address_Input_WifiPassword);
		Input_WifiPassword.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		Input_WifiPassword.setPadding((int) (80*ratio), (int)(10*ratio), 0, (int)(10*ratio));
		
		
		
		// Country CN or TW selects the androidwifi illustration; every other locale gets
		// androidwifi_en.
		Locale lc = Locale.getDefault();
	    String country = lc.getCountry();
	    if(country.equals("CN")||country.equals("TW"))	title_item5.setBackgroundResource(R.drawable.androidwifi);
	    else title_item5.setBackgroundResource(R.drawable.androidwifi_en);
	    Tools.gzlog("Address", "setui", 2);
	}
	
	/**
	 * Requests the device's access point list as XML; a cancelable progress dialog stays up while
	 * the request runs.
	 */
	public void xml_ajax(){
		Tools.gzlog("Address", "xml_ajax", 1);
		ProgressDialog progressDialog = new ProgressDialog(new ContextThemeWrapper(Address.this, android.R.style.Theme_Holo_Light)); 
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setInverseBackgroundForced(false);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setMessage(getResources().getString(R.string.searchwifi));
		
		// AQuery invokes the callback by the method name picasaCb on this activity, so renaming
		// that method without changing this string stops the list from arriving.
		aq.progress(progressDialog).ajax("http://"+plugAddress+"/gainspan/system/prov/ap_list", XmlDom.class, this, "picasaCb");
		
		Tools.gzlog("Address", "xml_ajax", 2);
	}
	
	/**
	 * Callback for the XML access point list: filters, sorts and splits the entries into the
	 * parallel lists, then shows the first network and activates the chooser and Finish.
	 */
	public void picasaCb(String url, XmlDom xml, AjaxStatus status){
		Tools.gzlog("Address", "picasaCb", 1);
		Log.e("Dana","picasaCb");
	     // A null document, as after a failed request, is treated as an empty list, which leads to
	     // the early return below.
	     List<XmlDom> entries = xml == null ? new ArrayList<XmlDom>() : xml.tags("ap");
	     ssidLS = new ArrayList<String>();
	     channelLS = new ArrayList<String>();
	     securityLS = new ArrayList<String>();
	     rssiLS = new ArrayList<String>();
	     choiceRssiLS = new ArrayList<String>();
	     
	     Log.e("Dana","picasaCb");
	     for(XmlDom entry: entries){
	    	 try {
	    		 // Entries with an empty ssid are left out; an exception while reading one entry
	    		 // is caught, so only that entry is dropped.
	    		 if(!entry.child("ssid").text().equals("")&&entry.child("ssid").text()!=null){
		    		 Tools.gzlog("Address", entry.child("rssi").text()+","+entry.child("security").text()+","+entry.child("channel").text()+","+entry.child("ssid").text(), 0);
		 	    	 // Each kept entry is stored as rssi,security,channel,ssid so that sorting the
		 	    	 // strings orders them by the rssi text first.
		 	    	 rssiLS.add(entry.child("rssi").text()+","+entry.child("security").text()+","+entry.child("channel").text()+","+entry.child("ssid").text());
	    		 }
			} catch (Exception e) {
				Log.e("Dana","RssID=\u875b\u7b8f\ufffd\u6f6d\ufffd\ufffd null");
				Tools.gzlog("Address", "RssID=\u875b\u7b8f\ufffd\u6f6d\ufffd\ufffd null", 0);
			}
			 
	     }
	     
	     // The sort compares plain strings character by character: for example, -45,... comes
	     // before -70,... because 4 sorts before 7.
	     Collections.sort(rssiLS);
	     for(int i = 0 ; i < rssiLS.size();i++){
	    	 Log.e("Dana","----------------"+rssiLS.get(i).toString());
	    	 Tools.gzlog("Address", "----------------"+rssiLS.get(i).toString(), 0);
	    	 // Splitting back on commas refills the four parallel lists in sorted order, keeping
	    	 // index i aligned across them.
	    	 rssiArray = rssiLS.get(i).split(",");
	    	 choiceRssiLS.add(rssiArray[0]);
	    	 securityLS.add(rssiArray[1]);
	    	 channelLS.add(rssiArray[2]);
	    	 ssidLS.add(rssiArray[3]);
	     }
	     for(int i = 0 ; i < rssiLS.size();i++){
	    	 Log.e("Dana","ssidLS=="+ssidLS.get(i)+"channelLS=="+channelLS.get(i)+"securityLS=="+securityLS.get(i)+"rssiLS=="+rssiLS.get(i));
	    	 Tools.gzlog("Address", "ssidLS=="+ssidLS.get(i)+"channelLS=="+channelLS.get(i)+"securityLS=="+securityLS.get(i)+"rssiLS=="+rssiLS.get(i), 0);
	     }
	     
	     // With no networks the Finish button keeps its empty text and gets no listener, so only
	     // the exit button works.
	     if(ssidLS.size() == 0) return;
	     Choice_Wifi.setText(ssidLS.get(0));
	     Finish.setText(this.getResources().getString(R.string.finish));
	     // An open network (security none) disables the password field; it stays disabled until
	     // the chooser picks a secured network.
	     if(securityLS.get(0).equals("none")) Input_WifiPassword.setEnabled(false);
	     Choice_Wifi.setOnClickListener(this);
	     Finish.setOnClickListener(this);
	     selected=0;
	     Tools.gzlog("Address", "picasaCb", 2);
	}
	
	/**
	 * Requests the device's profile as XML; AQuery delivers it to picasaCb2 by that method name.
	 */
	public void getOutletID(){
		Tools.gzlog("Address", "getOutletID", 1);
		
		ProgressDialog progressDialog = new ProgressDialog(new ContextThemeWrapper(Address.this, android.R.style.Theme_Holo_Light)); 
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setInverseBackgroundForced(false);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setMessage(getResources().getString(R.string.searchwifi));
		
		aq.progress(progressDialog).ajax("http://"+plugAddress+"/gainspan/profile/smartplug", XmlDom.class, this, "picasaCb2");
		Tools.gzlog("Address", "getOutletID", 2);
		
	}
	
	/**
	 * Callback for the XML profile: for each registerdev entry it derives the outlet id, checks
	 * the Authorize table through DB.Query_Single and stores the id as OUTLETID.
	 */
	public void picasaCb2(String url, XmlDom xml, AjaxStatus status){
		Tools.gzlog("Address", "picasaCb2", 1);
		List<XmlDom> entries = xml == null ? new ArrayList<XmlDom>() : xml.tags("registerdev");
		
		for(XmlDom entry : entries){
			Tools.gzlog("Address", entry.child("devid").text(), 0);
			Log.i("Dana",entry.child("devid").text());
			// The outlet id is the devid with PTC40000 replaced by PT0200 and 01 appended; for
			// example, devid PTC40000ABCD gives PT0200ABCD01.
			C.OutletID = (entry.child("devid").text().replace("PTC40000", "PT0200")+"01");
			// Single quotes are doubled so the id stays inside the SQL string literal.
			String query_SQL_OutletID = 
					String.format("SELECT Outlet_ID  FROM Authorize WHERE Outlet_ID='%s'", 
							C.OutletID.replace("'", "''"));
					Tools.gzlog("Address", "query_SQL_OutletID - "+query_SQL_OutletID, 0);
			  	    String queryOutletID = DB.Query_Single(query_SQL_OutletID);
			  	    Tools.gzlog("Address", "queryOutletID - "+queryOutletID, 0);
			  	    // A matching row means this outlet is already registered, and the dialog's OK
			  	    // button finishes the activity. The id is still stored as OUTLETID below
			  	    // either way.
			  	    if(queryOutletID.equals(C.OutletID)){
			  	    	TextView title = new TextView(this);
			  	    	title.setText(getResources().getString(R.string.existmsg).toString());
			  	    	title.setGravity(Gravity.CENTER_HORIZONTAL);
			  	    	title.setTextSize(ScreenUtility.px2dip(this,30) * ratio);
			  	    	title.setTextColor(Color.BLACK);
			  	    	title.setPadding((int) (10*ratio),(int) (20*ratio),(int) (10*ratio),0);
			  	    	
						new AlertDialog.Builder(new ContextThemeWrapper(Address.this, android.R.style.Theme_Holo_Light))
						.setCustomTitle(title) 
						.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){
							
							public void onClick(DialogInterface dialog, int which) {
		
								finish();
								
							}
							
						}).show();
			  	    }
			Tools.SetValueShare(getApplicationContext(), "OUTLETID",C.OutletID);
			Log.i("Dana","XML_OutletID"+Tools.GetValueShare(getApplicationContext(), "OUTLETID"));
			Tools.gzlog("Address", "XML_OutletID"+Tools.GetValueShare(getApplicationContext(), "OUTLETID"), 0);
		}
		Tools.gzlog("Address", "picasaCb2", 2);
		
	}
	
	@Override
	public void onClick(View v) {

		// The exit button returns RESULT_CANCELED with an empty intent.
		if(v.getId()==R.id.addressexit)
		{Tools.gzlog("Address", "addressexit", 1);
			setResult(RESULT_CANCELED, new Intent());
			finish();
		
		}
		
		else if(v.getId()==R.id.Add_Address_Input_WifiPassword){
			
		}
		else if(v.getId()==R.id.Add_Address_Choice_Wifi){Tools.gzlog("Address", "Add_Address_Choice_Wifi", 1);

			// The chooser is built fresh on every tap from the current lists, so it always shows
			// the latest parsed networks, each row an SSID with its signal from choiceRssiLS.
			String[] akey = new String[ssidLS.size()];
			String[] key  = ssidLS.toArray(akey);
	    	final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(Address.this, android.R.style.Theme_Holo_Light));
	    	LayoutInflater inflater = getLayoutInflater();
	 		View layout = inflater.inflate(R.layout.mylayout, null);
	 		TextView left=(TextView) layout.findViewById(R.id.TitleLeft);
			TextView right=(TextView) layout.findViewById(R.id.TitleRight);
			left.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
			left.setPadding((int) (20*ratio),(int) (20*ratio),(int) (20*ratio),(int) (20*ratio));
			right.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
			right.setPadding((int) (20*ratio),(int) (20*ratio),(int) (20*ratio),(int) (20*ratio));
	 		ListView listView = (ListView) layout.findViewById(R.id.listid);
	 		contactsArrayList = new ArrayList<Map<String,String>>();
	 		for(int i = 0 ; i < ssidLS.size() ; i++)
	 		{
	 			Map<String, String> contactsMap = new HashMap<String, String>();
	 			contactsMap.put(RSSID,ssidLS.get(i));
	 			contactsMap.put(RSSI, choiceRssiLS.get(i));
	 			contactsArrayList.add(contactsMap);
	 		}
	 		adapter=new SimpleAdapter(getApplicationContext(), contactsArrayList, R.layout.wifiname, new String[] { RSSID , RSSI},new int[] { R.id.tv1,R.id.tv2 });
			listView.setAdapter(adapter);
	 		final Dialog dialog = builder
	 				.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {			  					
	 					public void onClick(DialogInterface dialog, int which) {
	 						dialog.dismiss();
	 					}
	 				})
	 				.setView(layout).show();
			// The item listener is attached after show() and dismisses that same dialog after
			// recording the pick.
			listView.setOnItemClickListener( new OnItemClickListener() {

				 
	    		@Override
					public void onItemClick(AdapterView<?> l, View V, int position,long id) {

						// A pick copies that position's ssid, channel, security and signal into
						// the fields that PostTask and the JSON branch of Finish read. It also
						// stores the signal as WIFI_RSSI and enables or disables the password
						// field by security.
						selected=position;
	    				Choice_Wifi.setText(ssidLS.get(position));
	    				getssid=ssidLS.get(position);
						getchannel=channelLS.get(position);
						getsecurity=securityLS.get(position);
						rssi = choiceRssiLS.get(position);
						Tools.gzlog("l.setOnItemClickListener", "getssid - "+getssid, 0);
						Tools.SetValueShare(getApplicationContext(), "WIFI_RSSI", rssi);
						
						if(getsecurity.equals("none")) Input_WifiPassword.setEnabled(false);
						else Input_WifiPassword.setEnabled(true);
						Log.e("Dana","Choice_Wifi="+Choice_Wifi+"getssid="+getssid+"getchannel"+getchannel+"getsecurity="+getsecurity);
						Tools.gzlog("Address", "Choice_Wifi="+Choice_Wifi+"getssid="+getssid+"getchannel"+getchannel+"getsecurity="+getsecurity, 0);
						// Marks the choice as made so that PostTask keeps it instead of falling
						// back to the first network.
						ischeck=true;
						
						dialog.dismiss();
						
					}
	    			 
	    		 });
	 		Tools.gzlog("Address", "Add_Address_Choice_Wifi", 2);
		}
		
		// The Finish handler re-reads the current Wi-Fi name, so the protocol follows the network
		// connected at the moment of the tap, not the branch taken in onCreate.
		if(v.getId() == R.id.addfinish){
			WifiManager WifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
			if(WifiMgr.isWifiEnabled()&&(Tools.Wifi_Information(WifiMgr).toUpperCase().contains("IPLUG_")||(Tools.Wifi_Information(WifiMgr).toUpperCase().contains("PT_"))||(Tools.Wifi_Information(WifiMgr).toUpperCase().contains("AIPLUG_")))){
				Tools.gzlog("Address", "addfinish", 1);
				// Account and chosen network are stored before anything is sent. The result intent
				// with INIT true is set now and delivered when PostTask finishes the activity.
				String User_Id= Tools.GetValueShare(getApplicationContext(), "USERID");
				String User_Phone= Tools.GetValueShare(getApplicationContext(), "PHONE");
				String wifiSsid = Choice_Wifi.getText().toString();
				String wifiPassword = Input_WifiPassword.getText().toString();
				String getplugname = Address_Statue.getText().toString();	 
				Tools.gzlog("Address", C.OutletID + "--"+ wifiSsid  + "--"  + "****" + "--"+ getplugname +"--" + User_Phone + "--" + User_Id, 0);
				Log.i("R", C.OutletID + "--"+ wifiSsid  + "--"  + "****" + "--"+ getplugname +"--" + User_Phone + "--" + User_Id);
				Tools.SetValueShare(getApplicationContext(), "WIFI",wifiSsid);
				Tools.SetValueShare(getApplicationContext(), "WIFIPASSWORD",wifiPassword);
				Tools.SetValueShare(getApplicationContext(), "PLUGNAME",getplugname.replace("\"", ""));
				Intent intent=new Intent();
				Bundle bag=new Bundle();
				bag.putBoolean("INIT",true);
				intent.putExtras(bag);
				intent.setClass(getApplicationContext(),MainActivity.class);
				setResult(RESULT_OK, intent);

				// change_server_ip is set here, but PostTaskServer replaces it with the stored
				// SERVER value before posting.
				getiPlugIP=Default;
				IP1 = "203";
				IP2 = "0";
				IP3 = "113";
				IP4 = "10";
				change_server_ip = IP1+"."+IP2+"."+IP3+"."+IP4;

				
				// With no stored port a random one is drawn: Math.random() is in [0,1), so the
				// subtraction yields 5138 to 5167, and a draw of 0.5 gives 5167 - 15 = 5152. It is
				// saved as SERVE_PRORT so later setups reuse it.
				if(serverPort.equals("")){
					int port = 5167;
					int randomPort = port - (int) (Math.random()*30);
					Log.i("Dana","randomPort="+randomPort);
					Tools.gzlog("Address", "randomPort="+randomPort, 0);
					getserverport=randomPort+"";
					Tools.SetValueShare(getApplicationContext(), "SERVE_PRORT",getserverport);
				}else{
					
					getserverport = serverPort;
					Log.d("Dana", "FinallyServerPort="+serverPort);
					Tools.gzlog("Address", "FinallyServerPort="+serverPort, 0);
				}
				C.SERVE_PRORT = getserverport;
				
				mDialog01 = new ProgressDialog(new ContextThemeWrapper(Address.this, android.R.style.Theme_Holo_Light)); 
				
				mDialog01.setMessage(this.getResources().getText(R.string.loading)); 
				
				mDialog01.setIndeterminate(true);
				mDialog01.setCancelable(true);
				mDialog01.show();
				
				// The two target URLs go into static fields that the tasks read in doInBackground,
				// so they must be assigned before the tasks are executed.
				HttpUrlServer = "http://"+getiPlugIP+"/gainspan/profile/smartplug.html";
				Log.e("postTaskserver","if HttpUrlServer ="+HttpUrlServer);
				Tools.gzlog("Address", "if HttpUrlServer ="+HttpUrlServer, 0);
				getconfignetwork = plugAddress;
				HttpUrl = "http://"+getconfignetwork+"/gainspan/system/config/network";
				Log.e("postTask","if HttpUrl ="+HttpUrl);
				Tools.gzlog("Address", "if HttpUrl ="+HttpUrl, 0);
				
				// An AsyncTask instance runs only once, so a new one is created for each tap. Both
				// tasks use execute(); on the default serial executor the server profile post
				// completes before the network post, whose completion restarts Wi-Fi and finishes
				// the activity.
				if(postTaskserver!=null){
					postTaskserver=null;
					postTaskserver = new PostTaskServer();
					postTaskserver.execute();
				}else{
					postTaskserver = new PostTaskServer();
				}
				
				
				if(postTask!=null)
				{
					postTask = null;
					postTask = new PostTask();
					postTask.execute();
				}else{
					postTask = new PostTask();
				}
				
				Tools.gzlog("Address", "addfinish", 2);
			}else{
				// In the JSON flow the keyboard is hidden, the choice, channel, security and
				// signal are stored, and MTKTask2 sends the connection request.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(Input_WifiPassword.getWindowToken(), 0);
				String wifiSsid = Choice_Wifi.getText().toString();
				String wifiPassword = Input_WifiPassword.getText().toString();
				String getplugname = Address_Statue.getText().toString();	 
				Tools.SetValueShare(getApplicationContext(), "WIFI",wifiSsid);
				Tools.SetValueShare(getApplicationContext(), "WIFIPASSWORD",wifiPassword);
				Tools.SetValueShare(getApplicationContext(), "PLUGNAME",getplugname.replace("\"", ""));
				Tools.SetValueShare(getApplicationContext(), "WIFI_CHANNLE", getchannel);
				Tools.SetValueShare(getApplicationContext(), "WIFI_SECURITY", getsecurity);
				Tools.SetValueShare(getApplicationContext(), "WIFI_RSSI", rssi);
				new MTKTask2().execute("");
			}
		}
		
	}
	
	/**
	 * Builds the client network XML from the chosen network and posts it to HttpUrl. Whatever the
	 * outcome, it then calls WifiAdmin's disconnectWifi and reconnection and finishes the
	 * activity.
	 */
	class PostTask extends AsyncTask<Void, Void, String> 
	   {
		  @Override
		  protected String doInBackground(Void... params)
		  {
			  Log.e("PostTask"," execut ...");
			  Tools.gzlog("Address", "PostTask doInBackground", 1);
			  try {
				  Log.e("PostTask"," start ...");
				  // If the user never picked from the chooser, the first listed network, the first
				  // after sorting, is used and its signal is stored.
				  if(ischeck != true){
					    getssid = ssidLS.get(0).toString();
				    	getchannel = channelLS.get(0).toString();
					    getsecurity = securityLS.get(0).toString();
						String choice_Rssi = choiceRssiLS.get(0);
						Tools.SetValueShare(getApplicationContext(), "WIFI_RSSI", choice_Rssi);
						Log.i("Dana","getssid="+getssid+"getchannel="+getchannel+"getsecurity="+getsecurity);
						Tools.gzlog("Address", "getssid="+getssid+"getchannel="+getchannel+"getsecurity="+getsecurity, 0);
						ischeck = false;
				  }
				  // The password is read from the field at send time. SSID and password are
				  // escaped with xmlText, while channel and security go in exactly as the device
				  // reported them.
				  getpasswd = Input_WifiPassword.getText().toString();
				  String networkXml = null; 
				  // WEP gets open authentication and a password prefixed with 1:; every other
				  // security value gets an empty wepauth and the plain password.
				  if(getsecurity.equals("wep")){
						networkXml = "<network>"
								+ "<mode>client</mode>"
								+ "<client>"
								+ 	"<wireless>"
								+ 		"<channel>"+getchannel+"</channel>"
								+ 		"<ssid>"+xmlText(getssid)+"</ssid>"
								+ 		"<security>"+getsecurity+"</security>"
								+ 		"<wepauth>open</wepauth>"
								+ 		"<password>1:"+xmlText(getpasswd)+"</password>"
								+ 		"<eap_type/>"
								+ 		"<eap_username/>"
								+ 		"<eap_password/>"
								+ 	"</wireless>"
								+ 	"<ip>"
								+ 		"<ip_type>dhcp</ip_type>"
								+ 		"<ip_addr>192.168.100.1</ip_addr>"
								+ 		"<subnetmask>255.255.255.0</subnetmask>"
								+ 		"<gateway>192.168.1.1</gateway>"
								+ 		"<dns_addr>192.168.240.1</dns_addr>"
								+ 	"</ip>"
								+ "</client>"
								+ 	"<ap>"
								+ 		"<wireless></wireless>"
								+ 	"</ap>"
								+ "</network>";
				  }else{
					  networkXml = "<network>"
								+ "<mode>client</mode>"
								+ "<client>"
								+ 	"<wireless>"
								+ 		"<channel>"+getchannel+"</channel>"
								+ 		"<ssid>"+xmlText(getssid)+"</ssid>"
								+ 		"<security>"+getsecurity+"</security>"
								+ 		"<wepauth/>"
								+ 		"<password>"+xmlText(getpasswd)+"</password>"
								+ 		"<eap_type/>"
								+ 		"<eap_username/>"
								+ 		"<eap_password/>"
								+ 	"</wireless>"
								+ 	"<ip>"
								+ 		"<ip_type>dhcp</ip_type>"
								+ 		"<ip_addr>192.168.100.1</ip_addr>"
								+ 		"<subnetmask>255.255.255.0</subnetmask>"
								+ 		"<gateway>192.168.1.1</gateway>"
								+ 		"<dns_addr>192.168.240.1</dns_addr>"
								+ 	"</ip>"
								+ "</client>"
								+ 	"<ap>"
								+ 		"<wireless></wireless>"
								+ 	"</ap>"
								+ "</network>";
				  }

					   // Channel and security are stored for later screens before the post.
					   Tools.SetValueShare(getApplicationContext(), "WIFI_CHANNLE", getchannel);
					   Tools.SetValueShare(getApplicationContext(), "WIFI_SECURITY", getsecurity);
					   Tools.gzlog("Address", " getssid ="+getssid+"\ngetpasswd =****"+"\ngetchannel ="+getchannel+"\n", 0);
					   Log.e("PostTask"," getssid ="+getssid+"\ngetpasswd =****"+"\ngetchannel ="+getchannel+"\n");
					   // The XML travels as a single text/plain multipart part named 123.
					   result = httppost(HttpUrl, Params("123",networkXml));
					   Log.e("PostTask"," result ..."+result);
					   Tools.gzlog("Address", " result ..."+result, 0);
			} catch (Exception e) {
			}
			Tools.gzlog("Address", "PostTask doInBackground", 2);
			// httppost returns null on a timeout or a non-200 status, which onPostExecute reports.
			// An exception caught here leaves result at its previous value.
			return result;
		  }
		  @Override
		  protected void onPostExecute(String result)
		  {
			Log.e("PostTask"," finish");
			Tools.gzlog("Address", "PostTask onPostExecute", 1);
			  // A null result shows the Loadmiss toast; the progress dialog is dismissed in both
			  // cases.
			  if(null == result){
					Toast.makeText(getApplication(), getString(R.string.Loadmiss), Toast.LENGTH_SHORT).show();
					mDialog01.dismiss();
				} else {
					mDialog01.dismiss();	
				}
			 
				// WifiAdmin's disconnectWifi and reconnection are called, then the activity
				// finishes, delivering the RESULT_OK intent set in onClick.
				WifiAdmin mWifiManager = new WifiAdmin(Address.this);
				mWifiManager.disconnectWifi();
				
				mWifiManager.reconnection();
				Tools.gzlog("Address", "PostTask onPostExecute", 2);
				Address.this.finish();
				
				finish();
		  } 
	   }
	
	 /**
	  * Posts the cloud server profile to HttpUrlServer: the remote ip from the stored SERVER
	  * value, the port from getserverport, and the time stamp and report time from stored values.
	  * It then records the ip and port in the setting preferences.
	  */
	 class PostTaskServer extends AsyncTask<Void, Void, String> 
	   {
		  @Override
		  protected String doInBackground(Void... params)
		  {
			  Tools.gzlog("Address", "PostTaskServer doInBackground", 1);
			  String result= "";
			  Log.e("PostTaskserver"," execut to gzfox_01");
			  try {
				  IP1 = "203";
				  IP2 = "0";
				  IP3 = "113";
				  IP4 = "10";
				  change_server_ip = IP1+"."+IP2+"."+IP3+"."+IP4;
				  // The stored SERVER value overrides the fixed address assigned just above.
				  change_server_ip = Tools.GetValueShare(getApplicationContext(), "SERVER");
				  Log.i("Dana","Cloud_Server_Port"+getserverport);
				  Tools.gzlog("Address", "Cloud_Server_Port"+getserverport, 0);
				  String report_time =Tools.GetValueShare(getApplicationContext(), "REPORT_TIME");
		    	  String tamp =Tools.GetValueShare(getApplicationContext(), "TIME_STAMP");
				  Cloud_Server_configuaration = "<usersetup><remote_ip>"+change_server_ip+"</remote_ip><remote_port>"+getserverport+"</remote_port><time_stamp>"+tamp+"</time_stamp><report_time>"+report_time+"</report_time><ota_start>On</ota_start></usersetup>";
				  result = httppost(HttpUrlServer, Params("123",Cloud_Server_configuaration));
				  Tools.gzlog("Address", " KEY.getText().toString() = 123", 0);
				  Tools.gzlog("Address", " HttpUrlServer = "+HttpUrlServer, 0);
				  Tools.gzlog("Address", " Cloud_Server_configuaration = "+Cloud_Server_configuaration, 0);
				  Log.e("PostTaskServer"," KEY.getText().toString() = 123");
				  Log.e("PostTaskServer"," HttpUrlServer = "+HttpUrlServer);
				  Log.e("PostTaskServer"," Cloud_Server_configuaration = "+Cloud_Server_configuaration);
								   
	    		  // ServerIp and ServerPort are written whether or not the post returned a body,
	    		  // since httppost signals failure by returning null rather than by throwing.
	    		  final SharedPreferences.Editor editor = getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
	    		  editor.putString("ServerIp", change_server_ip);
	    		  editor.putString("ServerPort", getserverport);  		    		 
	    		  editor.commit();
	    		  Log.e("PostTask"," result ..."+result);
	    		  Tools.gzlog("Address", "result = "+result, 0);
			} catch (Exception ex) {
				  ex.fillInStackTrace();
				  Log.e("Dana","PostTaskServer"+ex.toString());
				  Tools.gzlog("Address", "PostTaskServer"+ex.toString(), 0);
				  ToastHandler.sendEmptyMessage(0);
			}
			Tools.gzlog("Address", "PostTaskServer doInBackground", 2);
			   return result;
		  }
		  @Override
		  protected void onPostExecute(String result)
		  {
			  Tools.gzlog("Address", "PostTaskServer onPostExecute", 1);
			   Log.e("PostTaskserver"," finish");
			   Tools.gzlog("Address", "PostTaskServer onPostExecute", 2);
		  } 
	   }
	 
	 
	 static Context context;

	   
	   static Handler ToastHandler = new Handler() {
	    
	    @Override
	    public void handleMessage(Message msg) {
	     super.handleMessage(msg);
	    }
	    
	   };

	
	 
	 /**
	  * Static targets read by the two post tasks, assigned in onClick before the tasks run.
	  */
	 static String HttpUrl,HttpUrlServer;
	 /**
	  * Wraps one key and value into a new map; httppost turns each entry into a form part.
	  */
	 public Map<String, String> Params(String Key,String Value){
			Map<String, String> params = new HashMap<String, String>();
			params.put(Key, Value);
			return params;
		}
	 // a value as XML text: &, < and > escaped
	 static String xmlText(String value){
			return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
	 /**
	  * Probes only when there is an active network that is both connected and available; otherwise
	  * it returns false without a request.
	  */
	 public static boolean haveInternet(Activity activity) {// 判斷網路線連線狀態
			ConnectivityManager connManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connManager.getActiveNetworkInfo();
			if (info != null && info.isConnected() && info.isAvailable()) {
				HttpPost http = new HttpPost("http://www.google.com");
				HttpClient httpclient = new DefaultHttpClient();
				HttpParams params = httpclient.getParams();
				// Five-second connect and read timeouts bound the probe, and redirects are not
				// followed, so a redirect's own status code is the one checked.
				HttpConnectionParams.setConnectionTimeout(params, 5000);
				HttpConnectionParams.setSoTimeout(params, 5000);
				HttpClientParams.setRedirecting(params, false);
				HttpResponse response;
				try {
					response = httpclient.execute(http);
					int code = response.getStatusLine().getStatusCode();
					if (HttpStatus.SC_OK != code) {
						return true;
					}
				} catch (ClientProtocolException e) {
					System.out.print("ClientProtocol Exception");
				} catch (IOException e) {
					System.out.print("IO Exception");
				}
			}
			return false;
		}
	 
	 /**
	  * Sends a multipart POST with each string as a UTF-8 text/plain part and each file as an
	  * image/jpeg part, using ten-second connect and read timeouts. The body comes back as UTF-8
	  * only for status 200; a timeout, any other status or an exception during the request gives
	  * null, so callers test for null.
	  */
	 @SuppressWarnings("deprecation")
	public static String httppost(String urlStr, Map<String, String> parms,
	   	        Map<String, File> fileList) {

	   	        System.out.println(urlStr);
	   	        // 创建一个HttpPost请求对象
	   	        HttpPost request = new HttpPost(urlStr);
	   	        // 创建一个MultipartEntity对象.
	   	        MultipartEntity multipartEntity = new MultipartEntity();
	   	        
	   	        // 封装请求参数，字符串之类的
	   	        try {
	   	            if (parms != null) {
	   	            	for (Map.Entry<String, String> entry : parms.entrySet()) {

				 multipartEntity.addPart(entry.getKey(), new StringBody(entry
						.getValue(), "text/plain", Charset.forName("UTF-8")));
	   	            	}
	   	            }
	   	        } catch (UnsupportedEncodingException e) {
	   	            e.printStackTrace();
	   	            return null;
	   	        }

	   	        // 封装文件
	   	        if (fileList != null) {
	   	            for (Map.Entry<String, File> entry : fileList.entrySet()) {
	   	                File file = entry.getValue();
	   	                    multipartEntity.addPart(entry.getKey(), new FileBody(
							file, "image/jpeg"));
	   	            }
	   	        }
	   	      
				HttpClient httpclient = new DefaultHttpClient();
				HttpParams params = httpclient.getParams();

				HttpConnectionParams.setConnectionTimeout(params, 10000);
				HttpConnectionParams.setSoTimeout(params, 10000);
	   	      
	   	      
	   	        // 下面是封装请求
	   	        request.setEntity(multipartEntity);
	   	        // 通过DefaultHttpClient 获取 HttpResponse 对象。
	   	        try {
	   	        	   HttpResponse response;
	   	        	   try {
	   	        		  response = httpclient.execute(request);
	   	        	   }catch (ConnectTimeoutException e) {    
	   	        		   System.out.println("================ConnectTimeoutException");
	   	        		   e.printStackTrace();
	   	        		   return null;
	   	        		  }    
	   	        	   // HttpSocket超时异常
	   	        	   catch (SocketTimeoutException e) {    
	   	        		   System.out.println("================SocketTimeoutException");
	   	        		   e.printStackTrace();
	   	        		   return null;
	   	        		   }   

	   	            if (response.getStatusLine().getStatusCode() == 200) {
	   	                return EntityUtils.toString(response.getEntity(), "UTF-8");
	   	            }
	   	        } catch (ParseException e) {
	   	            e.printStackTrace();
	   	        } catch (IOException e) {
	   	            e.printStackTrace();
	   	        } catch (Exception e) {
	   	        	e.printStackTrace();
				}
	   	        return null;
	   	    }
	 
	 

	 
	 
	 /**
	  * Posts a request with no parts at all.
	  */
	 public static String httppost(String urlStr) {
	   	        return httppost(urlStr, null);
	   	    }

	   	    /**
	   	     * Http请求string字符串 主要用于纯文本上传
	   	     *
	   	     * @param parms
	   	     *            Map<String, String>字符串的map
	   	     */
	   	    public static String httppost(String urlStr, Map<String, String> parms) {
	   	        return httppost(urlStr, parms, null);
	   	    }

	 /**
	  * First background step after OutletIDTask: sends the server settings through setServer and
	  * logs any failure. It always starts WifiTask afterwards, so the network list is fetched even
	  * if the server call failed.
	  */
	 private class MTKTask extends AsyncTask<String , Void , Object>
	 {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Tools.gzlog("MTKTask", "onPreExecute", 2);
			}

			@Override
			protected Object doInBackground(String... arg0) {
				try {
					setServer();
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Tools.gzlog("test mtk", "responce ClientProtocolException", 2);
				} catch (IOException e) {
					e.printStackTrace();
					Tools.gzlog("test mtk", "responce IOException", 2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// WifiTask is started from onPostExecute, so it begins only after setServer has
				// returned.
				new WifiTask().execute("");
				Tools.gzlog("MTKTask", "onPostExecute", 2);	
			}
	 	 }
	 
	 /**
	  * Fetches the site survey from the device and parses it into the parallel lists on the
	  * background thread. On the main thread it then shows the strongest network and enables the
	  * chooser and Finish.
	  */
	 private class WifiTask extends AsyncTask<String , Void , Object>
	 {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Tools.gzlog("getSSID", "getSSID start", 1);
			}

			@Override
			protected Object doInBackground(String... arg0) {
				
				// Credentials are supplied through the client's credentials provider and also as a
				// form field named Authorization in the request body.
				DefaultHttpClient httpcli = new DefaultHttpClient();
				httpcli.getCredentialsProvider().setCredentials(AuthScope.ANY,
						new UsernamePasswordCredentials("admin", "admin"));
				String sTmp1 = "admin;admin"; 
				String sTmp2 = "Basic" + Base64.encodeToString(sTmp1.getBytes(), Base64.DEFAULT) ;
				HttpPost httpRequest = new HttpPost("http://"+plugAddress+"/cgi-bin/tisc/GetSiteSurvey");
				// 逾時時間
				HttpParams params = httpcli.getParams();
				// Connect and read timeouts are 60 seconds each, so an unresponsive device keeps
				// the loading dialog up for up to a minute at this stage.
				HttpConnectionParams.setConnectionTimeout(params, 60000);
				HttpConnectionParams.setSoTimeout(params, 60000);
				
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				params1.add(new BasicNameValuePair("Authorization", sTmp2));
				try {
					HttpEntity entity;
					httpRequest.setEntity(new UrlEncodedFormEntity(params1));
					Tools.gzlog("getSSID", "getSSID - post", 0);
					// 请求httpRequest
					HttpResponse httpssid = httpcli.execute(httpRequest);
					entity = httpssid.getEntity();
					// 取得HTTP response
					int statusCode = httpssid.getStatusLine().getStatusCode();

					if (statusCode == 200) {
						Tools.gzlog("getSSID", "getSSID - OK", 0);
						String strResult_ssid = EntityUtils.toString(entity,"utf-8");
						
						Tools.gzlog("getSSID", "getSSID - "+strResult_ssid, 0);

						// Only a 200 response is parsed; after any other status or an exception
						// the lists keep whatever they held before.
						wifiPaser(strResult_ssid);
						
					}else{
						Tools.gzlog("getSSID", "getSSID FAIL", 0);
					}
				} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
					
					StringWriter errors = new StringWriter();
					
					e.printStackTrace(new PrintWriter(errors));
					Tools.gzlog("getSSID", "getSSID UnsupportedEncodingException"+errors.toString(), 0);
					
				} catch (ClientProtocolException e) {
					
					e.printStackTrace();
					
					StringWriter errors = new StringWriter();
					
					e.printStackTrace(new PrintWriter(errors));
					Tools.gzlog("getSSID", "getSSID ClientProtocolException"+errors.toString(), 0);
					
				} catch (IOException e) {
					
					e.printStackTrace();
					
					StringWriter errors = new StringWriter();
					
					e.printStackTrace(new PrintWriter(errors));
					Tools.gzlog("getSSID", "getSSID IOException"+errors.toString(), 0);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				Tools.gzlog("AddMachineActivity", "WifiTask onPostExecute", 1);
				// The first entry is the strongest after wifiPaser's ordering. getssid is not set
				// here, because the JSON Finish path reads ssidLS at selected instead.
				if(ssidLS != null &&ssidLS.size() >0){
					Choice_Wifi.setText(ssidLS.get(0));
				     Finish.setText(Address.this.getResources().getString(R.string.finish));
				     getchannel=channelLS.get(0);
				     getsecurity=securityLS.get(0);
						rssi = choiceRssiLS.get(0);
				     if(securityLS.get(0).equals("none")) Input_WifiPassword.setEnabled(false);
				     Choice_Wifi.setOnClickListener(Address.this);
				     Finish.setOnClickListener(Address.this);
				     selected=0;
				}
				// Closes the loading dialog opened by OutletIDTask, ending the startup chain.
				loadingProgress.cancel();
				Tools.gzlog("AddMachineActivity", "WifiTask onPostExecute", 2);

	        }
	 	 }
	 
	 /**
	  * Builds the server JSON from MyApplication.backhost, serverPort, timeStamp and reportTime,
	  * and posts it to the device's SetSrvInfo endpoint. A value that breaks the JSON syntax makes
	  * the JSONObject constructor throw JSONException before any connection opens; MTKTask catches
	  * it.
	  */
	 public void setServer() throws ClientProtocolException, IOException, JSONException{
		 	Tools.gzlog("AddMachineActivity", "setServer", 1);
		 	String testJson2 = "{\"name\": \"TISC\",\"server\": {" +
					"\"ip\": \""+MyApplication.backhost+"\"," +
					"\"port\": \""+serverPort+"\"" +
					"}," +
					"\"para\": {" +
					"\"timestamp\": \""+timeStamp+"\"," +
					"\"interval\": \""+reportTime+"\"" +
					"}" +
					"}";
			Tools.gzlog("AddMachineActivit", "testJson2 - "+testJson2, 2);
			
		        URL url = null;  
		        HttpURLConnection con = null;  
		        JSONObject cmd2 = new JSONObject(testJson2);
		        try {  
		            url = new URL("http://"+plugAddress+"/cgi-bin/tisc/SetSrvInfo");
		     
		            // http 連接  
		            con = (HttpURLConnection) url.openConnection();  
		            con.setDoOutput(true);  
		            con.setDoInput(true);  
		            con.setRequestMethod("POST");  
		            con.setUseCaches(false);  
		            con.setInstanceFollowRedirects(true);  
		            con.setRequestProperty("Content-Type",  "application/json");  
		            con.connect();  
		            OutputStream os = con.getOutputStream();  
		            os.write(cmd2.toString().getBytes());  
		            os.flush();  
		            os.close();  
		            
		            // getResponseCode sends the request and waits for the status, and the body is
		            // then read line by line only for logging. An error status makes
		            // getInputStream throw an IOException, which is logged below.
		            Tools.gzlog("result", "connection.getResponseCode() - "+con.getResponseCode(), 2);    
		            
		            BufferedReader in = new BufferedReader(  
		                    new InputStreamReader(con.getInputStream()));  
		            String line = "";  
		            StringBuffer buffer = null;
		            buffer = new StringBuffer("");  
		            while ((line = in.readLine()) != null) {  
		                buffer.append(new String(line.getBytes(), "utf-8"));
		            }  	  
		            Tools.gzlog("result", buffer.toString(), 2);
		            in.close();  
		     
		            // 關閉連線  
		            con.disconnect();  
		        } catch (MalformedURLException e) {  
		            e.printStackTrace(); 
		            Tools.gzlog("setServer", "MalformedURLException", 1);
		        } catch (UnsupportedEncodingException e) {  
		            e.printStackTrace();  
		            Tools.gzlog("setServer", "UnsupportedEncodingException", 1);
		        } catch (IOException e) {  
		            e.printStackTrace();
		            Tools.gzlog("setServer", "IOException", 1);
		        } 
		        Tools.gzlog("AddMachineActivity", "setServer", 2);
		}
	 /**
	  * Parses the JSON site survey, whose ap array holds objects with ssid, channel, security,
	  * signal and bssid. It rebuilds the parallel lists ordered by signal from highest to lowest.
	  */
	 public void wifiPaser(String obj){
			ssidLS = new ArrayList<String>();
     		channelLS = new ArrayList<String>();
     		securityLS = new ArrayList<String>();
     		rssiLS = new ArrayList<String>();
     		choiceRssiLS = new ArrayList<String>();
     		
			List<String> stringLS = new ArrayList<String>();
			try {
				JSONObject jsonObjectAYL = new JSONObject(obj);
				JSONArray jsonArrayAYL = jsonObjectAYL.getJSONArray("ap");
				for(int i=0;i<jsonArrayAYL.length();i++){
					// An entry that fails to read is logged and the loop moves on to the next one.
					try {
						JSONObject jsonSubObjectAYL = jsonArrayAYL.getJSONObject(i);
						
						Tools.gzlog("AddMachineActivity", "jsonSubObject - "+jsonArrayAYL.getJSONObject(i).toString(), 2);

							ssidLS.add(jsonSubObjectAYL.getString("ssid"));
			         		channelLS.add(jsonSubObjectAYL.getString("channel"));
			         		securityLS.add(jsonSubObjectAYL.getString("security"));
			         		choiceRssiLS.add(jsonSubObjectAYL.getString("signal"));
			         		rssiLS.add(jsonSubObjectAYL.getString("bssid"));
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// pad the signal to three digits so the string sort orders by signal strength
				for(int i = 0 ; i < ssidLS.size(); i++){
	     			// Example: signals 5, 42 and 100 become 005, 042 and 100; without padding, the
	     			// string sort would place 100 before 42 and 5. A signal of three or more
	     			// characters is used unchanged.
	     			if(choiceRssiLS.get(i).length() == 1){
	     				stringLS.add("00"+choiceRssiLS.get(i)+","+ssidLS.get(i)+","+channelLS.get(i)+","+securityLS.get(i)+","+rssiLS.get(i));
	     			}else if(choiceRssiLS.get(i).length() == 2){
	     				stringLS.add("0"+choiceRssiLS.get(i)+","+ssidLS.get(i)+","+channelLS.get(i)+","+securityLS.get(i)+","+rssiLS.get(i));
	     			}else{
	     				stringLS.add(choiceRssiLS.get(i)+","+ssidLS.get(i)+","+channelLS.get(i)+","+securityLS.get(i)+","+rssiLS.get(i));
	     			}
	     				
	     		}
				
		         // The lists are cleared and refilled from the sorted strings so that all five
		         // stay aligned by index.
		         ssidLS = new ArrayList<String>();
		         channelLS = new ArrayList<String>();
		         securityLS = new ArrayList<String>();
		         rssiLS = new ArrayList<String>();
		         choiceRssiLS = new ArrayList<String>();
		         Collections.sort(stringLS);
		         
		         // Walking the ascending sort backwards puts the strongest signal first: 100, then
		         // 042, then 005.
		         for( int i = stringLS.size()-1 ; i>-1 ; i--)
		         {Tools.gzlog("AddMachineActivity", "stringLS - "+stringLS.get(i), 2);
			         	String[] items = stringLS.get(i).split(",");
			         	
			         	ssidLS.add(items[1]);
			         	channelLS.add(items[2]);
			         	securityLS.add(items[3]);
			         	rssiLS.add(items[4]);
			         	// Integer.valueOf drops the padding again, so 042 is stored back as 42.
			         	choiceRssiLS.add(Integer.valueOf(items[0])+"");
		 
		         }
				
				 // The default choice is the first, strongest network, which setServer2 uses
				 // unless the chooser moves it.
				 selected=0;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	 	
	 	}
	 
	 
	 
	 
	 /**
	  * Sends the chosen network to the device's SetConnection endpoint as JSON with conn set to 1,
	  * the SSID at index selected and the typed password.
	  */
	 public void setServer2() throws ClientProtocolException, IOException{
		 	   // JSONObject.quote escapes quotes, backslashes and control characters in the SSID
		 	   // and password, so the text embeds as valid JSON strings.
		 	   String testJson3 = "{\"conn\": 1," +
			   		"\"ap\": {" +
			   			"\"ssid\": "+JSONObject.quote(ssidLS.get(selected))+"," +
			   			"\"passwd\": "+JSONObject.quote(Input_WifiPassword.getText().toString()) +
			   		"}" +
			   "}";
		 	  Tools.gzlog("AddMachineActivity", "setServer2", 1);
				// The log masks the password by replacing its quoted form with ****.
				Tools.gzlog("AddMachineActivity", "testJson3 - "+testJson3.replace(JSONObject.quote(Input_WifiPassword.getText().toString()), "\"****\""), 3);
			   
		        URL url = null;  
		        HttpURLConnection con = null;  
		        JSONObject cmd3 = null;
				try {
					cmd3 = new JSONObject(testJson3);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        try {  
		            url = new URL("http://"+plugAddress+"/cgi-bin/tisc/SetConnection");
		     
		            // http 連接  
		            con = (HttpURLConnection) url.openConnection();  
		            con.setDoOutput(true);  
		            con.setDoInput(true);  
		            con.setRequestMethod("POST");  
		            con.setUseCaches(false);  
		            con.setInstanceFollowRedirects(true);  
		            con.setRequestProperty("Content-Type",  "application/json");  
		            con.connect();  
		            OutputStream os = con.getOutputStream();  
		            os.write(cmd3.toString().getBytes());  
		            os.flush();  
		            os.close();  
		            
		            Tools.gzlog("result", "connection.getResponseCode() - "+con.getResponseCode(), 2);   

		            BufferedReader in = new BufferedReader(  
		                    new InputStreamReader(con.getInputStream()));  
		            String line = "";  
		            StringBuffer buffer = null;
		            buffer = new StringBuffer("");  
		            while ((line = in.readLine()) != null) {  
		                buffer.append(new String(line.getBytes(), "utf-8"));
		            }  
		            Tools.gzlog("result", buffer.toString(), 2);   

		            in.close();  
		     
		            // 關閉連線  
		            con.disconnect();  
		        } catch (MalformedURLException e) {  
		            e.printStackTrace();  
		            Tools.gzlog("setServer2", "MalformedURLException", 1);
		        } catch (UnsupportedEncodingException e) {  
		            e.printStackTrace();  
		            Tools.gzlog("setServer2", "UnsupportedEncodingException", 1);
		        } catch (IOException e) {  
		            e.printStackTrace();
		            Tools.gzlog("setServer2", "IOException", 1);
		        }   
		        Tools.gzlog("AddMachineActivity", "setServer2", 2);
		}
	 
	 /**
	  * Reads the device info, derives the outlet id from the MAC of the third interface, checks
	  * whether that id is already registered, and starts MTKTask.
	  */
	 private class OutletIDTask extends AsyncTask<String , Void , Object>{
		    /**
		     * Stays null unless a 200 response parsed into an interface array with at least three
		     * entries, since getJSONObject(2) throws otherwise.
		     */
		    String outletID;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The loading dialog shown here stays up across MTKTask and WifiTask until
				// WifiTask cancels it.
				loadingProgress.show();
				Tools.gzlog("getOutLetID", "getOutLetID start", 1);
			}

			@Override
			protected Object doInBackground(String... arg0) {
				Tools.gzlog("AddMachineActivity", "OutletIDTask doInBackground", 1);
				Log.e("picasaCb2", "picasaCb2 - "+arg0[0]);
				DefaultHttpClient httpcli = new DefaultHttpClient();
				httpcli.getCredentialsProvider().setCredentials(AuthScope.ANY,
						new UsernamePasswordCredentials("admin", "admin"));
				String sTmp1 = "admin;admin"; 
				String sTmp2 = "Basic" + Base64.encodeToString(sTmp1.getBytes(), Base64.DEFAULT) ;
				HttpPost httpRequest = new HttpPost("http://"+plugAddress+"/cgi-bin/tisc/GetDevInfo"); 
				
				// 逾時時間
				HttpParams params = httpcli.getParams();
				HttpConnectionParams.setSoTimeout(params, 60000);
				HttpConnectionParams.setConnectionTimeout(params, 60000);
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				params1.add(new BasicNameValuePair("Authorization", sTmp2));
				try {
					HttpEntity entity;
					httpRequest.setEntity(new UrlEncodedFormEntity(params1));
					Tools.gzlog("getOutLetID", "getOutLetID - post", 0);
					// 请求httpRequest
					HttpResponse httpssid = httpcli.execute(httpRequest);
					entity = httpssid.getEntity();
					// 取得HTTP response
					int statusCode = httpssid.getStatusLine().getStatusCode();
					if (statusCode == 200) {
						Tools.gzlog("getOutLetID", "getOutLetID - OK", 0);
						String strResult_ssid = EntityUtils.toString(entity,
								"utf-8");
						
						JSONObject jsonObject  = new JSONObject(strResult_ssid);
		    			
		    			Tools.gzlog("getOutLetID", "OutLetID - "+jsonObject.getJSONArray("interface").getJSONObject(2).getString("mac"), 2); 
		    			// The MAC of interface index 2 is kept with its colons; onPostExecute
		    			// strips them.
		    			this.outletID= jsonObject.getJSONArray("interface").getJSONObject(2).getString("mac");
		    			Tools.gzlog("getOutLetID", "getOutLetID outletID - "+outletID, 0);
			    			
					} else {
						Tools.gzlog("getOutLetID", "getOutLetID Fail", 0);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					StringWriter errors = new StringWriter();
					e.printStackTrace(new PrintWriter(errors));
					Tools.gzlog("getOutLetID", "getOutLetID UnsupportedEncodingException "+errors.toString(), 0);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					StringWriter errors = new StringWriter();
					e.printStackTrace(new PrintWriter(errors));
					Tools.gzlog("getOutLetID", "getOutLetID ClientProtocolException"+errors.toString() , 0);
				} catch (IOException e) {
					e.printStackTrace();
					StringWriter errors = new StringWriter();
					e.printStackTrace(new PrintWriter(errors));
					Tools.gzlog("getOutLetID", "getOutLetID IOException"+errors.toString(), 0);
				} 
				catch (JSONException e) {
					e.printStackTrace();
					StringWriter errors = new StringWriter();
					e.printStackTrace(new PrintWriter(errors));
					Tools.gzlog("getOutLetID", "getOutLetID JSONException"+errors.toString() , 0);
				} 
				Tools.gzlog("AddMachineActivity", "OutletIDTask doInBackground", 2);
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				Tools.gzlog("AddMachineActivity", "OutletIDTask onPostExecute", 1);
				// no device info from the plug: nothing to add, the user can only exit
				if(outletID == null) { loadingProgress.cancel(); return; }
				// Example: prefix TISC07, then 00, then MAC AA:BB:CC:DD:EE:FF without colons, then
				// 01, giving TISC0700AABBCCDDEEFF01.
				C.OutletID = (tiscType+"00"+outletID.replace(":", "")+"01");
				Log.e("C.OutletID", "C.OutletID - "+C.OutletID);
				Tools.gzlog("C.OutletID", "C.OutletID - "+C.OutletID, 0);
				
				// Single quotes are doubled so the id stays inside the SQL string literal.
				String query_SQL_OutletID = 
				String.format("SELECT Outlet_ID  FROM Authorize WHERE Outlet_ID='%s'", 
					C.OutletID.replace("'", "''"));
					Tools.gzlog("AddMachineActivity", query_SQL_OutletID, 0);
		  	      String queryOutletID = DB.Query_Single(query_SQL_OutletID);
		  	      // An existing row shows a non-cancelable dialog whose OK button finishes the
		  	      // activity; MTKTask is still started and the id stored either way.
		  	      if(queryOutletID.equals(C.OutletID)){
		  	    	Tools.gzlog("AddMachineActivity", "device is inserted", 0);
		  	    	
		  	    	TextView title = new TextView(Address.this);
		  	    	title.setText(Address.this.getResources().getString(R.string.existmsg).toString());
		  	    	title.setGravity(Gravity.CENTER_HORIZONTAL);
		  	    	title.setTextSize(ScreenUtility.px2dip(Address.this,30) * ratio);
		  	    	title.setTextColor(Color.BLACK);
		  	    	title.setPadding((int) (10*ratio),(int) (20*ratio),(int) (10*ratio),0);
		  	    	
		  			new AlertDialog.Builder(new ContextThemeWrapper(Address.this, android.R.style.Theme_Holo_Light))
		  			.setCustomTitle(title) 
		  			.setCancelable(false)
		  			.setPositiveButton(Address.this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){
		  				
		  				public void onClick(DialogInterface dialog, int which) {
		    	    		
		    	    		finish();
		    	    		
		    	    	}
		  				
		  			}).show();
		  	      }
		  	    new MTKTask().execute("");
				Tools.SetValueShare(getApplicationContext(), "OUTLETID",C.OutletID);
				Tools.gzlog("C.OutletID", "getOutLetID end", 2);
				Tools.gzlog("AddMachineActivity", "OutletIDTask onPostExecute", 2);
 
	        }
	 	 }
	 
	 
	/**
	 * Runs after Finish in the JSON flow. It sends the chosen network, calls WifiAdmin's
	 * disconnectWifi and reconnection, and waits 20 seconds with the loading dialog up, then
	 * returns RESULT_OK with INIT true and finishes.
	 */
	private class MTKTask2 extends AsyncTask<String , Void , Object>
	 {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingProgress.show();
			}

			@Override
			protected Object doInBackground(String... arg0) {
				try {
					// Failures from setServer2 are only logged; the WifiAdmin calls and the wait
					// happen either way.
					setServer2();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Log.e("test mtk", "responce ClientProtocolException");
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("test mtk", "responce IOException");
				}
				WifiAdmin mWifiManager = new WifiAdmin(Address.this);
				mWifiManager.disconnectWifi();
				
				mWifiManager.reconnection();
			
				try {
					// The 20-second sleep blocks only this background thread; onPostExecute, and
					// with it the result and finish, follows once it ends.
					Thread.sleep(20000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				loadingProgress.cancel();
				Tools.gzlog("AddMachineActivity", "MTKTask2 onPostExecute", 1);	
				Intent intent=new Intent();
				Bundle bag=new Bundle();
				bag.putBoolean("INIT",true);
				intent.putExtras(bag);
				intent.setClass(getApplicationContext(),MainActivity.class);
				setResult(RESULT_OK, intent);
				Tools.gzlog("AddMachineActivity", "MTKTask2 onPostExecute", 2);	
				finish();
			}
	 	 }
}
