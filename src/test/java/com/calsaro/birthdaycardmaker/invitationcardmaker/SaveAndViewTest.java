/*
 * Robolectric tests cover saving and viewing. The card editor's Done writes a cameff_<digits>.jpg
 * into the app folder, shows a toast and opens Ash_Marc_ViewImage with "go" set to "main". The
 * greeting editor saves into the Greeting subfolder and opens Ash_Marc_ViewGreetingActivity with
 * "go" set to "gmain". Viewer tests cover the share chooser, the delete confirmation, and where
 * back leads for each "go" value, including the value left in SharedState.creationTab. Setup
 * mounts storage, clears address and sets creationTab to -1.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.SharedState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveAndViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used both for the folder name and for the expected toast text.
     */
    private final String appName = app.getString(R.string.app_name);

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SharedState.address = "";
        // -1 is not a tab index, so the later checks can tell whether a viewer wrote the field.
        SharedState.creationTab = -1;
    }

    /**
     * The viewer class is given to buildActivity, so the intent only needs the "ImagePath" and
     * "go" extras.
     */
    private static <T extends Activity> T view(Class<T> viewer, String path, String go) {
        return Robolectric.buildActivity(viewer, new Intent().putExtra("ImagePath", path).putExtra("go", go)).setup().get();
    }

    /**
     * Class name of the next started activity; it throws if nothing was started.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Each of red, green and blue must differ by less than 12, and alpha is ignored, which allows
     * for the small colour shifts of JPEG. Example: 0xFF336699 against 0xFF3A6690 differs by 7 in
     * red and 9 in blue, so it passes.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    @Test
    public void doneSavesTheCardAndTheViewerShowsIt() throws Exception {
        Ash_Marc_EditorActivityNew editor = Robolectric.buildActivity(Ash_Marc_EditorActivityNew.class).setup().get();
        // 600 ms of main-looper time for the editor to start loading its card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Up to 500 rounds of idle plus a 10 ms sleep, waiting for the card image to get a
        // drawable.
        for (int i = 0; i < 500 && editor.cardImage.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(editor.cardImage.getDrawable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        File folder = new File(Environment.getExternalStorageDirectory(), appName);
        // The count before saving proves that exactly one file is added.
        int filesBefore = folder.list().length;

        editor.findViewById(R.id.btnDone).performClick();
        assertEquals("Image Saved in " + appName, ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(Ash_Marc_ViewImage.class.getName(), intent.getComponent().getClassName());
        assertEquals("main", intent.getStringExtra("go"));
        File saved = new File(intent.getStringExtra("ImagePath"));
        assertEquals(folder, saved.getParentFile());
        // The saved name is cameff_ followed by digits and .jpg.
        assertTrue(saved.getName().matches("cameff_\\d+\\.jpg"));
        assertEquals(filesBefore + 1, folder.list().length);

        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The picture is the card as shown (flEditor), with nothing of the editor beside it.
        View card = editor.findViewById(R.id.flEditor);
        // Only the aspect ratio must match, within 0.01, so the picture can have a different pixel
        // size from the view.
        assertEquals((double) card.getWidth() / card.getHeight(), (double) picture.getWidth() / picture.getHeight(), 0.01);
        // The card bitmap's top-left colour is the reference that the saved corners must match.
        int cardColour = editor.cardBitmap.getPixel(0, 0);
        // The samples sit 2 pixels in from the left and top and 3 in from the right and bottom.
        // For a 300x400 picture that gives (2,2), (297,2), (2,397) and (297,397).
        int w = picture.getWidth() - 3;
        int h = picture.getHeight() - 3;
        for (int[] p : new int[][]{{2, 2}, {w, 2}, {2, h}, {w, h}}) {
            assertNear(cardColour, picture.getPixel(p[0], p[1]));
        }

        Ash_Marc_ViewImage viewer = Robolectric.buildActivity(Ash_Marc_ViewImage.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imgDisplay)).getDrawable()).getBitmap();
        // The viewer must show exactly the pixels decoded from the saved file.
        assertTrue(shown.sameAs(picture));
    }

    @Test
    public void viewerSharesTheFileAndDeletesItOnlyAfterYes() throws Exception {
        // Robolectric's fake media store deletes by row id only; without it the resolver records the delete.
        ShadowContentResolver.registerProviderInternal("media", null);
        // The file sits in the app folder, where the editor saves cards.
        File file = new File(new File(Environment.getExternalStorageDirectory(), appName), "cameff_1.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 70, out);
        }
        Ash_Marc_ViewImage viewer = view(Ash_Marc_ViewImage.class, file.getPath(), "main");

        viewer.findViewById(R.id.share_icon).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent streams a file: Uri of the shown path.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.delete).performClick();
        // Idling lets the delete dialog appear before its button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Answering No shows a toast, keeps the file, records no media-store delete and leaves the
        // viewer open.
        assertEquals("You clicked on NO", ShadowToast.getTextOfLatestToast());
        assertTrue(file.exists());
        assertTrue(shadowOf(app.getContentResolver()).getDeleteStatements().isEmpty());
        assertFalse(viewer.isFinishing());

        viewer.findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        // Answering Yes removes the file and records one media-store delete. The delete goes to
        // the "external" Files table, selected by "_data=?" with the file's canonical path.
        ShadowContentResolver.DeleteStatement row = shadowOf(app.getContentResolver()).getDeleteStatements().get(0);
        assertEquals(MediaStore.Files.getContentUri("external"), row.getUri());
        assertEquals("_data=?", row.getWhere());
        assertEquals(file.getCanonicalPath(), row.getSelectionArgs()[0]);
        assertEquals("Delete Successfully..", ShadowToast.getTextOfLatestToast());
        // After deleting, the viewer goes home and finishes.
        assertEquals(Ash_Marc_MainActivity.class.getName(), started(viewer));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void backGoesHomeOrToTheViewersCreationsTab() {
        // A null path is enough here, since only navigation is tested.
        Ash_Marc_ViewImage viewer = view(Ash_Marc_ViewImage.class, null, "main");
        viewer.findViewById(R.id.home).performClick();
        assertEquals(Ash_Marc_MainActivity.class.getName(), started(viewer));
        // With "go" set to "main", both Home and back start home, and back finishes the viewer.
        viewer.findViewById(R.id.back).performClick();
        assertEquals(Ash_Marc_MainActivity.class.getName(), started(viewer));
        assertTrue(viewer.isFinishing());

        viewer = view(Ash_Marc_ViewImage.class, null, "mycreation");
        viewer.findViewById(R.id.back).performClick();
        assertEquals(Ash_Marc_MyCreationActivity.class.getName(), started(viewer));
        // The card viewer's back selects tab 0 and the greeting viewer's back selects tab 1,
        // before opening the creations screen.
        assertEquals(0, SharedState.creationTab);

        Ash_Marc_ViewGreetingActivity greetingViewer = view(Ash_Marc_ViewGreetingActivity.class, null, "mycreation");
        greetingViewer.findViewById(R.id.back).performClick();
        assertEquals(Ash_Marc_MyCreationActivity.class.getName(), started(greetingViewer));
        assertEquals(1, SharedState.creationTab);
    }

    @Test
    public void greetingDoneSavesIntoGreetingAndItsViewerGoesHome() {
        Ash_Marc_GreetingEditorActivity editor = Robolectric.buildActivity(Ash_Marc_GreetingEditorActivity.class,
                new Intent().putExtra("position", 0)).setup().get();
        // 100 ms of main-looper time lets the greeting editor show its greeting before Done is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        editor.findViewById(R.id.done).performClick();
        assertEquals("Image Saved in " + appName + "/Greeting", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(Ash_Marc_ViewGreetingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("gmain", intent.getStringExtra("go"));
        File saved = new File(intent.getStringExtra("ImagePath"));
        // The greeting lands in the Greeting subfolder of the app folder, not in the app folder
        // itself.
        assertEquals(new File(Environment.getExternalStorageDirectory(), appName + "/Greeting"), saved.getParentFile());
        assertTrue(saved.isFile());

        Ash_Marc_ViewGreetingActivity viewer = Robolectric.buildActivity(Ash_Marc_ViewGreetingActivity.class, intent).setup().get();
        assertNotNull(((ImageView) viewer.findViewById(R.id.imgDisplay)).getDrawable());
        viewer.findViewById(R.id.back).performClick();
        assertEquals(Ash_Marc_MainActivity.class.getName(), started(viewer));
        // With "go" set to "gmain", back goes home and leaves creationTab untouched at -1.
        assertEquals(-1, SharedState.creationTab);
    }
}
