package mr.chessclock;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithStoredDefaults() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        assertEquals("00 : 05 : 00", text(a, R.id.tvGameTime));
        assertEquals("00 : 05 : 00", text(a, R.id.tvGameTimeDP1));
        assertEquals("00 : 10 : 00", text(a, R.id.tvGameTimeDP2));
        assertEquals("00 : 01 : 00", text(a, R.id.tvGameTimeE));
        assertEquals("No Delay", text(a, R.id.tvDelay));
        assertEquals("No Increment", text(a, R.id.tvIncrement));
        assertEquals("Player 1 - Lion", text(a, R.id.tvTheme1));
        assertEquals("Player 2 - Horse", text(a, R.id.tvTheme2));
    }
}
