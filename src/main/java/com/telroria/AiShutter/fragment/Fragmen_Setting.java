/*
 * Chooses what the settings WebView shows by first fetching a status page from the backend: no
 * reply loads the bundled asset page, a reply of "1" loads the remote member settings page (or the
 * asset page when C.HAVENETWORK is false), and any other reply leaves the view as inflated. Pages
 * call back into Java through WebAppInterface, registered under the name "Android", to read stored
 * values, a database field, the app version and string resources, and to change the shared
 * C.buttonMenu and C.buttonAddress. The Broadcast* bridge methods register Receiver for the "VIEW"
 * action and then send a "VIEW" broadcast. Receiver applies the requested button change and
 * unregisters itself.
 */
package com.telroria.AiShutter.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.db.DB;
import com.telroria.AiShutter.schedule.Contacts;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

@SuppressLint("ValidFragment")
public class Fragmen_Setting extends Fragment {
	/**
	 * Set only by the one-argument constructor; the no-argument one leaves it null.
	 */
	Context con;
	public Fragmen_Setting(Context contect) {
		con = contect;
	}
	public Fragmen_Setting() {
	}
	/**
	 * Static, so each instance of this fragment overwrites it in onCreateView, and loadLocal
	 * reloads whichever view was assigned last.
	 */
	public static WebView Customer_Service_Web;
	float ratio;
	WebView Wv;
	AQuery aq;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View View = inflater.inflate(R.layout.setting_layout_1, container, false);
		Customer_Service_Web = (WebView) View.findViewById(R.id.WebID);
		// aq and Customer_Service_Web must both be assigned before CheckHttp runs, because the
		// request and its callback use them.
		aq = new AQuery(getActivity());
		CheckHttp();
		return View;
	}
	public void CheckHttp(){
		aq.ajax(MyApplication.backurl+"web/network.php", String.class, new AjaxCallback<String>() {
   		 @Override
   		public void callback(String url, String html, AjaxStatus status) {
   			Log.i("Dana", "HttpStatus html="+html);
   			// A null body means the request produced no text; the fallback still enables
   			// JavaScript and the bridge so the asset page can call into Java.
   			if( html == null){
   				Customer_Service_Web.getSettings().setJavaScriptEnabled(true);
   				Customer_Service_Web.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
   				Customer_Service_Web.loadUrl("file:///android_asset/index.html");
   			}else if (html.equals("1")) {
   				// Read on every "1" reply, so a phone number stored since the last request is
   				// used.
   				String phoneNo = Tools.GetValueShare(getActivity(), "PHONE");
   				Log.i("Dana", phoneNo+"sendPhonetoWeb");
   				String url2;
   				// Phone and token are appended as they are, without encoding; for a phone of 0912
   				// the query becomes ?phone=0912&usertoken= followed by the token.
   				if (C.HAVENETWORK) {
   					url2 = MyApplication.backurl+"web/app_v1.6/menberSetting.php?phone="+phoneNo+"&usertoken="+C.USERTOKEN;
				}else
					url2 = "file:///android_asset/index.html";
   				
   				Customer_Service_Web.loadUrl(url2);
   				Customer_Service_Web.setBackgroundColor(Color.TRANSPARENT);
   				WebSettings settings = Customer_Service_Web.getSettings();
   				settings.setJavaScriptEnabled(true);
   				Customer_Service_Web.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
   				Customer_Service_Web.getSettings().setUseWideViewPort(true);
   				Customer_Service_Web.requestFocus();
   				Customer_Service_Web.getSettings().setLoadWithOverviewMode(true);
   				
   				// The same ProgressDialog is shown at each page start and dismissed at each
   				// finish, so every navigation inside the view shows it again.
   				Customer_Service_Web.setWebViewClient(new WebViewClient() {
   					ProgressDialog dialog = new ProgressDialog(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light));

   					@Override
   					public void onPageStarted(WebView view, String url, Bitmap favicon) {
   						dialog.setMessage(getResources().getString(R.string.loading));
   						dialog.show();
   					}

   					@Override
   					public void onPageFinished(WebView view, String url) {
   						dialog.dismiss();
   						super.onPageFinished(view, url);
   					}
   				});
   				ratio = ScreenUtility.getRatio();

   				Customer_Service_Web.setWebChromeClient(new WebChromeClient() {
   					// 取代alert
   					@Override
   					public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
   						// A null message shows no dialog, but the result is still cancelled so the
   						// page's script carries on.
   						if (message != null) {
   							new AlertDialog.Builder(new ContextThemeWrapper(view.getContext(), android.R.style.Theme_Holo_Light)).setTitle(view.getTitle()).setMessage(message)
   									.setPositiveButton(getResources().getString(R.string.ok), null).show();
   						}
   						// Returning true after cancelling tells the WebView the alert is handled
   						// here, so the default dialog is not shown.
   						result.cancel();
   						return true;
   					};

   					// 取代confirm() 确认 (点击确定返回true 点击取消返回false)
   					@Override
   					public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
   						// Confirm and prompt keep the WebView's default handling.
   						return super.onJsConfirm(view, url, message, result);
   					};

   					// 取代prompt() 取值
   					@Override
   					public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
   						return super.onJsPrompt(view, url, message, defaultValue, result);

   					};
   				});
			}
   		}  	 
		});
	}
	/**
	 * Only methods marked with JavascriptInterface are callable from the page. Methods that touch
	 * views hand that work to runOnUiThread.
	 */
	public class WebAppInterface {
		Context mContext;
		WebAppInterface(Context c) {
			mContext = c;
		}
		@JavascriptInterface
		public String HaveNetWork() {
			// Returns the text "ok" or "no" rather than a boolean, so the page compares strings.
			if( C.HAVENETWORK)
				return "ok";
			else
				return "no";

		}
		@JavascriptInterface
		public String ThisPhone() {
			Log.i("Dana", "Get  ThisPhone");
			return Tools.GetValueShare(getActivity(), "PHONE");
		}

		@JavascriptInterface
		public String GetContactsData() {
			Log.i("Dana", "GetContactsData");
			return Tools.GetValueShare(getActivity(), "CONTACTS");
		}

		@JavascriptInterface
		public void GetContacts() {
			Log.i("Dana", "intent To Contacts.class");
			Intent GetContacts = new Intent(getActivity(), Contacts.class);
			startActivity(GetContacts);
		}

		@JavascriptInterface
		public String GetCountryCode() {
			Log.i("Dana", " GetCountryCode");
			// The stored code gets a leading plus: a stored "44" is returned as "+44".
			return "+" + Tools.GetValueShare(getActivity(), "COUNTRY_CODE");
		}

		@JavascriptInterface
		public void loadLocal() {

			// the page calls in on the bridge's own thread; the WebView is used on the UI thread only
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Customer_Service_Web.loadUrl("file:///android_asset/index.html");
				}
			});
			Log.i("Dana", " loadLocal file:///android_asset/index.html");
		}

		@JavascriptInterface
		public String GetiS_DefaultPic(String Outlet_id) {
			// escape quotes so the value cannot break out of the SQL literal
			String safeOutletId = Outlet_id == null ? null : Outlet_id.replace("'", "''");
			// The escaping doubles quotes, so an id of O'Brien becomes O''Brien inside the
			// literal. A null id becomes the text null between the quotes.
			String SQL_is_Authed = DB.Query_Single("SELECT IS_Authed FROM Authorize WHERE Outlet_ID='" + safeOutletId + "'");
			Log.i("Dana", " SQL_is_Authed" + SQL_is_Authed);
			return SQL_is_Authed;
		}

		@JavascriptInterface
		public String GetVersion() {

			// Stays null when the package lookup throws, so the page receives null.
			String versionName = null;
			try {
				versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
				// The version code is only logged; the page receives the name alone.
				int versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
				Log.d("Dana", versionName + "***" + versionCode);

			} catch (Exception e) {
				Log.d("Dana", e.toString() + "versionName");
			}
			return versionName;
		}

		@JavascriptInterface
		public void InVisibleButton() {
			Log.d("Dana", "Morgan Call Button INVISIBLE");
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					C.buttonMenu.setVisibility(View.INVISIBLE);
					C.buttonAddress.setVisibility(View.INVISIBLE);
				}
			});
		}

		@JavascriptInterface
		public void addItem() {
			Log.d("Dana", "Morgan Call Button addItem");
			// Hides the same two buttons as InVisibleButton.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					C.buttonMenu.setVisibility(View.INVISIBLE);
					C.buttonAddress.setVisibility(View.INVISIBLE);
				}
			});
		}

		@JavascriptInterface
		public void editPage() {
			Log.d("Dana", "Morgan Call Button editPage");
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					C.buttonMenu.setVisibility(View.INVISIBLE);
					C.buttonAddress.setVisibility(View.INVISIBLE);
				}
			});
		}

		@JavascriptInterface
		public void addForm() {
			Log.d("Dana", "Morgan Call Button addForm");
		}
		
		@JavascriptInterface
		public void BroadcastShowButton() {
			Log.d("Dana", "Morgan Call BroadcastShowButton");
			// Receiver is registered just before the broadcast and unregisters after handling one,
			// so each call covers one broadcast.
			getActivity().registerReceiver(Receiver, new IntentFilter("VIEW"));
			Tools.SendBroadCast(getActivity(), "VIEW", "INVISIBLE", "");
		}
		@JavascriptInterface
		public void BroadcastCheckInformation() {
			Log.d("Dana", "Morgan Call BroadcastCheckInformation");
			getActivity().registerReceiver(Receiver, new IntentFilter("VIEW"));
			Tools.SendBroadCast(getActivity(), "VIEW", "INFORMATION", "");
		}
		@JavascriptInterface
		public void BroadcastINVISIBLE() {
			Log.d("Dana", "Morgan Call BroadcastINVISIBLE");
			getActivity().registerReceiver(Receiver, new IntentFilter("VIEW"));
			Tools.SendBroadCast(getActivity(), "VIEW", "ALLINVISIBLE", "");
		}
		@JavascriptInterface
		public void BroadcastVISIBLE() {
			Log.d("Dana", "Morgan Call BroadcastVISIBLE");
			getActivity().registerReceiver(Receiver, new IntentFilter("VIEW"));
			Tools.SendBroadCast(getActivity(), "VIEW", "VISIBLE", "");
		}
		@JavascriptInterface
		public String getResourceByName(String ResourceValues) {		
			
			Log.d("Dana", ResourceValues);
			String packageName = getActivity().getPackageName();
			// getIdentifier returns 0 when no string resource has that name, and getString(0) then
			// throws Resources.NotFoundException back to the bridge call.
			int resId = getActivity().getResources().getIdentifier(  ResourceValues,"string", packageName);			
			return getString (resId);
			
		}

		@JavascriptInterface
		public void VisibleButton() {
		}
	}
	/**
	 * One receiver per fragment instance, registered again by each Broadcast* call.
	 */
	public View_BroadcastReceiver Receiver = new View_BroadcastReceiver();

	public class View_BroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("VIEW")) {
				// Each "action" value is checked independently: INVISIBLE relabels the menu button
				// and hides the address button, INFORMATION relabels both buttons, ALLINVISIBLE
				// hides both, and VISIBLE shows both.
				String B_buttonvaluse = intent.getExtras().getString("action");
				if (B_buttonvaluse.equals("INVISIBLE")) {
					Log.d("Dana", "Morgan Call Button INVISIBLE");
					C.buttonMenu.setText(Fragmen_Setting.this.getResources().getString(R.string.returnbutton));
					C.buttonAddress.setVisibility(View.INVISIBLE);
				}
				if (B_buttonvaluse.equals("INFORMATION")) {
					C.buttonAddress.setText(Fragmen_Setting.this.getResources().getString(R.string.new2));
					C.buttonMenu.setText(Fragmen_Setting.this.getResources().getString(R.string.edit));
				}
				if (B_buttonvaluse.equals("ALLINVISIBLE")) {
					C.buttonMenu.setVisibility(View.INVISIBLE);
					C.buttonAddress.setVisibility(View.INVISIBLE);
				}
				if (B_buttonvaluse.equals("VISIBLE")) {
					C.buttonMenu.setVisibility(View.VISIBLE);
					C.buttonAddress.setVisibility(View.VISIBLE);
				}
				// Unregisters after each handled broadcast. The exception is swallowed, for
				// example when the receiver is already unregistered.
				try {
					if (Receiver != null) {
						getActivity().unregisterReceiver(Receiver);
					}
				} catch (Exception e) {
				}

			}

		}
	}
}
