/*
 * Shows a list of seven notification types, each row with a text label and a switch view, plus a
 * button that finishes the activity. Tools.gzlog calls mark the start and end of onCreate.
 */
package com.telroria.AiShutter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telroria.AiShutter.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyAsystNotifyButton extends Activity{
	
	Button NotifyBack;
	ListView NotifyListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Tools.gzlog("FamilyAsystNotifyButton","onCreate",1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifybutton);
		
		NotifyBack = (Button)findViewById(R.id.Notify_exit);
		NotifyListView = (ListView)findViewById(R.id.Notify_listView1);
		NotifyBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Only the length of switch_edit is used, and it sets the row count, so it must not exceed
		// the length of items. Its values are never read.
		int[] switch_edit = {0,0,0,0,0,0,0};
		String[] items = {"功率警告通知","進入待機通知","開始使用通知","長時間使用通知","長時間待機通知","長時間關機通知","已關機通知"};
		List<Map<String,Object>> listItems = new ArrayList<Map<String,Object>>();
		
		for(int i=0; i<switch_edit.length; i++)
		{
			Map<String,Object> listItem = new HashMap<String,Object>();
			listItem.put("edit",null);
			listItem.put("text", items[i]);
			listItems.add(listItem);
		}
		
		// Keys map to views by position: "text" goes to notify_item_text and "edit" to
		// notify_item_switch. The edit value is null, so the data carries no state for the switch.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, 
				R.layout.notify_listview_item,
				new String[]{"text","edit"}, 
				new int[]{R.id.notify_item_text,R.id.notify_item_switch});
		
		NotifyListView.setAdapter(simpleAdapter);
		
		Tools.gzlog("FamilyAsystNotifyButton","onCreate",2);
	}

}
