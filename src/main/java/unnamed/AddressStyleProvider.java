package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Address style of each card in assets/Magazine, in card order. Refilled on every construction. */
public class AddressStyleProvider {
    public static List<AddressStyle> styles = new ArrayList<>();

    public AddressStyleProvider(Context context) {
        styles.clear();
        styles.add(new AddressStyle(120f, 900f, "#4A3A00", "fonts/DejaVuSerif-Italic.ttf", 24f));
        styles.add(new AddressStyle(100f, 920f, "#003049", "fonts/DejaVuSans-Bold.ttf", 24f));
        styles.add(new AddressStyle(140f, 880f, "#081C15", "fonts/DejaVuSerif-Italic.ttf", 26f));
    }
}
