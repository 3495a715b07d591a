package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Time style of each card in assets/Magazine, in card order. Refilled on every construction. */
public class TimeStyleProvider {
    public static List<TimeStyle> styles = new ArrayList<>();

    public TimeStyleProvider(Context context) {
        styles.clear();
        styles.add(new TimeStyle(180f, 300f, "#8A3B00", "fonts/DejaVuSerif-Italic.ttf", 26f));
        styles.add(new TimeStyle(160f, 320f, "#1D3557", "fonts/DejaVuSans-Bold.ttf", 26f));
        styles.add(new TimeStyle(200f, 280f, "#2D6A4F", "fonts/DejaVuSerif-Italic.ttf", 28f));
    }
}
