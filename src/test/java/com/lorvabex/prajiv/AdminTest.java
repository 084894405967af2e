/*
 * Drives the admin screens under Robolectric and checks what they show, store and start. A login
 * against the test server fills the local DBAdminHelper tables, and each admin screen opened
 * without the admin session starts LoginActivity. The lists grow from ten rows as their end comes
 * into view, and the resolve button flips a need's status both on the server and locally. seed,
 * settle, next, http and server come from AppTest.
 */
package com.lorvabex.prajiv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The admin's jobs: login, home, members, needs, suggestions, candidate and poll results. */
public class AdminTest extends AppTest {

    /**
     * Fills both fields, clicks login and calls settle before handing back the activity, so the
     * caller can check toasts and field errors.
     */
    private LoginActivity login(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        settle();
        return activity;
    }

    /** Logs in through the app, with the server holding the given number of members. */
    private void loggedIn(int members) throws Exception {
        // This next() call takes the start that the login caused, so a test's own next() checks
        // see only later starts.
        seed(members);
        login("admin@example.com", "admin123");
        next();
    }

    private static ListView list(android.app.Activity activity, int id) {
        ListView lv = activity.findViewById(id);
        layout(lv);
        return lv;
    }

    /** Lays the list out on a screen of a few rows, as a frame would. */
    private static void layout(ListView lv) {
        // An exact 480 by 300 size means only the rows that fit are built, so the paging tests
        // reach later items only by scrolling.
        lv.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 300);
    }

    /** Shows the last row, as scrolling to the end of the list does. */
    private static void scrollToEnd(ListView lv) {
        // For 10 items this selects position 9; the layout pass that follows brings that row into
        // view.
        lv.setSelection(lv.getCount() - 1);
        layout(lv);
    }

    @Test
    public void loginSyncsAllDataAndOpensAdminHome() throws Exception {
        nextSchedule();
        loggedIn(3);
        DBAdminHelper dh = new DBAdminHelper(app);
        assertTrue(new SessionManager(app).isLoggedIn());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("prajivAdmin"));
        // Three seeded members give three rows each of profiles, needs and suggestions.
        assertEquals(3, dh.getProfilesCount());
        assertEquals(3, dh.getNeedCount());
        assertEquals(3, dh.getSuggestionCount());
        assertEquals(1, dh.getUserCount(1));
        assertEquals(1, dh.getScheduleCount("1"));
        assertEquals(1, dh.getScheduleCount("2"));
        assertEquals(1, dh.getPollCandidateCount(3));
        // Reads a column back, not just a count, to show that row 1's area_name was stored.
        Cursor c = dh.getReadableDatabase().rawQuery("SELECT area_name FROM users WHERE row_id=1", null);
        c.moveToFirst();
        assertEquals("Kudachi", c.getString(0));
        c.close();
    }

    @Test
    public void loginOpensAdminHomeAfterSync() throws Exception {
        // Even without seeding, a correct login ends in AdminMenuActivity.
        login("admin@example.com", "admin123");
        assertEquals(AdminMenuActivity.class.getName(), next());
    }

    @Test
    public void wrongPasswordEmptyFieldsOrNoConnectionDoNotLogIn() {
        login("admin@example.com", "wrong");
        assertEquals("Username or Password is not correct", ShadowToast.getTextOfLatestToast());

        // Empty fields get the "Required" error on both EditTexts.
        LoginActivity activity = login("", "");
        assertEquals("Required", ((EditText) activity.findViewById(R.id.email)).getError());
        assertEquals("Required", ((EditText) activity.findViewById(R.id.password)).getError());

        // With the network off, login only toasts: the admin flag stays false, and next() is null,
        // so no activity was started.
        Network.off();
        login("admin@example.com", "admin123");
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManager(app).isLoggedIn());
        assertEquals(null, next());
    }

    @Test
    public void adminScreensSendAStrangerToLogin() {
        Class<?>[] screens = {AdminMenuActivity.class, AdminMembersActivity.class, AdminNeedActivity.class,
                AdminSuggestionActivity.class, AdminAboutCandidate.class, AdminOnlinePollActivity.class};
        // Each screen is built without the admin flag set, and each must start LoginActivity.
        for (Class<?> screen : screens) {
            Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).setup();
            assertEquals(LoginActivity.class.getName(), next());
        }
    }

    @Test
    public void adminHomeStartsSyncAndOpensEachScreen() {
        // Setting the admin flag first lets AdminMenuActivity pass its login check.
        new SessionManager(app).createLoginSession();
        AdminMenuActivity activity = Robolectric.buildActivity(AdminMenuActivity.class).setup().get();
        assertEquals(DownloadAdminConnectedData.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        int[] buttons = {R.id.members, R.id.need, R.id.suggestion, R.id.candidate, R.id.poll, R.id.message};
        Class<?>[] screens = {AdminMembersActivity.class, AdminNeedActivity.class, AdminSuggestionActivity.class,
                AdminAboutCandidate.class, AdminOnlinePollActivity.class, MessagesActivity.class};
        // buttons[i] must open screens[i]; both arrays are in the same order.
        for (int i = 0; i < buttons.length; i++) {
            ((Button) activity.findViewById(buttons[i])).performClick();
            assertEquals(screens[i].getName(), next());
        }
        shadowOf(activity).clickMenuItem(R.id.social_t);
        // The social_t item starts an activity with the int extra "flag" set to 2; getIntExtra
        // returns 0 when the extra is missing.
        assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("flag", 0));
    }

    @Test
    public void membersListCountsPagesAndCalls() throws Exception {
        loggedIn(25);
        AdminMembersActivity activity = Robolectric.buildActivity(AdminMembersActivity.class).setup().get();
        assertEquals("Total Members - 25", ((TextView) activity.findViewById(R.id.total)).getText().toString());
        ListView lv = list(activity, R.id.members_list);
        // With 25 members listed newest first, the first page holds 10, with "Member25" at 0.
        // Showing the last row loads 10 more, so position 19 holds member 25 - 19 = 6, "Member6".
        assertEquals(10, lv.getCount());
        assertEquals("Member25", ((AdminMembersData) lv.getItemAtPosition(0)).userName);
        scrollToEnd(lv);
        assertEquals(20, lv.getCount());
        assertEquals("Member6", ((AdminMembersData) lv.getItemAtPosition(19)).userName);

        // The first click only asks for CALL_PHONE. Once that is granted, the same click starts
        // ACTION_CALL for that member's number.
        shadowOf(lv).performItemClick(0);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(lv).performItemClick(0);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000010025", call.getDataString());
    }

    @Test
    public void needsListPagesAndResolveTogglesOnServerAndLocally() throws Exception {
        loggedIn(12);
        AdminNeedActivity activity = Robolectric.buildActivity(AdminNeedActivity.class).setup().get();
        assertEquals("Needs(12)", activity.getSupportActionBar().getTitle().toString());
        ListView lv = list(activity, R.id.need_list);
        // With 12 needs, the list shows 10 on the first page and all 12 after the end is shown.
        assertEquals(10, lv.getCount());
        scrollToEnd(lv);
        assertEquals(12, lv.getCount());

        // The end is shown again so that the last child is the row for position 11, the oldest
        // need, with row id "1".
        scrollToEnd(lv);
        android.view.View row = lv.getChildAt(lv.getChildCount() - 1);
        AdminNeedData first = (AdminNeedData) lv.getItemAtPosition(11);
        assertEquals("1", first.getRowId());
        assertEquals("closed", first.getStatus());
        ImageView resolve = row.findViewById(R.id.whats);
        // One click turns "closed" into "open" in the list item, in the server's data and in the
        // local need table; a second click turns it back.
        resolve.performClick();
        settle();
        assertEquals("open", first.getStatus());
        assertTrue(http("get-all-data/1/0/0/0", null).contains("\"status\":\"open\",\"need\":\"Need1\""));
        assertEquals("open", storedStatus("1"));
        resolve.performClick();
        settle();
        assertEquals("closed", storedStatus("1"));

        row.findViewById(R.id.face).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void eachResolveReplyIsStoredUnderItsRowAndAFailureStoresNothing() throws Exception {
        loggedIn(2);
        AdminNeedActivity activity = Robolectric.buildActivity(AdminNeedActivity.class).setup().get();
        ListView lv = list(activity, R.id.need_list);
        // Both clicks go out before settle, so two replies are pending at once. Each reply must
        // update its own row: row 2 ends "closed" and row 1 ends "open".
        lv.getChildAt(0).findViewById(R.id.whats).performClick();
        lv.getChildAt(1).findViewById(R.id.whats).performClick();
        settle();
        assertEquals("closed", storedStatus("2"));
        assertEquals("open", storedStatus("1"));

        // With the server stopped, the click only toasts, and row 2 keeps its stored "closed".
        server.stop();
        lv.getChildAt(0).findViewById(R.id.whats).performClick();
        settle();
        assertEquals("Some issues on server.try after some time", ShadowToast.getTextOfLatestToast());
        assertEquals("closed", storedStatus("2"));
    }

    /**
     * Reads the local status for rowId. The row must exist, since the result of moveToFirst is not
     * checked.
     */
    private String storedStatus(String rowId) {
        Cursor c = new DBAdminHelper(app).getReadableDatabase()
                .rawQuery("SELECT status FROM need WHERE row_id=?", new String[]{rowId});
        c.moveToFirst();
        String status = c.getString(0);
        c.close();
        return status;
    }

    @Test
    public void suggestionsListCountsAndPages() throws Exception {
        loggedIn(13);
        AdminSuggestionActivity activity = Robolectric.buildActivity(AdminSuggestionActivity.class).setup().get();
        assertEquals("Suggestions(13)", activity.getSupportActionBar().getTitle().toString());
        ListView lv = list(activity, R.id.suggestion_list);
        // With 13 suggestions, the list shows 10 first and then 13, with the oldest, "Idea1", last
        // at position 12.
        assertEquals(10, lv.getCount());
        scrollToEnd(lv);
        assertEquals(13, lv.getCount());
        assertEquals("Idea1", ((AdminSuggestionData) lv.getItemAtPosition(12)).suggestion);
    }

    @Test
    public void upButtonOfEachAdminScreenOpensAdminHome() {
        new SessionManager(app).createLoginSession();
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(AdminMembersActivity.class,
                AdminNeedActivity.class, AdminSuggestionActivity.class, AdminAboutCandidate.class, AdminOnlinePollActivity.class)) {
            android.app.Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Clears the starts made while the screen was created, so next() returns the one
            // caused by the up item.
            shadowOf(app).clearNextStartedActivities();
            // android.R.id.home is passed straight to onOptionsItemSelected, as the action bar up
            // arrow would pass it.
            activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            // The screen's simple name is the failure message, so it tells which screen went
            // elsewhere.
            assertEquals(screen.getSimpleName(), AdminMenuActivity.class.getName(), next());
        }
    }

    @Test
    public void candidateBioShowsTextAndPhoto() {
        new SessionManager(app).createLoginSession();
        AdminAboutCandidate activity = Robolectric.buildActivity(AdminAboutCandidate.class).setup().get();
        // Checks only the end of the biodata text and that the photo view has a background
        // drawable.
        assertTrue(((TextView) activity.findViewById(R.id.biodata)).getText().toString().endsWith("JAI HIND"));
        assertNotNull(activity.findViewById(R.id.photo).getBackground());
        shadowOf(activity).clickMenuItem(R.id.home);
        assertEquals(AdminMenuActivity.class.getName(), next());
    }

    @Test
    public void pollResultsShowScheduleVotesAndPhotos() throws Exception {
        loggedIn(1);
        // The vote (user_id=1, poll_id=2, terms=1) is posted to the server directly. Then the
        // admin download service is handled and three photos are awaited before the screen opens,
        // so that row 1 later shows "P1: 1".
        http("add-voterlist", "user_id=1&poll_id=2&terms=1");
        handle(DownloadAdminConnectedData.class);
        awaitPhotos(3);
        AdminOnlinePollActivity activity = Robolectric.buildActivity(AdminOnlinePollActivity.class).setup().get();
        // With the seeded schedule, on_schedule shows the voting_open text.
        assertEquals(activity.getString(R.string.voting_open),
                ((TextView) activity.findViewById(R.id.on_schedule)).getText().toString());
        ListView lv = list(activity, R.id.poll_list);
        assertEquals(3, lv.getCount());
        android.view.View row = lv.getChildAt(1);
        assertEquals("C. Patil", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("P1: 1 | P2: 0 | P3: 0", ((TextView) row.findViewById(R.id.terms)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.photo)).getDrawable());
    }

    @Test
    public void pollRowsWhosePhotoFileIsMissingShowNoPhoto() throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Only candidate1.png is copied in. "uploads/missing.png" names no file here and "nophoto"
        // has no '/' part, so rows 1 and 2 have no image to show.
        java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/server/uploads/candidate1.png"),
                new java.io.File(activity.getFilesDir(), "candidate1.png").toPath());
        String[] photos = {"uploads/candidate1.png", "uploads/missing.png", "nophoto"};
        java.util.ArrayList<AdminOnlinePollData> results = new java.util.ArrayList<>();
        java.util.ArrayList<OnlinePollData> candidates = new java.util.ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            results.add(new AdminOnlinePollData("C" + i, photos[i], "Party", i + 1, "0", "0", "0"));
            candidates.add(new OnlinePollData("C" + i, photos[i], "Party", i + 1));
        }
        // Both poll adapters are held to the same rule.
        assertRecycledRowsShowOnlyTheirOwnPhoto(new AdminOnlinePollDataAdapter(activity, R.layout.listview_admin_online_poll, results));
        assertRecycledRowsShowOnlyTheirOwnPhoto(new OnlinePollDataAdapter(activity, R.layout.listview_online_poll, candidates));
    }

    private static void assertRecycledRowsShowOnlyTheirOwnPhoto(android.widget.ArrayAdapter<?> adapter) {
        ListView parent = new ListView(adapter.getContext());
        // One row view is reused across positions 0, 1, 0 and 2. Rows 1 and 2 must come back with
        // no drawable, so an adapter has to clear the photo of a recycled row rather than leave
        // position 0's image in place.
        android.view.View row = adapter.getView(0, null, parent);
        assertNotNull(((ImageView) row.findViewById(R.id.photo)).getDrawable());
        assertNull(((ImageView) adapter.getView(1, row, parent).findViewById(R.id.photo)).getDrawable());
        adapter.getView(0, row, parent);
        assertNull(((ImageView) adapter.getView(2, row, parent).findViewById(R.id.photo)).getDrawable());
    }
}
