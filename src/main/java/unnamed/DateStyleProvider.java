package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Date style of each card in assets/Magazine, in card order. Refilled on every construction. */
public class DateStyleProvider {
    public static List<DateStyle> styles = new ArrayList<>();

    public DateStyleProvider(Context context) {
        styles.clear();
        styles.add(new DateStyle(180f, 160f, "#6B4E00", "fonts/DejaVuSans-Bold.ttf", 28f));
        styles.add(new DateStyle(160f, 180f, "#023E8A", "fonts/DejaVuSerif-Italic.ttf", 28f));
        styles.add(new DateStyle(200f, 140f, "#1B5E20", "fonts/DejaVuSans-Bold.ttf", 30f));
    }
}
