package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.GreetingAdapter;
import unnamed.ImageItem;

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

    /**
     * The editor that opens this grid has configured the image loader already; init is ignored
     * then, and otherwise gives it the default configuration.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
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
