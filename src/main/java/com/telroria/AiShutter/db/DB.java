/*
 * Runs caller-built SQL against a SQLite file in an AiShutter folder on external storage and maps
 * result rows into contact beans by column position. Each query or write reopens the file into the
 * shared static dbrw, runs one statement, closes the cursor and database, and returns. No
 * connection survives between calls. openDatabase2 must first have copied the bundled plug
 * resource into place, or openOrCreateDatabase makes an empty file with no tables.
 */
package com.telroria.AiShutter.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.telroria.AiShutter.R;
import com.telroria.AiShutter.contact.Authorize;
import com.telroria.AiShutter.contact.Device_Status;
import com.telroria.AiShutter.contact.Plug_Notify;
import com.telroria.AiShutter.contact.Plug_Status;
import com.telroria.AiShutter.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DB {
	/**
	 * Read once at class load. databaseFilename is built from this value right after, so
	 * reassigning DATABASE_PATH later does not move databaseFilename.
	 */
	public static String DATABASE_PATH = Environment
			.getExternalStorageDirectory().toString();
	public static String DATABASE_FILENAME = "plug.db";
	public static String tablename = "Authorize";
	public static String databaseFilename = DATABASE_PATH + "/AiShutter/"
			+ DATABASE_FILENAME;
	/**
	 * Used only by copyDataBase; the query and write methods all open databaseFilename instead.
	 */
	private static String DB_PATH = "/data/data/com.telroria.AiShutter/" + "database/";
	private static String DB_NAME = "plug.db";
	/**
	 * Overwritten by every method; after any query or write returns, it refers to a closed
	 * database.
	 */
	public static SQLiteDatabase dbrw;

	/**
	 * Creates the folder chain, then copies the bundled plug resource in 8 KB blocks only when the
	 * file is absent, so an existing file is never replaced. It does not open the database: it
	 * returns whatever dbrw holds, or null if any step throws.
	 */
	public static SQLiteDatabase openDatabase2(Context context) {

		try {
			File file = new File(DATABASE_PATH);
			// mkdir creates one level only, hence the parent and the AiShutter folder are checked
			// separately.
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
				// Writes only the count actually read, so the final partial block adds no padding.
				while ((count = inputStream.read(buffer)) > 0) {
					os.write(buffer, 0, count);
				}
				Log.d("Morgan", "Create DB");
				os.close();
				inputStream.close();
			}

		} catch (Exception e) {
			// A failure such as unwritable storage becomes a null return rather than an exception.
			Log.e("Morgan", e.toString());
			return null;
		}

		return dbrw;
	}

	/**
	 * Always overwrites DB_PATH + DB_NAME in 1 KB blocks and leaves dbrw open on that copy;
	 * IOException reaches the caller.
	 */
	public static void copyDataBase(Context context) throws IOException {

		// Open your local db as the input stream
		InputStream myInput = context.getResources().openRawResource(
				R.raw.plug);
		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;
		new File(DB_PATH).mkdirs();

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
		dbrw = SQLiteDatabase.openOrCreateDatabase(outFileName, null);

	}

	/**
	 * Returns column 0 of the first row, or an empty string when there is no row, because the
	 * getString failure on an empty cursor is swallowed. A SQL NULL there yields null. Example:
	 * SELECT COUNT(*) FROM Authorize on three rows returns 3.
	 */
	public static String Query_Single(String SQL) {
		String result = "";
		dbrw = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		Log.d("Morgan", SQL);
		Cursor cursor;
		cursor = dbrw.rawQuery(SQL, null);

		if (cursor.getColumnCount() > 0) {
			cursor.moveToFirst();
			try {
				result = cursor.getString(0);

			} catch (Exception e) {
			}
			cursor.moveToNext();
		}
		cursor.close();
		dbrw.close();
		return result;
	}

	/**
	 * The SELECT must list its seven columns in Plug_Notify field order. Zero rows give an empty
	 * list, never null.
	 */
	public static List<Plug_Notify> getAllPush_Notify(String SQL) {
		List<Plug_Notify> friendlist = new ArrayList<Plug_Notify>();

		Cursor cursor;
		dbrw = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		Log.d("Morgan", SQL);
		cursor = dbrw.rawQuery(SQL, null);
		if (cursor.moveToFirst()) {
			do {
				Plug_Notify plugStatus = new Plug_Notify();
				plugStatus.setOutletID(cursor.getString(0));
				plugStatus.setPlugName(cursor.getString(1));
				plugStatus.setMsgType(cursor.getString(2));
				plugStatus.setMsgContent(cursor.getString(3));
				plugStatus.setMsgTo(cursor.getString(4));
				plugStatus.setRecTime(cursor.getString(5));
				plugStatus.setPushID(cursor.getString(6));
				friendlist.add(plugStatus);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbrw.close();
		return friendlist;
	}

	/**
	 * Only user name (column 0) and device (column 1) are set.
	 */
	public static List<Authorize> get_Cancel_Authorize(String SQL) {
		List<Authorize> friendlist = new ArrayList<Authorize>();

		Cursor cursor;
		dbrw = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		Log.d("Morgan", SQL);
		cursor = dbrw.rawQuery(SQL, null);

		if (cursor.moveToFirst()) {
			do {
				Authorize friend = new Authorize();
				friend.setUser_Name(cursor.getString(0));
				friend.setDevice(cursor.getString(1));

				friendlist.add(friend);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbrw.close();
		return friendlist;
	}

	/**
	 * Columns 8 and 9 are skipped and 10 to 14 are read, so the result needs at least fifteen
	 * columns in this layout.
	 */
	public static List<Authorize> getAllAuthorize(String SQL) {
		List<Authorize> friendlist = new ArrayList<Authorize>();

		Cursor cursor;
		dbrw = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		Log.d("Morgan", SQL);
		cursor = dbrw.rawQuery(SQL, null);

		if (cursor.moveToFirst()) {
			do {
				Authorize friend = new Authorize();
				friend.setAuthID(cursor.getString(0));
				friend.setUser_Name(cursor.getString(1));
				friend.setPlugName(cursor.getString(2));
				friend.setOutlet_ID(cursor.getString(3));
				friend.setAdmin_Flag(cursor.getString(4));
				friend.setFriend(cursor.getString(5));
				friend.setFName(cursor.getString(6));
				friend.setDevice(cursor.getString(7));
				friend.setGrp(cursor.getString(10));
				friend.setSubGrp(cursor.getString(11));
				friend.setRoot(cursor.getString(12));
				friend.setInput1(cursor.getString(13));
				friend.setInput2(cursor.getString(14));
				friendlist.add(friend);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbrw.close();
		return friendlist;
	}

	/**
	 * One Authorize per row holding just the outlet id, duplicates included.
	 */
	public static List<Authorize> getOutletAuthorize(String SQL) {
		List<Authorize> friendlist = new ArrayList<Authorize>();

		Cursor cursor;
		dbrw = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		Log.d("Morgan", SQL);
		cursor = dbrw.rawQuery(SQL, null);

		if (cursor.moveToFirst()) {
			do {
				Authorize friend = new Authorize();
				friend.setOutlet_ID(cursor.getString(0));

				friendlist.add(friend);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbrw.close();
		return friendlist;
	}

	/**
	 * Column order: auth id, outlet id, subgroup, root.
	 */
	public static List<Authorize> getOutletAuthorize2(String SQL) {
		List<Authorize> friendlist = new ArrayList<Authorize>();

		Cursor cursor;
		dbrw = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		Log.d("Morgan", SQL);
		cursor = dbrw.rawQuery(SQL, null);

		if (cursor.moveToFirst()) {
			do {
				Authorize friend = new Authorize();
				friend.setAuthID(cursor.getString(0));
				friend.setOutlet_ID(cursor.getString(1));
				friend.setSubGrp(cursor.getString(2));
				friend.setRoot(cursor.getString(3));
				friendlist.add(friend);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbrw.close();
		return friendlist;
	}

	/**
	 * Reads columns 0 to 8: auth id, outlet id, user name, device, group, subgroup, root and the
	 * two inputs.
	 */
	public static List<Authorize> getAuthorize(String SQL) {
		List<Authorize> friendlist = new ArrayList<Authorize>();

		Cursor cursor;
		dbrw = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		Log.d("Morgan", SQL);
		cursor = dbrw.rawQuery(SQL, null);

		if (cursor.moveToFirst()) {
			do {
				Authorize friend = new Authorize();
				friend.setAuthID(cursor.getString(0));
				friend.setOutlet_ID(cursor.getString(1));
				friend.setUser_Name(cursor.getString(2));
				friend.setDevice(cursor.getString(3));
				friend.setGrp(cursor.getString(4));
				friend.setSubGrp(cursor.getString(5));
				friend.setRoot(cursor.getString(6));
				friend.setInput1(cursor.getString(7));
				friend.setInput2(cursor.getString(8));
				friendlist.add(friend);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbrw.close();
		return friendlist;
	}

	public static List<Authorize> getAuthorize_adminFlag_U(String SQL) {
		List<Authorize> friendlist = new ArrayList<Authorize>();

		Cursor cursor;
		dbrw = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		Log.d("Morgan", SQL);
		cursor = dbrw.rawQuery(SQL, null);

		if (cursor.moveToFirst()) {
			do {
				Authorize friend = new Authorize();
				friend.setUser_Name(cursor.getString(0));
				friend.setAdmin_Flag(cursor.getString(1));
				friend.setDevice(cursor.getString(2));
				friendlist.add(friend);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbrw.close();
		return friendlist;
	}

	/**
	 * ISONLINE is not read, so it stays null on each returned item.
	 */
	public static List<Plug_Status> getAllPlug_Status(String SQL) {
		List<Plug_Status> friendlist = new ArrayList<Plug_Status>();

		Cursor cursor;
		dbrw = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		Log.d("Morgan", SQL);
		cursor = dbrw.rawQuery(SQL, null);

		if (cursor.moveToFirst()) {
			do {
				Plug_Status plugStatus = new Plug_Status();
				plugStatus.setOutletID(cursor.getString(0));
				plugStatus.setSwitchStatus(cursor.getString(1));
				plugStatus.setWatt(cursor.getString(2));
				plugStatus.setStandbyWatt(cursor.getString(3));
				plugStatus.setNormal(cursor.getString(4));
				plugStatus.setMedium(cursor.getString(5));
				plugStatus.setHeavy(cursor.getString(6));
				plugStatus.setTime(cursor.getString(7));

				friendlist.add(plugStatus);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbrw.close();
		return friendlist;
	}

	/**
	 * Maps outlet id, status and online flag from columns 0 to 2, after passing the SQL and row
	 * count to Tools.gzlog.
	 */
	public static List<Device_Status> getAllPlug_Status2(String SQL) {
		Tools.gzlog("getAllPlug_Status2",SQL,0);
		List<Device_Status> friendlist = new ArrayList<Device_Status>();

		Cursor cursor;
		dbrw = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		Log.d("Morgan", SQL);
		cursor = dbrw.rawQuery(SQL, null);
		Tools.gzlog("getAllPlug_Status2","count - "+cursor.getCount(),0);
		if (cursor.moveToFirst()) {
			do {
				Device_Status plugStatus = new Device_Status();
				plugStatus.setOutletID(cursor.getString(0));
				plugStatus.setStatus(cursor.getString(1));
				plugStatus.setISONLINE(cursor.getString(2));
				friendlist.add(plugStatus);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbrw.close();
		return friendlist;
	}

	/**
	 * UpData_SQL, Delete_SQL and ADD_SQL all just call execSQL on the given text. The method
	 * chosen does not limit the kind of statement, which should be one that returns no data.
	 */
	public static void UpData_SQL(String SQL) {
		Tools.gzlog("UpData_SQL",SQL,0);
		dbrw = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		Log.d("Morgan", SQL);
		dbrw.execSQL(SQL);
		dbrw.close();
	}

	public static void Delete_SQL(String SQL) {
		Tools.gzlog("Delete_SQL",SQL,0);
		dbrw = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		Log.d("Morgan", SQL);
		dbrw.execSQL(SQL);
		dbrw.close();

	}

	public static void ADD_SQL(String SQL) {
		Tools.gzlog("ADD_SQL",SQL,0);
		dbrw = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		Log.d("Morgan", SQL);
		dbrw.execSQL(SQL);
		dbrw.close();

	}

	/**
	 * Returns column 0 of every row as an array sized to the row count: rows a, b, c give {a, b,
	 * c}, and zero rows give an empty array.
	 */
	public static String[] getCount(String SQL) {
		dbrw = SQLiteDatabase.openOrCreateDatabase(
				databaseFilename, null);

		Log.d("Morgan", SQL);
		Cursor cursor;

		cursor = dbrw.rawQuery(SQL, null);
		String[] Count = null;

		if (cursor.getColumnCount() > 0) {
			cursor.moveToFirst();
			try {
				Count = new String[cursor.getCount()];
			} catch (Exception e) {
			}

			for (int s = 0; s < cursor.getCount(); s++) {
				cursor.moveToPosition(s);

				Count[s] = cursor.getString(0);

			}

		}
		cursor.close();
		dbrw.close();
		return Count;
	}
}
