/*
 * Keeps one shared SQLite connection in static fields and wraps reads and writes for the
 * Authorize, Plug_Status, Member, Plug, Push_Notify and Calendar tables. openDatabase2 has to run
 * first. It copies the bundled raw database to external storage when the file is missing or when
 * checkDataVersion reports another version, then stores the open connection in dbrw, which most
 * other methods use. The get* methods map each row into a contact object by column position. data,
 * plug_status_data and data2 instead fill static arrays, maps and lists that callers read
 * afterwards.
 */
package com.telroria.AiShutter.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.telroria.AiShutter.R;
import com.telroria.AiShutter.contact.Authorize;
import com.telroria.AiShutter.contact.Calendar;
import com.telroria.AiShutter.contact.Member;
import com.telroria.AiShutter.contact.Plug;
import com.telroria.AiShutter.contact.Plug_Notify;
import com.telroria.AiShutter.contact.Plug_Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, so the connection and the result buffers are shared by the whole
 * process, not by one instance.
 */
public class Plug_DB extends Application
{
	static Context context;

	// Existed Plug Data
	static String[] authorizeColumns = { "User_Name", "PlugName", "Outlet_ID", "Admin_Flag", "Friend", "FName", "Device", "IS_Authed",
			"Rec_Time" };

	/**
	 * Reused row buffer sized to authorizeColumns, so with nine columns it has nine slots; data
	 * clones it before storing each row.
	 */
	public static String[] DataArray = new String[authorizeColumns.length];

	public static Object[] ALLDataArray;

	/**
	 * Filled by data with the Outlet_ID of each row read; it is appended to and never cleared, so
	 * it grows across calls.
	 */
	public static ArrayList<String> GetOutletIDlS = new ArrayList<String>();

	/**
	 * Keys are "Authorize" plus the row index, for example "Authorize0", "Authorize1"; a later
	 * call overwrites the same keys from index 0, but higher keys from a longer earlier result
	 * stay.
	 */
	public static HashMap<String, String[]> DataMap = new HashMap<String, String[]>();

	public static String tablename = "Authorize";

	// Plug_Status
	static String[] plug_status = {"OutletID","SwitchStatus","Watt","StandbyWatt","Normal","Medium","Heavy","Time"};
	/**
	 * Reused eight-slot buffer matching plug_status, cloned into plug_status_ALLDataArray for each
	 * row.
	 */
	public static String[] plug_status_DataArray = new String[plug_status.length];
	public static Object[] plug_status_ALLDataArray;
	public static String Plug_Status_TableName = "Plug_Status";


	/**
	 * Collects MsgContent values in data2; like GetOutletIDlS it keeps entries from earlier calls.
	 */
	public static List<String> ls = new ArrayList<String>();

	// Notify
	static String[] notifyColumns = { "OutletID", "PlugName", "MsgType", "MsgContent", "MsgTo", "RecTime", "PushID" };

	// Open DB
	public static SQLiteDatabase dbrw = null;
	/**
	 * Evaluated once when the class loads, so later changes to external storage state are not
	 * picked up.
	 */
	public static String DATABASE_PATH = Environment.getExternalStorageDirectory().toString();
	public static String DATABASE_FILENAME = "plug.db";

	/**
	 * The Outlet_ID argument is handed to update as the whole WHERE clause with no arguments, so
	 * the caller must pass a complete condition string; a null clause matches every row.
	 */
	public static void updata(String Outlet_ID, String User_Name, String Admin_Flag, String Friend, String FName, String Device)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("User_Name", User_Name);
			cv.put("Admin_Flag", Admin_Flag);
			cv.put("Friend", Friend);
			cv.put("FName", FName);
			cv.put("Device", Device);

			// The update runs here and again inside the println on the next line, so the printed
			// count comes from the second run.
			dbrw.update(tablename, cv, Outlet_ID, null);
			System.out.println(dbrw.update(tablename, cv, Outlet_ID, null));

		}
		catch (Exception e)
		{
			Log.e("Ryan", "Updata error" + e.toString());
		}
	}

	/**
	 * Same pattern as the six-argument form, but only the Device column is written.
	 */
	public static void updata(String Outlet_ID, String Device)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("Device", Device);

			dbrw.update(tablename, cv, Outlet_ID, null);
			System.out.println(dbrw.update(tablename, cv, Outlet_ID, null));

		}
		catch (Exception e)
		{
			Log.e("Ryan", "Updata error" + e.toString());
		}
	}

	/**
	 * Reads rows through authorizeColumns, so index 2 is Outlet_ID; a where of null selects every
	 * row of the given table.
	 */
	public static void data(String tablename, String where)
	{
		try
		{
			Cursor cursor = dbrw.query(tablename, authorizeColumns, where, null, null, null, null);

			// The loop is bounded by getCount rather than by moveToNext, so an empty result skips
			// the body even though moveToFirst fails.
			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++)
			{
				GetOutletIDlS.add(cursor.getString(2));

				DataArray[0] = cursor.getString(0);
				DataArray[1] = cursor.getString(1);
				DataArray[2] = cursor.getString(2);
				DataArray[3] = cursor.getString(3);
				DataArray[4] = cursor.getString(4);
				DataArray[5] = cursor.getString(5);
				DataArray[6] = cursor.getString(6);
				DataArray[7] = cursor.getString(7);
				DataArray[8] = cursor.getString(8);

				// Cloning is required because DataArray is overwritten on the next row; storing it
				// directly would leave every map entry pointing at the last row.
				DataMap.put("Authorize" + i, DataArray.clone());
				cursor.moveToNext();

			}

			cursor.close();
		}
		catch (Exception e)
		{
			Log.e("Ryan", e.toString());
		}
	}

	public static void plug_status_data(String tablename, String where)
	{
		try
		{
			// The table name is fixed to Plug_Status; only the where clause from the caller is
			// applied.
			Cursor cursor = dbrw.query("Plug_Status", plug_status, where, null, null, null, null);

			// Replaced on every call with one slot per result row, so zero rows yields an empty
			// array rather than null.
			plug_status_ALLDataArray = new Object[cursor.getCount()];

			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++)
			{

				plug_status_DataArray[0] = cursor.getString(0);
				plug_status_DataArray[1] = cursor.getString(1);
				plug_status_DataArray[2] = cursor.getString(2);
				plug_status_DataArray[3] = cursor.getString(3);
				plug_status_DataArray[4] = cursor.getString(4);
				plug_status_DataArray[5] = cursor.getString(5);
				plug_status_DataArray[6] = cursor.getString(6);
				plug_status_DataArray[7] = cursor.getString(7);

				plug_status_ALLDataArray[i] = plug_status_DataArray.clone();
				cursor.moveToNext();

			}

			cursor.close();
		}
		catch (Exception e)
		{
			Log.e("Ryan", e.toString());
		}
	}

	/**
	 * Reads Push_Notify-style columns via notifyColumns, where index 3 is MsgContent, and appends
	 * each value to ls.
	 */
	public static void data2(String tablename, String where)
	{
		try
		{
			Cursor cursor = dbrw.query(tablename, notifyColumns, where, null, null, null, null);

			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++)
			{
				ls.add(cursor.getString(3));

				cursor.moveToNext();

			}

			cursor.close();
		}
		catch (Exception e)
		{
			Log.e("Ryan", e.toString());
		}

		// Logs the whole list, which includes values added by earlier calls.
		for (int i = 0; i < ls.size(); i++)
		{
			Log.d("Ryan", ls.get(i));
		}
	}

	// Prints the first three columns of every row in the current table
	public static void printTable()
	{
		String table = Plug_DB.tablename;
		try
		{
			String sql = "SELECT  * FROM " + table;
			// Selecting * means the printed positions depend on the stored table's column order.
			Cursor cursor = dbrw.rawQuery(sql, null);

			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++)
			{
				System.out.println(cursor.getString(0));
				System.out.println(cursor.getString(1));
				System.out.println(cursor.getString(2));
				cursor.moveToNext();
			}
			cursor.close();
		}
		catch (Exception e)
		{
			Log.e("Ryan", e.toString());
		}

	}

	public static void addnew()
	{
		// Each call runs the same fixed insert, so repeated calls add another identical row unless
		// the table's constraints reject it.
		dbrw.execSQL("insert into Authorize(User_Name,PlugName,Outlet_ID,Admin_Flag,Friend,FName,Device,IS_Authed,Rec_Time) values('demo_user','123456','123456','123456','123456','123456','123456','123456','123456')");
	}

	/**
	 * Matches rows by Outlet_ID through a bound argument and returns how many rows had Device
	 * changed; zero means no row had that outlet.
	 */
	public static int updateContact(String device, String outletID)
	{
		// updating row
		ContentValues values = new ContentValues();
		values.put("Device", device);

		Log.d("Ryan", device);

		return dbrw.update("Authorize", values, "Outlet_ID" + " = ?", new String[] { String.valueOf(outletID) });

	}

	/**
	 * Rows are found by the old name User_Name1 while User_Name sets the new value, so a call with
	 * "a" and "b" renames user "a" to "b".
	 */
	public static int updateAuthorize(String User_Name1, String User_Name, String Admin_Flag, String Outlet_ID, String Friend, String FName,
			String Device)
	{
		// updating row
		ContentValues values = new ContentValues();
		values.put("User_Name", User_Name);
		values.put("Admin_Flag", Admin_Flag);
		values.put("Friend", Friend);
		values.put("FName", FName);
		values.put("Device", Device);

		return dbrw.update("Authorize", values, "User_Name" + " = ?", new String[] { String.valueOf(User_Name1) });

	}

	/**
	 * Walks every matching row and keeps overwriting the result, so with several rows the last
	 * one's Outlet_ID is returned; with none the result stays null.
	 */
	public static String getAuthorize_OutletID(String User_Name)
	{
		String outletID_string = null;
		String selectQuery = "SELECT  Outlet_ID FROM Authorize WHERE User_Name=?";
		Log.d("Ryan",selectQuery);

		Cursor cursor = dbrw.rawQuery(selectQuery, new String[] { String.valueOf(User_Name) });
		if (cursor.getCount() > 0)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					outletID_string  = cursor.getString(0);

				}while (cursor.moveToNext());
			}
		}

		return outletID_string;
	}

	/**
	 * Columns are read by position from SELECT *, so this relies on Authorize storing User_Name
	 * first through Rec_Time ninth, in the same order as authorizeColumns.
	 */
	public static List<Authorize> getAllAuthorize()
	{
		List<Authorize> alldata = new ArrayList<Authorize>();
		String table = "Authorize";
		String selectQuery = "SELECT  * FROM " + table;

		Cursor cursor = dbrw.rawQuery(selectQuery, null);

		if (cursor.moveToFirst())
		{
			do
			{
				Authorize data = new Authorize();

				data.setUser_Name(cursor.getString(0));
				data.setPlugName(cursor.getString(1));
				data.setOutlet_ID(cursor.getString(2));
				data.setAdmin_Flag(cursor.getString(3));
				data.setFriend(cursor.getString(4));
				data.setFName(cursor.getString(5));
				data.setDevice(cursor.getString(6));
				data.setIS_Authed(cursor.getString(7));
				data.setRec_Time(cursor.getString(8));

				alldata.add(data);
			}
			while (cursor.moveToNext());
		}

		return alldata;
	}

	/**
	 * Positions 0 to 7 follow the plug_status order from OutletID to Time.
	 */
	public static List<Plug_Status> getAllPlug_Status()
	{
		List<Plug_Status> alldata = new ArrayList<Plug_Status>();
		String table = "Plug_Status";
		String selectQuery = "SELECT  * FROM " + table;

		Cursor cursor = dbrw.rawQuery(selectQuery, null);

		if (cursor.moveToFirst())
		{
			do
			{
				Plug_Status data = new Plug_Status();

				data.setOutletID(cursor.getString(0));
				data.setSwitchStatus(cursor.getString(1));
				data.setWatt(cursor.getString(2));
				data.setStandbyWatt(cursor.getString(3));
				data.setNormal(cursor.getString(4));
				data.setMedium(cursor.getString(5));
				data.setHeavy(cursor.getString(6));
				data.setTime(cursor.getString(7));

				alldata.add(data);
			}
			while (cursor.moveToNext());
		}

		return alldata;
	}

	/**
	 * Time is not in the values, so an update leaves the stored Time as it was.
	 */
	public static int updatePlug_Status(String OutletID, String SwitchStatus, String Watt, String StandbyWatt, String normal, String medium,
			String heavy)
	{
		// updating row
		ContentValues values = new ContentValues();
		values.put("SwitchStatus", SwitchStatus);
		values.put("Watt", Watt);
		values.put("StandbyWatt", StandbyWatt);
		values.put("Normal", normal);
		values.put("Medium", medium);
		values.put("Heavy", heavy);

		return dbrw.update("Plug_Status", values, "OutletID" + " = ?", new String[] { String.valueOf(OutletID) });
	}

	/**
	 * Time is not set either, so new rows get the column's default.
	 */
	public static void AddPlug_Status(Plug_Status plug_Status)
	{
		ContentValues cv = new ContentValues();
		cv.put("OutletID", plug_Status.getOutletID());
		cv.put("SwitchStatus", plug_Status.getSwitchStatus());
		cv.put("Watt", plug_Status.getWatt());
		cv.put("StandbyWatt", plug_Status.getStandbyWatt());
		cv.put("Normal", plug_Status.getNormal());
		cv.put("Medium", plug_Status.getMedium());
		cv.put("Heavy", plug_Status.getHeavy());

		dbrw.insert("Plug_Status", null, cv);
	}

	/**
	 * A null WHERE clause removes every row in Plug_Status.
	 */
	public static void DeletePlug_Status()
	{
		dbrw.delete("Plug_Status", null, null);
	}

	public static List<Member> getAllMember()
	{
		List<Member> alldata = new ArrayList<Member>();
		String table = "Member";
		String selectQuery = "SELECT  * FROM " + table;

		Cursor cursor = dbrw.rawQuery(selectQuery, null);

		if (cursor.moveToFirst())
		{
			do
			{
				Member data = new Member();

				data.setUserID(cursor.getString(0));
				data.setUserToken(cursor.getString(1));
				data.setDeviceToken(cursor.getString(2));
				data.setPhone(cursor.getString(3));
				data.setName(cursor.getString(4));
				data.setSmsCode_Server(cursor.getString(5));
				data.setSmsCode_User(cursor.getString(6));

				alldata.add(data);
			}
			while (cursor.moveToNext());
		}

		return alldata;
	}

	/**
	 * Only the two SMS code columns are written, for rows whose Phone matches; the return value is
	 * the count of changed rows.
	 */
	public static int update_Member(String Phone, String UserToken, String SmsCode_Server, String SmsCode_User)
	{
		// updating row
		ContentValues values = new ContentValues();
		values.put("SmsCode_Server", SmsCode_Server);
		values.put("SmsCode_User", SmsCode_User);

		return dbrw.update("Member", values, "Phone" + " = ?", new String[] { String.valueOf(Phone) });
	}

	public static void AddPlug_Member(Member pm)
	{
		ContentValues cv = new ContentValues();
		cv.put("UserID", pm.getUserID());
		cv.put("UserToken", pm.getUserToken());
		cv.put("DeviceToken", pm.getDeviceToken());
		cv.put("Phone", pm.getPhone());
		cv.put("Name", pm.getName());
		cv.put("SmsCode_Server", pm.getSmsCode_Server());
		cv.put("SmsCode_User", pm.getSmsCode_User());

		dbrw.insert("Member", null, cv);
	}

	/**
	 * Maps nine columns by position, with OutletID at index 4 rather than first as in the other
	 * tables.
	 */
	public static List<Plug> getAllPlug()
	{
		List<Plug> alldata = new ArrayList<Plug>();
		String table = "Plug";
		String selectQuery = "SELECT  * FROM " + table;

		Cursor cursor = dbrw.rawQuery(selectQuery, null);

		if (cursor.moveToFirst())
		{
			do
			{
				Plug data = new Plug();

				data.setPlugID(cursor.getString(0));
				data.setAccessID(cursor.getString(1));
				data.setPlugName(cursor.getString(2));
				data.setDeviceName(cursor.getString(3));
				data.setOutletID(cursor.getString(4));
				data.setConnectWifi(cursor.getString(5));
				data.setPassword(cursor.getString(6));
				data.setIsAuthorized(cursor.getString(7));
				data.setRecTime(cursor.getString(8));

				alldata.add(data);
			}
			while (cursor.moveToNext());
		}

		return alldata;
	}

	public static void AddPlug_Notify(Plug_Notify pn)
	{
		ContentValues cv = new ContentValues();
		cv.put("OutletID", pn.getOutletID());
		cv.put("PlugName", pn.getPlugName());
		cv.put("MsgType", pn.getMsgType());
		cv.put("MsgContent", pn.getMsgContent());
		cv.put("MsgTo", pn.getMsgTo());
		cv.put("RecTime", pn.getRecTime());
		cv.put("PushID", pn.getPushID());

		String table = "Push_Notify";
		dbrw.insert(table, null, cv);
	}

	/**
	 * Deletes every Push_Notify row whose OutletID equals Outlet_ID, binding the value as an
	 * argument.
	 */
	public static void DeletePlug_Notify(Plug_Notify pn, String Outlet_ID)
	{
		String table_name = "Push_Notify";
		dbrw.delete(table_name, "OutletID" + " = ?", new String[] { String.valueOf(Outlet_ID) });
	}

	/**
	 * Positions 1 and 5 are not copied, so with the notifyColumns order PlugName and RecTime stay
	 * unset on the returned objects.
	 */
	public static List<Plug_Notify> getAllPlug_Notify()
	{
		List<Plug_Notify> alldata = new ArrayList<Plug_Notify>();
		String table = "Push_Notify";
		String selectQuery = "SELECT  * FROM " + table;

		Cursor cursor = dbrw.rawQuery(selectQuery, null);

		if (cursor.moveToFirst())
		{
			do
			{
				Plug_Notify data = new Plug_Notify();

				data.setOutletID(cursor.getString(0));
				data.setMsgType(cursor.getString(2));
				data.setMsgContent(cursor.getString(3));
				data.setMsgTo(cursor.getString(4));
				data.setPushID(cursor.getString(6));

				alldata.add(data);
			}
			while (cursor.moveToNext());
		}
		cursor.close();

		return alldata;
	}

	/**
	 * Counts rows one by one while walking the cursor; for example three rows stored with MsgTo
	 * '1' return 3, and no matches return 0.
	 */
	public static int getPlug_Notify_MsgTo()
	{
		int count = 0;
		String table = "Push_Notify";

		String selectQuery = "SELECT  MsgTo FROM " + table + " WHERE " + "MsgTo=" + "'1'";

		Cursor cursor = dbrw.rawQuery(selectQuery, null);

		if (cursor.moveToFirst())
		{
			do
			{
				count++;
			}
			while (cursor.moveToNext());
		}
		cursor.close();

		return count;
	}

	/**
	 * After the loop, pushIDs holds the last matching PushID, or null when nothing matched.
	 */
	public static boolean getPlug_Notify_PushID(String pushID)
	{
		String pushIDs = null;
		String table = "Push_Notify";
		String selectQuery = "SELECT  PushID FROM " + table + " WHERE " + "PushID=?";

		Cursor cursor = dbrw.rawQuery(selectQuery, new String[] { String.valueOf(pushID) });

		if (cursor.moveToFirst())
		{
			do
			{
				pushIDs = cursor.getString(0);
			}
			while (cursor.moveToNext());
		}
		cursor.close();

		// true when the push ID is not stored yet
		if (pushID.equals(pushIDs))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Calendar rows are mapped by position into eight fields, from OutletID at 0 to EventID at 7.
	 */
	public static List<Calendar> getAllCalendar()
	{
		List<Calendar> alldata = new ArrayList<Calendar>();
		String table = "Calendar";
		String selectQuery = "SELECT  * FROM " + table;

		Cursor cursor = dbrw.rawQuery(selectQuery, null);

		if (cursor.moveToFirst())
		{
			do
			{
				Calendar data = new Calendar();

				data.setOutletID(cursor.getString(0));
				data.setEditor(cursor.getString(1));
				data.setEvent(cursor.getString(2));
				data.setPlugStatus(cursor.getString(3));
				data.setStart_Time(cursor.getString(4));
				data.setEnd_Time(cursor.getString(5));
				data.setTime_Stamp(cursor.getString(6));
				data.setEventID(cursor.getString(7));

				alldata.add(data);
			}
			while (cursor.moveToNext());
		}

		return alldata;
	}

	public static SQLiteDatabase openDatabase2(Context con)
	{
		try
		{
			// The database lives at external storage root plus /AiShutter/plug.db.
			String datpath = DATABASE_PATH + "/AiShutter/" + DATABASE_FILENAME;
			File dir = new File(DATABASE_PATH);
			// mkdir creates a single level only, so the root and the AiShutter folder are checked
			// and created in two separate steps.
			if (!dir.exists())
			{
				dir.mkdir();
			}

			File dir1 = new File(DATABASE_PATH + "/AiShutter/");
			if (!dir1.exists())
			{
				dir1.mkdir();
			}

			File dbFile = new File(datpath);

			// copy the bundled database on first run
			if (!dbFile.exists())
			{
				// Copies the raw resource in 8 KB chunks until read returns no more bytes.
				InputStream is = con.getResources().openRawResource(R.raw.plug);
				FileOutputStream fos = new FileOutputStream(datpath);
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = is.read(buffer)) > 0)
				{
					fos.write(buffer, 0, count);
				}
				Log.d("Ryan", "Create DB");
				fos.close();
				is.close();
			}

			// replace an outdated database with the bundled one
			boolean ver = checkDataVersion(dbrw);
			if (!ver)
			{
				// The shared connection is closed before the file is overwritten, so no open
				// handle keeps reading the old copy.
				if (dbrw != null)
				{
					dbrw.close();
				}
				InputStream is = con.getResources().openRawResource(R.raw.plug);
				FileOutputStream fos = new FileOutputStream(datpath);
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = is.read(buffer)) > 0)
				{
					fos.write(buffer, 0, count);
				}
				Log.d("Ryan", "Update DB");
				fos.close();
				is.close();

				dbrw = SQLiteDatabase.openOrCreateDatabase(datpath, null);
			}
			// The file is opened on every successful call, so dbrw always ends up pointing at the
			// file on disk.
			dbrw = SQLiteDatabase.openOrCreateDatabase(datpath, null);

			return dbrw;
		}
		catch (Exception e)
		{
			// On any failure the method returns null and dbrw keeps whatever value it had before.
			Log.e("Ryan", e.toString());
		}

		return null;
	}

	public static boolean checkDataVersion(SQLiteDatabase db1)
	{
		boolean rt = false;

		// Reads the first row of SettingsTable's DB_VER column from the file on disk; only an
		// exact "5.0" returns true, so any other string makes openDatabase2 replace the file with
		// the bundled copy.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH + "/AiShutter/" + DATABASE_FILENAME, null);

		Cursor cursor = db.query("SettingsTable", new String[] { "DB_VER" }, null, null, null, null, null);
		cursor.moveToFirst();

		String value = cursor.getString(0);

		if (value.equals("5.0"))
		{
			rt = true;
		}
		else
		{
			rt = false;
		}
		cursor.close();

		db.close();
		return rt;
	}
}
