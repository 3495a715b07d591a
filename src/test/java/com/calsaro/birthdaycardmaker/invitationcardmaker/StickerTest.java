/*
 * Robolectric tests of the sticker panel in the two editor activities. Opening the panel fills a
 * horizontal list with one thumbnail per file in the Sticker asset folder. Tapping a list item
 * adds a sticker view as the last child of flEditor, and touches on that sticker select it, bring
 * it to the top or delete it. The helpers drive the UI with synthetic taps and idle through
 * EditorTest.idle. stickerAsset decodes the asset that item i should show, so bitmaps can be
 * compared. The image loader singleton is torn down after each test.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calsaro.birthdaycardmaker.invitationcardmaker.stickers.Ash_Marc_StickerViews;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import unnamed.SharedState;

import static com.calsaro.birthdaycardmaker.invitationcardmaker.EditorTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    @After
    public void stopImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * A tap is a down and an up at the same point, 10 ms apart, dispatched straight to the view
     * and followed by idling so the work it triggers runs.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    private static Ash_Marc_HorizontalListView1 openStickers(Activity editor) {
        editor.findViewById(R.id.btnAddStickers).performClick();
        idle(100);
        return editor.findViewById(R.id.stickerList);
    }

    /** Taps list item i and returns the sticker it added on top of flEditor. */
    private static Ash_Marc_StickerViews tapItem(Activity editor, Ash_Marc_HorizontalListView1 list, int i) {
        View item = list.getChildAt(i);
        // The point is in the list's own coordinates: the child's left edge plus half its width,
        // less the scroll. An item at left 300 and width 100, with no scroll, is tapped at x 350.
        tap(list, item.getLeft() + item.getWidth() / 2f - list.getScrollX(), item.getHeight() / 2f);
        FrameLayout frame = editor.findViewById(R.id.flEditor);
        return (Ash_Marc_StickerViews) frame.getChildAt(frame.getChildCount() - 1);
    }

    private static Bitmap stickerAsset(int i) throws IOException {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // Index i picks from the order of assets.list, which the test takes to be the order of the
        // list items.
        return BitmapFactory.decodeStream(assets.open("Sticker/" + assets.list("Sticker")[i]));
    }

    @Test
    public void stickersAreListedAddedSelectedBroughtToTopAndDeleted() throws Exception {
        SharedState.address = "";
        Ash_Marc_EditorActivityNew editor = EditorTest.startEditor();

        Ash_Marc_HorizontalListView1 list = openStickers(editor);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.stickerlay).getVisibility());
        int count = RuntimeEnvironment.getApplication().getAssets().list("Sticker").length;
        assertEquals(count, list.getChildCount());
        for (int i = 0; i < count; i++) {
            ImageView thumbnail = list.getChildAt(i).findViewById(R.id.ivpip_tiny);
            // Thumbnails may arrive after the list is built, so the loop idles and sleeps up to
            // 500 times, about five seconds, before asserting.
            for (int n = 0; n < 500 && thumbnail.getDrawable() == null; n++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull(thumbnail.getDrawable());
        }

        Ash_Marc_StickerViews first = tapItem(editor, list, 0);
        Ash_Marc_StickerViews second = tapItem(editor, list, 1);
        assertTrue(second.bitmap.sameAs(stickerAsset(1)));
        assertTrue(second.inEdit);
        assertFalse(first.inEdit);

        tap(first, first.getWidth() / 2f, first.getHeight() / 2f);
        assertTrue(first.inEdit);
        assertFalse(second.inEdit);

        // The sticker bitmap is centred in its view, so a view 300 wide with a bitmap 200 wide
        // gives left 50; the corner taps below are measured from there.
        float left = (first.getWidth() - first.bitmap.getWidth()) / 2f;
        float top = (first.getHeight() - first.bitmap.getHeight()) / 2f;
        // A tap on the bitmap's top-right corner moves the sticker to the end of stickerViews. A
        // tap on its top-left corner then removes it from that list and from flEditor.
        tap(first, left + first.bitmap.getWidth(), top);
        assertSame(first, editor.stickerViews.get(editor.stickerViews.size() - 1));
        tap(first, left, top);
        assertFalse(editor.stickerViews.contains(first));
        assertEquals(-1, ((FrameLayout) editor.findViewById(R.id.flEditor)).indexOfChild(first));
    }

    @Test
    public void greetingListAddsTheTappedSticker() throws IOException {
        Ash_Marc_GreetingEditorActivity editor = Robolectric.buildActivity(Ash_Marc_GreetingEditorActivity.class).setup().get();
        Ash_Marc_StickerViews sticker = tapItem(editor, openStickers(editor), 1);
        assertTrue(sticker.bitmap.sameAs(stickerAsset(1)));
        assertTrue(sticker.inEdit);
    }
}
