/*
 * Drives the details screen under Robolectric, reaching it through the home screen's start button
 * and the intent that button fires. The test sets a date and time through the picker dialogs and
 * types a name and address, then checks the texts shown, the values copied into the static
 * SharedState, and which activity OK and back start. Dialogs are read from Robolectric's
 * latest-dialog record, so the helpers idle the main looper before reading a dialog and after
 * pressing a button.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.SharedState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    private static Dialog latestDialog() {
        // Runs the queued main-thread work first, so a dialog shown by the click is already
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) latestDialog();
        picker.updateTime(hour, minute);
        press(picker);
    }

    @Test
    public void detailsAreKeptAndOkOpensTheEditor() {
        Ash_Marc_MainActivity home = Robolectric.buildActivity(Ash_Marc_MainActivity.class).setup().get();
        home.findViewById(R.id.btnStart).performClick();
        // Building the details screen from the intent the home screen fired also checks that the
        // start button targets it.
        Ash_Marc_Details_Activity details = Robolectric.buildActivity(Ash_Marc_Details_Activity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        details.findViewById(R.id.layDate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) latestDialog();
        // Months are zero-based in the picker, so (2027, 2, 5) is 5 March and is expected to show
        // as day-month-year without padding, "5-3-2027".
        datePicker.updateDate(2027, 2, 5);
        press(datePicker);
        assertEquals("5-3-2027", ((TextView) details.findViewById(R.id.eddate)).getText().toString());
        assertEquals("5-3-2027", SharedState.date);

        details.findViewById(R.id.layTime).performClick();
        // 13:05 is expected as "1:05 PM", with the hour not zero-padded.
        pickTime(13, 5);
        assertEquals("1:05 PM", SharedState.time);
        details.findViewById(R.id.edtime).performClick();
        // Hour 0 is expected as 12 AM, and the edtime field itself also opens the picker.
        pickTime(0, 7);
        assertEquals("12:07 AM", ((TextView) details.findViewById(R.id.edtime)).getText().toString());
        assertEquals("12:07 AM", SharedState.time);

        EditText name = details.findViewById(R.id.edName);
        EditText address = details.findViewById(R.id.edAddress);
        // Tapping empty fields must not fill them, and a tap after typing must keep the typed
        // text.
        name.performClick();
        address.performClick();
        assertEquals("", name.getText().toString());
        assertEquals("", address.getText().toString());
        name.setText("Ann");
        name.performClick();
        assertEquals("Ann", name.getText().toString());
        address.setText("1 Main Street");

        // OK is expected to copy name and address into SharedState, start the editor and finish
        // this screen.
        details.findViewById(R.id.btnOk).performClick();
        assertEquals("Ann", SharedState.name);
        assertEquals("1 Main Street", SharedState.address);
        assertEquals(Ash_Marc_EditorActivityNew.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertTrue(details.isFinishing());
    }

    @Test
    public void backGoesHome() {
        Ash_Marc_Details_Activity details = Robolectric.buildActivity(Ash_Marc_Details_Activity.class).setup().get();
        details.findViewById(R.id.btnback).performClick();
        assertEquals(Ash_Marc_MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertTrue(details.isFinishing());
    }
}
