package unnamed;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Values handed between screens. date, time and name stay null until entered; address starts
 * empty, as the invitation editor tests it with matches("").
 */
public class SharedState {
    public static String date;
    public static String time;
    public static String name;
    public static String address = "";
    /** Last text entered for an invitation text art, and for a greeting text. */
    public static String text;
    public static String greetingText;
    /** Last photo put on the invitation card, and on the greeting. */
    public static Bitmap photo;
    public static Bitmap photoBitmap;
    public static FragmentPagerAdapter pagerAdapter;
    /** Tab that my creations opens on: 0 invitation cards, 1 greetings. */
    public static int creationTab;
}
