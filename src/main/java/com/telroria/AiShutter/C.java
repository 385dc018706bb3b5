/*
 * Holds app-wide state as public static fields that any class can read and write. This covers the
 * session token and user id, the selected outlet and plug name, Wi-Fi credentials, shared lists of
 * outlet states and authorizations, and references to views, a progress dialog and activities.
 * Access is not synchronized, and the values last only as long as the process.
 */
package com.telroria.AiShutter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;

import com.telroria.AiShutter.fragment.Fragment_Main;
import com.telroria.AiShutter.jsonclass.GetMultistate_OutletID;
import com.telroria.AiShutter.jsonclass.Getplugauth_Phone;

import java.util.ArrayList;
import java.util.List;

public class C 
{
	public static String USERTOKEN;
	public static String UserID;
	public static String SERVE_PRORT;
	public static String PHONE;
	public static String APID;
	public static int BUTTON_WRITE=1;
	public static int CHOICE_DATE;
	public static int STARTTIME;
	public static int TO_REMIND;
	public static boolean ISEDITOR=true;
	public static boolean HAVENETWORK;
	/**
	 * Static references to views, buttons, the dialog and activities keep those objects reachable
	 * until the fields are cleared or reassigned.
	 */
	public static ImageView TitleIMG;
	public static ArrayList al = new ArrayList();
	public static int PAGE=1;
	public static String TIMERID;
	public static Uri INIT_URI;
	public static boolean APIDISNULL=true;
	public static Button buttonAddress;
	public static Button buttonMenu;
	public static boolean INIT_EDIT_PICTURE=false;
	public static boolean ADDPLUG_STATUS=false;
	public static String OutletID;
	public static boolean CHANGE_PIC=false;
	public static int count;
	public static int flag;
	public static int PHOTO_POSITION;
	public static String PlugName;
	public static List<GetMultistate_OutletID> statuslist = new ArrayList<GetMultistate_OutletID>();
	public static List<Getplugauth_Phone> authorizelist = new ArrayList<Getplugauth_Phone>();
	public static ProgressDialog pd;
	public static String Wifi;
	public static String WifiPassword;
	public static ArrayList<Fragment_Main.ListViewData> AL_listviewData = new ArrayList<Fragment_Main.ListViewData>();
	public static List<Activity> activityList = new ArrayList<Activity>();
	
	public static boolean INCONTACTS = false;
	public static boolean ISINCONTACTS = true;
	/**
	 * This is the only final field. The rest are mutable and start at the values shown, or at
	 * zero, false or null.
	 */
	public static final int ADD_RESULT_CODE = 1 ;
	public static boolean INADDAUTHORIZE = false;
	

}
