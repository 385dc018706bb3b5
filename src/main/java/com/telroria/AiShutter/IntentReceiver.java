/*
 * Declares a broadcast receiver that reads each intent's action string, with an action table
 * ACTIVITY_ACTIONS that starts empty.
 */
package com.telroria.AiShutter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IntentReceiver extends BroadcastReceiver{
	private static String[] ACTIVITY_ACTIONS = new String[]
			{ 
	};
	Context context;

	//單純用來接收返回的action
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
			    
	}
}
