/*
 * Checks two parts of the invitation editor under Robolectric: switching the card through the card
 * grid and blurring it, and putting a camera or gallery photo on the card that can then be dragged
 * and pinched. Each test starts the editor with EditorTest's helpers, which also share idle,
 * infoStickers and assertStyled. Activities started for result are answered by hand through
 * Robolectric's shadow, feeding a result back to the editor's result handling. The image loader
 * singleton is destroyed after each test, so the next editor initialises it again.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stickerclass.Ash_Marc_Sticker_Add;
import unnamed.AddressStyleProvider;
import unnamed.DateStyleProvider;
import unnamed.NameStyleProvider;
import unnamed.SharedState;
import unnamed.TimeStyleProvider;

import static com.calsaro.birthdaycardmaker.invitationcardmaker.EditorTest.assertStyled;
import static com.calsaro.birthdaycardmaker.invitationcardmaker.EditorTest.idle;
import static com.calsaro.birthdaycardmaker.invitationcardmaker.EditorTest.infoStickers;
import static com.calsaro.birthdaycardmaker.invitationcardmaker.EditorTest.startEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: change the card through the card grid. Issue 9: blur the card, put a photo on it and move it. */
@RunWith(RobolectricTestRunner.class)
public class EditorCardPhotoTest {
    @After
    public void stopImageLoader() {
        // The loader is a process-wide singleton; destroying it stops its threads and lets the
        // next test configure it afresh.
        ImageLoader.getInstance().destroy();
    }

    /**
     * Only works once the view holds a BitmapDrawable, which the editor is expected to set after
     * loading.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * The placeholder cards are one colour, so any pixel identifies a card; the centre avoids
     * edges that scaling might blend.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Presses Frames, opens the grid it starts, lets the grid act, and hands the grid's result to the editor. */
    private static Ash_Marc_CardGridActivity throughGrid(Ash_Marc_EditorActivityNew editor, int pick) {
        editor.findViewById(R.id.btnFrames).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // Request code 7 is what the editor is expected to use for the card grid.
        assertEquals(7, started.requestCode);
        assertEquals(Ash_Marc_CardGridActivity.class.getName(), started.intent.getComponent().getClassName());
        Ash_Marc_CardGridActivity grid = Robolectric.buildActivity(Ash_Marc_CardGridActivity.class, started.intent).setup().get();
        // Gives the grid's image loader time to bind cells, so getChildAt returns laid-out cells.
        idle(100);
        if (pick < 0) {
            grid.findViewById(R.id.back).performClick();
        } else {
            ((GridView) grid.findViewById(R.id.gvCard)).getChildAt(pick).performClick();
        }
        assertTrue(grid.isFinishing());
        // Passes the grid's own result code and intent to the editor, so the editor handles
        // whatever the grid set, including a cancel.
        shadowOf(editor).receiveResult(started.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        return grid;
    }

    @Test
    public void framesSwitchesToThePickedCardAndBackingOutKeepsCardZero() throws Exception {
        SharedState.date = "5-3-2027";
        SharedState.time = "1:05 PM";
        SharedState.name = "Ann";
        SharedState.address = "";
        Ash_Marc_EditorActivityNew editor = startEditor();
        ImageView card = editor.findViewById(R.id.ivPhotoImage);
        Bitmap card0 = shown(card);
        List<Ash_Marc_Sticker_Add> oldStickers = infoStickers(editor);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(throughGrid(editor, -1)).getResultCode());
        idle(600);
        assertEquals(0, editor.cardPosition);
        // Backing out must leave the very same bitmap object and the same sticker views, not
        // rebuilt copies.
        assertSame(card0, shown(card));
        assertEquals(oldStickers, infoStickers(editor));

        assertEquals(1, shadowOf(throughGrid(editor, 1)).getResultIntent().getIntExtra("position", -1));
        // Card 1 is the second entry of the asset listing, which is assumed to follow the same
        // order the grid shows.
        Bitmap card1 = BitmapFactory.decodeStream(editor.getAssets().open("Magazine/" + editor.getAssets().list("Magazine")[1]));
        // Loading happens off the main thread, so this polls up to 300 rounds of 10 ms idle plus
        // 10 ms real sleep, about 3 s of wall time, until the new colour appears.
        for (int i = 0; i < 300 && centre(shown(card)) != card1.getPixel(0, 0); i++) {
            idle(10);
            Thread.sleep(10);
        }
        assertEquals(1, editor.cardPosition);
        assertEquals(card1.getPixel(0, 0), centre(shown(card)));
        assertStyled(editor.dateText, DateStyleProvider.styles.get(1), editor);
        assertStyled(editor.timeText, TimeStyleProvider.styles.get(1), editor);
        assertStyled(editor.nameText, NameStyleProvider.styles.get(1), editor);
        assertStyled(editor.addressText, AddressStyleProvider.styles.get(1), editor);
        // Waits for the delayed re-capture of the sticker bitmaps after the card switch.
        idle(600);
        List<Ash_Marc_Sticker_Add> stickers = infoStickers(editor);
        assertEquals(4, stickers.size());
        // Style x is given in a 720-wide frame and scaled to the screen: with date style 1 at x =
        // 160 and a 1080-pixel-wide screen, the sticker's x is 160 * 1080 / 720 = 240.
        assertEquals(DateStyleProvider.styles.get(1).x * editor.screenWidth / 720f, editor.newDateSticker.x, 0.01f);
        for (Ash_Marc_Sticker_Add sticker : stickers) {
            // The four stickers must be new objects that replace the old ones, and none of them
            // may start selected.
            assertFalse(oldStickers.contains(sticker));
            assertFalse(sticker.inEdit);
        }
    }

    /**
     * Presses Blur, then answers the confirmation dialog with the given button, idling so the
     * dialog shows and its handler runs.
     */
    private static void answerBlur(Ash_Marc_EditorActivityNew editor, int button) {
        editor.findViewById(R.id.btnBlur).performClick();
        idle(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    @Test
    public void blurYesSpreadsTheCardsEdgesAndNoKeepsTheCard() throws Exception {
        Ash_Marc_EditorActivityNew editor = startEditor();
        ImageView card = editor.findViewById(R.id.ivPhotoImage);
        Bitmap before = shown(card);
        // The placeholder cards are one colour; a red left half gives the blur a sharp edge to spread.
        Bitmap edged = before.copy(Bitmap.Config.ARGB_8888, true);
        edged.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(edged).drawRect(0, 0, edged.getWidth() / 2, edged.getHeight(), red);
        // The editor blurs cardBitmap and not the bitmap it displays, so the displayed one stays
        // the original until Yes is pressed.
        editor.cardBitmap = edged;

        answerBlur(editor, DialogInterface.BUTTON_NEGATIVE);
        assertSame(before, shown(card));

        answerBlur(editor, DialogInterface.BUTTON_POSITIVE);
        Bitmap blurred = shown(card);
        assertEquals(edged.getWidth(), blurred.getWidth());
        assertEquals(edged.getHeight(), blurred.getHeight());
        int y = blurred.getHeight() / 2;
        int nextToEdge = blurred.getPixel(edged.getWidth() / 2 - 1, y);
        // The pixel just left of the red-blue border must mix both colours, each channel above 60,
        // which shows that the edge spread.
        assertTrue(Color.red(nextToEdge) > 60 && Color.blue(nextToEdge) > 60);
        // The outer columns stay pure because clamped edges average only the same colour, provided
        // the blur radius is under half the width.
        assertEquals(Color.RED, blurred.getPixel(0, y));
        assertEquals(Color.BLUE, blurred.getPixel(blurred.getWidth() - 1, y));
    }

    /** A touch event with one pointer per (x, y) pair. */
    private static MotionEvent touch(int action, float... xy) {
        // The varargs come as x, y pairs, so a two-pointer event takes four values, and pointer
        // ids run 0, 1 and so on.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Arguments after the coords are meta state, button state, x and y precision 1, then
        // device, edge flags, source and flags all 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Presses the button and answers the activity it starts for result with RESULT_OK and the given data. */
    private static void answer(Ash_Marc_EditorActivityNew editor, int button, int request, String action, Intent data) {
        editor.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        assertEquals(action, started.intent.getAction());
        // Feeds RESULT_OK and the data straight into the editor's result handling, as if the
        // started activity had answered.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void cameraAndGalleryPhotosShowOnTheCardAndDragAndPinchMoveThem() throws Exception {
        Ash_Marc_EditorActivityNew editor = startEditor();
        ImageView myimage = editor.findViewById(R.id.myimage);
        Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        // Request 3 with a "data" bitmap extra is the camera thumbnail path, which must show that
        // exact bitmap.
        answer(editor, R.id.btnCamera, 3, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", photo));
        assertEquals(View.VISIBLE, myimage.getVisibility());
        assertSame(photo, shown(myimage));
        // Under native graphics Robolectric's MediaStore.Images.Media.getBitmap gives a new blank
        // 100x100 bitmap for any Uri, so only that the picked photo is shown can be checked.
        answer(editor, R.id.btnGallery, 4, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertNotSame(photo, shown(myimage));
        // The gallery photo is expected to be both shown and kept in SharedState.photo.
        assertSame(SharedState.photo, shown(myimage));
        idle(100);

        float[] values = new float[9];
        // One finger moving from (100, 200) to (130, 180) must translate the image by (30, -20),
        // assuming the matrix started untranslated.
        myimage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        myimage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 180));
        myimage.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 180));
        myimage.getImageMatrix().getValues(values);
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(-20f, values[Matrix.MTRANS_Y], 0.01f);

        myimage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Action pointer down with index 1 shifted into the action adds the second finger 100 px
        // from the first.
        myimage.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100));
        // The fingers move from 100 px apart to 150 px apart (75 to 225), so the expected scale is
        // 150 / 100 = 1.5 on both axes.
        myimage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 75, 100, 225, 100));
        myimage.getImageMatrix().getValues(values);
        assertEquals(1.5f, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(1.5f, values[Matrix.MSCALE_Y], 0.01f);
    }
}
