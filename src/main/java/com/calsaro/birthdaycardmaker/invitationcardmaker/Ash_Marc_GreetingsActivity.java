/*
 * Shows a grid of greeting images, bundled ones from the Greeting assets folder first and then the
 * thumbnails of saved greetings under the app's files directory, and opens the editor for a tapped
 * item. onCreate builds the item list in that order, sets up the shared image loader, and passes
 * both to GreetingAdapter. openItem relies on that order and treats any index below the asset
 * count as an asset. The "issuit" extra decides whether the choice goes back to the caller as a
 * result or the editor is started directly.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.ImageItem;
import unnamed.ImageSizeProcessor;
import unnamed.GreetingAdapter;

public class Ash_Marc_GreetingsActivity extends Activity {
    /**
     * Holds asset paths prefixed with "Greeting/"; the array's length marks where saved items
     * begin in items.
     */
    private String[] assetNames;

    private GreetingAdapter adapter;
    private GridView gridView;

    /**
     * Asset items come first, then saved ones, and openItem depends on this order.
     */
    private ArrayList<ImageItem> items = new ArrayList<ImageItem>();
    private ImageLoader imageLoader;
    private int selectedPosition;
    /**
     * Set from the "issuit" extra; true means the chosen item is returned with setResult instead
     * of starting the editor.
     */
    private boolean isSuit;

    private void loadAssetItems() {

        try {
            assetNames = getAssets().list("Greeting");
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < assetNames.length; i++) {
            assetNames[i] = "Greeting/" + assetNames[i];

            items.add(new ImageItem("assets://" + assetNames[i], true));
        }

    }

    /**
     * Configures the process-wide ImageLoader singleton. Disk cache file names are MD5 hashes of
     * the uri, and images are by default cached in memory and on disk, decoded as RGB_565 (two
     * bytes per pixel instead of four for ARGB_8888) and passed through ImageSizeProcessor(400).
     */
    private void initImageLoader() {
        ImageLoaderConfiguration.Builder configBuilder =
                new ImageLoaderConfiguration.Builder(getApplicationContext());

        configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());

        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        displayOptionsBuilder.postProcessor(new ImageSizeProcessor(400));

        configBuilder.defaultDisplayImageOptions(displayOptionsBuilder.build());
        ImageLoaderConfiguration config = configBuilder.build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Asset picks pass their grid index as "position", and saved picks pass the folder of their
     * thumbnail file, without the uri's scheme, as "dirPath". Disabled items are ignored.
     */
    public void openItem(int position) {
        // Both branches build the same intent; they differ only in returning it through setResult
        // or starting it.
        selectedPosition = position;
        if (isSuit) {

            ImageItem imageItem = items.get(position);

            File file = new File(imageItem.uri.replace("file://", ""));

            if (imageItem.enabled) {
                Intent intent = new Intent(this, Ash_Marc_GreetingEditorActivity.class);
                // With 10 assets, position 3 is sent as an asset index, while position 12 is the
                // third saved item and is sent as its folder path.
                if (selectedPosition < assetNames.length) {
                    intent.putExtra("fromAsset", true);
                    intent.putExtra("position", position);
                } else {
                    intent.putExtra("dirPath", file.getParentFile().getAbsolutePath());
                }
                setResult(RESULT_OK, intent);
                finish();
            }

        } else {

            ImageItem imageItem = items.get(position);

            File file = new File(imageItem.uri.replace("file://", ""));

            if (imageItem.enabled) {
                Intent intent = new Intent(this, Ash_Marc_GreetingEditorActivity.class);
                if (selectedPosition < assetNames.length) {
                    intent.putExtra("fromAsset", true);
                    intent.putExtra("position", position);
                } else {
                    intent.putExtra("dirPath", file.getParentFile().getAbsolutePath());
                }
                startActivity(intent);
                finish();
            }

        }

    }

    /**
     * Uses the same banner setup as the details screen, with the fb_banner3 ad unit.
     */
    public void loadBanner(Activity activity, LinearLayout linearLayout) {
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner3), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
            }
        });
        linearLayout.addView(adView);
    }

    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, Ash_Marc_MainActivity.class));
        finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ash_marc_activity_greetings);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(Ash_Marc_GreetingsActivity.this, Ash_Marc_MainActivity.class));
            }
        });

        loadBanner(this, (LinearLayout) findViewById(R.id.banner_container));
        gridView = (GridView) findViewById(R.id.gvGreeting);

        Intent intent = getIntent();
        isSuit = intent.getBooleanExtra("issuit", false);

        loadAssetItems();

        // Saved greetings live one per subfolder of files/greeting. The folder is created if it is
        // missing, and the null check below covers listFiles failing.
        File dir = new File(getFilesDir() + "/greeting");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File[] files = dir.listFiles();

        if (files != null) {
            for (File path : files) {
                // Treats every entry as a folder holding thumb.jpg; the file's existence is not
                // checked here.
                items.add(new ImageItem("file://" + path.getAbsolutePath() + "/thumb.jpg", true));
            }
        }

        // The loader must be initialised before the adapter, which receives it.
        initImageLoader();

        adapter = new GreetingAdapter(this, items, imageLoader);
        gridView.setAdapter(adapter);
    }
}
