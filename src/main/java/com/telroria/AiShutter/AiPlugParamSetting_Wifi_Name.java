/*
 * Shows a Wi-Fi name screen on the same layout and view ids as the parameter-settings screen. Its
 * back button finishes the activity, and its list is built from paired image and text arrays
 * through a SimpleAdapter.
 */
package com.telroria.AiShutter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AiPlugParamSetting_Wifi_Name extends Activity{
	
	ListView ParamListview;
	Button back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because this layout is shared, paramset_back and paramset_listView1 must both exist in
		// plugparamset or findViewById returns null here.
		setContentView(R.layout.plugparamset);
		
		back = (Button)findViewById(R.id.paramset_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ParamListview = (ListView)findViewById(R.id.paramset_listView1);
		// Rows pair images[i] with texts[i], so texts must be at least as long as images.
		int[] images = {R.drawable.testimage1};
		String[] texts = {"Test"};
		List<Map<String,Object>> listItems = new ArrayList<Map<String,Object>>();
		
		for(int i=0; i<images.length; i++)
		{
			Map<String,Object> listItem = new HashMap<String,Object>();
			listItem.put("image", images[i]);
			listItem.put("text", texts[i]);
			listItems.add(listItem);
		}
		
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, 
				R.layout.param_simple_adapter, 
				new String[]{"image","text"}, 
				new int[]{R.id.param_image, R.id.param_text});
		
		ParamListview.setAdapter(simpleAdapter);
		
	}

}
