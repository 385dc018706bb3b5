/*
 * Drives the sign-up screens under Robolectric, clicking buttons and checking what each screen
 * stored in shared preferences, showed and started next. The full path runs from the launcher
 * through Login, login2, Login3 and Login4 to ScrollActivity and then MainActivity, with next()
 * taking each started intent in turn. The other tests start one step directly and check how it
 * refuses bad input or keeps digits.
 */
package com.telroria.AiShutter.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.telroria.AiShutter.AppTest;
import com.telroria.AiShutter.MainActivity;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.Screens;
import com.telroria.AiShutter.ScrollActivity;
import com.telroria.AiShutter.tools.Tools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering by phone number and SMS code, from the launcher to the Devices tab. */
public class LoginTest extends AppTest {

    /**
     * Polls through Screens.await until the activity has started something, then asserts the
     * target class. getNextStartedActivity removes the intent it returns, so each call moves one
     * step along the chain.
     */
    static Intent next(final Activity from, Class<?> expected) throws Exception {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        final Intent[] next = new Intent[1];
        Screens.await(expected.getSimpleName(), 10000, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void registersAndReachesDevices() throws Exception {
        Activity splash = Screens.launch();
        Activity login = Screens.start(next(splash, Login.class));
        login.findViewById(R.id.LoginStart).performClick();
        Activity number = Screens.start(next(login, login2.class));
        assertEquals("+1", ((EditText) number.findViewById(R.id.EdCountry)).getText().toString());
        ((EditText) number.findViewById(R.id.EdNumber)).setText("0912345678");
        number.findViewById(R.id.CheckNumber).performClick();
        // The leading 0 is dropped and the country code's digits go in front, so "0912345678"
        // becomes "912345678" and then "1912345678".
        assertEquals("1912345678", Tools.GetValueShare(number, "PHONE"));

        Activity terms = Screens.start(next(number, Login3.class));
        terms.findViewById(R.id.agree).performClick();
        // Agreeing opens a confirmation dialog, and the test presses its positive button before
        // expecting Login4.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity code = Screens.start(next(terms, Login4.class));
        String sms = backend.smsCode("1912345678");
        // The code the backend issued for this phone reaches Login4 as its "SMS" extra.
        assertEquals(sms, code.getIntent().getStringExtra("SMS"));

        ((EditText) code.findViewById(R.id.MS_Number)).setText(sms);
        code.findViewById(R.id.Sendfinish).performClick();
        Activity splash2 = Screens.start(next(code, ScrollActivity.class));
        // Finishing stores the backend's token and user id and sets the "count" preference to 1.
        assertEquals(backend.user("1912345678").get("usertoken"), Tools.GetValueShare(code, "USERTOKEN"));
        assertEquals(backend.user("1912345678").get("userid"), Tools.GetValueShare(code, "USERID"));
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("count", 0).getInt("count", 0));
        // Each sign-up screen has finished itself by the time ScrollActivity starts.
        assertTrue(login.isFinishing() && number.isFinishing() && terms.isFinishing() && code.isFinishing());
        next(splash2, MainActivity.class);
    }

    @Test
    public void emptyNumberIsRefused() throws Exception {
        Activity number = Screens.start(new Intent(RuntimeEnvironment.getApplication(), login2.class));
        number.findViewById(R.id.CheckNumber).performClick();
        // With no digits typed, the number screen shows this toast and starts no activity.
        assertEquals("錯誤號碼格式", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(number).getNextStartedActivity());
    }

    @Test
    public void longNumberKeepsEveryDigit() throws Exception {
        Activity number = Screens.start(new Intent(RuntimeEnvironment.getApplication(), login2.class));
        ((EditText) number.findViewById(R.id.EdNumber)).setText("07911123456");
        number.findViewById(R.id.CheckNumber).performClick();
        // With eleven digits, only the leading 0 gives way to "1" and the ten others stay.
        assertEquals("17911123456", Tools.GetValueShare(number, "PHONE"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        // PHONE is seeded as the number screen would leave it, because this test starts Login4
        // directly.
        Tools.SetValueShare(RuntimeEnvironment.getApplication(), "PHONE", "1912345678");
        Activity code = Screens.start(new Intent(RuntimeEnvironment.getApplication(), Login4.class).putExtra("SMS", "1234"));
        ((EditText) code.findViewById(R.id.MS_Number)).setText("4321");
        code.findViewById(R.id.Sendfinish).performClick();
        // A typed code that differs from the "SMS" extra brings up an alert titled autherror0,
        // leaves "count" at 0 and keeps the screen open.
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(refusal);
        assertEquals(code.getString(R.string.autherror0), shadowOf(refusal).getTitle().toString());
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("count", 0).getInt("count", 0));
        assertFalse(code.isFinishing());
    }
}
