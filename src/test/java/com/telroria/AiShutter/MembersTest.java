/*
 * Tests the family-member screens end to end against the local backend: the member page in
 * MainActivity's Settings tab, NewAuthorize for inviting, AuthorizeDetail for changing a member's
 * plugs, and Contacts as the source of a number. The @Before gives each test a new user owning two
 * plugs. Each test seeds shares with the same backend calls the app makes, drives the screens, and
 * checks both the visible list and the backend's records through shares() and requests(). The main
 * field holds the controller that settings() builds and that later steps pause, resume or
 * recreate.
 */
package com.telroria.AiShutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telroria.AiShutter.memberedit.AuthorizeDetail;
import com.telroria.AiShutter.memberedit.NewAuthorize;
import com.telroria.AiShutter.schedule.Contacts;
import com.telroria.AiShutter.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.telroria.AiShutter.Screens.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family members (jobs J14-J18): the Settings tab's member page, NewAuthorize and AuthorizeDetail. */
public class MembersTest extends AppTest {

    /**
     * Static, so the count carries across the class's tests and each test's phone and outlet ids
     * differ from those earlier tests left in the shared backend.
     */
    static int users;
    String phone, lamp, heater;
    ActivityController<MainActivity> main;

    /** A registered user who owns two plugs: the lamp has its own picture, the heater the default one. */
    @Before
    public void userWithTwoPlugs() throws Exception {
        // For the third test: phone 886923450003, lamp PT0200685B36005D0503 and heater
        // PT0200685B36005D0603.
        phone = "88692345" + String.format("%04d", ++users);
        lamp = "PT0200685B36005D05" + String.format("%02d", users);
        heater = "PT0200685B36005D06" + String.format("%02d", users);
        Tools.SetValueShare(RuntimeEnvironment.getApplication(), "PHONE", phone);
        Tools.SetValueShare(RuntimeEnvironment.getApplication(), "COUNTRY_CODE", "886");
        // The C fields are static and outlive a test, so they are reset to a known state every
        // time.
        C.ISEDITOR = true;
        C.INADDAUTHORIZE = false;
        C.INCONTACTS = false;
        // Registers PhoneBook under the contacts authority, so queries on Contacts.CONTENT_URI and
        // Phone.CONTENT_URI reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // The lamp's setup sends one updatepic and the heater's setpicurl with picurl=0; the tests
        // later count updatepic per outlet.
        ownPlug(lamp, "Lamp", "gettype=updatepic");
        ownPlug(heater, "Heater", "gettype=setpicurl&picurl=0");
    }

    @Test
    public void seeMembers() throws Exception {
        // Grace is given two plugs but must appear only once in the list.
        share(lamp, "886911000001", "Grace");
        share(heater, "886911000001", "Grace");
        share(lamp, "886911000002", "Tom");
        Activity page = settings();
        assertEquals("Family members\n886911000001\nGrace\n886911000002\nTom", memberList(page));
    }

    @Test
    public void inviteFromContacts() throws Exception {
        ContentValues person = new ContentValues();
        person.put(Phone.DISPLAY_NAME, "Grace");
        person.put(Phone.NUMBER, "0912345678");
        // The insert goes through the content resolver into PhoneBook, which gives this first
        // person id 1.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, person);
        Activity page = settings();
        ActivityController<NewAuthorize> invite = newAuthorize(page);

        invite.get().findViewById(R.id.contact_rl).performClick();
        Intent pick = shadowOf(invite.get()).getNextStartedActivity();
        assertEquals(Contacts.class.getName(), pick.getComponent().getClassName());
        Activity contacts = Screens.start(pick);
        ListView people = (ListView) contacts.findViewById(R.id.listview);
        Screens.await("contacts", 10000, () -> people.getAdapter() != null);
        // Choosing the first person finishes Contacts.
        people.performItemClick(null, 0, 0);
        assertTrue(contacts.isFinishing());
        // NewAuthorize shows the chosen person only after it has been paused and resumed, as
        // happens when the user comes back to it.
        invite.pause().resume();
        // The country code is shown as "+886", built from the COUNTRY_CODE preference set up
        // before; the number keeps its leading zero.
        assertEquals("+886", text(invite.get(), R.id.e1));
        assertEquals("0912345678", text(invite.get(), R.id.e2));
        assertEquals("Grace", text(invite.get(), R.id.e3));

        tick(invite.get(), "Lamp");
        tick(invite.get(), "Heater");
        invite.get().findViewById(R.id.authorizefinish).performClick();
        assertTrue(invite.get().isFinishing());
        // The backend stores the friend as 886912345678, so the code and the number are joined
        // before sending.
        Screens.await("two shares", 10000, () -> shares("886912345678").size() == 2);
        // The lamp reaches two updatepic requests, one from setup and one from this invite; the
        // heater, set up with setpicurl, gets none.
        Screens.await("updatepic", 10000, () -> requests("gettype=updatepic&outletid=" + lamp) == 2);
        assertEquals(0, requests("gettype=updatepic&outletid=" + heater));
        // Pausing and resuming MainActivity makes the member page load its list again.
        main.pause().resume();
        Screens.await("member listed", 10000, () -> memberList(page).contains("886912345678\nGrace"));
    }

    @Test
    public void inviteWithEmptyPhone() throws Exception {
        ActivityController<NewAuthorize> invite = newAuthorize(settings());
        ((EditText) invite.get().findViewById(R.id.e3)).setText("Grace");
        tick(invite.get(), "Lamp");
        invite.get().findViewById(R.id.authorizefinish).performClick();
        // The alert's title names the fields that are missing, and no request is sent.
        assertEquals("Fill in the country code, phone and name.", alert());
        assertFalse(invite.get().isFinishing());
        // A null friend matches any member record of this user, so an empty list means nothing was
        // shared at all.
        assertTrue(shares(null).isEmpty());
    }

    @Test
    public void inviteWithNoPlug() throws Exception {
        ActivityController<NewAuthorize> invite = newAuthorize(settings());
        ((EditText) invite.get().findViewById(R.id.e2)).setText("0912345678");
        ((EditText) invite.get().findViewById(R.id.e3)).setText("Grace");
        invite.get().findViewById(R.id.authorizefinish).performClick();
        assertEquals("Choose at least one plug.", alert());
        assertFalse(invite.get().isFinishing());
        assertTrue(shares(null).isEmpty());
    }

    @Test
    public void inviteAsTyped() throws Exception {
        // fill also ticks the lamp; the country code is overwritten afterwards.
        ActivityController<NewAuthorize> invite = fill(newAuthorize(settings()), "07911123456", "Tom & Ann");
        ((EditText) invite.get().findViewById(R.id.e1)).setText("+44");
        invite.get().findViewById(R.id.authorizefinish).performClick();
        Screens.await("share", 10000, () -> shares(null).size() == 1);
        // "+44" and "07911123456" become 447911123456: the plus sign and the number's leading zero
        // are dropped.
        assertEquals("447911123456", shares(null).get(0).get("friend"));
        // The name arrives with its ampersand intact, which shows it was encoded in the query.
        assertEquals("Tom & Ann", shares(null).get(0).get("fname"));
    }

    @Test
    public void refusedInviteIsTold() throws Exception {
        ActivityController<NewAuthorize> invite = fill(newAuthorize(settings()), "0912345678", "Grace");
        // With this fault set, the addplugauthgroup request gets a reply with status "0".
        backend.fault = new String[]{"gettype=addplugauthgroup", "{\"status\":\"0\"}"};
        try {
            invite.get().findViewById(R.id.authorizefinish).performClick();
            // The screen closes at once, and the refusal is reported later by a toast.
            assertTrue(invite.get().isFinishing());
            Screens.await("toast", 10000, () -> invite.get().getString(R.string.authfailed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // fault lives on the backend shared by the class, so it is cleared even if the test
            // fails.
            backend.fault = null;
        }
        assertTrue(shares(null).isEmpty());
    }

    /** Types phone and name into NewAuthorize and ticks the lamp. */
    ActivityController<NewAuthorize> fill(ActivityController<NewAuthorize> invite, String phone, String name) {
        ((EditText) invite.get().findViewById(R.id.e2)).setText(phone);
        ((EditText) invite.get().findViewById(R.id.e3)).setText(name);
        tick(invite.get(), "Lamp");
        return invite;
    }

    @Test
    public void changePlugsOfMemberWithAmpersand() throws Exception {
        // share() puts the name into the query as it stands, so it is URL-encoded here; a bare &
        // would start another parameter.
        share(heater, "886911000001", Uri.encode("Tom & Ann"));
        Activity page = settings();
        row(page, "886911000001").performClick();
        Activity detail = Screens.start(shadowOf(page).getNextStartedActivity());
        // space3 gets one row per plug of the user; two rows mean both plugs are loaded.
        Screens.await("plugs", 10000, () -> ((LinearLayout) detail.findViewById(R.id.space3)).getChildCount() == 2);
        box(detail, "Lamp").performClick();
        Screens.await("lamp shared", 10000, () -> shares("886911000001").size() == 2);
        // The second record is the lamp share just made, and it must keep the decoded name.
        assertEquals("Tom & Ann", shares("886911000001").get(1).get("fname"));
    }

    @Test
    public void changePlugs() throws Exception {
        share(heater, "886911000001", "Grace");
        Activity page = settings();
        row(page, "886911000001").performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AuthorizeDetail.class.getName(), next.getComponent().getClassName());
        Activity detail = Screens.start(next);
        Screens.await("plugs", 10000, () -> ((LinearLayout) detail.findViewById(R.id.space3)).getChildCount() == 2);
        // The boxes start from the member's current shares: heater only.
        assertFalse(box(detail, "Lamp").isChecked());
        assertTrue(box(detail, "Heater").isChecked());

        // Each click sends its own change; the wait is for the backend to hold the lamp share and
        // nothing else.
        box(detail, "Lamp").performClick();
        box(detail, "Heater").performClick();
        Screens.await("lamp only", 10000, () -> shares("886911000001").size() == 1
                && shares("886911000001").get(0).get("outletID").equals(lamp));
        // Two updatepic requests for the lamp: one from setup and one from this new share.
        Screens.await("updatepic", 10000, () -> requests("gettype=updatepic&outletid=" + lamp) == 2);
        assertEquals("Grace", shares("886911000001").get(0).get("fname"));
    }

    @Test
    public void editMember() throws Exception {
        share(lamp, "886911000001", "Grace");
        share(heater, "886911000001", "Grace");
        Activity page = settings();
        // buttonMenu turns on edit mode, which shows each row's edit box and delete image.
        page.findViewById(R.id.buttonMenu).performClick();
        Screens.await("edit mode", 10000, () -> row(page, "886911000001") != null
                && row(page, "886911000001").findViewById(R.id.editbox).getVisibility() == View.VISIBLE);
        row(page, "886911000001").findViewById(R.id.editbox).performClick();
        // The edit dialog has phone and name fields; after OK, every share of that member follows
        // the new values.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.phoneedit)).setText("886911000009");
        ((EditText) dialog.findViewById(R.id.nameedit)).setText("Grace Lee");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.await("list follows", 10000, () -> memberList(page).equals("Family members\n886911000009\nGrace Lee"));
        // Both of Grace's records moved to the new phone, not only the first one.
        assertEquals(2, shares("886911000009").size());
        assertEquals("Grace Lee", shares("886911000009").get(1).get("fname"));
    }

    @Test
    public void removeMember() throws Exception {
        share(lamp, "886911000001", "Grace");
        share(heater, "886911000001", "Grace");
        share(lamp, "886911000002", "Tom");
        Activity page = settings();
        page.findViewById(R.id.buttonMenu).performClick();
        Screens.await("edit mode", 10000, () -> row(page, "886911000001") != null
                && row(page, "886911000001").findViewById(R.id.delimage).getVisibility() == View.VISIBLE);
        // The row leaves the list as soon as the main looper runs, before the backend has dropped
        // the shares, so the removal is awaited separately.
        row(page, "886911000001").findViewById(R.id.delimage).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Family members\n886911000002\nTom", memberList(page));
        Screens.await("removed", 10000, () -> shares("886911000001").isEmpty());
        assertEquals(1, shares("886911000002").size());
    }

    /** The phone is turned while the member list is on its way: the page that went gets the reply, the new one lists the members. */
    @Test
    public void turnWhileMembersLoad() throws Exception {
        share(lamp, "886911000001", "Grace");
        // Builds MainActivity directly, not through settings(), so the test can switch tabs and
        // recreate at the moment it needs.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        Screens.await("devices", 10000, () -> Screens.text(main.get()).contains("Lamp"));
        // This count from before the tab switch lets the loop tell when the member page's own
        // request has gone out.
        int asked = requests("gettype=getplugauth_4&admintype=U");
        main.get().findViewById(R.id.buttonNote).performClick();
        main.get().getFragmentManager().executePendingTransactions();  // the member page asks for the list
        // Loops until the request count has grown and the paused main looper has a task queued,
        // giving up after 10 s.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && (requests("gettype=getplugauth_4&admintype=U") == asked || shadowOf(Looper.getMainLooper()).isIdle()); )
            Thread.sleep(20);
        // Recreating before the looper is idled means the reply is delivered to the page that sent
        // the request, not to the new one.
        main.recreate();
        ShadowLooper.idleMainLooper();
        Screens.await("member page", 10000, () -> memberList(main.get()).equals("Family members\n886911000001\nGrace"));
    }

    // ---------------------------------------------------------------- the screens

    /**
     * MainActivity, whose Devices tab lists the user's plugs and keeps the local Authorize table (read by
     * NewAuthorize and AuthorizeDetail) in step with the server; then the Settings tab with its member page.
     */
    Activity settings() throws Exception {
        // Kept in main so tests can later pause, resume or recreate this same activity.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        Activity page = main.get();
        // Both plug names showing means the Devices tab has synced the Authorize table with the
        // server.
        Screens.await("devices", 10000, () -> Screens.text(page).contains("Lamp") && Screens.text(page).contains("Heater"));
        page.findViewById(R.id.buttonNote).performClick();
        Screens.await("member page", 10000, () -> memberList(page).startsWith("Family members"));
        return page;
    }

    /** Settings tab's "new" button opens NewAuthorize. */
    ActivityController<NewAuthorize> newAuthorize(Activity page) {
        Button right = (Button) page.findViewById(R.id.buttonAddress);
        assertEquals("New", right.getText().toString());
        right.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NewAuthorize.class.getName(), next.getComponent().getClassName());
        // Built through a controller rather than Screens.start so that tests can pause and resume
        // it.
        ActivityController<NewAuthorize> invite = Robolectric.buildActivity(NewAuthorize.class, next).setup();
        ShadowLooper.idleMainLooper();
        return invite;
    }

    static ListView members(Activity page) {
        return (ListView) page.findViewById(R.id.frgment_setting_Member_listView1);
    }

    /** The member list's texts, one line each (header, then phone and name of every row). */
    static String memberList(Activity page) {
        ListView list = members(page);
        // Before the member page exists there is no list, and "" keeps callers that await a text
        // polling.
        if (list == null)
            return "";
        StringBuilder sb = new StringBuilder();
        // Only rows the ListView has laid out are its children, so this reads what is on screen,
        // not the adapter's full data.
        for (int i = 0; i < list.getChildCount(); i++)
            collect(list.getChildAt(i), sb);
        return sb.toString().trim();
    }

    /** The member row whose phone is shown as given. */
    static View row(Activity page, String phone) {
        ListView list = members(page);
        // Returns null both when the page is missing and when no row shows the phone, so awaiting
        // callers check for null.
        if (list == null)
            return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.text);
            // Returns the row's simple_relative part, the view that takes the clicks and holds the
            // edit and delete controls.
            if (title.getText().toString().equals(phone))
                return list.getChildAt(i).findViewById(R.id.simple_relative);
        }
        return null;
    }

    static void collect(View v, StringBuilder sb) {
        // Hidden and gone views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE)
            return;
        // Buttons are left out even though they are TextViews, and empty texts add no line.
        if (v instanceof TextView && !(v instanceof Button) && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The checkbox of the plug row named device (NewAuthorize's memberlinear, AuthorizeDetail's space3). */
    static CheckBox box(Activity screen, String device) {
        // NewAuthorize lists its plugs in memberlinear; every other screen is searched in space3.
        ViewGroup rows = (ViewGroup) screen.findViewById(screen instanceof NewAuthorize ? R.id.memberlinear : R.id.space3);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((TextView) rows.getChildAt(i).findViewById(R.id.param_text)).getText().toString().equals(device))
                return (CheckBox) rows.getChildAt(i).findViewById(R.id.param_image_arrow);
        // A plug name with no row fails the test with its name.
        throw new AssertionError("no plug " + device);
    }

    static void tick(Activity screen, String device) {
        box(screen, device).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The title of the alert shown last. */
    static String alert() {
        // Idles first, so a dialog that the click posted is showing before it is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The message sits in a custom title view, so that view's text is returned.
        return ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString();
    }

    // ---------------------------------------------------------------- the stand-in backend and the local table

    /** The member records (admintype U) this user gave friend (null: anyone), as the stand-in holds them. */
    List<Map<String, String>> shares(String friend) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        // Keeps admintype U records given by this test's phone; the owner's A records from setup
        // never match.
        for (Map<String, String> a : backend.authRecords())
            if (a.get("adminFlag").equals("U") && a.get("userName").equals(phone) && (friend == null || a.get("friend").equals(friend)))
                out.add(a);
        return out;
    }

    /** How many requests the stand-in got that contain part (the seeding ones included). */
    static int requests(String part) {
        // Counts every matching request in the log, including those from setup and earlier tests,
        // so callers compare against totals.
        int n = 0;
        for (String r : backend.requests())
            if (r.contains(part))
                n++;
        return n;
    }

    /** Shares a plug with a friend the way NewAuthorize does. */
    void share(String outlet, String friend, String name) throws Exception {
        // admintype U with root=0 makes a member share; the device name follows from which of the
        // two outlets it is.
        api("gettype=addplugauthgroup&uid=1&phone=" + phone + "&friendphone=" + friend + "&friendname=" + name
                + "&outletid=" + outlet + "&devicename=" + (outlet.equals(lamp) ? "Lamp" : "Heater")
                + "&admintype=U&grpidx=01&subgrpidx=01_1&root=0&input1=1&input2=0");
    }

    /** Adds a plug the way MainActivity does: addplug, addplugauthgroup as its admin, then its picture call. */
    void ownPlug(String outlet, String name, String picture) throws Exception {
        api("gettype=addplug&outletid=" + outlet + "&plugname=" + name + "&phone=" + phone + "&userid=1");
        api("gettype=addplugauthgroup&uid=1&phone=" + phone + "&outletid=" + outlet + "&devicename=" + name
                + "&admintype=A&friendphone=" + phone + "&friendname=Admin&grpidx=01&subgrpidx=01_1&root=1&input1=1&input2=0");
        // The picture call gets outletid and subgrpidx appended after the gettype the caller
        // chose.
        api(picture + "&outletid=" + outlet + "&subgrpidx=01_1");
    }


    /** Robolectric brings no contacts provider: this one keeps the people the test inserts and answers Contacts' queries. */
    public static class PhoneBook extends ContentProvider {
        /**
         * A person's place in this list is their contact id minus one.
         */
        final List<ContentValues> people = new ArrayList<ContentValues>();

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            people.add(values);
            // The first insert gets id 1, the second id 2.
            return ContentUris.withAppendedId(uri, people.size());
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The contacts list gets one row per person, with ids counting from 1.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                for (int i = 0; i < people.size(); i++)
                    c.addRow(new Object[]{i + 1, people.get(i).getAsString(Phone.DISPLAY_NAME)});
                return c;
            }
            // Phone.CONTENT_URI with "contact_id=<id>"
            MatrixCursor c = new MatrixCursor(new String[]{Phone.NUMBER});
            // For "contact_id=2" the text after '=' is 2, so the number of people.get(1) is
            // returned; any URI other than the contacts list is answered this way.
            c.addRow(new Object[]{people.get(Integer.parseInt(selection.substring(selection.indexOf('=') + 1)) - 1).getAsString(Phone.NUMBER)});
            return c;
        }

        /**
         * Type, delete and update do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
