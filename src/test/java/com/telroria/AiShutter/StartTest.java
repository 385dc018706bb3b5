/*
 * Robolectric tests of app start-up. Each test launches the app through Screens and waits until
 * the test backend has the expected requests, the splash pager has pages, or a next activity has
 * been queued. It then checks which activity the splash starts: Login when the "count" preference
 * is not set, and MainActivity when it is set to 1. Backend requests are matched by their gettype
 * parameter through sent.
 */
package com.telroria.AiShutter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.telroria.AiShutter.login.Login;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app from the manifest's launcher intent and prints its first screen. */
public class StartTest extends AppTest {

    @Test
    public void newUserLandsOnLogin() throws Exception {
        Activity splash = Screens.launch();
        assertEquals(ScrollActivity.class, splash.getClass());
        // Both requests must have reached the backend before the pager is checked, and sent finds
        // each one by its gettype.
        Screens.await("launch images and push token", 10000, () -> sent("getlaunchimage") && sent("setpushtoken"));
        ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
        // The page counts as ready only when the adapter exists, has at least one page and pd is
        // no longer showing; a check of getCount alone could pass while loading is still going on.
        Screens.await("a splash page", 10000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                && !((ScrollActivity) splash).pd.isShowing());
        assertTrue(backend.requests().contains("GET /iserver/launch/launch1.png"));
        // getNextStartedActivity returns the intent the splash queued without running it, and
        // Screens.start then brings that intent up.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        Activity login = Screens.start(next);
        System.out.println("First screen of a new user (" + login.getClass().getSimpleName() + "):\n" + Screens.text(login));
    }

    @Test
    public void splashShowsTheDownloadedLaunchImage() throws Exception {
        for (int run = 0; run < 2; run++) { // downloaded, then kept from the first run
            // Each pass launches the app anew, so the second pass starts from whatever the first
            // one left stored.
            ScrollActivity splash = (ScrollActivity) Screens.launch();
            ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
            Screens.await("a splash page", 10000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                    && !splash.pd.isShowing());
            assertEquals(72, splash.al.get(0).getWidth()); // the backend's image, not the bundled one (320 x 480)
            assertEquals(128, splash.al.get(0).getHeight());
        }
    }

    @Test
    public void splashLogsNoUserToken() throws Exception {
        // count 1 and a stored USERTOKEN put the app on the registered-user path, so the token is
        // in preferences while the splash runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0).edit().putString("USERTOKEN", "5f2e8a41c9d7").commit();
        Screens.launch();
        // A log under tag "path" shows the splash has reached its launch-image request, so the log
        // scan below covers at least that much of start-up.
        Screens.await("the launch images' URL in the log", 10000, () -> !ShadowLog.getLogsForTag("path").isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, item.msg.contains("5f2e8a41c9d7"));
    }

    /**
     * True if any recorded request contains gettype=<gettype> followed by '&'. The '&' stops a
     * name from matching a longer name that starts with it, and it also means a gettype sent as
     * the last parameter is not found.
     */
    static boolean sent(String gettype) {
        for (String r : backend.requests())
            if (r.contains("gettype=" + gettype + "&"))
                return true;
        return false;
    }

    @Test
    public void registeredUserLandsOnDevices() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
        final Activity splash = Screens.launch();
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, because a lambda cannot
        // assign a local variable; the wait ends as soon as any activity is queued.
        Screens.await("MainActivity", 10000, () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        Activity main = Screens.start(next[0]);
        assertEquals(1, C.PAGE);
        System.out.println("First screen of a registered user (" + main.getClass().getSimpleName() + "):\n" + Screens.text(main));
    }
}
