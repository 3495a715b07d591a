/*
 * Lists the JPEG files found in a folder and shows them as a grid of downsampled thumbnails, and a
 * tap starts a viewer activity with the tapped file's path. folder() and viewer() are the two
 * hooks a subclass overrides; the greetings fragment in this package points them at a Greeting
 * subfolder and at the greeting viewer. The file array is filled once in onCreateView, and the
 * grid cells and the click handler both index it by position, so it must not change while the grid
 * is shown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.calsaro.birthdaycardmaker.invitationcardmaker.Ash_Marc_ViewImage;
import com.calsaro.birthdaycardmaker.invitationcardmaker.R;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Grid of the invitation cards saved as JPEGs in <external storage>/<app_name>. A tap opens the
 * file in its viewer, whose back leads to my creations.
 */
public class InvitationCardsFragment extends Fragment {
    /**
     * Grid positions map one to one onto this array; it is rebuilt only when the view is created
     * again.
     */
    private File[] files;

    public static InvitationCardsFragment newInstance(int index, Context context) {
        return new InvitationCardsFragment();
    }

    /**
     * Base folder named after the app_name string resource; getString needs the fragment to be
     * attached to a context when this runs.
     */
    protected File folder() {
        return new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
    }

    protected Class<?> viewer() {
        return Ash_Marc_ViewImage.class;
    }

    /**
     * Decodes the file at about 300 pixels on its longer side.
     */
    private Bitmap decodeThumbnail(File file) {
        // Two passes: the first reads only the bounds, the second decodes with a sample size from
        // the longer side. For example, 1080x1920 gives 1920 / 300 = 6, while any image whose
        // longer side is under 600 gives 0 or 1, both of which max turns into 1, a full-size
        // decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 300);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ash_marc_fragment_creations, container, false);
        files = folder().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The match is case-sensitive and exact, so names ending in ".JPG" or ".jpeg" are
                // left out.
                return name.endsWith(".jpg");
            }
        });
        // listFiles gives null while the folder does not exist yet.
        if (files == null) {
            files = new File[0];
        }

        GridView gridView = (GridView) view.findViewById(R.id.gvCreations);
        gridView.setAdapter(new ArrayAdapter<File>(getActivity(), R.layout.ash_marc_grid_item, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = (ImageView) inflater.inflate(R.layout.ash_marc_grid_item, parent, false);
                }
                // Each bind decodes the file from disk again, because nothing caches the
                // thumbnails.
                imageView.setImageBitmap(decodeThumbnail(files[position]));
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
                Intent intent = new Intent(getActivity(), viewer());
                // The viewer is expected to read the "ImagePath" and "go" extras, so these keys
                // and the "mycreation" value must match what it looks for.
                intent.putExtra("ImagePath", files[position].getAbsolutePath());
                intent.putExtra("go", "mycreation");
                startActivity(intent);
            }
        });
        return view;
    }
}
