/*
 * Launches the home activity under Robolectric and runs the main looper for a second. It then
 * prints the visible view tree and saves a PNG of the whole window to target/home.png. print walks
 * the tree depth first, indenting two spaces per level. Each line gives the view's class, its
 * resource entry name when it has an id, and its quoted text when it is a TextView.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The README's start command: opens the home screen, prints its views and writes target/home.png. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Ash_Marc_MainActivity home = Robolectric.buildActivity(Ash_Marc_MainActivity.class).setup().get();
        // Tasks posted to the main looper with delays of up to one second run now, so the printed
        // and drawn tree includes their effects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = home.getWindow().getDecorView();
        print(root, "");
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if the width
        // or height is zero.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/home.png");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
