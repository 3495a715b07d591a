/*
 * Fills a grid with one ImageView per ImageItem, reusing recycled cells and asking the shared
 * image loader to draw each item's uri into its cell. Each cell gets a fresh click listener that
 * passes its position back to the hosting activity's openItem, so the activity must index the same
 * list in the same order as this adapter.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calsaro.birthdaycardmaker.invitationcardmaker.Ash_Marc_CardGridActivity;
import com.calsaro.birthdaycardmaker.invitationcardmaker.Ash_Marc_GreetingsActivity;
import com.calsaro.birthdaycardmaker.invitationcardmaker.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One image cell per item, loaded by the image loader. A tap on a cell calls the activity's
 * openItem(position); the activity is the greetings grid or the card grid.
 */
public class GreetingAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ImageItem> items;
    private ImageLoader imageLoader;

    public GreetingAdapter(Activity activity, ArrayList<ImageItem> items, ImageLoader imageLoader) {
        this.activity = activity;
        this.items = items;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, so the grid item layout must have an ImageView as its
        // root for this cast to hold.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = (ImageView) LayoutInflater.from(activity).inflate(R.layout.ash_marc_grid_item, parent, false);
        }
        imageLoader.displayImage(items.get(position).uri, imageView);
        // The listener is replaced on every bind, so a recycled cell always reports the position
        // it was last bound to, not its first one.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any host that is not the card grid is cast to the greetings activity, so only
                // these two activities can host this adapter.
                if (activity instanceof Ash_Marc_CardGridActivity) {
                    ((Ash_Marc_CardGridActivity) activity).openItem(position);
                } else {
                    ((Ash_Marc_GreetingsActivity) activity).openItem(position);
                }
            }
        });
        return imageView;
    }
}
