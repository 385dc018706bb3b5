/*
 * Broadcast receiver whose onReceive ignores every intent it gets; its action list is empty.
 */
package com.telroria.AiShutter.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IntentReceiver extends BroadcastReceiver {

    private static String[] ACTIVITY_ACTIONS = {
    };

    @Override
    public void onReceive(Context context, Intent intent) {

    }

}
