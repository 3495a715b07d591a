/*
 * Robolectric tests cover the quote picker reached from the card editor. Pressing Quotes starts
 * Ash_Marc_Quotes for a result with request code 2. Its grid must list exactly the quotes whose
 * category is "Funny", in query order. Tapping one returns it under "Text", and the editor adds it
 * as a new Ash_Marc_TextArt at the end of its container. Back returns RESULT_CANCELED and nothing
 * is added. Setup clears SharedState.address before building the editor.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import textsticker.Ash_Marc_TextArt;
import unnamed.QuotesDatabaseHelper;
import unnamed.SharedState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {
    private Ash_Marc_EditorActivityNew editor;
    private ShadowActivity.IntentForResult started;

    @Before
    public void pressQuotesInTheEditor() {
        // A static field keeps its value between tests, so it is reset before the editor is built.
        SharedState.address = "";
        editor = Robolectric.buildActivity(Ash_Marc_EditorActivityNew.class).setup().get();
        editor.findViewById(R.id.btnQuotes).performClick();
        // Kept so that each test can build the picker from this intent and send the result back
        // under it.
        started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
    }

    /**
     * Reads the "quote" column row by row in cursor order and closes the cursor once it is used
     * up.
     */
    private static List<String> column(Cursor cursor) {
        List<String> texts = new ArrayList<>();
        while (cursor.moveToNext()) {
            texts.add(cursor.getString(cursor.getColumnIndex("quote")));
        }
        cursor.close();
        return texts;
    }

    @Test
    public void listsExactlyTheFunnyQuotesAndATapBecomesATextArt() {
        Ash_Marc_Quotes quotes = Robolectric.buildActivity(Ash_Marc_Quotes.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = quotes.findViewById(R.id.quotesList);

        // The database is opened directly to build the expected list independently of the screen.
        QuotesDatabaseHelper db = new QuotesDatabaseHelper(RuntimeEnvironment.getApplication());
        List<String> funny = column(db.getReadableDatabase().rawQuery("SELECT quote FROM quotes WHERE category = ?", new String[]{"Funny"}));
        List<String> all = column(db.getReadableDatabase().rawQuery("SELECT quote FROM quotes", null));
        // More than one funny quote is needed so that index 1 exists. Quotes outside the category
        // must also exist, or a grid showing all quotes would pass too.
        assertTrue(funny.size() > 1 && all.size() > funny.size());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // getView with a null convertView builds a fresh view for each position, so rows that
            // are not laid out are read as well.
            shown.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
        // List equality checks the order as well as the content.
        assertEquals(funny, shown);

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(quotes).getResultCode());
        assertEquals(funny.get(1), shadowOf(quotes).getResultIntent().getStringExtra("Text"));
        assertTrue(quotes.isFinishing());

        ViewGroup container = editor.findViewById(R.id.ll_container);
        int before = container.getChildCount();
        // Sends the picker's result to the editor under the original request.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(quotes).getResultIntent());
        assertEquals(before + 1, container.getChildCount());
        // The new text art is appended, so it sits at the old child count.
        assertEquals(funny.get(1), ((Ash_Marc_TextArt) container.getChildAt(before)).getText());
    }

    @Test
    public void backReturnsCanceledAndAddsNothing() {
        Ash_Marc_Quotes quotes = Robolectric.buildActivity(Ash_Marc_Quotes.class, started.intent).setup().get();
        quotes.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(quotes).getResultCode());
        assertTrue(quotes.isFinishing());

        ViewGroup container = editor.findViewById(R.id.ll_container);
        int before = container.getChildCount();
        // A cancelled result must leave the container's child count unchanged.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_CANCELED, shadowOf(quotes).getResultIntent());
        assertEquals(before, container.getChildCount());
    }
}
