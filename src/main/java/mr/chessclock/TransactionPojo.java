/*
 * Holds one saved game record as strings. Each field starts out holding its own column name, and
 * the Cursor constructor uses that name as the column key before replacing it with the row's
 * value. The second constructor fills the fields from live game values, turning the numbers into
 * decimal strings.
 */
package mr.chessclock;

import android.database.Cursor;

public class TransactionPojo {
    public String TRANSACTION_ID = "TRANSACTION_ID";
    public String DESCRIPTION = "DESCRIPTION";
    public String RUNNER = "RUNNER";
    public String START_DATETIME = "START_DATETIME";
    public String GAME_TIME = "GAME_TIME";
    public String PLAYER1_POINTS = "PLAYER1_POINTS";
    public String WINNER = "WINNER";
    public String PLAYER1_CHECKS = "PLAYER1_CHECKS";
    public String PLAYER2_CHECKS = "PLAYER2_CHECKS";

    public TransactionPojo(Cursor cursor) {
        // Each line reads the field while it still holds the column name, then overwrites it with
        // the cell text; a missing column gives index -1.
        TRANSACTION_ID = cursor.getString(cursor.getColumnIndex(TRANSACTION_ID));
        DESCRIPTION = cursor.getString(cursor.getColumnIndex(DESCRIPTION));
        RUNNER = cursor.getString(cursor.getColumnIndex(RUNNER));
        START_DATETIME = cursor.getString(cursor.getColumnIndex(START_DATETIME));
        GAME_TIME = cursor.getString(cursor.getColumnIndex(GAME_TIME));
        PLAYER1_POINTS = cursor.getString(cursor.getColumnIndex(PLAYER1_POINTS));
        PLAYER1_CHECKS = cursor.getString(cursor.getColumnIndex(PLAYER1_CHECKS));
        PLAYER2_CHECKS = cursor.getString(cursor.getColumnIndex(PLAYER2_CHECKS));
        WINNER = cursor.getString(cursor.getColumnIndex(WINNER));
    }

    /**
     * TRANSACTION_ID is not assigned here, so it keeps the text "TRANSACTION_ID"; gameTime 300000
     * is stored as "300000".
     */
    public TransactionPojo(String winner, String runner, String startdate, long gameTime, String description, int player1Points, int pL1Checks, int pL2Checks) {
        RUNNER = runner;
        GAME_TIME = gameTime+"";
        DESCRIPTION = description;
        START_DATETIME = startdate;
        PLAYER1_POINTS =  player1Points+"";
        PLAYER1_CHECKS =  pL1Checks+"";
        PLAYER2_CHECKS =  pL2Checks+"";
        WINNER = winner;
    }
}
