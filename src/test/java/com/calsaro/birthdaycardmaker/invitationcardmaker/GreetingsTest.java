/*
 * Robolectric tests drive the greeting flow end to end: the home screen's Greeting button opens
 * the greeting grid, a tap either starts the greeting editor or returns a result, saved greetings
 * in the app's files folder pass their folder, and camera photos land on the editor. Each step is
 * built from the intent the previous screen started, so it passes only if that screen put the
 * right extras ("position", "issuit", "dirPath") on it. Images load off the main thread, so the
 * helpers alternate main-looper idling with real sleeps until an ImageView holds a bitmap. Storage
 * is marked mounted before each test, and the shared ImageLoader is destroyed after each one.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GreetingsTest {
    /**
     * Application context from Robolectric, used to list the "Greeting" assets and to build
     * intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopLoader() {
        // ImageLoader.getInstance() is a process-wide singleton, so destroying it after each test
        // keeps one test's loader from carrying into the next.
        ImageLoader.getInstance().destroy();
    }

    /** Polls until the view shows a bitmap (loads run on other threads). */
    private static Bitmap shown(ImageView view) {
        // At most 500 rounds, each advancing the main looper 10 ms and sleeping 10 ms of real
        // time. That is about 5 seconds of wall time before giving up. The sleep lets background
        // loads finish, and the idle runs the callbacks they posted that set the drawable.
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try { Thread.sleep(10); } catch (InterruptedException e) { }
        }
        // Fails the test here, rather than returning null, when no bitmap arrived in time.
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Decodes the position-th file of the "Greeting" asset listing at full size and samples its
     * centre. The tests compare index i of this listing with grid child i, so they also check that
     * the grid keeps the listing's order.
     */
    private int greetingColour(int position) throws Exception {
        String name = app.getAssets().list("Greeting")[position];
        Bitmap b = BitmapFactory.decodeStream(app.getAssets().open("Greeting/" + name));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Samples the same point as greetingColour, so both sides of a comparison use one spot; for a
     * 100x60 bitmap that is pixel (50, 30).
     */
    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Checks blue (shift 0), green (shift 8) and red (shift 16) separately, each within 8; alpha
     * is ignored. Example: 0xFF8040C0 against 0xFF8444C4 differs by 4 in every channel and passes.
     */
    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 8);
        }
    }

    private static GridView laidOutGrid(Activity grid) {
        // Runs 300 ms of main-looper time so the grid has laid out its children before callers
        // read them by index.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return grid.findViewById(R.id.gvGreeting);
    }

    /**
     * Opens the editor straight on a greeting index, without going through the grid.
     */
    private Ash_Marc_GreetingEditorActivity editorAt(int position) {
        Intent intent = new Intent(app, Ash_Marc_GreetingEditorActivity.class).putExtra("position", position);
        return Robolectric.buildActivity(Ash_Marc_GreetingEditorActivity.class, intent).setup().get();
    }

    @Test
    public void homeGreetingShowsEveryThumbnailAndATapOpensTheEditorThere() throws Exception {
        Ash_Marc_MainActivity home = Robolectric.buildActivity(Ash_Marc_MainActivity.class).setup().get();
        home.findViewById(R.id.btnGreeting).performClick();
        Ash_Marc_GreetingsActivity greetings = Robolectric.buildActivity(Ash_Marc_GreetingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        GridView grid = laidOutGrid(greetings);
        int count = app.getAssets().list("Greeting").length;
        // At least three assets are needed so that child index 2, tapped below, exists.
        assertTrue(count >= 3);
        assertEquals(count, grid.getAdapter().getCount());
        // Every thumbnail is a laid-out child, not just present in the adapter, so the loop below
        // can read each one's view.
        assertEquals(count, grid.getChildCount());
        for (int i = 0; i < count; i++) {
            // thumbnails are RGB_565, so the colour is only near the asset's
            assertNear(greetingColour(i), centre(shown((ImageView) grid.getChildAt(i))));
        }

        // Tapping the third cell must start the editor with position 2 and finish the grid screen.
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(greetings).getNextStartedActivity();
        assertEquals(Ash_Marc_GreetingEditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("position", -1));
        assertTrue(greetings.isFinishing());

        Ash_Marc_GreetingEditorActivity editor = Robolectric.buildActivity(Ash_Marc_GreetingEditorActivity.class, started).setup().get();
        // Exact equality here, unlike the thumbnails: the editor's image keeps the asset's colour.
        assertEquals(greetingColour(2), centre(shown((ImageView) editor.findViewById(R.id.ivGreeting))));
    }

    @Test
    public void framesPicksAnotherGreetingThroughTheGrid() throws Exception {
        Ash_Marc_GreetingEditorActivity editor = editorAt(0);
        editor.findViewById(R.id.btnFrames).performClick();
        // Frames must start the grid for a result, with request code 7 and "issuit" set to true.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(7, request.requestCode);
        assertEquals(Ash_Marc_GreetingsActivity.class.getName(), request.intent.getComponent().getClassName());
        assertTrue(request.intent.getBooleanExtra("issuit", false));
        // Robolectric also records a for-result start as a plain start; this pops that copy from
        // the editor's queue.
        shadowOf(editor).getNextStartedActivity();

        Ash_Marc_GreetingsActivity greetings = Robolectric.buildActivity(Ash_Marc_GreetingsActivity.class, request.intent).setup().get();
        // With "issuit" set, a tap returns a result instead of starting a new editor, which the
        // null check below confirms.
        laidOutGrid(greetings).getChildAt(1).performClick();
        assertTrue(greetings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(greetings).getResultCode());
        Intent result = shadowOf(greetings).getResultIntent();
        assertEquals(1, result.getIntExtra("position", -1));
        assertNull(shadowOf(greetings).getNextStartedActivity());

        // Delivers the grid's result to the editor as if the picker had returned.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        ImageView greeting = editor.findViewById(R.id.ivGreeting);
        // shown() returns as soon as any bitmap is present, and greeting 0 is already shown. This
        // loop therefore keeps idling until the centre colour turns into greeting 1's.
        for (int i = 0; i < 500 && centre(shown(greeting)) != greetingColour(1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(greetingColour(1), centre(shown(greeting)));
        // The editor's editedBitmap must change too, not just the view.
        assertEquals(greetingColour(1), centre(editor.editedBitmap));
    }

    @Test
    public void savedGreetingPassesItsFolderToTheEditorAndAsAResult() throws Exception {
        // A saved greeting folder under the app's files directory with one JPEG in it. The grid is
        // expected to list it directly after the assets, at index count.
        File saved = new File(app.getFilesDir(), "greeting/saved");
        saved.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(saved, "thumb.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        int count = app.getAssets().list("Greeting").length;
        // In both modes the tap carries the folder path as "dirPath". Without "issuit" it is on
        // the started editor intent; with it, it is on the result intent.
        for (boolean issuit : new boolean[]{false, true}) {
            Intent intent = new Intent(app, Ash_Marc_GreetingsActivity.class).putExtra("issuit", issuit);
            Ash_Marc_GreetingsActivity greetings = Robolectric.buildActivity(Ash_Marc_GreetingsActivity.class, intent).setup().get();
            laidOutGrid(greetings).getChildAt(count).performClick();
            Intent picked = issuit ? shadowOf(greetings).getResultIntent() : shadowOf(greetings).getNextStartedActivity();
            assertEquals(saved.getAbsolutePath(), picked.getStringExtra("dirPath"));
        }
    }

    @Test
    public void cameraPhotoShowsOnTheGreeting() {
        Ash_Marc_GreetingEditorActivity editor = editorAt(0);
        editor.findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The Camera button must ask for a capture with request code 3.
        assertEquals(3, request.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());

        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The camera result carries its bitmap under "data".
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ImageView myimage = editor.findViewById(R.id.myimage);
        assertEquals(View.VISIBLE, myimage.getVisibility());
        assertNotNull(myimage.getDrawable());
        // assertSame proves the view shows the very Bitmap object from the result.
        assertSame(photo, ((BitmapDrawable) myimage.getDrawable()).getBitmap());
    }
}
