/*
 * Works with the Authorize table through a static dbrw that, unlike DB, stays open between calls.
 * openDatabase2 must run first: it copies the bundled plug resource to external storage if absent,
 * opens it, and replaces the file when SettingsTable reports a version other than 5.0. The insert,
 * delete, update and lookup methods then use that handle directly, so they throw
 * NullPointerException if openDatabase2 never set it. updateSMS and SESMS upper-case names before
 * binding, so stored names must be upper case to match.
 */
package com.telroria.AiShutter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.telroria.AiShutter.R;
import com.telroria.AiShutter.contact.Authorize;
import com.telroria.AiShutter.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DB_Authorize {
	public static String DATABASE_PATH = Environment
			.getExternalStorageDirectory().toString();
	public static String DATABASE_FILENAME = "plug.db";
	public static String tablename = "Authorize";

	public static SQLiteDatabase dbrw;

	/**
	 * Writes nine named columns through dbrw, which openDatabase2 must already have opened.
	 */
	public static void AddPlug_Authorize(Authorize Auth) {

		ContentValues cv = new ContentValues();
		cv.put("User_Name", Auth.getUser_Name());
		cv.put("PlugName", Auth.getPlugName());
		cv.put("Outlet_ID", Auth.getOutlet_ID());
		cv.put("Admin_Flag", Auth.getAdmin_Flag());
		cv.put("Friend", Auth.getFriend());
		cv.put("FName", Auth.getFName());
		cv.put("Device", Auth.getDevice());
		cv.put("IS_Authed", Auth.getIS_Authed());
		cv.put("Rec_Time", Auth.getRec_Time());
		dbrw.insert("Authorize", null, cv);

	}

	/**
	 * Loops over every row and keeps column 0 of the last one, so several matches return the final
	 * row's value. No rows, or an error before any row is read, gives an empty string.
	 */
	public static String getAuthorize_Phone(String SQL) {

		String PhoneNo = "";
		Log.d("Morgan", SQL);
		try {

			Cursor cursor = dbrw.rawQuery(SQL, null);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					PhoneNo = cursor.getString(0);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e("Morgan", e.toString());
		}
		return PhoneNo;
	}

	/**
	 * Passing null for both the clause and its arguments removes every row.
	 */
	public static void Delete_Authorizes() {
		dbrw.delete("Authorize", null, null);
	}

	/**
	 * Stores the upper-cased SMS text in Rec_Time. String.valueOf turns a null argument into the
	 * text null, which then becomes NULL.
	 */
	public static void updateSMS(String UserName, String SMS) {
		String SQL = "UPDATE Authorize SET Rec_Time=? WHERE User_Name=?";
		Log.d("Morgan", SQL + "SQL UPDATe");

		// values are upper-cased as before, but bound instead of spliced into the SQL
		dbrw.execSQL(SQL, new Object[] { String.valueOf(SMS).toUpperCase(),
				String.valueOf(UserName).toUpperCase() });
	}

	/**
	 * Returns Rec_Time from the first match, or an empty string. Example: with stored User_Name
	 * USER1, updateSMS("user1", "x1") writes X1 and SESMS("User1") returns X1.
	 */
	public static String SESMS(String UserName) {
		String SQL = "SELECT  Rec_Time FROM Authorize WHERE User_Name=?;";
		Cursor c = dbrw.rawQuery(SQL,
				new String[] { String.valueOf(UserName).toUpperCase() });
		String SMSID = c.moveToFirst() ? c.getString(0) : "";
		c.moveToNext();
		Log.d("Morgan", SQL);
		return SMSID;

	}

	/**
	 * Closes any earlier handle before reopening so only one connection is held. A failed version
	 * check overwrites the file with the bundled copy and reopens it, discarding all local rows.
	 * Any exception yields null.
	 */
	public static SQLiteDatabase openDatabase2(Context context) {
		String databaseFilename = DATABASE_PATH + "/AiShutter/"
				+ DATABASE_FILENAME;
		try {
			File file = new File(DATABASE_PATH);
			if (!file.exists()) {
				file.mkdir();
			}
			file = new File(DATABASE_PATH + "/AiShutter/");
			if (!file.exists()) {
				file.mkdir();
			}
			file = new File(databaseFilename);
			if (!file.exists()) {
				InputStream inputStream = context.getResources()
						.openRawResource(R.raw.plug);
				FileOutputStream os = new FileOutputStream(databaseFilename);
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = inputStream.read(buffer)) > 0) {
					os.write(buffer, 0, count);
				}
				Log.d("Morgan", "Create DB");
				os.close();
				inputStream.close();
			}
			if (dbrw != null)
				dbrw.close();
			dbrw = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			// an outdated schema is replaced by the bundled copy
			if (!checkDataVersion(dbrw)) {
				Tools.gzlog("Update sql", "Update", 2);
				dbrw.close();
				InputStream inputStream = context.getResources()
						.openRawResource(R.raw.plug);
				FileOutputStream os = new FileOutputStream(databaseFilename);
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = inputStream.read(buffer)) > 0) {
					os.write(buffer, 0, count);
				}
				Log.d("Morgan", "Update DB");
				os.close();
				inputStream.close();
				dbrw = SQLiteDatabase
						.openOrCreateDatabase(databaseFilename, null);
			} else {
				Tools.gzlog("Update sql", "Updated", 2);
			}

		} catch (Exception e) {
			Log.e("Morgan", e.toString());
			return null;
		}

		return dbrw;

	}

	/**
	 * Opens its own connection and reads DB_VER from the first SettingsTable row; only the exact
	 * text 5.0 returns true. An empty table or a null value throws, which openDatabase2 turns into
	 * null.
	 */
	public static boolean checkDataVersion(SQLiteDatabase db) {
		String databaseFilename = DATABASE_PATH + "/AiShutter/"
				+ DATABASE_FILENAME;
		SQLiteDatabase dbrw = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);

		String[] columns = { "DB_VER" };
		Cursor curTemp = dbrw.query("SettingsTable", columns, null,
				null, null, null, null);
		boolean equal = true;
		curTemp.moveToFirst();
		String compareDBver = curTemp.getString(0);
		if (compareDBver.equals("5.0")) {
			equal = true;
		} else {
			equal = false;
		}
		curTemp.close();

		dbrw.close();
		return equal;
	}
}
