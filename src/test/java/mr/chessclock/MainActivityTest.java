/*
 * Tests the MainActivity settings screen in Robolectric. It covers the stored defaults, live
 * previews of the names, the three timer-mode panels, and the hour-minute-second picker dialog. It
 * also covers the delay and increment lists, what Start writes to the default SharedPreferences
 * and the navigation drawer's outgoing intents. The static helpers text and prefs are reused by
 * the other test classes. Most checks go through clicks and typed text, reading back views and
 * stored values. The last test shows CustomTimer using the same picker.
 */
package mr.chessclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Works from any root view, whether an activity decor view, a dialog window or an adapter row,
     * and reads the TextView with that id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(MainActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * The app-wide default preferences, where MainActivity keeps its settings and where the other
     * tests seed values before opening screens.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Looks up the view again on each click and clicks it the given number of times.
     */
    static void click(Dialog d, int id, int times) {
        for (int i = 0; i < times; i++) d.findViewById(id).performClick();
    }

    private static void type(MainActivity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static boolean shown(MainActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensWithStoredDefaults() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        // The defaults are 5 min for the shared timer, 5 and 10 min for the per-player timers and
        // 1 min per move. They are shown with spaced colons, unlike the picker's compact form.
        assertEquals("00 : 05 : 00", text(a, R.id.tvGameTime));
        assertEquals("00 : 05 : 00", text(a, R.id.tvGameTimeDP1));
        assertEquals("00 : 10 : 00", text(a, R.id.tvGameTimeDP2));
        assertEquals("00 : 01 : 00", text(a, R.id.tvGameTimeE));
        assertEquals("No Delay", text(a, R.id.tvDelay));
        assertEquals("No Increment", text(a, R.id.tvIncrement));
        assertEquals("Player 1 - Lion", text(a, R.id.tvTheme1));
        assertEquals("Player 2 - Horse", text(a, R.id.tvTheme2));
    }

    /**
     * Typing copies the name into the preview and the theme label. "Checkmate" (9 letters) shows
     * whole, "Checkmated" (10) is cut to nine letters plus "..", and a name of only spaces shows
     * "Player 1".
     */
    @Test
    public void namesFollowTypingAndRememberBoxBringsThemBack() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        type(a, R.id.etPlayer1, "Magnus");
        assertEquals("Magnus", text(a, R.id.tvDP1));
        assertEquals("Magnus - Lion", text(a, R.id.tvTheme1));
        type(a, R.id.etPlayer1, "Checkmate");
        assertEquals("Checkmate", text(a, R.id.tvDP1));
        type(a, R.id.etPlayer1, "Checkmated");
        assertEquals("Checkmate..", text(a, R.id.tvDP1));
        type(a, R.id.etPlayer1, "  ");
        assertEquals("Player 1", text(a, R.id.tvDP1));

        type(a, R.id.etPlayer1, "Magnus");
        type(a, R.id.etPlayer2, "Hikaru");
        ((CheckBox) a.findViewById(R.id.cb1)).setChecked(true);
        // With cb1 ticked, Start makes the next MainActivity refill player 1's name and tick its
        // box. Player 2 was not ticked, so that field comes back empty.
        a.findViewById(R.id.btnStart).performClick();
        MainActivity b = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Magnus", text(b, R.id.etPlayer1));
        assertTrue(((CheckBox) b.findViewById(R.id.cb1)).isChecked());
        assertEquals("", text(b, R.id.etPlayer2));
        assertFalse(((CheckBox) b.findViewById(R.id.cb2)).isChecked());

        ((CheckBox) b.findViewById(R.id.cb1)).setChecked(false);
        // Unticking and starting again clears the remembered name.
        b.findViewById(R.id.btnStart).performClick();
        MainActivity c = Robolectric.setupActivity(MainActivity.class);
        assertEquals("", text(c, R.id.etPlayer1));
        assertFalse(((CheckBox) c.findViewById(R.id.cb1)).isChecked());
    }

    /**
     * Each mode shows only its own panel, and the last chosen mode is restored after Start.
     */
    @Test
    public void timerModeShowsOnlyItsPanelAndIsRemembered() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(a, R.id.tvGameTime));
        assertFalse(shown(a, R.id.tlGameTimeDP) || shown(a, R.id.tvGameTimeE));
        a.findViewById(R.id.rbT).performClick();
        assertTrue(shown(a, R.id.tvGameTimeE));
        assertFalse(shown(a, R.id.tvGameTime) || shown(a, R.id.tlGameTimeDP));
        a.findViewById(R.id.rbD).performClick();
        assertTrue(shown(a, R.id.tlGameTimeDP));
        assertFalse(shown(a, R.id.tvGameTime) || shown(a, R.id.tvGameTimeE));
        a.findViewById(R.id.btnStart).performClick();
        MainActivity b = Robolectric.setupActivity(MainActivity.class);
        assertTrue(((android.widget.RadioButton) b.findViewById(R.id.rbD)).isChecked());
        assertTrue(shown(b, R.id.tlGameTimeDP));
    }

    /**
     * The picker starts at 00:05:00. Hours stop at 0 going down, reach 100 after 100 plus clicks,
     * and wrap to 00 on the next. Minutes go from 05 to 59 after 54 clicks, wrap to 00, and stop
     * at 0 going down. Seconds do the same, leaving 00:00:00. Set then rejects zero with a toast,
     * keeps the dialog open and leaves the stored time unchanged.
     */
    @Test
    public void timePickerWrapsAndStopsAsTheCodeSays() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        a.findViewById(R.id.tvGameTime).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d.getWindow().getDecorView();
        assertEquals("00:05:00", text(v, R.id.actualtime));
        click(d, R.id.minus1, 1);
        assertEquals("00", text(v, R.id.hours));
        click(d, R.id.plus1, 100);
        assertEquals("100", text(v, R.id.hours));
        click(d, R.id.plus1, 1);
        assertEquals("00", text(v, R.id.hours));
        click(d, R.id.plus2, 54);
        assertEquals("59", text(v, R.id.minutes));
        click(d, R.id.plus2, 1);
        assertEquals("00", text(v, R.id.minutes));
        click(d, R.id.minus2, 1);
        assertEquals("00", text(v, R.id.minutes));
        click(d, R.id.plus3, 59);
        assertEquals("59", text(v, R.id.seconds));
        click(d, R.id.plus3, 1);
        click(d, R.id.minus3, 1);
        assertEquals("00:00:00", text(v, R.id.actualtime));

        click(d, R.id.set, 1);
        assertEquals("Invalid Time", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals("00:05:00", prefs().getString(MainActivity.TIME, ""));
    }

    /**
     * Player 2's timer starts at 00:10:00. One hour up, one minute down and seven seconds up give
     * 01:09:07, which is stored under TIMED2 and shown spaced. Cancel discards the two extra
     * hours, so TIMEE stays at 00:01:00.
     */
    @Test
    public void timePickerSetStoresAndShowsAndCancelKeeps() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        a.findViewById(R.id.tvGameTimeDP2).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        click(d, R.id.plus1, 1);
        click(d, R.id.minus2, 1);
        click(d, R.id.plus3, 7);
        click(d, R.id.set, 1);
        assertFalse(d.isShowing());
        assertEquals("01:09:07", prefs().getString(MainActivity.TIMED2, ""));
        assertEquals("01 : 09 : 07", text(a, R.id.tvGameTimeDP2));

        a.findViewById(R.id.tvGameTimeE).performClick();
        d = ShadowDialog.getLatestDialog();
        click(d, R.id.plus1, 2);
        click(d, R.id.cancel, 1);
        assertFalse(d.isShowing());
        assertEquals("00:01:00", prefs().getString(MainActivity.TIMEE, ""));
        assertEquals("00 : 01 : 00", text(a, R.id.tvGameTimeE));
    }

    /**
     * Each list has 61 entries, and an item's index is its number of seconds, from 0 to 60.
     * Choosing one closes the dialog.
     */
    private static void pick(MainActivity a, int row, int item) {
        a.findViewById(row).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = d.getListView();
        assertEquals(61, list.getAdapter().getCount());
        list.performItemClick(null, item, item);
        assertFalse(d.isShowing());
    }

    /**
     * 3 gives "3 Seconds", 60 gives "1 Minute", 1 gives the singular "1 Second" and 0 gives "No
     * Increment". A new MainActivity shows the stored delay again.
     */
    @Test
    public void delayAndIncrementListsStoreAndShowTheChoice() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        pick(a, R.id.llDelay, 3);
        assertEquals("3 Seconds", text(a, R.id.tvDelay));
        assertEquals(3, prefs().getInt(MainActivity.DELAY, 0));
        pick(a, R.id.llDelay, 60);
        assertEquals("1 Minute", text(a, R.id.tvDelay));
        assertEquals(60, prefs().getInt(MainActivity.DELAY, 0));
        pick(a, R.id.llIncrement, 1);
        assertEquals("1 Second", text(a, R.id.tvIncrement));
        assertEquals(1, prefs().getInt(MainActivity.INCREMENT, 0));
        pick(a, R.id.llIncrement, 0);
        assertEquals("No Increment", text(a, R.id.tvIncrement));

        MainActivity b = Robolectric.setupActivity(MainActivity.class);
        assertEquals("1 Minute", text(b, R.id.tvDelay));
    }

    /**
     * Start trims " Anna " to "Anna". An unticked cb1 is stored as an empty string and a ticked
     * cb2 as the name. Mode rbT is stored as GAME_TIME_TYPE_EACH, and GameActivity is launched.
     */
    @Test
    public void startSavesTheSettingsAndOpensTheClock() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        type(a, R.id.etPlayer1, " Anna ");
        type(a, R.id.etPlayer2, "Boris");
        ((CheckBox) a.findViewById(R.id.cb2)).setChecked(true);
        a.findViewById(R.id.rbT).performClick();
        a.findViewById(R.id.btnStart).performClick();
        SharedPreferences p = prefs();
        assertEquals("Anna", p.getString("P1", null));
        assertEquals("Boris", p.getString("P2", null));
        assertEquals("", p.getString("cb1", null));
        assertEquals("Boris", p.getString("cb2", null));
        assertEquals(GSHelper.GAME_TIME_TYPE_EACH, p.getString(GSHelper.GAME_TIME_TYPE, null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Opens the drawer without animation and fires the item. Then, up to 20 times, it advances the
     * looper by 100 ms and calls computeScroll, so the close animation can finish within 2 s. It
     * returns the intent the item started, or null if none was started.
     */
    private static Intent navigate(MainActivity a, int item) {
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = a.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        for (int i = 0; i < 20 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The history item opens ListGames. Rate opens a store view, and share wraps a send intent in
     * a chooser whose text ends with the store details path. More opens a store search, and
     * suggest opens a mail intent with a subject.
     */
    @Test
    public void drawerItemsSendTheirIntentsAndCloseTheDrawer() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        assertEquals(ListGames.class.getName(), navigate(a, R.id.nav_camera).getComponent().getClassName());
        Intent rate = navigate(a, R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=mr.chessclock", rate.getDataString());
        Intent share = navigate(a, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=mr.chessclock"));
        assertEquals("market://search?q=Example%20Developer", navigate(a, R.id.nav_more).getDataString());
        Intent mail = navigate(a, R.id.nav_suggest);
        assertEquals("mailto:developer@example.com", mail.getDataString());
        assertEquals("Chess Clock - Suggestion", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With activity checking on, an intent that no installed activity can handle fails to
        // start. Suggest therefore starts nothing and shows the no-email toast instead.
        shadowOf(a.getApplication()).checkActivities(true);
        assertEquals(null, navigate(a, R.id.nav_suggest));
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Back finishes the settings screen.
     */
    @Test
    public void backClosesTheScreen() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /**
     * CustomTimer opens the same picker. Two minute-plus clicks and Set show 00:07:00.
     */
    @Test
    public void customTimerShowsThePickedTime() {
        CustomTimer c = Robolectric.setupActivity(CustomTimer.class);
        c.findViewById(R.id.time_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        click(d, R.id.plus2, 2);
        click(d, R.id.set, 1);
        assertEquals("00:07:00", text(c.getWindow().getDecorView(), R.id.time_txt));
    }
}
