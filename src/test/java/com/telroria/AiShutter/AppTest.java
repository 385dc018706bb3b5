package com.telroria.AiShutter;

import android.os.Environment;

import com.telroria.AiShutter.db.DB;
import com.telroria.AiShutter.db.DB_Authorize;
import com.telroria.AiShutter.db.Plug_DB;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executors;

import standin.Backend;
import standin.Plug;

/**
 * Base of the app's tests: the stand-in backend and plug run on 127.0.0.1 before the app first reads
 * its addresses (MyApplication.backurl, Address.plugAddress), so no test reaches the real hosts.
 * Each test is a fresh phone: on its home Wi-Fi unless a test says otherwise, and with its own storage,
 * where the app keeps its database (the db classes read the storage path once, when first loaded), and with
 * its own queue for AsyncTask.execute(), which another test may have left busy (Login4's 120 s countdown).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Backend backend;
    protected static Plug plug;

    @BeforeClass
    public static void standIns() {
        backend = Backend.start();
        plug = Plug.start("AA:BB:CC:DD:EE:FF", "HomeWifi");
    }

    @Before
    public void freshPhone() {
        Screens.wifi("HomeWifi");
        String storage = Environment.getExternalStorageDirectory().toString();
        DB.DATABASE_PATH = storage;
        DB.databaseFilename = storage + "/AiShutter/" + DB.DATABASE_FILENAME;
        DB_Authorize.DATABASE_PATH = storage;
        Plug_DB.DATABASE_PATH = storage;
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "AsyncTask");
            t.setDaemon(true);
            return t;
        }));
    }
}
