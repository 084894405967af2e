package com.lorvabex.prajiv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.RestServer;

/**
 * Runs each test's app against a fresh server stand-in on a free port, with AsyncTasks held on an
 * executor that the test runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    RestServer server;
    Globals app;
    PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void startServer() throws IOException {
        server = new RestServer(0);
        server.start();
        app = (Globals) RuntimeEnvironment.getApplication();
        app.path = "http://localhost:" + server.port() + "/";
        ShadowPausedAsyncTask.overrideExecutor(executor);
        FirebaseMessaging.getInstance().getTopics().clear();
    }

    @After
    public void stopServer() {
        server.stop();
        executor.shutdownNow();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app's AsyncTasks, and those they start, to the end. */
    void settle() {
        do {
            idle();
        } while (executor.runAll() > 0);
        idle();
    }

    /** The class of the next screen the app started, or null. */
    String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The options menu the screen makes. */
    static android.view.Menu menuOf(android.app.Activity activity) {
        android.view.Menu menu = new android.widget.PopupMenu(activity, new android.view.View(activity)).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Calls the server as another device would; returns the reply. */
    String http(String route, String form) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(app.path + route).openConnection();
        if (form != null) {
            con.setDoOutput(true);
            try (OutputStream out = con.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = con.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }

    /** Registers members 1..count, each with a need and a suggestion, the first need closed. */
    void seed(int count) throws IOException {
        for (int i = 1; i <= count; i++) {
            http("check-and-register", "name=Member" + i + "&phone=90000100" + (i < 10 ? "0" : "") + i
                    + "&area_name=Kudachi&const_id=1");
            http("add-need", "user_id=" + i + "&need=Need" + i);
            http("add-suggestion", "user_id=" + i + "&suggestion=Idea" + i);
        }
        http("update-resolve/1/closed", null);
    }

    /** Gives the server a second schedule row, with its own id. */
    void nextSchedule() {
        java.util.Map<String, String> row = new java.util.LinkedHashMap<>(server.schedule.get(0));
        row.put("id", "2");
        server.schedule.add(row);
    }

    /** Runs an IntentService's work as the system would, on this thread. */
    static void handle(Class<? extends android.app.IntentService> service) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), service);
        try {
            java.lang.reflect.Method onHandleIntent = service.getDeclaredMethod("onHandleIntent", Intent.class);
            onHandleIntent.setAccessible(true);
            onHandleIntent.invoke(Robolectric.buildIntentService(service, intent).create().get(), intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app's photo downloads to report back to their handlers. */
    static void awaitPhotos(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (ShadowLog.getLogsForTag("Image Downloaded").size() < count && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
    }

    /** The last code the phone sign-in stand-in sent, read from its log as the SMS would bring it. */
    static String smsCode() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.length() - 6);
    }
}
