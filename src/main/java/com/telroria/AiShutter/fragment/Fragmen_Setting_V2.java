/*
 * Hosts a three-tab settings screen whose member, settings and customer-service buttons each swap
 * a different child fragment into R.id.container. Each tap also sets the shared C.buttonAddress
 * and C.buttonMenu, which are visible only on the member tab, and recolours the tab labels through
 * chancolor. On first creation the member page is shown and its tab starts highlighted.
 */
package com.telroria.AiShutter.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.telroria.AiShutter.C;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.tools.ScreenUtility;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class Fragmen_Setting_V2 extends Fragment {
	Context con;
	public Fragmen_Setting_V2(Context contect) {
		con = contect;
	}
	public Fragmen_Setting_V2() {
	}
	Fragment MemberPage;
	Fragment SettingPage;
	Fragment WebPage;
	Float ratio;
	
	Button setting;
	Button member ;
	Button web;
	Button buttonColor[] = new Button[3];
	AQuery aq;
	ArrayList<View> listViews;
	LayoutInflater mInflater;
	LinearLayout l ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View View = inflater.inflate(R.layout.settinglayout, container, false);
	      	// Only on a fresh creation; after a restore the FragmentManager's restored child is
	      	// kept instead of adding another.
	      	if (savedInstanceState == null) {
	      		// Every tab change is added to the back stack, so Back steps through earlier tabs.
	      		getFragmentManager().beginTransaction().replace(R.id.container, new Fragment_Setting_Member(getActivity()) ).addToBackStack(null).commit();
	      		C.buttonAddress.setVisibility(View.VISIBLE);
	      		C.buttonMenu.setVisibility(View.VISIBLE);
	      	}
		ratio = ScreenUtility.ratio;
		aq = new AQuery(getActivity());
	
		setting = (Button) View.findViewById(R.id.settingid);
		// 40 px is converted to dip and then scaled by the shared screen ratio, so a ratio of 1.5
		// gives text 1.5 times that size.
		setting.setTextSize(ScreenUtility.px2dip(getActivity(), 40)*ratio);
		member = (Button) View.findViewById(R.id.member);
		member.setTextSize(ScreenUtility.px2dip(getActivity(), 40)*ratio);
		// Starts highlighted to match the member page shown first.
		member.setTextColor(Color.parseColor("#ff3799ff"));
		web = (Button) View.findViewById(R.id.customerservice);
		web.setTextSize(ScreenUtility.px2dip(getActivity(), 40)*ratio);
		// chancolor walks this array, so every tab button must be in it to be reset to grey.
		buttonColor[0] = member;
		buttonColor[1] = setting;
		buttonColor[2] = web;
		onclick();
		return View;
	}
	private void onclick() {
		 setting.setOnClickListener(new View.OnClickListener() {

	    		@Override
	    		public void onClick(View view) {
	    			getFragmentManager().beginTransaction().replace(R.id.container, new Fragment_Setting_SettingButton(getActivity()) ).addToBackStack(null).commit();
	    			C.buttonAddress.setVisibility(View.INVISIBLE);
		      		C.buttonMenu.setVisibility(View.INVISIBLE);
	    			chancolor(buttonColor,view.getId());
	    			
	    		}
	    	});
		 member.setOnClickListener(new View.OnClickListener() {

	    		@Override
	    		public void onClick(View view) {
	    			getFragmentManager().beginTransaction().replace(R.id.container, new Fragment_Setting_Member(getActivity()) ).addToBackStack(null).commit();
	    			C.buttonAddress.setVisibility(View.VISIBLE);
		      		C.buttonMenu.setVisibility(View.VISIBLE);
	    			chancolor(buttonColor,view.getId());
	    		}
	    	});
		 web.setOnClickListener(new View.OnClickListener() {

	    		@Override
	    		public void onClick(View view) {
	    			getFragmentManager().beginTransaction().replace(R.id.container, new Fragment_Setting_Service(getActivity()) ).addToBackStack(null).commit();
	    			C.buttonAddress.setVisibility(View.INVISIBLE);
		      		C.buttonMenu.setVisibility(View.INVISIBLE);
	    			chancolor(buttonColor,view.getId());
	    		}
	    	});
	}
	
	/**
	 * Matches by view id: clicking the customer-service button, for example, turns index 2 blue
	 * and indices 0 and 1 grey.
	 */
	public void chancolor(Button[] A ,int valuse) {
		for (int i = 0; i < A.length; i++) {
			if (A[i].getId() == valuse) {
				A[i].setTextColor(Color.parseColor("#ff3799ff"));
			} else {

				A[i].setTextColor(Color.parseColor("#706f74"));
			}
		}

	}
	
	
}
