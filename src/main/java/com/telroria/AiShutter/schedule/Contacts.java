/*
 * Lets the user pick a phone contact and saves the choice for other screens. onCreate shows a
 * blocking progress dialog and posts message 2. The handler then starts a background thread that
 * reads the contacts and phone tables into contactsArrayList, and that thread posts message 1
 * back. Handling message 1 binds the list to the ListView and dismisses the dialog. A tap on a row
 * splits that entry's number into prefix and local part, stores the result in shared values and
 * closes the activity.
 */
package com.telroria.AiShutter.schedule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telroria.AiShutter.C;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Contacts extends Activity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private SimpleAdapter adapter;
	private Cursor contacts_name, contacts_number;
	private final static String NAME = "name"; // 名称
	private final static String NUMBER = "number"; // 号码
	private Map<String, String> contactsMap;
	ArrayList<Map<String, String>> contactsArrayList;
	ProgressDialog progressDialog;
	float ratio;
	Button reflash, exit;
	View view;

	/**
	 * Created with the activity on the main thread, so message 1 touches the views on that thread
	 * while the slow queries run on a separate thread started for message 2.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter = new SimpleAdapter(Contacts.this, contactsArrayList, R.layout.contact_item,
						new String[] { NAME, NUMBER }, new int[] { R.id.text1,
								R.id.text2 });
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(Contacts.this);// 设置项点击监听事件
				progressDialog.dismiss();
				break;
			case 2:
				new Thread( new Runnable() {
				    public void run() {
				    	 getPhoneBookData();
				    }
				}).start();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_activity_layout);
		init();
		// Not cancelable, so the screen stays blocked until message 1 dismisses the dialog.
		progressDialog = ProgressDialog.show( new ContextThemeWrapper( this, android.R.style.Theme_Holo_Light), null, this.getResources().getString( R.string.pleasewait), false, false);
		Message msg = new Message();
		msg.what = 2;
		handle.sendMessage(msg);
	}

	public void init() {
		ratio = ScreenUtility.getRatio();
		listView = (ListView) this.findViewById(R.id.listview);
		( (RelativeLayout) this.findViewById(R.id.bar)).getLayoutParams().height = (int) (120 * ratio);
		( (TextView) this.findViewById(R.id.textTitle)).setTextSize(ScreenUtility.px2dip(this.getApplicationContext(), 40) * ratio);

		reflash = ((Button) this.findViewById(R.id.reflash));
		reflash.getLayoutParams().height =  (int) (20 * ratio);
		reflash.getLayoutParams().width = (int) (20 * ratio);
		exit = ( (Button) this.findViewById(R.id.CnatactsExit));
		exit.setPadding(0, 0,  (int) (20 * ratio), 0);
		exit.setTextSize( ScreenUtility.px2dip(this.getApplicationContext(), 40) * ratio );
		exit.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Contacts.this.finish();
			}
		});
	}

	/**
	 * 获取库Phone表字段
	 **/
	public void getPhoneBookData() {
		// A new list is built on each call, and onItemClick indexes it by row position, so its
		// order must match the adapter rows.
		contactsArrayList = new ArrayList<Map<String, String>>();
		// 遍历所有联系人
		contacts_name = this.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, null);// 获得联系人表
		while (contacts_name.moveToNext()) {
			String phoneNumber = "";// 电话号码
			contactsMap = new HashMap<String, String>();
			int nameFieldColumnIndex = contacts_name
					.getColumnIndex(ContactsContract.Contacts._ID);
			long contactid = contacts_name.getLong(nameFieldColumnIndex);
			// 使用ContentResolver查找联系人的电话号码
			contacts_number = this.getContentResolver().query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="	+ Long.toString(contactid), null, null);
			// Each pass overwrites phoneNumber, so a contact with several phones keeps only the
			// last number the cursor returns.
			while (contacts_number.moveToNext()) {
				phoneNumber = contacts_number.getString(contacts_number
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			}
			contacts_number.close();
			String personName = contacts_name.getString( contacts_name.getColumnIndex(
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));// 取得联系人名字
			// Contacts with no phone number are skipped, and the map made for them is dropped.
			if ( phoneNumber.equals("")){
				continue;
			}
			// Numbers starting with "+" are kept only if they contain a space, because onItemClick
			// takes everything before the first space as the country prefix.
			if( phoneNumber.startsWith("+")){
				int index = phoneNumber.indexOf(' ');
				if ( index == -1 )
					continue;
				contactsMap.put(NAME, personName);
				contactsMap.put(NUMBER, phoneNumber);
				contactsArrayList.add(contactsMap);
			}else{
				contactsMap.put(NAME, personName);
				contactsMap.put(NUMBER, phoneNumber);
				contactsArrayList.add(contactsMap);
			}
		}
		contacts_name.close();
		// Sent after both cursors are closed, telling the main thread that contactsArrayList is
		// complete.
		Message msg = new Message();
		msg.what = 1;
		handle.sendMessage(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String name = contactsArrayList.get(position).get(NAME);
		String number = contactsArrayList.get(position).get(NUMBER);

		// "-" stands for no prefix. For example, "+86 138 0000 0000" has its first space at index
		// 3, so sIsd becomes "+86" and the rest, with spaces removed, becomes "13800000000". A
		// number without "+" keeps its spaces and the "-" prefix.
		String sIsd = "-";
		if (number.startsWith("+")) {
			int index = number.indexOf(' ');
			if (index == -1 ) {
				String[] CountryCodes = this.getResources().getStringArray(R.array.CountryCodes);
				for (int i = 0; i < CountryCodes.length; i++) {
					CountryCodes[i].split(",");
				}
				number.replace(" ", "").replace("+", "");
			} else {
				sIsd = number.substring(0, number.indexOf(' '));
				number = number.substring(number.indexOf(' ')).replace(" ", "");
			}
			Log.d("ContactsPicker", (number + "---" + sIsd));
		}
		// The flag and a comma-joined "name,number,prefix" value under "CONTACTS" are set before
		// finishing, so the screen that opened this one can read the pick.
		C.INCONTACTS = true;
		Tools.SetValueShare( this.getApplicationContext(), "CONTACTS", name + "," + number + "," + sIsd);
		this.finish();
	}

}
