package com.lorvabex.prajiv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** The background sync services, the photo downloads and the alarm receiver. */
public class SyncTest extends AppTest {

    private void assertPhotosDownloaded() throws Exception {
        // Waits for three photos to arrive, then checks that each candidate1..3.png is identical
        // to its served file; any single differing byte fails the test.
        awaitPhotos(3);
        for (int i = 1; i <= 3; i++) {
            byte[] served = Files.readAllBytes(Paths.get("stubs/server/uploads/candidate" + i + ".png"));
            assertTrue(Arrays.equals(served, Files.readAllBytes(new File(app.getFilesDir(), "candidate" + i + ".png").toPath())));
        }
    }

    @Test
    public void userSyncStoresCandidatePollScheduleNeedsAndPhotos() throws Exception {
        seed(2);
        nextSchedule();
        handle(DownloadUserConnectedData.class);
        DBUserHelper dh = new DBUserHelper(app);
        assertEquals(1, dh.getUserCount(1));
        assertEquals(1, dh.getPollCandidateCount(3));
        assertEquals(1, dh.getScheduleCount("1"));
        assertEquals(1, dh.getScheduleCount("2"));
        assertEquals(1, dh.getNeedDetailMaxId());
        assertPhotosDownloaded();

        // Posts a new need on the server after the first sync, so the second sync has to fetch it
        // and store it locally as row_id 3.
        http("add-need", "user_id=1&need=Later");
        handle(DownloadUserConnectedData.class);
        Cursor c = dh.getReadableDatabase().rawQuery("SELECT need FROM need WHERE row_id=3", null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void pollSyncStoresPollScheduleAndPhotos() throws Exception {
        nextSchedule();
        handle(DownloadPollDataService.class);
        DBUserHelper dh = new DBUserHelper(app);
        assertEquals(1, dh.getPollCandidateCount(1));
        assertEquals(1, dh.getScheduleCount("1"));
        assertEquals(1, dh.getScheduleCount("2"));
        // The poll sync stores the poll and the schedule but leaves the user table empty.
        assertEquals(0, dh.getUserCount(1));
        assertPhotosDownloaded();
    }

    @Test
    public void adminSyncFetchesOnlyRowsAboveTheStoredIds() throws Exception {
        seed(2);
        handle(DownloadAdminConnectedData.class);
        // seed(3) runs between the two syncs, so the second sync starts from the ids that the
        // first one stored.
        seed(3);
        nextSchedule();
        handle(DownloadAdminConnectedData.class);
        DBAdminHelper dh = new DBAdminHelper(app);
        assertEquals(1, dh.getScheduleCount("2"));
        assertEquals(3, dh.getProfilesCount());
        assertEquals(5, dh.getNeedCount());
        assertEquals(5, dh.getSuggestionCount());
        assertEquals(3, dh.getMembersMaxId());
        assertPhotosDownloaded();
    }

    @Test
    public void syncsEndTheirDownloadThreads() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        handle(DownloadPollDataService.class);
        handle(DownloadUserConnectedData.class);
        handle(DownloadAdminConnectedData.class);
        // Polls every 20 ms for up to 10 seconds, because executor threads can outlive handle()
        // for a moment before they exit.
        long deadline = System.currentTimeMillis() + 10000;
        while (!poolThreadsSince(before).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // Comparing against an empty list makes a failure print the names of any pool threads
        // still running.
        assertEquals(Collections.emptyList(), poolThreadsSince(before));
    }

    /**
     * Collects the live threads that were not in the earlier snapshot and have the "pool-" prefix
     * that Executors' default thread factory gives.
     */
    private static List<String> poolThreadsSince(Set<Thread> before) {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.isAlive() && t.getName().startsWith("pool-"))
                .map(Thread::getName).collect(Collectors.toList());
    }

    @Test
    public void alarmStartsAdminSyncOnlyWithAConnection() {
        new DownloadAdminAlaramReceiver().onReceive(app, new Intent(DownloadAdminAlaramReceiver.ACTION_ALARM));
        // Robolectric's getNextStartedService removes the start it returns, so the assertNull
        // below sees only what the second alarm started.
        assertEquals(DownloadAdminConnectedData.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With the network off, the same alarm must start no service.
        Network.off();
        new DownloadAdminAlaramReceiver().onReceive(app, new Intent(DownloadAdminAlaramReceiver.ACTION_ALARM));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
