/*
 * Tests the screens outside the resident flows against AppTest's server: the splash's timed
 * hand-off by session, the news and social WebView pages and their menus, the party page and the
 * push service registrations. Splash timing is driven by advancing the main looper's simulated
 * clock. WebView loads are checked through the last URL Robolectric recorded, not through real
 * page loads.
 */
package com.lorvabex.prajiv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The start, the news and social pages, the party page and the push hooks. */
public class ScreensTest extends AppTest {

    /**
     * Builds the splash and advances five seconds of simulated time, then returns the screen it
     * started, or null.
     */
    private String splash() {
        Robolectric.buildActivity(InitialActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return next();
    }

    @Test
    public void splashOpensTheScreenOfWhoIsLoggedIn() {
        // No session opens the news screen, a user session opens home, and once the admin session
        // is also created the admin menu wins.
        assertEquals(MessagesActivity.class.getName(), splash());
        new SessionManager(app).createUserLoginSession();
        assertEquals(MenuActivity.class.getName(), splash());
        new SessionManager(app).createLoginSession();
        assertEquals(AdminMenuActivity.class.getName(), splash());
    }

    @Test
    public void splashWaitsAndOpensNothingOnceLeftWithBack() {
        ActivityController<InitialActivity> splash = Robolectric.buildActivity(InitialActivity.class).setup();
        // After four seconds the splash has not yet moved on.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(next());
        splash.pause().stop().destroy();
        // Once the splash is destroyed, passing its five-second mark starts nothing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(next());
    }

    @Test
    public void newsPageLoadsAndSubscribesWithRegisterMenu() {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        // The news page loads path plus getnews and subscribes to the prajivAll topic, and a
        // stranger's menu has no home item.
        assertEquals(app.path + "getnews", shadowOf(web).getLastLoadedUrl());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("prajivAll"));
        assertNull(menuOf(activity).findItem(R.id.home));

        int[] items = {R.id.login, R.id.register, R.id.social_f};
        Class<?>[] screens = {LoginActivity.class, RegisterActivity.class, SocialMediaActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), next());
        }
    }

    @Test
    public void newsPageOfAdminDoesNotSubscribeAndGoesHome() {
        new SessionManager(app).createLoginSession();
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // AppTest clears the topics before each test, so an empty set means the admin's visit
        // subscribed to nothing.
        assertTrue(FirebaseMessaging.getInstance().getTopics().isEmpty());
        shadowOf(activity).clickMenuItem(R.id.home);
        assertEquals(AdminMenuActivity.class.getName(), next());
    }

    @Test
    public void withoutConnectionNewsPageStaysEmpty() {
        // Offline, the news page loads no URL and only toasts.
        Network.off();
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("Check your internet connection", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socialPagesLoadByFlagWithMenuBySession() {
        String[] pages = {"facebook_page", "twitter_page", "youtube_page"};
        // Flags 1 to 3 map to pages[flag - 1]; without a session each menu offers login.
        for (int flag = 1; flag <= 3; flag++) {
            Intent intent = new Intent(app, SocialMediaActivity.class).putExtra("flag", flag);
            SocialMediaActivity activity = Robolectric.buildActivity(SocialMediaActivity.class, intent).setup().get();
            WebView web = activity.findViewById(R.id.webview);
            assertEquals(app.path + pages[flag - 1], shadowOf(web).getLastLoadedUrl());
            assertNotNull(menuOf(activity).findItem(R.id.login));
        }
        new SessionManager(app).createUserLoginSession();
        // With a user session the home item opens the resident home, and social_y reopens the
        // social page with flag 3.
        SocialMediaActivity activity = Robolectric.buildActivity(SocialMediaActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.home);
        assertEquals(MenuActivity.class.getName(), next());
        shadowOf(activity).clickMenuItem(R.id.social_y);
        assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("flag", 0));
    }

    @Test
    public void socialPageThatRedirectsLeavesNoLoadingDialog() {
        SocialMediaActivity activity = Robolectric.buildActivity(SocialMediaActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // Two starts, the second a redirect with a trailing slash, are followed by only one
        // finish, and every dialog shown must still be closed.
        client.onPageStarted(web, app.path + "facebook_page", null);
        client.onPageStarted(web, app.path + "facebook_page/", null);
        client.onPageFinished(web, app.path + "facebook_page/");
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void partyPageShowsItsLayout() {
        ActivityController<AboutPartyActivity> controller = Robolectric.buildActivity(AboutPartyActivity.class).setup();
        android.view.ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The content frame holds exactly one child, the layout the screen sets.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void pushServicesAreRegisteredAndTokenRefreshLogsTheToken() {
        // The instance id event, limited to the app's package, must resolve to
        // MyFirebaseInstanceIDService, and NotificationAdminService must be declared as a service.
        Intent event = new Intent(FirebaseInstanceIdService.INSTANCE_ID_EVENT).setPackage(app.getPackageName());
        assertEquals(MyFirebaseInstanceIDService.class.getName(),
                app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, NotificationAdminService.class), 0));

        // Starting the service runs its token refresh, whose first log under its TAG must be
        // REFRESH ID: followed by the current token.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, event).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals("REFRESH ID:" + token, ShadowLog.getLogsForTag(MyFirebaseInstanceIDService.TAG).get(0).msg);
    }
}
