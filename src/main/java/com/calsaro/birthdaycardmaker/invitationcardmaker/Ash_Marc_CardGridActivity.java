package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.GreetingAdapter;
import unnamed.ImageItem;
import unnamed.ImageSizeProcessor;

/**
 * Grid of the invitation cards in assets/Magazine. A tap returns the card's index as "position"
 * with RESULT_OK; back returns nothing.
 */
public class Ash_Marc_CardGridActivity extends Activity {
    private ArrayList<ImageItem> items = new ArrayList<ImageItem>();
    private ImageLoader imageLoader;

    private void loadAssetItems() {
        try {
            for (String name : getAssets().list("Magazine")) {
                items.add(new ImageItem("assets://Magazine/" + name, true));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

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

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configBuilder.build());
    }

    public void openItem(int position) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ash_marc_activity_card_grid);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        loadAssetItems();
        initImageLoader();

        ((GridView) findViewById(R.id.gvCard)).setAdapter(new GreetingAdapter(this, items, imageLoader));
    }
}
