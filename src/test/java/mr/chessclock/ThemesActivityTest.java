/*
 * Drives the themes screen under Robolectric, opened the way the main screen opens it, and checks
 * which picture frame is highlighted for each player, which theme string is saved in shared
 * preferences, and what the main screen shows afterwards. Each test uses the MainActivity
 * controller and the ThemesActivity that openFromMain builds, and reads preferences and label text
 * through helpers from MainActivityTest. Tests call main.resume() after a change so the main
 * screen shows the stored themes again.
 */
package mr.chessclock;

import static mr.chessclock.MainActivityTest.prefs;
import static mr.chessclock.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest {

    /**
     * Player 1's picture frames, in the same theme order as FRAMES2; highlighted scans only one
     * player's array at a time.
     */
    private static final int[] FRAMES1 = {R.id.ivBeach1, R.id.ivRoad1, R.id.ivCottage1, R.id.ivBubbles1,
            R.id.ivHorse1, R.id.ivTiger1, R.id.ivLion1, R.id.ivCar1};
    private static final int[] FRAMES2 = {R.id.ivBeach2, R.id.ivRoad2, R.id.ivCottage2, R.id.ivBubbles2,
            R.id.ivHorse2, R.id.ivTiger2, R.id.ivLion2, R.id.ivCar2};

    private ActivityController<MainActivity> main;
    private ThemesActivity t;

    /** Opens the themes screen as MainActivity's themes row does. */
    @Before
    public void openFromMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.llThemes).performClick();
        // Pausing main here lets the later main.resume() calls in the tests run its resume path
        // again.
        main.pause();
        // The themes activity is built from the intent that main actually started, so it receives
        // whatever that intent carries.
        t = Robolectric.buildActivity(ThemesActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    /** The one highlighted frame among the given ones, or 0 when none is. */
    private int highlighted(int[] frames) {
        int found = 0;
        for (int id : frames) {
            if (t.findViewById(id).getBackground() != null) {
                // This fails if a second frame in the same array also has a background, so at most
                // one frame per player can be highlighted.
                assertEquals(0, found);
                assertEquals(R.drawable.bg_frame, shadowOf(t.findViewById(id).getBackground()).getCreatedFromResId());
                found = id;
            }
        }
        return found;
    }

    @Test
    public void pictureThemeIsHighlightedAndSavedForOnePlayer() {
        // Right after opening, player 1's Lion frame and player 2's Horse frame are the
        // highlighted ones.
        assertEquals(R.id.ivLion1, highlighted(FRAMES1));
        assertEquals(R.id.ivHorse2, highlighted(FRAMES2));
        t.findViewById(R.id.ivCar2).performClick();
        // The car frame is saved as "Car1" rather than "Car", and the test pins that exact string.
        assertEquals("Car1", prefs().getString("2Theme", ""));
        assertEquals(R.id.ivCar2, highlighted(FRAMES2));
        t.findViewById(R.id.ivTiger2).performClick();
        assertEquals("Tiger", prefs().getString("2Theme", ""));
        assertEquals(R.id.ivTiger2, highlighted(FRAMES2));
        // A choice for player 2 leaves player 1's highlight unchanged.
        assertEquals(R.id.ivLion1, highlighted(FRAMES1));
        main.resume();
        assertEquals("Player 2 - Tiger", text(main.get(), R.id.tvTheme2));
    }

    @Test
    public void customColourIsPickedFromTheSwatchesSavedAndShown() {
        t.findViewById(R.id.tvPick1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        int[] rows = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5, R.id.ll6, R.id.ll7};
        int n = 0;
        for (int row : rows) {
            ViewGroup ll = d.findViewById(row);
            // n counts every swatch across all seven rows, and the check after the loop expects 32
            // in total.
            for (int i = 0; i < ll.getChildCount(); i++, n++) {
                ImageView swatch = (ImageView) ll.getChildAt(i);
                // Each swatch's tag holds a colour resource id, and the swatch's drawn fill must
                // match that colour.
                int colour = t.getResources().getColor((Integer) swatch.getTag());
                assertEquals(colour, ((GradientDrawable) swatch.getDrawable()).getColor().getDefaultColor());
            }
        }
        assertEquals(32, n);
        View swatch = ((ViewGroup) d.findViewById(R.id.ll3)).getChildAt(2);
        int colour = t.getResources().getColor(R.color.color13);
        swatch.performClick();
        assertFalse(d.isShowing());
        // A custom colour is saved as "Custom$" followed by the colour's signed int value.
        assertEquals("Custom$" + colour, prefs().getString("1Theme", ""));
        assertEquals(colour, ((ColorDrawable) t.findViewById(R.id.tvPick1).getBackground()).getColor());
        // Picking a colour removes player 1's picture highlight, while player 2 keeps Horse.
        assertEquals(0, highlighted(FRAMES1));
        assertEquals(R.id.ivHorse2, highlighted(FRAMES2));
        main.resume();
        TextView label = main.get().findViewById(R.id.tvTheme1);
        assertEquals("Player 1 - Color", label.getText().toString());
        assertEquals(colour, label.getCurrentTextColor());

        t.findViewById(R.id.tvPick2).performClick();
        d = ShadowDialog.getLatestDialog();
        // Cancelling closes the dialog and leaves player 2's saved theme as Horse.
        d.findViewById(R.id.tvCancel).performClick();
        assertFalse(d.isShowing());
        assertEquals("Horse", prefs().getString("2Theme", ""));
    }

    @Test
    public void themeResourcesFollowTheStoredName() {
        ImageView iv = new ImageView(t);
        View shade = new View(t);
        // A name starting with "Custom$" hides the shade view.
        ThemesActivity.setThemeRes("Custom$-16776961", iv, shade);
        assertEquals(View.GONE, shade.getVisibility());
        ThemesActivity.setThemeRes("bubbles", iv, shade);
        assertEquals(View.VISIBLE, shade.getVisibility());
        assertEquals(R.drawable.theme_bubbles, shadowOf(iv.getBackground()).getCreatedFromResId());
        // A name that is not recognised leaves the image with no background.
        ThemesActivity.setThemeRes("Unknown", iv, shade);
        assertNull(iv.getBackground());
    }
}
