/*
 * Creates quotes.db at version 1 with one quotes table and seeds it from the QUOTES array when the
 * file is first made. After that, getQuotesByCategory reads the quotes back filtered by category.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's quotes: one table of category and quote, filled from QUOTES when the file is made. */
public class QuotesDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Each row holds the category and then the quote text; onCreate reads them as row[0] and
     * row[1].
     */
    private static final String[][] QUOTES = {
            {"Funny", "Another year older, and still no instruction manual."},
            {"Funny", "Age is only a number. Yours is just a rather big one."},
            {"Funny", "Cake eaten at a party has no calories. Everyone knows that."},
            {"Funny", "You are not getting older, you are becoming a classic."},
            {"Love", "Every day with you feels like a celebration."},
            {"Love", "You are my favourite place to come home to."},
            {"Birthday", "May this year bring you more laughs than the last."},
            {"Birthday", "Make a wish, then go and make it happen."},
            {"Birthday", "Here is to another year of wonderful you."},
    };

    public QuotesDatabaseHelper(Context context) {
        // onCreate runs only when the file does not exist yet, so edits to QUOTES reach only newly
        // created databases.
        super(context, "quotes.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE quotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT, quote TEXT)");
        for (String[] row : QUOTES) {
            ContentValues values = new ContentValues();
            values.put("category", row[0]);
            values.put("quote", row[1]);
            db.insert("quotes", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public Cursor getQuotesByCategory(String category) {
        // The category must match exactly, since SQLite's default text comparison is
        // case-sensitive; an unknown category gives an empty cursor. Ordering by _id returns
        // quotes in QUOTES order, and the caller must close the cursor.
        return getReadableDatabase().query("quotes", null, "category = ?", new String[]{category}, null, null, "_id");
    }
}
