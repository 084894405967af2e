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

/** The background sync services, the photo downloads and the alarm receiver. */
public class SyncTest extends AppTest {

    private void assertPhotosDownloaded() throws Exception {
        awaitPhotos(3);
        for (int i = 1; i <= 3; i++) {
            byte[] served = Files.readAllBytes(Paths.get("stubs/server/uploads/candidate" + i + ".png"));
            assertTrue(Arrays.equals(served, Files.readAllBytes(new File(app.getFilesDir(), "candidate" + i + ".png").toPath())));
        }
    }

    @Test
    public void userSyncStoresCandidatePollScheduleNeedsAndPhotos() throws Exception {
        seed(2);
        handle(DownloadUserConnectedData.class);
        DBUserHelper dh = new DBUserHelper(app);
        assertEquals(1, dh.getUserCount(1));
        assertEquals(1, dh.getPollCandidateCount(3));
        assertEquals(1, dh.getScheduleCount());
        assertEquals(1, dh.getNeedDetailMaxId());
        assertPhotosDownloaded();

        http("add-need", "user_id=1&need=Later");
        handle(DownloadUserConnectedData.class);
        Cursor c = dh.getReadableDatabase().rawQuery("SELECT need FROM need WHERE row_id=3", null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void pollSyncStoresPollScheduleAndPhotos() throws Exception {
        handle(DownloadPollDataService.class);
        DBUserHelper dh = new DBUserHelper(app);
        assertEquals(1, dh.getPollCandidateCount(1));
        assertEquals(1, dh.getScheduleCount());
        assertEquals(0, dh.getUserCount(1));
        assertPhotosDownloaded();
    }

    @Test
    public void adminSyncFetchesOnlyRowsAboveTheStoredIds() throws Exception {
        seed(2);
        handle(DownloadAdminConnectedData.class);
        seed(3);
        handle(DownloadAdminConnectedData.class);
        DBAdminHelper dh = new DBAdminHelper(app);
        assertEquals(3, dh.getProfilesCount());
        assertEquals(5, dh.getNeedCount());
        assertEquals(5, dh.getSuggestionCount());
        assertEquals(3, dh.getMembersMaxId());
        assertPhotosDownloaded();
    }

    @Test
    public void alarmStartsAdminSyncOnlyWithAConnection() {
        new DownloadAdminAlaramReceiver().onReceive(app, new Intent(DownloadAdminAlaramReceiver.ACTION_ALARM));
        assertEquals(DownloadAdminConnectedData.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        Network.off();
        new DownloadAdminAlaramReceiver().onReceive(app, new Intent(DownloadAdminAlaramReceiver.ACTION_ALARM));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
