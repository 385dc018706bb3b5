/*
 * Shows the support web page inside the app and picks the page by the device language.
 */
package com.telroria.AiShutter.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.telroria.AiShutter.R;
import com.telroria.AiShutter.RefreshableView;

import java.util.Locale;

@SuppressLint("ValidFragment")
public class Fragment_Setting_Service extends Fragment
{

	// 零件宣告
	ListView lv;
	Context con;
	RefreshableView refreshableView;
	/**
	 * Static, so the last language detected is shared by all instances.
	 */
	static String language;
	String defaultValue = "0";
	
	public Fragment_Setting_Service()
	{
		
	}
	
	public Fragment_Setting_Service(Context con)
	{
		this.con	= con;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(
				R.layout.fragment_setting_webview, container, false);

		WebView webView = (WebView) rootView
				.findViewById(R.id.Customer_Service_WebView);

		WebSettings settings = webView.getSettings();

		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// JavaScript, zoom and the built-in zoom controls are switched on; the plain WebViewClient
		// keeps followed links inside this WebView instead of passing them to a browser.
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// Read each time the view is created; any language other than "zh" gets the English page.
		language = Locale.getDefault().getLanguage();
		if (language.equals("zh")) {
			Log.e(language, "http://www.vendor.example/support-app/");
			webView.loadUrl("http://www.vendor.example/support-app/");
		} else {
			Log.e(language, "http://www.vendor.example/en/support-app/");
			webView.loadUrl("http://www.vendor.example/en/support-app/");
		}

		return rootView;
	}
	

}
