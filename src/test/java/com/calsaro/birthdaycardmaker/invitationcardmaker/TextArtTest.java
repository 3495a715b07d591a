/*
 * Robolectric tests of the text boxes that btnAddText adds in the two editor activities. Each new
 * box is taken as the last child of ll_container. A double tap opens a dialog whose Done button
 * applies the typed text, and an empty entry is refused with a toast. Touches on the text, the
 * zoom handle and the rotate handle change the box's margins, size and rotation. In the greeting
 * editor, a box left empty is removed when the next one is added.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import textsticker.Ash_Marc_TextArt;
import textsticker.Ash_Marc_TextArtGreeting;
import unnamed.SharedState;

import static com.calsaro.birthdaycardmaker.invitationcardmaker.EditorTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextArtTest {
    @After
    public void stopImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart, each lasting 10 ms, fall within the platform's double-tap window.
        for (long down : new long[]{t, t + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Double taps the text, types into the dialog and presses Done. */
    private static void editText(View text, String typed) {
        doubleTap(text);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
    }

    /**
     * T is inferred from the caller's variable, so a box of another type fails with
     * ClassCastException at the assignment.
     */
    private static <T> T addText(Activity editor) {
        editor.findViewById(R.id.btnAddText).performClick();
        idle(100);
        RelativeLayout box = editor.findViewById(R.id.ll_container);
        return (T) box.getChildAt(box.getChildCount() - 1);
    }

    @Test
    public void addEditMoveRotateZoomAndCloseText() throws Exception {
        SharedState.address = "";
        Ash_Marc_EditorActivityNew editor = EditorTest.startEditor();

        Ash_Marc_TextArt art = addText(editor);
        assertEquals("Tap to Edit Text", art.getText());
        assertEquals(Color.parseColor("#1199b1"), art.textView.getCurrentTextColor());
        editText(art.textView, "Happy birthday");
        assertEquals("Happy birthday", art.getText());
        editText(art.textView, "");
        assertEquals("Please Wtite Text!", ShadowToast.getTextOfLatestToast());
        assertEquals("Happy birthday", art.getText());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) art.getLayoutParams();
        touch(art.textView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(art.textView, MotionEvent.ACTION_MOVE, 150, 130);
        touch(art.textView, MotionEvent.ACTION_UP, 150, 130);
        // The margins start at zero, so the drag from (100,100) to (150,130) moves the box by
        // exactly 50 and 30.
        assertEquals(50, params.leftMargin);
        assertEquals(30, params.topMargin);

        idle(100);
        int width = art.getWidth();
        View zoom = art.findViewById(R.id.zoom);
        touch(zoom, MotionEvent.ACTION_DOWN, 200, 200);
        touch(zoom, MotionEvent.ACTION_MOVE, 250, 200);
        touch(zoom, MotionEvent.ACTION_UP, 250, 200);
        // A 50-pixel drag to the right widens the box by 100, twice the drag.
        assertEquals(width + 100, params.width);

        idle(100);
        int[] at = new int[2];
        ((View) art.getParent()).getLocationOnScreen(at);
        // The rotate handle is driven with screen points, so the centre is the container's screen
        // position plus the margins plus half the box's size.
        int centreX = at[0] + params.leftMargin + art.getWidth() / 2;
        int centreY = at[1] + params.topMargin + art.getHeight() / 2;
        View rotate = art.findViewById(R.id.rotate);
        // Moving from 100 right of the centre to 100 below it sweeps a quarter turn clockwise on
        // screen, where y grows downward, which gives 90 degrees.
        touch(rotate, MotionEvent.ACTION_DOWN, centreX + 100, centreY);
        touch(rotate, MotionEvent.ACTION_MOVE, centreX, centreY + 100);
        assertEquals(90f, art.getRotation(), 0.5f);

        // turned a quarter, a drag to the left runs along the text's height
        idle(100);
        int height = art.getHeight();
        touch(zoom, MotionEvent.ACTION_DOWN, 200, 200);
        touch(zoom, MotionEvent.ACTION_MOVE, 150, 200);
        touch(zoom, MotionEvent.ACTION_UP, 150, 200);
        // The 50-pixel drag grows the height by 100, twice the drag, just as the width grew before
        // the turn.
        assertEquals(height + 100, params.height);

        art.findViewById(R.id.close).performClick();
        assertNull(art.getParent());
    }

    @Test
    public void greetingTextIsEditedAndDroppedWhenLeftEmpty() {
        Ash_Marc_GreetingEditorActivity editor = Robolectric.buildActivity(Ash_Marc_GreetingEditorActivity.class).setup().get();
        Ash_Marc_TextArtGreeting first = addText(editor);
        assertEquals("Tap to Edit Text", first.getText());
        editText(first.textView, "Happy birthday");
        assertEquals("Happy birthday", first.getText());

        Ash_Marc_TextArtGreeting second = addText(editor);
        // The text is emptied directly, skipping the dialog and its toast, so the box stays in
        // place until the next add removes it.
        second.textView.setText("");
        Ash_Marc_TextArtGreeting third = addText(editor);
        assertNull(second.getParent());
        assertSame(editor.findViewById(R.id.ll_container), first.getParent());
        assertSame(first.getParent(), third.getParent());
    }
}
