/*
 * Drives the resident's screens in Robolectric against the HTTP server that AppTest starts for
 * each test, then checks toasts, the next started screen, the server's lists and the local tables.
 * The helpers fill fields and click buttons the way a user would. They then idle the main looper,
 * or settle the paused executor as well, so that AsyncTasks and their callbacks have finished
 * before anything is asserted. resident() registers one member on the server and stores the same
 * member in the local database with a login session, so screens that need a registered user open
 * normally.
 */
package com.lorvabex.prajiv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.firebase.auth.PhoneAuthProvider;

import java.io.File;

/** The resident's jobs: register, home, vote, needs, the two forms and the candidate. */
public class ResidentTest extends AppTest {

    /**
     * Fills the form, optionally picks an area, and clicks register. It idles only the main
     * looper, so work queued on the paused executor has not run yet when it returns.
     */
    private RegisterActivity register(String name, String phone, boolean pickArea) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_name)).setText(name);
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        if (pickArea) {
            AutoCompleteTextView area = activity.findViewById(R.id.area_name);
            // The area field's item listener is called directly with a throwaway ListView over the
            // field's own adapter, which picks position 0 as a tap on the first suggestion would;
            // skipping this makes the screen toast area_valid instead.
            ListView list = new ListView(activity);
            list.setAdapter(area.getAdapter());
            area.getOnItemClickListener().onItemClick(list, null, 0, 0);
        }
        activity.findViewById(R.id.register).performClick();
        idle();
        return activity;
    }

    /**
     * Enters the code and settles, so the register request and any sync it starts have completed
     * before the caller asserts.
     */
    private void submitCode(android.app.Activity activity, String code) {
        ((EditText) activity.findViewById(R.id.otp_msg)).setText(code);
        activity.findViewById(R.id.button_otp).performClick();
        settle();
    }

    /** A resident registered on the server and in the app, synced, at home (which sets the member id). */
    private MenuActivity resident() throws Exception {
        // The server is fresh for each test, so this registration and the local row inserted as id
        // 1 describe the same member; the session then marks the app as a logged-in resident.
        http("check-and-register", "name=Ravi&phone=9876543210&area_name=Kudachi&const_id=1");
        new DBUserHelper(app).insertMembers("1", "Ravi", "9876543210", "Kudachi");
        new SessionManager(app).createUserLoginSession();
        // Runs the user sync synchronously so the local tables hold the server's schedule, poll
        // and candidate data before home opens.
        handle(DownloadUserConnectedData.class);
        MenuActivity home = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Home starts screens of its own during setup, so they are cleared here and next() in a
        // test only sees what that test triggers.
        shadowOf(app).clearNextStartedActivities();
        return home;
    }

    @Test
    public void registerWithTheRightCodeStoresProfileSyncsAndOpensHome() {
        // Adds a schedule row with id 2, so the sync must store both rows (the last two asserts).
        nextSchedule();
        RegisterActivity activity = register("Ravi", "9876543210", true);
        // The register screen is expected to switch the app's locale to the language code kn.
        assertEquals("kn", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.otp_msg).getVisibility());
        submitCode(activity, smsCode());

        assertEquals("Thank You For Registration", ShadowToast.getTextOfLatestToast());
        assertEquals(MenuActivity.class.getName(), next());
        assertTrue(new SessionManager(app).isUserLoggedIn());
        // The server stored the area picked from position 0 of the suggestions.
        assertTrue(server.members.get(0).get("area_name").equals("Kudachi"));
        DBUserHelper dh = new DBUserHelper(app);
        Cursor c = dh.getMembers();
        c.moveToFirst();
        // The local member row carries the id the server assigned, 1 for the first member.
        assertEquals("1", c.getString(c.getColumnIndex("row_id")));
        assertEquals("Ravi", c.getString(c.getColumnIndex("name")));
        c.close();
        assertEquals(1, dh.getUserCount(1));
        assertEquals(1, dh.getScheduleCount("1"));
        assertEquals(1, dh.getScheduleCount("2"));
    }

    @Test
    public void codeThePhoneReadsItselfSignsInOnBothScreens() {
        RegisterActivity activity = register("Ravi", "9876543210", true);
        // Calls the verification callback directly with a credential built from the screen's
        // verification id and the logged code, as automatic SMS reading would, so the code field
        // is never used.
        activity.mCallbacks.onVerificationCompleted(PhoneAuthProvider.getCredential(activity.mVerificationId, smsCode()));
        settle();
        assertEquals(MenuActivity.class.getName(), next());
        assertTrue(new SessionManager(app).isUserLoggedIn());

        // The phone check screen gets the same automatic credential and only reports the result
        // with a toast.
        PhoneAuthActivity check = Robolectric.buildActivity(PhoneAuthActivity.class).setup().get();
        ((EditText) check.findViewById(R.id.phone_number)).setText("9876543210");
        check.findViewById(R.id.button_send).performClick();
        check.mCallbacks.onVerificationCompleted(PhoneAuthProvider.getCredential(check.mVerificationId, smsCode()));
        idle();
        assertEquals("Verification Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRegisterRequestClosesTheDialogAndSaysSo() {
        RegisterActivity activity = register("Ravi", "9876543210", true);
        // The server goes down after the code was requested, so only the register request fails;
        // the progress dialog must close and no session may be created.
        server.stop();
        submitCode(activity, smsCode());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Some issues on server.try after some time", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManager(app).isUserLoggedIn());
    }

    @Test
    public void registerRefusesWrongCodeMissingAreaAndBadPhone() {
        // A seven-character code cannot match the six-character logged one, so sign-in is refused
        // with Invalid OTP.
        submitCode(register("Ravi", "9876543210", true), "000000x");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManager(app).isUserLoggedIn());

        // Without picking from the list the area counts as missing even though other fields are
        // valid.
        register("Ravi", "9876543210", false);
        assertEquals(app.getString(R.string.area_valid), ShadowToast.getTextOfLatestToast());

        // An empty name and a five-digit phone each set their field error, and nothing reaches the
        // server.
        RegisterActivity activity = register("", "98765", true);
        assertEquals("Required", ((EditText) activity.findViewById(R.id.user_name)).getError());
        assertEquals("It should have 10 digit only", ((EditText) activity.findViewById(R.id.phone)).getError());
        assertTrue(server.members.isEmpty());
    }

    @Test
    public void phoneCheckScreenVerifiesTheCode() {
        PhoneAuthActivity activity = Robolectric.buildActivity(PhoneAuthActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_number)).setText("12");
        activity.findViewById(R.id.button_send).performClick();
        assertEquals("Invalid Mobile Number", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.phone_number)).setText("9876543210");
        activity.findViewById(R.id.button_send).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.button_send).getVisibility());
        String code = smsCode();
        // Chooses a code sure to differ from the logged one: 654321 when the logged code is
        // 123456, otherwise 123456.
        submitCode(activity, code.equals("123456") ? "654321" : "123456");
        assertEquals("Verification Failed", ShadowToast.getTextOfLatestToast());
        submitCode(activity, code);
        assertEquals("Verification Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeShowsProfileStartsSyncAndOpensEachScreen() throws Exception {
        MenuActivity home = resident();
        assertEquals("Ravi", ((TextView) home.findViewById(R.id.header_name)).getText().toString());
        // The second line joins area and phone with a comma.
        assertEquals("Kudachi,9876543210", ((TextView) home.findViewById(R.id.textView)).getText().toString());
        // Opening home starts the user sync service.
        assertEquals(DownloadUserConnectedData.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Parallel arrays: the button at index i must open the screen at index i.
        int[] buttons = {R.id.need, R.id.candidate, R.id.poll, R.id.message};
        Class<?>[] screens = {NeedActivity.class, AboutCandidateActivity.class, OnlinePollActivity.class,
                MessagesActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next());
        }
        shadowOf(home).clickMenuItem(R.id.social_f);
        // The social_f item opens the social page with flag 1, which ScreensTest maps to the first
        // page.
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("flag", 0));

        // With a second local member row, a new home screen shows that row, with values cut down
        // to a length and marked with two dots.
        new DBUserHelper(app).insertMembers("2", "Abcdefghijklmnopqrstuvwxy", "9876543211", "Kudachi Town East Ward");
        home = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // A 25-letter name shows its first 20 letters plus two dots; the joined line of area,
        // comma and phone, 33 characters, shows its first 30 plus two dots.
        assertEquals("Abcdefghijklmnopqrst..", ((TextView) home.findViewById(R.id.header_name)).getText().toString());
        assertEquals("Kudachi Town East Ward,9876543..", ((TextView) home.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void residentScreensSendAStrangerToRegister() {
        // No session exists, so setting up each of these screens starts RegisterActivity.
        Class<?>[] screens = {OnlinePollActivity.class, NeedFormActivity.class, AboutCandidateActivity.class};
        for (Class<?> screen : screens) {
            Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).setup();
            assertEquals(RegisterActivity.class.getName(), next());
        }
    }

    private OnlinePollActivity poll() {
        return Robolectric.buildActivity(OnlinePollActivity.class).setup().get();
    }

    /**
     * populateItems makes the ListView build its child views, which performItemClick needs; settle
     * lets the vote request and its reply finish.
     */
    private void vote(OnlinePollActivity activity, int position) {
        ListView lv = activity.findViewById(R.id.poll_list);
        shadowOf(lv).populateItems();
        shadowOf(lv).performItemClick(position);
        settle();
    }

    @Test
    public void voteIsCountedOnceForEachTerms() throws Exception {
        resident();
        // Waits for three Image Downloaded logs from the sync's photo downloads, so the candidate
        // photo file exists when checked below.
        awaitPhotos(3);
        OnlinePollActivity activity = poll();
        assertEquals(app.getString(R.string.voting_open),
                ((TextView) activity.findViewById(R.id.on_schedule)).getText().toString());
        assertTrue(new File(app.getFilesDir(), "candidate2.png").isFile());
        // Voting at position 1 sets term1 to 1 on the server's second poll row.
        vote(activity, 1);
        assertEquals(app.getString(R.string.survey_thank), ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.polls.get(1).get("term1"));
        // A second vote in the same term is refused with survey_already even for another
        // candidate, and the first poll row's count stays 0.
        vote(activity, 0);
        assertEquals(app.getString(R.string.survey_already), ShadowToast.getTextOfLatestToast());
        assertEquals("0", server.polls.get(0).get("count"));
    }

    @Test
    public void noVoteWhileTheScheduleIsClosed() throws Exception {
        http("check-and-register", "name=Ravi&phone=9876543210&area_name=Kudachi&const_id=1");
        DBUserHelper dh = new DBUserHelper(app);
        dh.insertMembers("1", "Ravi", "9876543210", "Kudachi");
        dh.insertPollDetail("2", "C. Patil", "uploads/candidate2.png", "National Party", "0");
        // Both schedule dates lie before the current date when the test runs, so voting is closed.
        dh.insertSchedule("1", "01-01-2020", "31-12-2020", "1");
        new SessionManager(app).createUserLoginSession();
        // Opening home once sets the member id, as in resident(), without running a sync.
        Robolectric.buildActivity(MenuActivity.class).setup();
        OnlinePollActivity activity = poll();
        assertEquals(app.getString(R.string.voting_not_open),
                ((TextView) activity.findViewById(R.id.on_schedule)).getText().toString());
        vote(activity, 0);
        // With the schedule closed a tap gives no toast at all and the server's count is
        // unchanged.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("0", server.polls.get(1).get("count"));
    }

    @Test
    public void needsScreenListsOpenAndClosedSharesAndOpensForms() throws Exception {
        // seed(3) gives members 1 to 3 one need each, with need 1 closed. The open list therefore
        // holds two needs with the newest first, and the closed list holds need 1.
        seed(3);
        resident();
        NeedActivity activity = Robolectric.buildActivity(NeedActivity.class).setup().get();
        ListView open = activity.findViewById(R.id.your_need).findViewById(R.id.list);
        ListView closed = activity.findViewById(R.id.solved_need).findViewById(R.id.list);
        assertEquals(2, open.getCount());
        assertEquals("Need3", ((SolvedNeedData) open.getItemAtPosition(0)).need);
        assertEquals(1, closed.getCount());
        assertEquals("Need1", ((SolvedNeedData) closed.getItemAtPosition(0)).need);

        shadowOf(open).populateItems();
        // Tapping an open need starts a chooser whose wrapped share intent carries text naming the
        // member who raised it.
        shadowOf(open).performItemClick(0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Member3"));

        // Each list section carries its own buttons: need_send in the solved section opens the
        // need form, suggestion_send in the open section opens the suggestion form.
        activity.findViewById(R.id.solved_need).findViewById(R.id.need_send).performClick();
        assertEquals(NeedFormActivity.class.getName(), next());
        activity.findViewById(R.id.your_need).findViewById(R.id.suggestion_send).performClick();
        assertEquals(SuggestionFormActivity.class.getName(), next());
    }

    /**
     * Takes NeedFormActivity or a subclass such as SuggestionFormActivity, which uses the same
     * text and send view ids.
     */
    private NeedFormActivity send(Class<? extends NeedFormActivity> form, String text) {
        NeedFormActivity activity = Robolectric.buildActivity(form).setup().get();
        ((EditText) activity.findViewById(R.id.text)).setText(text);
        activity.findViewById(R.id.send).performClick();
        settle();
        return activity;
    }

    @Test
    public void needIsPostedAndReachesTheAdminAsOpen() throws Exception {
        resident();
        // Whitespace-only text fails the Required check, so no need is posted.
        NeedFormActivity activity = send(NeedFormActivity.class, "   ");
        assertEquals("Required", ((EditText) activity.findViewById(R.id.text)).getError());
        assertTrue(server.needs.isEmpty());

        activity = send(NeedFormActivity.class, "Street lights in ward 3");
        assertEquals(app.getString(R.string.sent_thank), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // The admin sync runs synchronously; the need comes back with status open and with the
        // poster's name and phone joined to it.
        handle(DownloadAdminConnectedData.class);
        Cursor c = new DBAdminHelper(app).getNeedDetail();
        c.moveToFirst();
        assertEquals("Street lights in ward 3", c.getString(c.getColumnIndex("need")));
        assertEquals("open", c.getString(c.getColumnIndex("status")));
        assertEquals("Ravi", c.getString(c.getColumnIndex("user_name")));
        assertEquals("9876543210", c.getString(c.getColumnIndex("phone")));
        c.close();
    }

    @Test
    public void suggestionIsPostedAndReachesTheAdmin() throws Exception {
        resident();
        send(SuggestionFormActivity.class, "More buses to Harugeri");
        assertEquals(app.getString(R.string.sent_thank), ShadowToast.getTextOfLatestToast());
        handle(DownloadAdminConnectedData.class);
        Cursor c = new DBAdminHelper(app).getSuggestion();
        c.moveToFirst();
        assertEquals("More buses to Harugeri", c.getString(c.getColumnIndex("suggestion")));
        // The suggestion row carries the area of the member who sent it.
        assertEquals("Kudachi", c.getString(c.getColumnIndex("area_name")));
        c.close();
    }

    @Test
    public void withoutConnectionNothingIsPosted() throws Exception {
        resident();
        // Offline, the form only toasts and the server's need list stays empty.
        Network.off();
        send(NeedFormActivity.class, "Water");
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(server.needs.isEmpty());
    }

    @Test
    public void candidatePageShowsTheConstituencysCandidate() throws Exception {
        resident();
        // The candidate page is filled from data the sync in resident() stored.
        AboutCandidateActivity activity = Robolectric.buildActivity(AboutCandidateActivity.class).setup().get();
        assertEquals("A. Kumar", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals("People's Party", ((TextView) activity.findViewById(R.id.party_name)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.about)).getText().toString().contains("since 2013"));
        assertTrue(((TextView) activity.findViewById(R.id.vision)).getText().toString().startsWith("Clean water"));
        shadowOf(activity).clickMenuItem(R.id.home);
        assertEquals(MenuActivity.class.getName(), next());
    }
}
