/*
 * Static and instance helpers for the app's Android screens: they read and write
 * SharedPreferences, look up rows of the Authorize table through DB.Query_Single, build
 * Holo-themed dialogs, resize bitmaps and load device pictures from external storage. Dialog text
 * sizes pass through ScreenUtility.px2dip and are then multiplied by a caller-supplied ratio.
 * Dialogs with custom button styling go through ChangeDialogStyle, which shows the dialog before
 * it restyles the buttons. gzlog sends each message to logcat and appends it to a text file, and
 * both SetValueShare and getHashKey call it. getHashKeyUrl builds a request fragment whose token
 * comes from getHashKey, which scrambles the phone plus a shifted Unix time and passes the result
 * to MD5.
 */
package com.telroria.AiShutter.tools;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroria.AiShutter.R;
import com.telroria.AiShutter.db.DB;
import com.telroria.AiShutter.jsonclass.Getplugauth_Phone;
import com.telroria.AiShutter.schedule.Eatimate_Electricity_V2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Most helpers are static, but some (ChangeDialogStyle, NoNetWorkAler and the picture loaders) are
 * instance methods, so callers use a throwaway new Tools(), as AlerDialogDemo does.
 */
public class Tools extends Activity{	
	public static final boolean timeStamp = true;

	public static final boolean save = true;
	/**
	 * gzlog uses these as switch labels: 1 wraps the message in ++< >++ and 2 wraps it in --< >--;
	 * any other value logs it plain.
	 */
	public static final int logStart = 1;
	public static final int logEnd = 2;
	
	/**
	 * Returns null when WiFi is off; otherwise it returns the SSID of the current connection.
	 * startScan only requests a new scan, so getScanResults gives whatever results were last
	 * stored.
	 */
	public static String Wifi_Information(WifiManager wifiMgr)	// 抓wifi名稱
	 {
		String wifiID = null;
		if (wifiMgr.isWifiEnabled())
		 {
			wifiMgr.startScan();
			List<ScanResult> scanResults = wifiMgr.getScanResults();
			List<WifiConfiguration> netConfigList = wifiMgr.getConfiguredNetworks();
			WifiInfo info = wifiMgr.getConnectionInfo();

			for (int i = 0; i < scanResults.size(); i++) {
				ScanResult scan = scanResults.get(i);
				String ssid = scan.SSID;
				int sig = scan.level;
	
			}
			for (int i = 0; i < netConfigList.size(); i++) {



				WifiConfiguration WifiConfig = netConfigList.get(i);
				String SSID = WifiConfig.SSID;
				int id = WifiConfig.networkId;


			}
			// On Android, getSSID usually returns the name wrapped in double quotes.
			wifiID = info.getSSID();
			 Log.i("Ryan", wifiID);
			int id = info.getNetworkId();

			int ipAddress = info.getIpAddress();

			String ipString = String.format(
				"",
				(ipAddress & 0xff), (ipAddress >> 8 & 0xff),
				(ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));

		}
		return wifiID;
	 }	
	
	/**
	 * Reads from the "count" preferences file, not from the "Data" file used by GetValueShare and
	 * SetValueShare, and returns an empty string if no number was saved.
	 */
	public static String Phone(Context context)	// 抓儲存的手機號碼
	 {
		SharedPreferences preferences = context
				.getSharedPreferences("count", 0);
		return preferences.getString("PhoneNumber", "");
	 }
	
	/**
	 * Sends a broadcast whose intent action is broad, with the values in the extras "action" and
	 * "param1". Any exception is swallowed, so a failed send passes without notice.
	 */
	public static void SendBroadCast(Context mContext,String broad,String action,String params){
		try{
			Intent broadcast = new Intent(broad);
			Bundle mBundle = new Bundle();
			mBundle.putString("action", action);
			mBundle.putString("param1", params);
			broadcast.putExtras(mBundle);
			mContext.sendBroadcast(broadcast);
		}catch(Exception e){
		    
		}	    
	}
	
	public static String MyID (String auth){
		// %S upper-cases auth before escaping, so "ab" is matched as 'AB'. sqlEscapeString also
		// adds the quotes around the value.
		return DB.Query_Single(String.format("SELECT  Outlet_ID FROM Authorize WHERE User_Name=%s;", DatabaseUtils.sqlEscapeString(String.format("%S", auth))));
		
	}
	
	
	public static String GetValueShare(Context mContext,String Key){
		// Returns an empty string when Key has never been set.
		return mContext.getSharedPreferences("Data", 0).getString(
				Key, "");	
	}
	
	public static void SetValueShare(Context mContext,String Key,String Value){
		// The default branch of gzlog is taken, so every stored key and value also lands in the
		// log file.
		gzlog("SetValueShare","SetValueShare - "+Key+" - "+Value,0);
		SharedPreferences preferences = mContext.getSharedPreferences(
				"Data", 0);
		// 實體化
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Key, Value);
		// commit writes synchronously, so a GetValueShare call right after this sees the new
		// value.
		editor.commit();		
	}
	
	
	
	/**
	 * Same as ComString but joins getAuthID values. For auth IDs X and Y it returns 'X','Y'.
	 */
	public static String ComString2(List<Getplugauth_Phone> item) {
		// 把List內的東西處理回傳
		String outletID = "";
		for (int i = 0; i < item.size(); i++) {

			// Only the last element skips the trailing comma, so the result can go straight into
			// an SQL IN list. An empty list gives an empty string.
			if (i == item.size() - 1) {
				outletID += "\'" + item.get(i).getAuthID() + "\'";

			} else {
				outletID += "\'" + item.get(i).getAuthID() + "\',";
			}
		}
		Log.d("Ryan", "ComString:" + outletID);
		return outletID;
	}	
	
	/**
	 * For outlet IDs A, B and C this returns 'A','B','C'. A single item gives 'A', with no comma.
	 */
	public static String ComString(List<Getplugauth_Phone> item) {
		// 把List內的東西處理回傳
		String outletID = "";
		for (int i = 0; i < item.size(); i++) {

			if (i == item.size() - 1) {
				outletID += "\'" + item.get(i).getOutletID() + "\'";

			} else {
				outletID += "\'" + item.get(i).getOutletID() + "\',";
			}
		}
		Log.d("Ryan", "ComString:" + outletID);
		return outletID;
	}	
	
	/**
	 * The dialog title stacks name, centred, above msg, left aligned. The title parameter is only
	 * passed on as the DeviceName extra.
	 */
	public static void AlerDialogDemo(final Activity mActivity, final float ratio,final String title,String name,String msg,final String outletid,final boolean havenetwork) {
	    LinearLayout mll = new LinearLayout(mActivity);
        mll.setOrientation(LinearLayout.VERTICAL);
        mll.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT));
	    TextView mtitle = new TextView(mActivity);
	    mtitle.setText(msg);
	    mtitle.setGravity(Gravity.LEFT);
	    mtitle.setTextSize(ScreenUtility.px2dip(mActivity, 30) * ratio);
	    mtitle.setTextColor(Color.BLACK);
	    mtitle.setPadding((int)(10* ratio) , (int)(20 * ratio), (int)(10 * ratio) , 0);
	    TextView mtitle2 = new TextView(mActivity);
	    mtitle2.setText(name);
	    mtitle2.setGravity(Gravity.CENTER_HORIZONTAL);
	    mtitle2.setTextSize(ScreenUtility.px2dip(mActivity, 30) * ratio);
	    mtitle2.setTextColor(Color.BLACK);
	    mtitle2.setPadding((int)(10* ratio) , (int)(20 * ratio), (int)(10 * ratio) , 0);
	    mll.addView(mtitle2);
	 
	    mll.addView(mtitle);
	    
	    android.app.AlertDialog.Builder logout = new AlertDialog.Builder(new ContextThemeWrapper(
				mActivity, android.R.style.Theme_Holo_Light));
	    
	   logout.setCustomTitle(mll) 
			.setPositiveButton(
				mActivity.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// With a network, the outlet is saved under ScheduleOutletID before
						// Eatimate_Electricity_V2 starts, so that screen can read it from the
						// preferences as well as from the intent extras.
						if(havenetwork){
							Tools.SetValueShare(mActivity, "ScheduleOutletID", outletid);
							Intent intent = new Intent();
							intent.setClass(mActivity, Eatimate_Electricity_V2.class);
							Bundle mBundles = new Bundle();
							mBundles.putString("OutletID", outletid);
							mBundles.putString("DeviceName", title);
							intent.putExtras(mBundles);
							mActivity.startActivity(intent);
						}else{

							// 顯示網路錯誤訊息
							TextView mtitle = new TextView(mActivity);
							mtitle.setText(mActivity.getResources().getString(R.string.networkerrortitle));
							mtitle.setGravity(Gravity.CENTER_HORIZONTAL);
							mtitle.setTextSize(ScreenUtility.px2dip(mActivity, 40) * ratio);
							mtitle.setTextColor(Color.BLACK);
							mtitle.setPadding((int)(10* ratio) , (int)(20 * ratio), (int)(10 * ratio) , (int)(20 * ratio));
							
							android.app.AlertDialog.Builder logout = new AlertDialog.Builder(new ContextThemeWrapper(
									mActivity, android.R.style.Theme_Holo_Light));
							
							logout.setCustomTitle(mtitle)
								.setPositiveButton(
										mActivity.getResources().getString(R.string.ok),
										new DialogInterface.OnClickListener() {
					
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												
												dialog.cancel();
												
												
										}
								})
								;
												
							// ChangeDialogStyle both creates and shows this error dialog, which is
							// why no show() call appears here.
							new Tools().ChangeDialogStyle(logout, ratio, 40, 40,mActivity);	    						
						}

					}
				}).show();
	}
	
	
/**
 * Shows msg in a dialog with a single OK button that only closes it. The dialog is displayed
 * through ChangeDialogStyle with 40 as both button sizes.
 */
public void NoNetWorkAler(final Activity mActivity, final float ratio,String msg) {
						
										// 顯示網路錯誤訊息
										TextView mtitle = new TextView(mActivity);
										mtitle.setText(msg);
										mtitle.setGravity(Gravity.CENTER_HORIZONTAL);
										mtitle.setTextSize(ScreenUtility.px2dip(mActivity, 40) * ratio);
										mtitle.setTextColor(Color.BLACK);
										mtitle.setPadding((int)(10* ratio) , (int)(20 * ratio), (int)(10 * ratio) , (int)(20 * ratio));
										
										android.app.AlertDialog.Builder mAlerDialog = new AlertDialog.Builder(new ContextThemeWrapper(
												mActivity, android.R.style.Theme_Holo_Light));
										
										mAlerDialog.setCustomTitle(mtitle)
											.setPositiveButton(
													mActivity.getResources().getString(R.string.ok),
													new DialogInterface.OnClickListener() {
									
														@Override
														public void onClick(DialogInterface dialog,
																int which) {
															
															dialog.cancel();
															
															
													}
											})
											;
															
										new Tools().ChangeDialogStyle(mAlerDialog, ratio, 40, 40,mActivity);	    						
									}

					
/**
 * Pressing OK closes the dialog and also finishes mActivity, so this suits screens that cannot go
 * on after a failure.
 */
public static void rePeatAler(final Activity mActivity,String reTryMsg,final float ratio) {
		android.app.AlertDialog.Builder rePeatAler = new AlertDialog.Builder(new ContextThemeWrapper(
				mActivity, android.R.style.Theme_Holo_Light));
		

		TextView logoutTitle = new TextView(mActivity);
		logoutTitle.setText(reTryMsg);
		logoutTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		logoutTitle.setTextSize(ScreenUtility.px2dip(mActivity, 30) * ratio);
		logoutTitle.setTextColor(Color.BLACK);
		logoutTitle.setPadding((int) (10 * ratio), (int) (20 * ratio),
				(int) (10 * ratio), 0);

		rePeatAler
				.setCustomTitle(logoutTitle)
				.setPositiveButton(
						mActivity.getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 結束對話框
								dialog.dismiss();
								// 頁面也要結束
								mActivity.finish();

							}
						}).show();
	}
	
	// 星期幾
		public static int getWeekOfDate() {
			Calendar c = Calendar.getInstance();
			// Calendar numbers the days from 1 for Sunday to 7 for Saturday, in the default time
			// zone.
			return c.get(Calendar.DAY_OF_WEEK);
		}
	
	
		// 取得圖像裁剪
	public static Bitmap cutImg(Bitmap bitmap) {
		// 原始大小
		float srcWidth = bitmap.getWidth();
		float srcHeight = bitmap.getHeight();
		// 比較小邊取方型
		int minWH = (int) Math.min(srcWidth, srcHeight) * 4 / 5;
		int x = (int) srcWidth / 2;
		x -= minWH / 2;
		int y = (int) srcHeight / 2;
		y -= minWH / 2;
		return Bitmap.createBitmap(bitmap, x, y, minWH, minWH);
	}

	/**
	 * Only ever shrinks, and keeps the aspect ratio. For 2000x1000 with max 500 the ratio is 4,
	 * giving 500x250. A bitmap already within max, a max of 1 or less, or a zero-sized bitmap
	 * comes back as the same object.
	 */
	public static Bitmap shrinkBitmap(Bitmap bitmap, int max) {

		if (max <= 1)
			return bitmap;

		float srcWidth = bitmap.getWidth();
		float srcHeight = bitmap.getHeight();

		// cannot shrink a 0x0 bitmap
		if (srcWidth == 0 || srcHeight == 0)
			return bitmap;

		float dstWidth, dstHeight;
		if (srcWidth > max || srcHeight > max) {
			float ratioTemp = Math.max(srcWidth, srcHeight) / max;
			dstWidth = srcWidth / ratioTemp;
			dstHeight = srcHeight / ratioTemp;
		} else {
			dstWidth = srcWidth;
			dstHeight = srcHeight;
		}

		// The float sizes are truncated by the int cast, so an edge can be one pixel under the
		// exact value.
		return Bitmap.createScaledBitmap(bitmap, (int) dstWidth, (int) dstHeight, true);

	}

	// //////////////////////////////////////////////////
	// //////////////////// Device status 系列///////////////
	// //////////////////////////////////////////////////
	public static TextView MyTextView(final Activity mActivity,
			final float ratio, String name) {
		// A centred black label with text size 45 and padding of 20 on every side, both scaled by
		// ratio.
		TextView MytextView = new TextView(mActivity);
		MytextView.setText(name);
		MytextView.setGravity(Gravity.CENTER_HORIZONTAL);
		MytextView.setTextSize(ScreenUtility.px2dip(mActivity, 45) * ratio);
		MytextView.setPadding((int) (20* ratio), (int) (20 * ratio),
				(int) (20 * ratio), (int) (20 * ratio));
		MytextView.setTextColor(Color.BLACK);
		return MytextView;

	}
	
	/**
	 * The dialog is created and shown first because AlertDialog.getButton only returns buttons
	 * once the dialog has been created. Each button's size is the given value passed through
	 * px2dip, then multiplied by ratio.
	 */
	public void ChangeDialogStyle(AlertDialog.Builder mAlerDialog,final float ratio,int positiveTextSize,int negativeTextSize,Activity mActivity ){
		// 更改不同的字體大小 
		// 先get在叫出來
		AlertDialog mDialog = mAlerDialog.create();
		mDialog.show();
		
		Button nbutton = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);		
		nbutton.setTextSize(ScreenUtility.px2dip(mActivity, negativeTextSize) * ratio);		
		nbutton.setTextColor(mActivity.getResources().getColor(R.color.blue));
		Button pbutton = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);		
		pbutton.setTextSize(ScreenUtility.px2dip(mActivity, positiveTextSize) * ratio);		
		pbutton.setTextColor(mActivity.getResources().getColor(R.color.blue));		


	}
	
	/**
	 * Returns versionName, or null if the package lookup throws. versionCode is only logged.
	 */
	public String getVersion(Activity mActivity){
		String verName = null;
		int verCode = 0;
		try{
		    verName = mActivity.getPackageManager().getPackageInfo(
		            mActivity.getPackageName(), 0).versionName;
					    
		    verCode = mActivity.getPackageManager().getPackageInfo(
		            mActivity.getPackageName(), 0).versionCode;
		   Log.d("Ryan",verName+"***"+verCode);
		}catch(Exception e){
			Log.d("Ryan",e.toString()+"versionName");
		}	    
		    
		return verName;
	}	
	
	/**
	 * Highlights the one layout whose id equals itemID in light grey and resets all the others to
	 * white.
	 */
	public void changeLayoutColor(RelativeLayout [] mLayouts,int itemID){
		
		for (int i = 0; i < mLayouts.length; i++) {
			
			if(mLayouts[i].getId()==itemID){
				mLayouts[i].setBackgroundColor(Color.LTGRAY);
			}else{
				mLayouts[i].setBackgroundColor(Color.WHITE);
			}
			
		}		
	}	
	
	/**
	 * Builds the dialog but does not show it, so the caller must call show(). Back can cancel it,
	 * but a touch outside cannot.
	 */
	public ProgressDialog CreateDialog(Context context,String DeviceName){
		ProgressDialog dialog = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(false);
		dialog.setCanceledOnTouchOutside(false);		
		dialog.setMessage(DeviceName);

		return dialog;
	}

	/**
	 * Runs only when external storage is mounted. mkdir creates a single directory level under the
	 * storage root.
	 */
	public void CreateDirFile(){

		// 不用手動操作就創建出file資料夾
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 取得SD卡的位置
			// 在設定個路徑
			String pth = Environment.getExternalStorageDirectory().getPath()+File.separator+"";
			File file = new File(pth);
			// 資料夾裡不存在
			if (file.exists() == false) {
				file.mkdir();
			}
		}
	}	

	/**
	 * go=1 gives the short display name. go=2 gives the part of the zone ID after the first slash,
	 * so "Europe/Paris" becomes "Paris", and an ID with no slash throws
	 * ArrayIndexOutOfBoundsException. go=3 gives the raw offset in whole hours, for example
	 * 28800000 ms gives "8". Any other go value returns an empty string.
	 */
	public String getTimeZone(int go){
		String myZone = "";
		TimeZone getTimeZone = TimeZone.getDefault();
		if(go==1){
	        Log.d("Ryan",getTimeZone.getDisplayName(false, TimeZone.SHORT));
	        myZone = getTimeZone.getDisplayName(false, TimeZone.SHORT); 
		}else if(go==2){
	        Log.d("Ryan",getTimeZone.getID());
	        myZone = getTimeZone.getID().split("/")[1]; 
		}else if(go==3){
	        Log.d("Ryan",getTimeZone.getRawOffset() / 3600000+"");
	        myZone = (getTimeZone.getRawOffset() / 3600000)+""; 
		}
		
		return myZone;
	}
	/**
	 * Derives the UTC offset in hours from the difference between the local hour and the GMT hour
	 * of the same moment. Because this includes daylight saving, it can differ from the raw offset
	 * that is logged.
	 */
	public int getTimeZone(){

        Log.e("Ryan",TimeZone.getDefault().getRawOffset() / 3600000+"");
        
		Date curDate = new Date();
		
		
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH");  
		SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("HH"); 
        mSimpleDateFormat2.setTimeZone(TimeZone.getTimeZone("GMT"));
        
        Log.e("Ryan2",mSimpleDateFormat.format(curDate)+" "+mSimpleDateFormat2.format(curDate));
        
        // Corrects for the day boundary: local 2 against GMT 18 gives -16, which is below -11, so
        // 24 is added to give 8. Local 23 against GMT 1 gives 22, which is above 13, so it becomes
        // -2.
        if((Integer.valueOf(mSimpleDateFormat.format(curDate))-Integer.valueOf(mSimpleDateFormat2.format(curDate)))>13){

	        return Integer.valueOf(mSimpleDateFormat.format(curDate))-Integer.valueOf(mSimpleDateFormat2.format(curDate))-24;
        }else if((Integer.valueOf(mSimpleDateFormat.format(curDate))-Integer.valueOf(mSimpleDateFormat2.format(curDate)))<-11){

	        return Integer.valueOf(mSimpleDateFormat.format(curDate))-Integer.valueOf(mSimpleDateFormat2.format(curDate))+24;
        }else{

	        return Integer.valueOf(mSimpleDateFormat.format(curDate))-Integer.valueOf(mSimpleDateFormat2.format(curDate));
        }

	}
	
	/**
	 * Configured exactly like CreateDialog. It is also returned unshown.
	 */
	public ProgressDialog getDialog(Context context, String DeviceName) {
		ProgressDialog dialog = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light));

		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(DeviceName);

		return dialog;
	}
	
	public void SearchLocalPic(String Name,ImageView mImageView){

		// The picture is looked up as /sdcard/AiShutter/<Name>.png.
		File imgFile2  = new  File("/sdcard/AiShutter/"+Name+".png");
		String auth = "";
		
		auth = DB.Query_Single("SELECT IS_Authed FROM Authorize WHERE Outlet_ID="+DatabaseUtils.sqlEscapeString(Name));
		// 查看權限是否允許關閉
		if(auth.equals("2")){
			mImageView.setImageResource(R.drawable.tisc08_default);
		}else if (imgFile2.exists() == true) {
			    Log.i("Ryan", "imgFile in here");
		        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile2.getAbsolutePath());     
		        mImageView.setImageBitmap(myBitmap);
		} else {
				mImageView.setImageResource(R.drawable.tisc08_default);
		}
		
	}
	
	/**
	 * Follows the same steps as the two-argument form. extra1 and extra2 take no part in the
	 * result.
	 */
	public void SearchLocalPic(String Name,ImageView mImageView, String extra1, String extra2) {
	
		File imgFile2 = new File("/sdcard/AiShutter/" + Name + ".png");
		String auth = "";
		
		auth = DB.Query_Single("SELECT IS_Authed FROM Authorize WHERE Outlet_ID="+DatabaseUtils.sqlEscapeString(Name));
		// 查看權限是否允許關閉
		if(auth.equals("2")){
			mImageView.setImageResource(R.drawable.tisc08_default);
		}else if (imgFile2.exists() == true) {
			Log.i("Ryan", "imgFile in here");
			Bitmap myBitmap = BitmapFactory.decodeFile(imgFile2.getAbsolutePath());
			mImageView.setImageBitmap(myBitmap);
		} else {
			mImageView.setImageResource(R.drawable.tisc08_default);
		}

	}	
	
	public void SearchLocalPic2(String OutletID,String AuthID,ImageView mImageView, String Name, String SubID) {
		
		// The file name joins OutletID with SubID from its first underscore onward, so "AB12" and
		// "3_2" give AB12_2.png. A SubID with no underscore makes substring(-1) throw.
		File imgFile2 = new File("/sdcard/AiShutter/" + OutletID+SubID.substring(SubID.indexOf("_"))+".png");
		String auth = "";
		// This overload matches the authorization row by AuthID instead of Outlet_ID.
		auth = DB.Query_Single("SELECT IS_Authed FROM Authorize WHERE AuthID="+DatabaseUtils.sqlEscapeString(AuthID));
		// 查看權限是否允許關閉
		if(auth.equals("2")){
			mImageView.setImageResource(R.drawable.tisc08_default);
		}else if (imgFile2.exists() == true) {
			Log.i("Ryan", "imgFile in here");
			Bitmap myBitmap = BitmapFactory.decodeFile(imgFile2.getAbsolutePath());
			mImageView.setImageBitmap(myBitmap);
		} else {
			mImageView.setImageResource(R.drawable.tisc08_default);
		}

	}	
	
	public static String SearchAuthed (String OutletID,String SubOutletID){
		
		// Both values are escaped and quoted, and the row must match both the outlet and the
		// SubGrpIdx.
		return DB.Query_Single("SELECT IS_Authed FROM Authorize WHERE Outlet_ID="+DatabaseUtils.sqlEscapeString(OutletID)+" AND SubGrpIdx="+DatabaseUtils.sqlEscapeString(SubOutletID));
		
		
	}
	
	
	
	/**
	 * Each call writes the message to logcat at error level and also appends it to a .txt file.
	 * The file's name comes from the second formatter applied to the same time. An IOException is
	 * only printed, so logging never stops the caller.
	 */
	public static void gzlog(String from,String inp,int logstart){
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat fromatter2 = new SimpleDateFormat("");
		
		switch (logstart) {

			case logStart:
				Log.e(from,formatter.format(currentTime)+" - ++<"+" "+inp+" "+">++"+"\n");			
				break;
			case logEnd:
				Log.e(from,formatter.format(currentTime)+" - --<"+" "+inp+" "+">--"+"\n");			
				break;
			default:
				Log.e(from,formatter.format(currentTime)+" - "+inp+"\n");			
				break;
		}
	
	
		
		try{
 

			// 1. 要寫入的檔案
			File f=new File(""+fromatter2.format(currentTime)+".txt");
			 
			// FileWriter's true flag appends, and closing the PrintWriter flushes the buffered
			// line to the file.
			PrintWriter pw=new PrintWriter(new BufferedWriter(new FileWriter(""+fromatter2.format(currentTime)+".txt",true)));
 
			switch (logstart) {

				case logStart:
					pw.println(formatter.format(currentTime)+" - "+from+" - ++<"+" "+inp+" "+">++"+"\n");			
					break;
				case logEnd:
					pw.println(formatter.format(currentTime)+" - "+from+" - --<"+" "+inp+" "+">--"+"\n");			
					break;
				default:
					pw.println(formatter.format(currentTime)+" - "+from+" - "+inp+"\n");			
					break;
			}
	
			pw.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}	

	}
	
	/**
	 * paras is the phone followed by the time string. Each character of paras is copied into a
	 * same-length buffer and XORed with every character of key in turn. The scrambled text is then
	 * passed to MD5, so the result is a hex string, or null if MD5 fails.
	 */
	public static String getHashKey(String phone,String unixCurTime){
		
		String paras = phone+unixCurTime;
		gzlog("HashKey","paras key - "+paras,0);
		// 1 與暗號做XOR 進行加密
	
		String key = "";
		String Hashkey = "";
		

		for (int i = 0; i < paras.length(); i++) {
			// Appending the int 0 adds the character '0', so this fills a buffer as long as paras
			// for the loop below to overwrite.
			Hashkey += 0;
		}
		
		
		for (int i = 0; i < paras.length(); i++) {

			// 把每個字抓出來
			char[] s_Arr = Hashkey.toCharArray();
			s_Arr[i] = paras.charAt(i);
			// 以暗號做循環取得每個字XOR
			for (int j = 0; j < key.length(); j++) {
				s_Arr[i] = (char) (s_Arr[i] ^ key.charAt(j));

			}	
			Hashkey = String.valueOf(s_Arr);	
			

		} 
				  
		String sb = Hashkey;
		
		try {
			byte[] digest = sb.getBytes("UTF-8");
		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
						
		String rethkey = MD5(sb);
	
		// Only the inputs are logged, with a fixed note in place of the token itself.
		gzlog("HashKey","HashKeyuser - "+phone,0);
		gzlog("HashKey","HashKeyunixTime - "+unixCurTime,0);
		gzlog("HashKey","HashKey - generated",0);
		
		return rethkey;
		
	} 	
	
	/**
	 * Returns null if the digest algorithm is not available.
	 */
	public static String MD5(String s) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest.getInstance("");
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	        
	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        for (int i=0; i<messageDigest.length; i++)
	            hexString.append(Integer.toHexString(0xFF & messageDigest[i]|0x100).substring(1,3));
	        return hexString.toString();
	        
	    } catch (NoSuchAlgorithmException e) {
	        return null;
	    }
	}	

public static String getHashKeyUrl(String clientphone){
	Date currentTime = new Date();
	// The current time is read once, so the hashkey field and the time fed to getHashKey are
	// always the same value. That value is Unix seconds minus a fixed offset.
	String rethashkey = "&clientphone="+clientphone+"&hashkey="+((currentTime.getTime()/1000)-1445000000)+"&hashtoken="+getHashKey(clientphone,""+((currentTime.getTime()/1000)-1445000000))+"";
	return rethashkey;
} 
	
/**
 * Returns true only if value contains every one of the 19 listed prefixes. Order and repeats are
 * not checked.
 */
public static boolean checkTisc06Value (String value){
	 String shouldContainValue [] ={"01_","02_","03_","04_","05_","06_","07_","08_","10_","11_","12_","13_","14_","20_","21_","50_","51_","52_","53_"};
	 
	 
	 for (int i = 0; i < shouldContainValue.length; i++) {
		if(!value.contains(shouldContainValue[i]))
			return false;
	}
	 return true;

}
	
/**
 * For "01_3F,02_1A" and item "02_", no comma follows the item, so the two-index substring throws.
 * The catch then returns the tail, "02_1A", while "01_" returns "01_3F". If item is absent, the
 * catch's substring also throws to the caller.
 */
public static String getTisc06SubValue (String value,String item){
		// 取出 item 起始到下一個逗號之前的內容
		try {
			gzlog("checkTisc06Value","checkTisc06Value - "+item+" - "+value.substring(value.indexOf(item), value.indexOf(",",value.indexOf(item))),0);
			return value.substring(value.indexOf(item), value.indexOf(",",value.indexOf(item)));
		} catch (Exception e) {
			gzlog("checkTisc06Value","checkTisc06Value - "+item+" - "+value.substring(value.indexOf(item)),0);
			return value.substring(value.indexOf(item));
		}



}	
	
	// 宣告這個dialog進行loading
	public static Dialog loadingProcess(Context context){
		
		// A null context gives null instead of a dialog, so callers must check before dismissing.
		if(context == null){
			return null;
		}
        Dialog loadingDialog = new Dialog(context,R.style.Translucent_NoTitle);
        ProgressBar pb = new ProgressBar(context);
        loadingDialog.setContentView(pb);        
        loadingDialog.show();      
        Window dialogWindow = loadingDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // The dialog is already showing and cannot be cancelled by Back or by an outside touch.
        // Only the caller's dismiss closes it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);		        
        
		return  loadingDialog;
		
		
	}
	
	public static int getTisc06SubHexInteger (String value,String item){
		// Parses the two characters after the prefix as hex: "01_3F" yields 63. A field shorter
		// than five characters throws.
		return Integer.parseInt(Tools.getTisc06SubValue(value, item).substring(3,5),16);  
	}	
	public static boolean getTisc06SubBoolean (String value,String item){
		// Reads only the fifth character of the field in decimal: "01_01" gives true and "01_00"
		// gives false.
		return (Integer.parseInt(Tools.getTisc06SubValue(value, item).substring(4,5), 10) == 1);
	}	
	
}
