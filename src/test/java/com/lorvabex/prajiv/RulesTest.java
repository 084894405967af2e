/*
 * Checks the local table helpers and ValidationClass directly, with no server. Rows are inserted
 * through the helpers, read back through their cursors by row_id and compared with expected id
 * lists. The schedule checks write a date range around today and ask checkSchedule whether voting
 * is open.
 */
package com.lorvabex.prajiv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The rules the jobs rest on: paging and max ids of the local tables, and the validation checks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /**
     * Drains the cursor in its own order and closes it, so each query's ordering can be compared
     * as a list.
     */
    private static List<Integer> rowIds(Cursor c) {
        List<Integer> ids = new ArrayList<>();
        while (c.moveToNext()) {
            ids.add(c.getInt(c.getColumnIndex("row_id")));
        }
        c.close();
        return ids;
    }

    @Test
    public void adminTablesPageNewestFirstTenAtATimeBelowTheLastRow() {
        DBAdminHelper dh = new DBAdminHelper(app);
        assertEquals(0, dh.getMembersMaxId());
        assertEquals(0, dh.getNeedDetailMaxId());
        assertEquals(0, dh.getSuggestionMaxId());
        // Inserts 25 rows into each table with row ids 1 to 25, so each max id becomes 25.
        for (int id = 1; id <= 25; id++) {
            dh.insertMembers(String.valueOf(id), "M" + id, "9000000000", "Kudachi");
            dh.insertNeedDetail(String.valueOf(id), "1", "M", "A", "general", "N" + id, "open", "", "9");
            dh.insertSuggestion(String.valueOf(id), "1", "M", "A", "S" + id, "", "9");
        }
        assertEquals(25, dh.getMembersMaxId());
        assertEquals(25, dh.getNeedDetailMaxId());
        assertEquals(25, dh.getSuggestionMaxId());

        // The first page of each table holds 10 rows, newest first: ids 25 down to 16.
        Cursor[] firstPages = {dh.getMembers(), dh.getNeedDetail(), dh.getSuggestion()};
        for (Cursor c : firstPages) {
            List<Integer> page = rowIds(c);
            assertEquals(10, page.size());
            assertEquals(25, (int) page.get(0));
            assertEquals(16, (int) page.get(9));
        }
        // A later page starts below the id it is given: 16 gives 15 first, 6 gives the five rows 5
        // to 1, and 1 gives nothing.
        assertEquals(15, (int) rowIds(dh.getMembers(16)).get(0));
        assertEquals(List.of(5, 4, 3, 2, 1), rowIds(dh.getNeedDetail(6)));
        assertTrue(rowIds(dh.getSuggestion(1)).isEmpty());
    }

    @Test
    public void userNeedsMaxIdAndPagingCountOnlyClosedNeeds() {
        DBUserHelper dh = new DBUserHelper(app);
        assertEquals(0, dh.getNeedDetailMaxId());
        for (int id = 1; id <= 14; id++) {
            // Even ids are closed and odd ids open, and row 15 is added open.
            dh.insertNeedDetail(String.valueOf(id), "1", "M", "A", "general", "N" + id, id % 2 == 0 ? "closed" : "open", "", "9");
        }
        dh.insertNeedDetail("15", "1", "M", "A", "general", "N15", "open", "", "9");
        // The max id is 14, the highest closed row, so the open row 15 is not counted.
        assertEquals(14, dh.getNeedDetailMaxId());
        // Asked for open needs, the helper returns every open row, newest first, 15 down to 1.
        assertEquals(List.of(15, 13, 11, 9, 7, 5, 3, 1), rowIds(dh.getNeedDetail(1, "open")));
        // Paging from 12 returns only closed rows below it: 10 down to 2.
        assertEquals(List.of(10, 8, 6, 4, 2), rowIds(dh.getNeedDetail(12)));
    }

    @Test
    public void textAndPhoneChecks() {
        EditText field = new EditText(app);
        // hasText trims first: spaces alone fail and set Required, while " x " passes and clears
        // the error.
        field.setText("   ");
        assertFalse(ValidationClass.hasText(field));
        assertEquals("Required", field.getError());
        field.setText(" x ");
        assertTrue(ValidationClass.hasText(field));
        assertNull(field.getError());

        field.setText("");
        assertFalse(ValidationClass.hasPhone(field));
        assertEquals("Required", field.getError());
        // Eleven digits fail the length check; ten digits with spaces around them pass, so the
        // phone is trimmed too.
        field.setText("98765432101");
        assertFalse(ValidationClass.hasPhone(field));
        assertEquals("It should have 10 digit only", field.getError());
        field.setText(" 9876543210 ");
        assertTrue(ValidationClass.hasPhone(field));
    }

    /**
     * Writes schedule row 1 from today plus fromDays to today plus toDays in dd-MM-yyyy. It
     * inserts the row the first time and updates it after, then asks checkSchedule.
     */
    private boolean scheduleOpen(int fromDays, int toDays) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, fromDays);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DATE, toDays);
        DBUserHelper dh = new DBUserHelper(app);
        if (dh.getScheduleCount("1") < 1) {
            dh.insertSchedule("1", format.format(from.getTime()), format.format(to.getTime()), "1");
        } else {
            dh.updateSchedule("1", format.format(from.getTime()), format.format(to.getTime()), "1");
        }
        return new ValidationClass(app).checkSchedule();
    }

    @Test
    public void scheduleIsOpenOnlyStrictlyBetweenItsDates() {
        // No schedule row means closed; -1 to 1 is open, while a range starting today or ending
        // today is closed, so both ends are exclusive.
        assertFalse(new ValidationClass(app).checkSchedule());
        assertTrue(scheduleOpen(-1, 1));
        assertFalse(scheduleOpen(0, 5));
        assertFalse(scheduleOpen(-5, 0));
        assertFalse(scheduleOpen(-10, -2));
        assertFalse(scheduleOpen(2, 10));
    }

    @Test
    public void adminReadsTheScheduleOfTheAdminSync() {
        // With an admin session, checkSchedule reads the admin table's schedule, here a range
        // spanning the present.
        new SessionManager(app).createLoginSession();
        new DBAdminHelper(app).insertSchedule("1", "01-01-2000", "31-12-2999", "2");
        assertTrue(new ValidationClass(app).checkSchedule());
    }
}
