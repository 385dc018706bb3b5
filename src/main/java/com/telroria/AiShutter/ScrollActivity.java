/*
 * Splash screen that pages through launch images in a ViewPager and then hands over to
 * MainActivity or, when the 'count' preference is zero, opens Login. onCreate shows a blocking
 * wait dialog and starts a worker thread that compares the cached image stamp with the server's
 * launch-image JSON; the result lands in needDownload and reaches the UI thread as handler message
 * 2. Message 2 either starts downLoadImg, which saves files under TiscPic in external storage,
 * records their paths and the new stamp in the 'Scroll' preferences and posts message 1, or builds
 * four pages from the stored paths. Both routes fill the shared bitmap list al and set it on the
 * pager's FullScreenImageAdapter. Push and instance-ID token registration run alongside at
 * creation and start.
 */
package com.telroria.AiShutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.iid.InstanceID;
import com.telroria.AiShutter.db.DB;
import com.telroria.AiShutter.getjsondata.SetJsonData;
import com.telroria.AiShutter.login.Login;
import com.telroria.AiShutter.login.Login4;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollActivity extends Activity{

	/**
	 * Non-cancelable wait dialog shown by isStampChanged; the handler dismisses it after setting
	 * the pager adapter.
	 */
	ProgressDialog pd;
	/**
	 * Screen scale factor from ScreenUtility, reloaded before sizing the update dialog title and
	 * each pager page.
	 */
	float ratio;
	/**
	 * Reassigned between the 'count' and 'Scroll' preference files by several methods, some on
	 * worker threads, so each use fetches the file it needs right before reading.
	 */
	private SharedPreferences preferences;
	/**
	 * Bitmaps in page order; filled by downLoadImg on its worker thread or by handler message 2,
	 * and handed by reference to the adapter.
	 */
	ArrayList<Bitmap> al;
	ViewPager vp;
	/**
	 * UserToken is read from storage only when 'count' is nonzero; otherwise it stays null and is
	 * concatenated as the text null into request URLs.
	 */
	String 
	ScrollStamp,
	APid,
	UserToken,
	phone;
	Activity activity;
	/**
	 * Written by the stamp check and by a failed download, then read by handler message 2 to
	 * choose between downloading and using cached files.
	 */
	boolean needDownload;

	Context context;
	AQuery aq;

	String SENDER_ID =  "YOUR_GCM_SENDER_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_scroll);
		ScreenUtility.init(this);
		// Defaults to download, so message 2 fetches images whenever the stamp check is skipped
		// for lack of a cached file.
		this.needDownload = true;
		this.context = this;
		this.activity = this;
		vp = (ViewPager) this.findViewById(R.id.pager);
		vp.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		preferences = getSharedPreferences("count", 0);
		int i = preferences.getInt("count", 0);
		Log.d("Alex",""+i);
		// A 'count' of 0, which is also the default when the key is absent, routes to Login; any
		// other value loads the saved user token.
		if(i==0){
			if(Login4.isLogin ==true)
			{
				// finish() does not return, so the Login activity below is still started and the
				// rest of onCreate still runs.
				finish();
			}
			Intent intent = new Intent();  
			intent.setClass(getApplicationContext(), Login.class);  
			startActivity(intent);
			C.activityList.add(this);
		}else{
			//get value of useToken in shareReference
			try {
				this.UserToken = Tools.GetValueShare(this.getApplicationContext(), "USERTOKEN");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		al = new ArrayList<Bitmap>();
		aq = new AQuery(this);
		APid = Tools.GetValueShare(getApplicationContext(), "APID");
		phone = Tools.GetValueShare(getApplicationContext(), "PHONE");
		Tools tools = new Tools();
		tools.CreateDirFile();
		// Shows the wait dialog and starts the stamp check; everything after it continues through
		// handler messages.
		this.isStampChanged();
		JPushInterface.init(getApplicationContext());
		this.registerBackground();
	}
	
	@Override
	public void onResume(){
		
		Tools.gzlog("ScrollActivity", "onResume", 1);
		
		super.onResume();		
		JPushInterface.onResume(this);
		JPushInterface.resumePush(getApplicationContext());
		
		Tools.gzlog("ScrollActivity", "onResume", 2);
	}
	
	
	@Override
	protected void onPause() {
		Tools.gzlog("MainActivity", "onPause", 1);
		
		super.onPause();
		JPushInterface.onPause(this);
		Tools.gzlog("MainActivity", "onPause", 1);
	}
	
	public void onStart()
	{
		super.onStart();
		JPushInterface.init(this);
		JPushInterface.getRegistrationID(this); 
		Tools.gzlog("getRegistrationID", "getRegistrationID - "+JPushInterface.getRegistrationID(this), 0);
		C.USERTOKEN = Tools.GetValueShare(this, "USERTOKEN");
		// Sends the stored TOKEN, which registerBackground writes asynchronously, so this call can
		// read it before that write finishes.
		SetJsonData.UpdataApID(new AQuery(this), Tools.GetValueShare(getApplicationContext(), "TOKEN"), phone);
		preferences = getSharedPreferences("count", 0);
		int i = preferences.getInt("count", 0);
		// onStart runs each time the activity becomes visible; with a nonzero count it leaves for
		// MainActivity after 1.5 seconds, however far image loading has got, and with zero no
		// timer is started.
		if(i!=0){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					C.ADDPLUG_STATUS = true;
					Intent intent = new Intent(ScrollActivity.this,MainActivity.class);
					startActivity(intent);
					ScrollActivity.this.finish();
				}

			}).start();
		}
	}

	public void isStampChanged() {  
		
		
		pd = ProgressDialog.show (
				new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light), null, getResources().getString(R.string.pleasewait), false, false);
		Log.d("Alex","Start ProgressDialog");
		new Thread(
			new Runnable(){
				@Override
				public void run(){
					// Stamp and path0 both default to '0'; a path0 without 'TiscPic' was never
					// written by downLoadImg, so the check is skipped and needDownload keeps its
					// current value.
					preferences = getSharedPreferences("Scroll", 0);
					ScrollStamp = preferences.getString("Stamp", "0");
					String path = preferences.getString("path0", "0");
					Log.e("Alex","preferences="+path);
					if(ScrollStamp.length()!=0&&(path.contains("TiscPic"))){
						Log.d("Alex","Start LoadBipmap");
						String updateUrl = "";
						updateUrl = MyApplication.backurlApi+"gettype=getlaunchimage&size=1280&usertoken="
								+ UserToken
						        + Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
						
						Locale locale = Locale.getDefault();
						Log.e("locale1","locale"+locale.getCountry());
						
						// Language follows the device country only: CN gives chs, TW cht, JP jap,
						// KR kor, and any other country, including an empty one, eng.
						if(locale.getCountry().equals("CN")){
							updateUrl += "&lang=chs";
						}else if(locale.getCountry().equals("TW")){
							updateUrl += "&lang=cht";
						}else if(locale.getCountry().equals("JP")){
							updateUrl += "&lang=jap";
						}else if(locale.getCountry().equals("KR")){
							updateUrl += "&lang=kor";
						}else{
							updateUrl += "&lang=eng";
						}
						// The user token is masked before the URL is logged.
						Log.e("path","path"+updateUrl.replace("usertoken="+UserToken, "usertoken=***"));
						String getJson = getJsonContent(updateUrl);
						Log.e("getJson","getJson"+getJson);
						Log.e("getJsonContent","getJsonContent"+getJasonTimeStamp(getJson));
						Log.e("getScrollStamp","getScrollStamp"+ScrollStamp);
						File file = new File(path);
						// download again when the stamp changed or the cached image is no longer listed
						needDownload = !getJasonTimeStamp(getJson).equals(ScrollStamp)
								||getJson.indexOf(file.getName())<=-1;

						// Both branches post message 2 so the UI-thread handler, not this worker,
						// decides what to load.
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
						Log.d("Alex","go to msg.what DOWN LOAD PICTURE");
					}
				}
				
			}
		).start();	
	}

	/**
	 * 解析json得到時間断
	 */
	public String getJasonTimeStamp(String str) {
		// Returns 'error' when str is empty, not JSON, or lacks data.stamp; data is reparsed from
		// its string form.
		String jsonTimeStamp = "error";
		try {
			JSONObject root = new JSONObject(str);
			JSONObject data = new JSONObject(root.getString("data"));
			jsonTimeStamp = data.getString("stamp");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonTimeStamp;
	}
	
	public String getJasonTimeImg(String str) {
		// Same pattern as getJasonTimeStamp for data.img, returning 'error' on any parse failure.
		String imgName = "error";
		try {
			JSONObject root = new JSONObject(str);
			JSONObject data = new JSONObject(root.getString("data"));
			imgName = data.getString("img");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imgName;
	}
	
	public void downLoadImg(){
		new Thread(
			new Runnable(){
				@Override
				public void run() {			
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					String updateUrl = "";
					updateUrl = MyApplication.backurlApi+"gettype=getlaunchimage&size=1280&usertoken="
							+ UserToken
							+ Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));		
					
					Locale locale = Locale.getDefault();
					Log.e("locale2","locale"+locale.getCountry());
					
					if(locale.getCountry().equals("CN")){
						updateUrl += "&lang=chs";
					}else if(locale.getCountry().equals("TW")){
						updateUrl += "&lang=cht";
					}else if(locale.getCountry().equals("JP")){
						updateUrl += "&lang=jap";
					}else if(locale.getCountry().equals("KR")){
						updateUrl += "&lang=kor";
					}else{
						updateUrl += "&lang=eng";
					}
					Log.e("path","path"+updateUrl.replace("usertoken="+UserToken, "usertoken=***"));
					
					
					String getJson = getJsonContent(updateUrl);
					Log.i("getJsonContent", getJson);

					// Also stores the server's stamp in 'Scroll' before any file is fetched, so a
					// later stamp check sees a matching stamp even if the downloads below fail;
					// only the file-name test can then trigger a new download.
					String[] tempPath = getJasonData(getJson);	
					preferences = getSharedPreferences("Scroll", 0);
					String str = "";
					File dir = new File(Environment.getExternalStorageDirectory(), "TiscPic");
					// The mkdir result is ignored; if the folder is missing, down_file's
					// FileOutputStream throws and the catch below handles it.
					dir.mkdir();
					try {
						// A null tempPath from a JSON parse failure throws NullPointerException
						// here, which the same catch handles.
						for(int i=0;i<tempPath.length;i++){
							str = down_file(tempPath[i], dir.getPath() + "/");
							tempPath[i] = str;
							// Paths are saved per index as path0, path1 and so on; message 2 later
							// reads only path0 to path3.
							preferences.edit().putString("path"+i, str).commit();
							
							File file = new File(tempPath[i]);
							Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
							al.add(bitmap);
						}					
					} catch (Exception e) {
						Log.e("Alex", e.toString());
						
						// On any failure message 2 is posted with needDownload false, so the
						// handler fills pages from cached paths or the bundled image; message 1
						// below is still posted afterward, and both set an adapter over the same
						// al list.
						needDownload = false;
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);

				}
			}
		).start();
	}
	/**
	 * 獲取伺服器端的json數据
	 */
	public String getJsonContent(String updatePath) {
		// GET with a 10-second connect timeout; returns the body only for HTTP 200, and '' for any
		// other status or exception, which callers then fail to parse.
		try {
			URL url = new URL(updatePath);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(10000);
			connection.setRequestMethod("GET");
			int responseCode = connection.getResponseCode();
			System.out.println(responseCode + "****");
			if (responseCode == 200) {
				// 获取服务器端返回的輸入流
				InputStream is = connection.getInputStream();
				return changeInputString(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/** 
	 * 
	 * @Description:(将流轉換为字符脚) 
	 * @param is
	 * @return
	 */
	public String changeInputString(InputStream is) {
		// Copies in 1024-byte chunks, then decodes with the platform default charset; a read error
		// returns '' rather than partial content, and the stream is left open.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		String jsonString = "";
		byte[] buffer = new byte[1024];
		int len = -1;
		try {
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			jsonString = new String(baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	/**
	 * 解析json數据
	 */

	public  String[] getJasonData(String str){
		String str1 = "";
		String[]path = null;
		try {
			// The stamp is written before the rest is parsed, so a body with a stamp but a
			// malformed img array still updates it, and an unparseable body stores 'error'.
			preferences = getSharedPreferences("Scroll", 0);
			ScrollStamp = getJasonTimeStamp(str);
			preferences.edit().putString("Stamp", ScrollStamp).commit();
			JSONObject root = new JSONObject(str);
			JSONObject data = new JSONObject(root.getString("data"));
			str1 = data.getString("server");
			str1 = "http://"+str1;
			str1 += data.getString("path");
			JSONArray jsonArray = new JSONArray(data.getString("img"));
			path = new String[jsonArray.length()];
			for(int i=0;i<path.length;i++){
				path[i] = str1+jsonArray.getString(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null when any required field is missing.
		return path;
	}

	/**
	 * 下載更新檔*/
	public String down_file(String urlPath, String savePath) throws IOException {
		URL url = null;
		int fileSize = 0;
		url = new URL(urlPath);
		String fileName = "";
		// The saved name is the text after the last '/', so two URLs ending in the same name write
		// the same file.
		fileName = urlPath.substring(urlPath.lastIndexOf("/") + 1);
		Log.i("MES", "IN1");
		URLConnection conn = url.openConnection();
		Log.i("MES", "IN2");
		conn.connect();
		InputStream is = conn.getInputStream();
		fileSize = conn.getContentLength();
		// A Content-Length of 0 or unknown (-1) is rejected before anything is written.
		if (fileSize <= 0) {
			throw new RuntimeException("error ");
		}
		if (is != null) {
			FileOutputStream fos = new FileOutputStream(savePath + fileName);
			int temp = 0;
			byte[] buffer = new byte[1024];
			while ((temp = is.read(buffer)) != -1) {
				fos.write(buffer, 0, temp);
			}
			try {
				is.close();
			} catch (Exception e) {
				Log.e("tag", "error: " + e.getMessage(), e);
			}
		} else {
			throw new RuntimeException("stream is null");
		}
		// Full local path, which downLoadImg stores in preferences and decodes.
		return savePath + fileName;
	}
	public void Add_user(AQuery aq ,String user_name,Context context,String DevTOKEN){
		// user_name is sent as both username and phone, while the hash key comes from the phone
		// field.
		String URL = MyApplication.backurlApi+"gettype=adduser&devicetoken="+DevTOKEN+"&username="+user_name+"&phone="+user_name+Tools.getHashKeyUrl(phone);
		final ProgressDialog pd = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light));
		Log.d("Alex","Add_user="+URL);
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		pd.setInverseBackgroundForced(false);
		pd.setCanceledOnTouchOutside(true);
		pd.setMessage(getResources().getString(R.string.loading));
		aq.progress(pd).ajax(URL,JSONObject.class,new AjaxCallback<JSONObject>(){

			public void callback(String url , JSONObject json, AjaxStatus status){

				// A null json leaves the stored token and id unchanged.
				if(json != null){
					try {
						// USERTOKEN and USERID are saved only when both fields parse; the dialog
						// is dismissed here only on a JSON error.
						String UserId = json.getJSONObject("data").get("userid").toString();
						String UserToken = json.getJSONObject("data").get("usertoken").toString();

						Tools.SetValueShare(getApplicationContext(), "USERTOKEN", UserToken);
						Tools.SetValueShare(getApplicationContext(), "USERID", UserId);
						Log.i("Alex","Jason:1.UserID="+UserId);
						Log.i("Alex","UserToken received");
					} catch (JSONException e) {
						Log.e("Alex","Jason:"+e.toString());

						if (pd != null) {
							pd.dismiss();
						}
					}
				}
			}
		});
	}

	public void Get_Server_Info(AQuery aq){
		// Device type is fixed to TISC07; the token is masked before logging.
		String URL = MyApplication.backurlApi+"gettype=getserverinfo&devicetype=TISC07&usertoken="+UserToken+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.i("Alex","Get_Server_Info="+URL.replace("usertoken="+UserToken, "usertoken=***"));
		aq.ajax(URL,JSONObject.class,new AjaxCallback<JSONObject>(){

			public void callback(String url , JSONObject json, AjaxStatus status){

				if(json != null){
					try {
						
						final String PortString = json.getJSONObject("data").get("port").toString();

						final String android_ver  = json.getJSONObject("data").get("app_android_ver").toString();
						// Versions compare as floats: app_android_ver and the installed
						// versionName are both parsed, e.g. 2.1 against 2.0 shows the update
						// dialog.
						float jsonVersion = Float.parseFloat(android_ver);
						final String server  = json.getJSONObject("data").get("server").toString();
						final String report_time  = json.getJSONObject("data").get("report_time").toString();
						final String time_stamp  = json.getJSONObject("data").get("time_stamp").toString();
						// Server settings are stored before the version check, so they are saved
						// whether or not a dialog follows.
						Tools.SetValueShare(getApplicationContext(), "TIME_STAMP", time_stamp);
						Tools.SetValueShare(getApplicationContext(), "REPORT_TIME", report_time);
						Tools.SetValueShare(getApplicationContext(), "SERVER", server);
						Log.i("Alex","report_time="+report_time+"time_stamp="+time_stamp);

						String versionName = null;
						try {
							versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

						final float system_Verson = Float.parseFloat(versionName);
						Log.i("Alex","jsonVersion="+jsonVersion+"system_Verson="+system_Verson);

						Tools.SetValueShare(getApplicationContext(), "SERVE_PRORT", PortString);

						Log.i("Alex","SERVE_PRORT="+PortString+"app_android_ver="+android_ver);

						Log.i("Alex","Jason:2.Get_Server_Info");
						Log.i("Alex", json.toString());
						ratio = ScreenUtility.getRatio();
						TextView tv = new TextView(getApplicationContext());
						String tempStr;
						tempStr = getResources().getString(R.string.newversion);
						final ContextThemeWrapper context = new ContextThemeWrapper(
								ScrollActivity.this, android.R.style.Theme_Holo_Light);
						tv.setText(tempStr);
						tv.setGravity(Gravity.CENTER_HORIZONTAL);
						// Title is 40 px converted to dip then scaled by ratio; padding is
						// 10/20/10 px scaled, e.g. ratio 1.5 gives 15 px sides and a 30 px top.
						tv.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*ratio);
						tv.setTextColor(Color.BLACK);
						tv.setPadding((int) (10 * ratio), (int) (20 * ratio), (int) (10 * ratio), 0);
						Tools.gzlog("Version", "Version - "+jsonVersion+" - "+system_Verson, 2);
						if(jsonVersion > system_Verson){
						
							new AlertDialog.Builder(context)
							.setCustomTitle(tv)
							.setPositiveButton(getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// %S upper-cases its argument, so APP_VER and ID are
											// written upper-cased; the new version is recorded
											// before the store page opens.
											String android_nowVer = String.format("UPDATE SettingsTable SET APP_VER='%S' " +
													"WHERE ID='%S'", android_ver,"1");
											DB.UpData_SQL(android_nowVer);
											Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.telroria.AiShutter&hl=zh-TW");
											Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
											startActivity(goMarket);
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

	private void registerBackground(){
		Log.i("token","++registerBackground++");
		// Runs on a new cached thread pool instead of AsyncTask's shared executor; an IOException
		// from getToken leaves TOKEN as previously stored, and onPostExecute does nothing.
		new AsyncTask<Object, Void, String>(){
			@Override
			protected String doInBackground(Object... params){
				Log.i("token","++doInBackground++");
				String token = null;
				InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
				try {
					token = instanceID.getToken(SENDER_ID,
							"GCM", null);
					Log.i("token","token - "+token);
					Tools.gzlog("gcmtoken", "gcmtoken - "+token, 0);
					Tools.SetValueShare(ScrollActivity.this, "TOKEN", token);
				}
				catch (IOException ex) {
					ex.printStackTrace();
				}
				Log.i("token","--doInBackground--");
				return null;
			}
			@Override
			protected void onPostExecute(String msg){
				return;
			}
		}
		.executeOnExecutor(Executors.newCachedThreadPool(), "");
		Log.i("token","--registerBackground--");
	}

	// 1: launch images downloaded, 2: stamp check finished
	private Handler handler = new Handler(){
    // Created with the activity on the main thread, so messages from the worker threads are
    // handled on the UI thread, where vp and pd may be touched.
    public void handleMessage(android.os.Message msg) {
    	
			if(!Thread.currentThread().isInterrupted()){
				switch (msg.what) {
				case 1:
					//setAdapter
					vp.setAdapter(new FullScreenImageAdapter(activity, al));
					try {
						pd.dismiss();
					} catch (Exception e) {
					}
					break;
				case 2:
					Log.e("handler","handler2");
					if(needDownload){
						Log.e("handler","handler2-1");
						// downLoadImg posts message 1 when done, which sets the adapter and
						// dismisses the dialog.
						downLoadImg();
					}else{	
						Log.e("handler","handler2-2");
						Log.i("case else","case else");
						preferences = getSharedPreferences("Scroll", 0); 
	    	    		// Always builds four pages: each existing path0 to path3 is decoded, and a
	    	    		// missing or never-saved entry (default '0') uses the bundled launchimage;
	    	    		// e.g. two cached files leave pages 3 and 4 on the bundled image.
	    	    		for(int i = 0;i<4;i++){
	    	    			String path = preferences.getString("path"+i, "0");
	    	    			Log.i("Alex","path="+path);
	    	    			File file = new File(path);
	    	    			// the bundled image stands in for one not downloaded
	    	    			Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(path) : BitmapFactory.decodeResource(getResources(),R.drawable.launchimage);
	    	            	al.add(bitmap); 
	    	    		}
	    				vp.setAdapter(new FullScreenImageAdapter(activity, al));
	    				try {
	    					pd.dismiss();
	    				} catch (Exception e) {
	    				}
					}
					
					break;

				default:
					break;
				}

			}


			super.handleMessage(msg);
		};
    };	
	/**
	 * Pager adapter showing one bitmap per page from the list it holds by reference.
	 */
	class FullScreenImageAdapter extends PagerAdapter {

		private Activity _activity;
		private ArrayList<Bitmap> _imagePaths;
		private LayoutInflater inflater;

		// constructor
		public FullScreenImageAdapter() {

		}
		public FullScreenImageAdapter(Activity activity,
				ArrayList<Bitmap> imagePaths) {
			this._activity = activity;
			this._imagePaths = imagePaths;
		}

		@Override
		public int getCount() {
			return this._imagePaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by their root view, which instantiateItem returns and
			// destroyItem removes, both treating it as a RelativeLayout.
			return view == ((RelativeLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, 
				final int position) {
			ratio = ScreenUtility.getRatio();
			inflater = (LayoutInflater) _activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View viewLayout = inflater.inflate(R.layout.scroll_image_hleper,
					container, false);
			ImageView imgDisplay = (ImageView) viewLayout
					.findViewById(R.id.imgDisplay);
			Button btnClose = (Button) viewLayout.findViewById(R.id.btnClose);
			// Close button is 80 px times ratio tall, anchored bottom-right with 40 px times ratio
			// margins; ratio 1.5 gives 120 px height and 60 px margins.
			btnClose.getLayoutParams().height = (int) (80*ratio);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,(int) (80*ratio));
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);

			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			lp.setMargins(0, 0, (int)(40*ratio), (int)(40*ratio));
			btnClose.setLayoutParams(lp);
			imgDisplay.setImageBitmap(_imagePaths.get(position));
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same hand-off to MainActivity as the timed one in onStart.
					C.ADDPLUG_STATUS = true;
					Intent intent = new Intent(_activity,MainActivity.class);
					_activity.startActivity(intent);
					_activity.finish();
				}
			});
			btnClose.setVisibility(viewLayout.INVISIBLE);
			((ViewPager) container).addView(viewLayout);
			return viewLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RelativeLayout) object);

		}
	}
	
}
