/*
 * Shows each quote string as one row of the platform's single-line list item layout.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

/** One text cell per quote. */
public class QuotesAdapter extends ArrayAdapter<String> {
    public QuotesAdapter(Context context, String[] quotes) {
        super(context, android.R.layout.simple_list_item_1, quotes);
    }
}
