/*
 * Simulates an incoming GCM message by broadcasting it to the app and checks both results. The
 * first is a status-bar notification with the message's title and body that opens MainActivity.
 * The second is AlertActivity, which when started shows the body in a dialog.
 */
package com.telroria.AiShutter;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A GCM push message: a status-bar notification that opens MainActivity, and the popup with its text. */
public class PushTest extends AppTest {

    @Test
    public void messageShowsNotificationAndPopup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The RECEIVE action with the app's package as category is how the message reaches the
        // app's receiver; the title and body travel as gcm.notification extras.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.telroria.AiShutter")
                .putExtra("gcm.notification.title", "Fan").putExtra("gcm.notification.body", "Fan overloaded"));
        // Lets the receiver and anything it posts run before the results are checked.
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 0.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Fan", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Fan overloaded", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // The popup is started as an activity from the application context, so it is read from the
        // application's started intents.
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), popup.getComponent().getClassName());
        Screens.start(popup);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fan overloaded", shadowOf(dialog).getMessage().toString());
    }
}
