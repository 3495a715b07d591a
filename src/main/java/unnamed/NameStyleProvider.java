package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Name style of each card in assets/Magazine, in card order. Refilled on every construction. */
public class NameStyleProvider {
    public static List<NameStyle> styles = new ArrayList<>();

    public NameStyleProvider(Context context) {
        styles.clear();
        styles.add(new NameStyle(120f, 560f, "#7A1F1F", "fonts/DejaVuSans-Bold.ttf", 40f));
        styles.add(new NameStyle(100f, 580f, "#0B2545", "fonts/DejaVuSerif-Italic.ttf", 38f));
        styles.add(new NameStyle(140f, 540f, "#14532D", "fonts/DejaVuSans-Bold.ttf", 40f));
    }
}
