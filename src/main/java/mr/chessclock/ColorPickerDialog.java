package mr.chessclock;

/**
 * Holds the listener that ThemesActivity implements for a picked colour.
 */
public class ColorPickerDialog {
    public interface OnColorChangedListener {
        void colorChanged(int color);
    }
}
