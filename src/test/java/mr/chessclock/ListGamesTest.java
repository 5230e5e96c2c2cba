/*
 * Checks the saved-games screen. ListGames shows a placeholder text when the table is empty;
 * otherwise it shows a ListView whose rows ListGamesAdapter builds from the stored TransactionPojo
 * rows. Rows are fetched straight from the adapter so that each field can be read. Item clicks
 * drive the delete confirmation, and DescPojo is tested directly for how it splits a description
 * and what it falls back to.
 */
package mr.chessclock;

import static mr.chessclock.GSDBHelperTest.save;
import static mr.chessclock.GameActivityTest.alert;
import static mr.chessclock.GameActivityTest.press;
import static mr.chessclock.GameActivityTest.title;
import static mr.chessclock.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListGamesTest {

    @Test
    public void showsSavedGamesOrATextWhenThereAreNone() {
        ListGames empty = Robolectric.setupActivity(ListGames.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvNo).getVisibility());

        Context c = RuntimeEnvironment.getApplication();
        // Each description has the form mode_time1_time2_player1_player2, with times in
        // milliseconds.
        save(c, "Anna", "Boris", "18 Dec, 2026 10:00", 75, "SAME_300000_300000_Anna_Boris", 12);
        save(c, "Boris", "Anna", "17 Dec, 2026 10:00", 3725, "DIFFERENT_300000_600000_Anna_Boris", 30);
        save(c, "Anna", "Boris", "16 Dec, 2026 10:00", 59, "EACH_60000_60000_Anna_Boris", 8);
        ListGames g = Robolectric.setupActivity(ListGames.class);
        assertEquals(View.GONE, g.findViewById(R.id.tvNo).getVisibility());
        ListView list = g.findViewById(R.id.grid_view);
        // Row 0 is the 18 Dec game. Its 75 s show as 00:01:15, the loser text keeps a leading
        // space, and SAME with 300000 ms shows one shared 00:05:00.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("18 Dec, 2026 10:00", text(row, R.id.tvDate));
        assertEquals("Anna", text(row, R.id.tvWinner));
        assertEquals(" won by Boris", text(row, R.id.tvLooser));
        assertEquals("Game Play : 00:01:15", text(row, R.id.tvGameplay));
        assertEquals("(Moves : 12)", text(row, R.id.tvMoves));
        assertEquals("Game Timer : Same for both players  (00:05:00)", text(row, R.id.tvGameDesc));
        // Passing the old row as the convertView checks that a recycled view is refilled. 3725 s
        // shows as 01:02:05, and DIFFERENT lists each player with their own time (600000 ms is
        // 00:10:00).
        row = list.getAdapter().getView(1, row, list);
        assertEquals("Game Play : 01:02:05", text(row, R.id.tvGameplay));
        assertEquals("Game Timer : Anna (00:05:00)  Boris (00:10:00)", text(row, R.id.tvGameDesc));
        row = list.getAdapter().getView(2, null, list);
        // EACH shows the single per-move time: 60000 ms is 00:01:00.
        assertEquals("Game Timer : For each move  (00:01:00)", text(row, R.id.tvGameDesc));
    }

    @Test
    public void tappingARowAsksThenDeletesAndTheInfoButtonExplains() {
        Context c = RuntimeEnvironment.getApplication();
        save(c, "Anna", "Boris", "18 Dec, 2026 10:00", 75, "", 12);
        save(c, "Boris", "Anna", "17 Dec, 2026 10:00", 90, "", 30);
        ListGames g = Robolectric.setupActivity(ListGames.class);
        ListView list = g.findViewById(R.id.grid_view);
        // Position 1 is the 17 Dec game won by Boris. Declining keeps both rows. Confirming
        // deletes it, toasts, shrinks the adapter to one row and leaves the placeholder hidden.
        // Deleting the last row brings the placeholder back.
        list.performItemClick(null, 1, 0);
        assertEquals("Delete Record", title(alert()));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, GSDBHelper.getCount(c, GSDBHelper.TRANSACTION_TABLE));
        list.performItemClick(null, 1, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Record deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Anna", GSDBHelper.getAllTransactions(c).get(0).WINNER);
        assertEquals(View.GONE, g.findViewById(R.id.tvNo).getVisibility());
        list.performItemClick(null, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, g.findViewById(R.id.tvNo).getVisibility());

        // The delete icon in the bar only explains the action in a dialog; it deletes nothing
        // here.
        g.findViewById(R.id.ivDelete).performClick();
        assertEquals("Delete Action", title(alert()));
    }

    @Test
    public void upAndBackLeave() {
        ListGames g = Robolectric.setupActivity(ListGames.class);
        // Both the Up item and Back finish the screen.
        shadowOf(g).clickMenuItem(android.R.id.home);
        assertTrue(g.isFinishing());
        g = Robolectric.setupActivity(ListGames.class);
        g.onBackPressed();
        assertTrue(g.isFinishing());
    }

    /**
     * DescPojo is an inner class, so it needs an adapter instance. A lone "EACH" falls back to
     * type SAME and time 0. "EACH_60000" keeps its type and first time, but the names default to
     * "Player 1" and "Player 2".
     */
    @Test
    public void descriptionParsingFallsBackToDefaults() {
        ListGamesAdapter a = new ListGamesAdapter(RuntimeEnvironment.getApplication());
        ListGamesAdapter.DescPojo d = a.new DescPojo("DIFFERENT_300000_600000_Ann_Bob");
        assertEquals("DIFFERENT", d.type);
        assertEquals(600000, d.gameTime2);
        assertEquals("Bob", d.player2);
        d = a.new DescPojo("EACH");
        assertEquals("SAME", d.type);
        assertEquals(0, d.gameTime1);
        d = a.new DescPojo("EACH_60000");
        assertEquals("EACH", d.type);
        assertEquals(60000, d.gameTime1);
        assertEquals("Player 1", d.player1);
        assertEquals("Player 2", d.player2);
    }
}
