/*
 * Drives GameActivity through its real entry path. Settings are written to the default
 * preferences, MainActivity's Start button is clicked, and the intent it fires builds the clock
 * screen. Time moves only when the paused main looper is idled, so every clock reading follows
 * from the seconds given to pass. Helpers read the latest dialog, press its buttons, capture the
 * last spoken text and list saved games. Each test then checks the displayed times, the move and
 * check counters, the rows stored through GSDBHelper and the screens launched afterwards.
 */
package mr.chessclock;

import static mr.chessclock.MainActivityTest.prefs;
import static mr.chessclock.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Kept so that a test can pause and resume the clock screen around a child activity.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity g;

    /** Stores the settings through MainActivity, whose Start opens the clock. */
    private void open(int mode, int delay, int increment) {
        // commit writes synchronously, so the MainActivity created on the next line already reads
        // these values. The second player name is long enough to show the truncation in the
        // who-starts dialog.
        prefs().edit().putInt(MainActivity.DELAY, delay).putInt(MainActivity.INCREMENT, increment).commit();
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        ((EditText) m.findViewById(R.id.etPlayer1)).setText("Anna");
        ((EditText) m.findViewById(R.id.etPlayer2)).setText("Bartholomew");
        // mode is the id of a timer radio button; the tests use rbS, rbT and rbD.
        m.findViewById(mode).performClick();
        m.findViewById(R.id.btnStart).performClick();
        // Builds the clock from the exact intent that Start launched, so it receives whatever a
        // real start would pass.
        controller = Robolectric.buildActivity(GameActivity.class, shadowOf(m).getNextStartedActivity()).setup();
        g = controller.get();
    }

    /**
     * Picks the first mover in the who-starts dialog and confirms it. pass(0) then runs any posted
     * work without advancing the clock.
     */
    private void starts(int radio) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(radio).performClick();
        d.findViewById(R.id.btn_dialog).performClick();
        pass(0);
    }

    /**
     * Moves the main looper's clock forward by whole seconds and runs every delayed task that
     * falls due in that span. All clock ticks in these tests depend on this.
     */
    static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String show(int id) {
        return text(g.getWindow().getDecorView(), id);
    }

    private void tap(int id) {
        g.findViewById(id).performClick();
        pass(0);
    }

    static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(AlertDialog d) {
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static void press(int which) {
        alert().getButton(which).performClick();
        pass(0);
    }

    /**
     * Clears the text after reading it, so the next call returns null unless something new was
     * spoken. The speaker test relies on this.
     */
    private static String spoken() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        String said = tts.getLastSpokenText();
        tts.clearLastSpokenText();
        return said;
    }

    private static List<TransactionPojo> games() {
        return GSDBHelper.getAllTransactions(RuntimeEnvironment.getApplication());
    }

    /**
     * Player 2 is chosen to start. After 2 seconds only tv2 has moved, from 5:00 to 4:58, while
     * tv1 still shows 5:00.
     */
    @Test
    public void whoStartsDialogNamesBothAndRunsTheChosenClock() {
        open(R.id.rbS, 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Anna", text(d.getWindow().getDecorView(), R.id.rb1));
        // "Bartholomew" becomes its first nine letters followed by "..".
        assertEquals("Bartholom..", text(d.getWindow().getDecorView(), R.id.rb2));
        starts(R.id.rb2);
        pass(2);
        assertEquals("00:04:58", show(R.id.tv2));
        assertEquals("00:05:00", show(R.id.tv1));
    }

    /**
     * Increment is 2 s. Anna runs 3 s, so 5:00 would become 4:57, but her tap adds 2 s and gives
     * 4:59. During the next second tv1 stays still and tv2 drops to 4:59. Bartholomew's tap then
     * adds 2 s and gives 5:01.
     */
    @Test
    public void tapEndsTheMoveAddsIncrementAndCountsMoves() {
        open(R.id.rbS, 0, 2);
        starts(R.id.rb1);
        pass(3);
        tap(R.id.tv1);
        assertEquals("00:04:59", show(R.id.tv1));
        assertEquals("Moves : 1", show(R.id.tvMoves1));
        pass(1);
        assertEquals("00:04:59", show(R.id.tv1));
        assertEquals("00:04:59", show(R.id.tv2));
        tap(R.id.tv2);
        assertEquals("00:05:01", show(R.id.tv2));
        assertEquals("Moves : 1", show(R.id.tvMoves2));
    }

    /**
     * A 3 s delay. For the first 3 seconds of each turn the running clock still shows 5:00; only
     * after 2 more seconds does it read 4:58. The same holds on tv2's first turn. The game ends
     * when Bartholomew's checkmate is confirmed with the positive button.
     */
    @Test
    public void delayHoldsTheNextClockBack() {
        open(R.id.rbS, 3, 0);
        starts(R.id.rb1);
        assertEquals("00:05:00", show(R.id.tv1));
        pass(3);
        assertEquals("00:05:00", show(R.id.tv1));
        pass(2);
        assertEquals("00:04:58", show(R.id.tv1));
        tap(R.id.tv1);
        pass(3);
        assertEquals("00:05:00", show(R.id.tv2));
        pass(2);
        assertEquals("00:04:58", show(R.id.tv2));
        tap(R.id.tv2);
        pass(1);
        tap(R.id.tv1);
        tap(R.id.tvCheckMate2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2", games().get(0).GAME_TIME);
    }

    /**
     * Each-move mode starts both clocks at 1:00 with a 2 s increment. After 10 s tv1 reads 0:50
     * and after 5 s tv2 reads 0:55. A tap puts both clocks back to 1:00, with no increment added
     * on top.
     */
    @Test
    public void eachMoveModeResetsBothClocksAndDifferentModeKeepsOwnTimes() {
        open(R.id.rbT, 0, 2);
        starts(R.id.rb1);
        pass(10);
        assertEquals("00:00:50", show(R.id.tv1));
        tap(R.id.tv1);
        pass(5);
        assertEquals("00:00:55", show(R.id.tv2));
        tap(R.id.tv2);
        assertEquals("00:01:00", show(R.id.tv1));
        assertEquals("00:01:00", show(R.id.tv2));

        // Reopening in mode rbD shows the stored defaults of 5:00 and 10:00 before anyone starts.
        // Once player 2 starts, only tv2 counts down.
        open(R.id.rbD, 0, 0);
        assertEquals("00:05:00", show(R.id.tv1));
        assertEquals("00:10:00", show(R.id.tv2));
        starts(R.id.rb2);
        pass(1);
        assertEquals("00:09:59", show(R.id.tv2));
    }

    /**
     * Check is spoken, counted as both a check and a move for player 1, and ends the turn. tv2
     * then runs, player 2's check button is enabled and player 1's is disabled.
     */
    @Test
    public void checkCountsAndEndsTheMove() {
        open(R.id.rbS, 0, 0);
        starts(R.id.rb1);
        tap(R.id.tvCheck1);
        assertEquals("Check", spoken());
        assertEquals("Checks : 1", show(R.id.tvChecks1));
        assertEquals("Moves : 1", show(R.id.tvMoves1));
        pass(1);
        assertEquals("00:04:59", show(R.id.tv2));
        assertTrue(g.findViewById(R.id.tvCheck2).isEnabled());
        assertFalse(g.findViewById(R.id.tvCheck1).isEnabled());
    }

    /**
     * Anna runs 2 s, Bartholomew runs 1 s and gives check, then Anna's checkmate asks for
     * confirmation. tv1 sits at 4:58 through the 2 seconds the dialog is open; after declining and
     * one more second it reads 4:57 (5:00 − 2 − 1).
     */
    @Test
    public void checkmateSavesTheGameThenRatingPromptThenHistory() {
        open(R.id.rbS, 0, 0);
        starts(R.id.rb1);
        pass(2);
        tap(R.id.tv1);
        pass(1);
        tap(R.id.tvCheck2);
        tap(R.id.tvCheckMate1);
        assertEquals("Checkmate by Anna", title(alert()));
        pass(2);
        press(DialogInterface.BUTTON_NEGATIVE);
        pass(1);
        assertEquals("00:04:57", show(R.id.tv1));

        tap(R.id.tvCheckMate1);
        // The move count 2 appears in this message and is also stored as PLAYER1_POINTS.
        assertEquals("Anna won the game in 2 moves.", text(alert().getWindow().getDecorView(), android.R.id.message));
        press(DialogInterface.BUTTON_POSITIVE);
        TransactionPojo game = games().get(0);
        assertEquals(1, games().size());
        assertEquals("Anna", game.WINNER);
        assertEquals("Bartholomew", game.RUNNER);
        assertEquals("2", game.PLAYER1_POINTS);
        assertEquals("3", game.GAME_TIME);
        // The description is the timer mode, both start times in milliseconds and the two names,
        // joined by underscores.
        assertEquals("SAME_300000_300000_Anna_Bartholomew", game.DESCRIPTION);
        assertEquals("0", game.PLAYER1_CHECKS);
        assertEquals("1", game.PLAYER2_CHECKS);

        // After the save comes the rating prompt. Declining it opens ListGames and finishes the
        // clock screen.
        assertEquals("Rate Chess Clock", title(alert()));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ListGames.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertTrue(g.isFinishing());
    }

    /**
     * TIME is set to three seconds. Anna uses 1 s and moves, then Bartholomew's 3 s run out within
     * the 4 s passed, so Anna is saved as winner. PLAYER1_POINTS is "1", her single move.
     */
    @Test
    public void timeUpSavesTheOtherPlayerAsWinner() {
        prefs().edit().putString(MainActivity.TIME, "00:00:03").commit();
        open(R.id.rbS, 0, 0);
        starts(R.id.rb1);
        pass(1);
        tap(R.id.tv1);
        pass(4);
        assertEquals("Time Up", show(R.id.tv2));
        assertEquals("Bartholomew's Time Up !", title(alert()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Anna", games().get(0).WINNER);
        assertEquals("Bartholomew", games().get(0).RUNNER);
        assertEquals("1", games().get(0).PLAYER1_POINTS);

        // In the second game Anna never moves, so her own 3 s run out. anyMatch avoids depending
        // on the order in which the two saved rows come back.
        open(R.id.rbS, 0, 0);
        starts(R.id.rb1);
        pass(4);
        assertEquals("Time Up", show(R.id.tv1));
        assertEquals("Anna's Time Up !", title(alert()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(games().stream().anyMatch(p -> p.WINNER.equals("Bartholomew") && p.RUNNER.equals("Anna")));
    }

    /**
     * While the pause dialog is open, tv1 stays at 4:58 for 5 s. Positive resumes it (4:57 one
     * second later); negative on a later pause leads to the rating prompt. The back button's
     * confirmation also freezes the clock, and its negative button resumes it. Confirming reset
     * relaunches GameActivity and finishes this one.
     */
    @Test
    public void pauseResetAndBack() {
        open(R.id.rbS, 0, 0);
        starts(R.id.rb1);
        pass(2);
        tap(R.id.ivPause);
        assertEquals("Game Paused !", title(alert()));
        pass(5);
        assertEquals("00:04:58", show(R.id.tv1));
        press(DialogInterface.BUTTON_POSITIVE);
        pass(1);
        assertEquals("00:04:57", show(R.id.tv1));
        tap(R.id.ivPause);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(title(alert()).startsWith("Rate"));

        open(R.id.rbS, 0, 0);
        starts(R.id.rb1);
        pass(2);
        g.onBackPressed();
        assertEquals("Are You Sure !", title(alert()));
        pass(5);
        assertEquals("00:04:58", show(R.id.tv1));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("00:04:58", show(R.id.tv1));
        pass(1);
        assertEquals("00:04:57", show(R.id.tv1));

        tap(R.id.ivReset);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(GameActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertTrue(g.isFinishing());
    }

    /**
     * The theme button starts ThemesActivity for a result and stops the clock: tv1 stays at 5:00
     * for 3 s. Player 1 taps tiger, and player 2's custom colour is written straight to storage.
     * The result comes back cancelled and empty, yet after resuming both new pictures show, so
     * they are not carried by the result data.
     */
    @Test
    public void themeButtonPausesAndResumesWithTheChosenPictures() {
        open(R.id.rbS, 0, 0);
        starts(R.id.rb1);
        tap(R.id.ivTheme);
        ShadowActivity.IntentForResult sent = shadowOf(g).getNextStartedActivityForResult();
        assertEquals(ThemesActivity.class.getName(), sent.intent.getComponent().getClassName());
        controller.pause();
        ThemesActivity t = Robolectric.buildActivity(ThemesActivity.class, sent.intent).setup().get();
        t.findViewById(R.id.ivTiger1).performClick();
        GSHelper.saveSPData(t, "2Theme", "Custom$-65536");
        pass(3);
        assertEquals("00:05:00", show(R.id.tv1));
        shadowOf(g).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        pass(1);
        assertEquals("00:04:59", show(R.id.tv1));
        ImageView iv1 = g.findViewById(R.id.iv1);
        assertEquals(R.drawable.theme_tiger, shadowOf(iv1.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, g.findViewById(R.id.viewShade1).getVisibility());
        GradientDrawable custom = (GradientDrawable) g.findViewById(R.id.iv2).getBackground();
        assertEquals(-65536, custom.getColor().getDefaultColor());
        // A custom colour draws a GradientDrawable and hides the shade; a picture theme keeps its
        // shade visible.
        assertEquals(View.GONE, g.findViewById(R.id.viewShade2).getVisibility());
    }

    /**
     * The tick sound gets registered media info so that MediaPlayer can load it, and every player
     * created bumps ticks[0]. While muted, a check speaks nothing and creates no player. After
     * unmuting, a check speaks "Check" and creates exactly one.
     */
    @Test
    public void speakerToggleSilencesSpeechAndTick() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://mr.chessclock/" + R.raw.tick),
                new ShadowMediaPlayer.MediaInfo(50, 0));
        int[] ticks = {0};
        ShadowMediaPlayer.setCreateListener((player, shadow) -> ticks[0]++);
        open(R.id.rbS, 0, 0);
        starts(R.id.rb1);
        ImageView speaker = g.findViewById(R.id.ivSpeaker);
        tap(R.id.ivSpeaker);
        assertEquals(R.drawable.icon_speaker_off, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        // Discards any speech from before the check so that the null assertion below is
        // meaningful.
        spoken();
        int before = ticks[0];
        tap(R.id.tvCheck1);
        assertNull(spoken());
        assertEquals(before, ticks[0]);
        tap(R.id.ivSpeaker);
        assertEquals(R.drawable.icon_speaker, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        tap(R.id.tvCheck2);
        assertEquals("Check", spoken());
        assertEquals(before + 1, ticks[0]);
    }

    /**
     * Answering "sure" starts the store for a result with request code 1212. On return the app
     * shows a thank-you toast, stores -1 under "Rate" and finishes. In a second game, pause then
     * negative finishes at once, and the latest dialog is the dismissed pause dialog, so no rating
     * prompt followed it.
     */
    @Test
    public void ratingSureOpensTheStoreAndThePromptNeverComesAgain() {
        open(R.id.rbS, 0, 0);
        starts(R.id.rb1);
        tap(R.id.ivPause);
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult store = shadowOf(g).getNextStartedActivityForResult();
        assertEquals(1212, store.requestCode);
        assertEquals("market://details?id=mr.chessclock", store.intent.getDataString());
        shadowOf(g).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Thank you for your support!", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, prefs().getInt("Rate", 2));
        assertTrue(g.isFinishing());

        open(R.id.rbS, 0, 0);
        starts(R.id.rb1);
        tap(R.id.ivPause);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(g.isFinishing());
        assertFalse(alert().isShowing());
    }

    /**
     * Input is in milliseconds and is truncated to whole seconds (999 gives zero). 3725000 is 1 h
     * 2 min 5 s. 360000000 ms is 100 h, which is neither wrapped at 24 nor held to two digits.
     */
    @Test
    public void timeFormatKeepsWholeSecondsAndUnwrappedHours() {
        assertEquals("00:00:00", GameActivity.getTimeFormat(999));
        assertEquals("00:00:59", GameActivity.getTimeFormat(59000));
        assertEquals("00:01:00", GameActivity.getTimeFormat(60000));
        assertEquals("01:02:05", GameActivity.getTimeFormat(3725000));
        assertEquals("100:00:00", GameActivity.getTimeFormat(360000000));
    }
}
