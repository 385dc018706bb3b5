package com.telroria.AiShutter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;
import standin.Plug;

/**
 * Base of the app's tests: the stand-in backend and plug run on 127.0.0.1 before the app first reads
 * its addresses (MyApplication.backurl, Address.plugAddress), so no test reaches the real hosts.
 * The phone is on its home Wi-Fi unless a test says otherwise.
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
    public void homeWifi() {
        Screens.wifi("HomeWifi");
    }
}
