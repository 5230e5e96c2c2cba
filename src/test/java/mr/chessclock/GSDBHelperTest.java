/*
 * Exercises the GSDBHelper transaction table from a Robolectric application context. Rows are
 * inserted through a helper that builds a TransactionPojo, then listed, counted, fetched by id and
 * deleted. The listing check fixes the order that getAllTransactions must return, and the closing
 * asserts fix what insert, fetch and delete give for null arguments.
 */
package mr.chessclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GSDBHelperTest {

    /**
     * Fails the test unless the insert reports success. The last two constructor arguments are
     * always 1 and 2; they come back as PLAYER1_CHECKS and PLAYER2_CHECKS.
     */
    static void save(Context c, String winner, String loser, String date, long seconds, String desc, int moves) {
        assertTrue(GSDBHelper.insertTransaction(c, new TransactionPojo(winner, loser, date, seconds, desc, moves, 1, 2)));
    }

    @Test
    public void savesListsFindsCountsAndDeletesGames() {
        Context c = RuntimeEnvironment.getApplication();
        save(c, "Anna", "Boris", "01 Jan, 2027 10:00", 75, "SAME_300000_300000_Anna_Boris", 12);
        save(c, "Boris", "Anna", "31 Dec, 2026 10:00", 90, "EACH_60000_60000_Anna_Boris", 20);
        save(c, "Cleo", "Dan", "15 Dec, 2026 10:00", 30, "", 7);
        List<TransactionPojo> all = GSDBHelper.getAllTransactions(c);
        // The expected order 31 Dec, 15 Dec, 01 Jan is the date strings sorted descending as plain
        // text, not by calendar, so the 2027 game comes last. It is also not the insertion order.
        assertEquals("31 Dec, 2026 10:00", all.get(0).START_DATETIME);
        assertEquals("15 Dec, 2026 10:00", all.get(1).START_DATETIME);
        assertEquals("01 Jan, 2027 10:00", all.get(2).START_DATETIME);
        assertEquals(3, GSDBHelper.getCount(c, GSDBHelper.TRANSACTION_TABLE));

        TransactionPojo p = GSDBHelper.getTransactionPojo(c, all.get(2).TRANSACTION_ID);
        assertEquals(all.get(2).TRANSACTION_ID, p.TRANSACTION_ID);
        assertEquals("Anna", p.WINNER);
        assertEquals("Boris", p.RUNNER);
        // Numeric fields come back as strings: the 75 seconds read back as "75", and the moves
        // argument 12 reads back as PLAYER1_POINTS.
        assertEquals("75", p.GAME_TIME);
        assertEquals("SAME_300000_300000_Anna_Boris", p.DESCRIPTION);
        assertEquals("12", p.PLAYER1_POINTS);
        assertEquals("1", p.PLAYER1_CHECKS);
        assertEquals("2", p.PLAYER2_CHECKS);

        assertTrue(GSDBHelper.deleteTransaction(c, p.TRANSACTION_ID));
        assertEquals(2, GSDBHelper.getCount(c, GSDBHelper.TRANSACTION_TABLE));
        // Once deleted, the id no longer resolves. A null id, a null pojo and a null delete id
        // must each give null or false rather than throw, and the count stays at 2.
        assertNull(GSDBHelper.getTransactionPojo(c, p.TRANSACTION_ID));
        assertNull(GSDBHelper.getTransactionPojo(c, null));
        assertFalse(GSDBHelper.insertTransaction(c, null));
        assertFalse(GSDBHelper.deleteTransaction(c, null));
        assertEquals(2, GSDBHelper.getAllTransactions(c).size());
    }
}
