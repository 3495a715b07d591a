/*
 * Checks the invitation editor's first screen under Robolectric: card 0 drawn to fit the screen,
 * the four info texts filled from SharedState or from placeholders and styled by each style
 * provider's entry 0, and the four info stickers built from them. Touch helpers send down, move
 * and up events to the editor frame to drag, select and tap the stickers' corner controls, which
 * open the date, time, name and colour editors or delete the sticker. The static helpers here are
 * shared with EditorCardPhotoTest, and since SharedState is static, each test sets every field it
 * depends on first.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stickerclass.Ash_Marc_Sticker_Add;
import unnamed.AddressStyleProvider;
import unnamed.DateStyleProvider;
import unnamed.NameStyleProvider;
import unnamed.SharedState;
import unnamed.TextStyle;
import unnamed.TimeStyleProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the invitation editor opens with card 0 and its four info stickers, which can be edited, recoloured and deleted. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    @After
    public void stopImageLoader() {
        // Destroys the image loader singleton so that each test's editor initialises it anew.
        ImageLoader.getInstance().destroy();
    }

    static void idle(long millis) {
        // Advances the main looper's clock by the given time, running delayed posts that fall due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the editor as the details screen does and waits for the card and the delayed sticker capture. */
    static Ash_Marc_EditorActivityNew startEditor() throws Exception {
        // Built without an intent extra, as the details screen starts it.
        Ash_Marc_EditorActivityNew editor = Robolectric.buildActivity(Ash_Marc_EditorActivityNew.class).setup().get();
        ImageView card = editor.findViewById(R.id.ivPhotoImage);
        // The card decodes off the main thread, so this polls up to 300 rounds of looper time and
        // real sleep until a drawable is set.
        for (int i = 0; i < 300 && card.getDrawable() == null; i++) {
            idle(10);
            Thread.sleep(10);
        }
        // Covers the editor's delayed capture of the text views into sticker bitmaps.
        idle(600);
        return editor;
    }

    static List<Ash_Marc_Sticker_Add> infoStickers(Ash_Marc_EditorActivityNew editor) {
        ViewGroup frame = editor.findViewById(R.id.flEditor);
        List<Ash_Marc_Sticker_Add> stickers = new ArrayList<>();
        // Only direct children of the editor frame count, so stickers nested deeper are not
        // returned.
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof Ash_Marc_Sticker_Add) {
                stickers.add((Ash_Marc_Sticker_Add) frame.getChildAt(i));
            }
        }
        return stickers;
    }

    static void assertStyled(TextView text, TextStyle style, Ash_Marc_EditorActivityNew editor) {
        assertEquals(Color.parseColor(style.color), text.getCurrentTextColor());
        assertEquals(Typeface.createFromAsset(editor.getAssets(), style.font), text.getTypeface());
        // Styles give text size in sp, while getTextSize reports pixels, so the expected value is
        // converted through the display metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, style.textSize,
                editor.getResources().getDisplayMetrics()), text.getTextSize(), 0.01f);
    }

    /** A finger on the editor frame: down at (x, y), moved by (dx, dy), up. */
    private static void drag(Ash_Marc_EditorActivityNew editor, float x, float y, float dx, float dy) {
        FrameLayout frame = editor.findViewById(R.id.flEditor);
        // Event times 0, 5 and 10 ms keep the events in order; a drag of (0, 0) is how tap is
        // built.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle(0);
    }

    private static void tap(Ash_Marc_EditorActivityNew editor, float x, float y) {
        drag(editor, x, y, 0, 0);
    }

    /** Touches the middle of the sticker's bitmap, which selects it. */
    private static void select(Ash_Marc_EditorActivityNew editor, Ash_Marc_Sticker_Add sticker) {
        // The bitmap's centre lies inside the sticker but away from all four corner controls.
        tap(editor, sticker.x + sticker.bitmap.getWidth() / 2f, sticker.y + sticker.bitmap.getHeight() / 2f);
    }

    /** Selects the sticker, then presses its edit control (top-right corner). */
    private static Dialog edit(Ash_Marc_EditorActivityNew editor, Ash_Marc_Sticker_Add sticker) {
        select(editor, sticker);
        assertTrue(sticker.inEdit);
        Dialog before = ShadowDialog.getLatestDialog();
        // The top-right corner is the edit control, and a new dialog must appear, so a stale
        // dialog from an earlier tap cannot pass.
        tap(editor, sticker.x + sticker.bitmap.getWidth(), sticker.y);
        assertNotSame(before, ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 200 ms covers the delayed re-capture of the sticker after its text changes.
        idle(200);
    }

    /** The name dialog's field: the only child of the layout set as the dialog's view. */
    private static EditText field(Dialog dialog) {
        // Walks from the dialog's custom frame to the layout that was set as its view, and then to
        // that layout's first child.
        return (EditText) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void editorShowsCardZeroWithStyledTextsAndFourIdleInfoStickers() throws Exception {
        SharedState.date = "5-3-2027";
        SharedState.time = "1:05 PM";
        SharedState.name = "Ann";
        SharedState.address = "1 Main Street";
        Ash_Marc_EditorActivityNew editor = startEditor();

        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivPhotoImage)).getDrawable()).getBitmap();
        Bitmap card0 = BitmapFactory.decodeStream(editor.getAssets().open("Magazine/" + editor.getAssets().list("Magazine")[0]));
        // The card's centre pixel must equal the asset's corner pixel, since the placeholder cards
        // are one colour.
        assertEquals(card0.getPixel(0, 0), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // Fit means one side equals the screen, both fit inside it and the aspect ratio holds
        // within 1 px: a 720x1280 card shown 1920 tall must be 720 * 1920 / 1280 = 1080 wide.
        assertTrue(shown.getWidth() == editor.screenWidth || shown.getHeight() == editor.screenHeight);
        assertTrue(shown.getWidth() <= editor.screenWidth && shown.getHeight() <= editor.screenHeight);
        assertEquals(card0.getWidth() * shown.getHeight() / card0.getHeight(), shown.getWidth(), 1);

        assertEquals("5-3-2027", editor.dateText.getText().toString());
        assertEquals("1:05 PM", editor.timeText.getText().toString());
        assertEquals("Ann", editor.nameText.getText().toString());
        assertEquals("1 Main Street", editor.addressText.getText().toString());
        assertStyled(editor.dateText, DateStyleProvider.styles.get(0), editor);
        assertStyled(editor.nameText, NameStyleProvider.styles.get(0), editor);
        assertStyled(editor.timeText, TimeStyleProvider.styles.get(0), editor);
        assertStyled(editor.addressText, AddressStyleProvider.styles.get(0), editor);

        List<Ash_Marc_Sticker_Add> stickers = infoStickers(editor);
        assertEquals(4, stickers.size());
        for (Ash_Marc_Sticker_Add sticker : stickers) {
            assertFalse(sticker.inEdit);
            assertTrue(sticker.bitmap.getWidth() > 0);
        }
    }

    @Test
    public void placeholdersStandInWhenNothingWasEntered() throws Exception {
        // Null date, time and name and an empty address must each fall back to its placeholder
        // word.
        SharedState.date = null;
        SharedState.time = null;
        SharedState.name = null;
        SharedState.address = "";
        Ash_Marc_EditorActivityNew editor = startEditor();
        assertEquals("Date", editor.dateText.getText().toString());
        assertEquals("Time", editor.timeText.getText().toString());
        assertEquals("Name", editor.nameText.getText().toString());
        assertEquals("Address", editor.addressText.getText().toString());
        assertEquals(4, infoStickers(editor).size());
    }

    @Test
    public void draggedStickerKeepsItsPlaceAndEditControlsSetDateTimeAndName() throws Exception {
        SharedState.date = null;
        SharedState.time = null;
        SharedState.name = "Ann";
        SharedState.address = "";
        Ash_Marc_EditorActivityNew editor = startEditor();

        Ash_Marc_Sticker_Add dateSticker = editor.newDateSticker;
        int oldWidth = dateSticker.bitmap.getWidth();
        float oldX = dateSticker.x;
        float oldY = dateSticker.y;
        // The drag moves the sticker by (20, 10) before editing, so the later position checks
        // prove that an edit keeps the dragged place.
        drag(editor, oldX + oldWidth / 2f, oldY + dateSticker.bitmap.getHeight() / 2f, 20, 10);
        DatePickerDialog datePicker = (DatePickerDialog) edit(editor, dateSticker);
        datePicker.updateDate(2027, 2, 5);
        press(datePicker);
        // The editor's date format is zero-padded with slashes, unlike the details screen's
        // "5-3-2027".
        assertEquals("05/03/2027", editor.dateText.getText().toString());
        // A longer text must re-capture a wider bitmap for the same sticker object.
        assertTrue(dateSticker.bitmap.getWidth() > oldWidth);
        assertEquals(oldX + 20, dateSticker.x, 0.01f);
        assertEquals(oldY + 10, dateSticker.y, 0.01f);

        TimePickerDialog timePicker = (TimePickerDialog) edit(editor, editor.newTimeSticker);
        timePicker.updateTime(14, 5);
        press(timePicker);
        // 14:05 is expected as a 12-hour time with seconds and zero padding, "02:05:00 PM"; 9:30
        // checks the AM side.
        assertEquals("02:05:00 PM", editor.timeText.getText().toString());
        timePicker = (TimePickerDialog) edit(editor, editor.newTimeSticker);
        timePicker.updateTime(9, 30);
        press(timePicker);
        assertEquals("09:30:00 AM", editor.timeText.getText().toString());

        Dialog nameDialog = edit(editor, editor.newNameSticker);
        field(nameDialog).setText("Bob");
        press(nameDialog);
        assertEquals("Bob", editor.nameText.getText().toString());
        nameDialog = edit(editor, editor.newNameSticker);
        // A name of only spaces must be ignored, keeping "Bob".
        field(nameDialog).setText("   ");
        press(nameDialog);
        assertEquals("Bob", editor.nameText.getText().toString());
    }

    @Test
    public void colourControlRecoloursTheStickerAndDeleteRemovesIt() throws Exception {
        SharedState.date = null;
        SharedState.time = null;
        SharedState.name = null;
        SharedState.address = "1 Main Street";
        Ash_Marc_EditorActivityNew editor = startEditor();
        Ash_Marc_Sticker_Add sticker = editor.newAddressSticker;

        select(editor, sticker);
        assertTrue(sticker.inEdit);
        // The bottom-right corner is the colour control, which must show the pop_color panel.
        tap(editor, sticker.x + sticker.bitmap.getWidth(), sticker.y + sticker.bitmap.getHeight());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.pop_color).getVisibility());
        editor.colorPicker.setColor(Color.RED);
        editor.findViewById(R.id.color_ok).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.pop_color).getVisibility());
        int visible = 0;
        for (int x = 0; x < sticker.bitmap.getWidth(); x++) {
            for (int y = 0; y < sticker.bitmap.getHeight(); y++) {
                int pixel = sticker.bitmap.getPixel(x, y);
                if (Color.alpha(pixel) != 0) {
                    visible++;
                    // Every non-transparent pixel must be red in its RGB bits; the alpha is masked
                    // off because antialiased edges are partly transparent.
                    assertEquals(Color.RED & 0xFFFFFF, pixel & 0xFFFFFF);
                }
            }
        }
        assertTrue(visible > 0);

        // The top-left corner is the delete control, which must detach only this sticker, leaving
        // the other three in the frame.
        tap(editor, sticker.x, sticker.y);
        assertNull(sticker.getParent());
        assertEquals(3, infoStickers(editor).size());
        assertNotNull(editor.newDateSticker.getParent());
    }
}
