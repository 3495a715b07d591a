/*
 * Displays one saved image full screen, with share, delete, home and back controls, a banner ad
 * and a preloaded interstitial ad. onCreate takes the image path and a "go" origin tag from the
 * starting intent, decodes the file into the ImageView and registers the inner listener classes.
 * The share and delete listeners both act on imagePath. Deletion asks for confirmation, then
 * removes the file and its media store row and returns to the main screen. Back goes to the main
 * screen for the "main" tag and to the creations screen on tab 0 for anything else.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.IOException;

import unnamed.SharedState;

public class Ash_Marc_ViewImage extends Activity {

    ImageView deleteButton;
    ImageView shareButton;
    ImageView displayImage;
    ImageView backButton;
    Intent intentani;
    /**
     * Origin tag from the "go" extra. onBackPressed matches it, ignoring case, against "main".
     */
    String origin;
    /**
     * Image file path from the "ImagePath" extra, used for decoding, sharing and deleting.
     */
    String imagePath;
    private InterstitialAd interstitialAd;
    private final String TAG = Ash_Marc_ViewImage.class
            .getSimpleName();

    /**
     * Starts loading the interstitial for this screen's placement id as soon as onCreate runs. The
     * callbacks are empty, so an error only leaves isAdLoaded false.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(Ash_Marc_ViewImage.this, getResources().getString(R.string.fbintertital3));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }


    /**
     * Creates a 50dp-high banner, begins loading it and adds it to the given LinearLayout. The
     * layout must already contain that container.
     */
    void loadBannerAd(Activity activity, LinearLayout linearLayout) {

        AdView adViewFb = new AdView(activity, activity.getString(R.string.fb_banner8), AdSize.BANNER_HEIGHT_50);
        adViewFb.loadAd();

        adViewFb.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        linearLayout.addView(adViewFb);
    }

    /**
     * Displays the interstitial only if it is loaded and still valid. Otherwise it returns without
     * doing anything.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                return;
            }
            interstitialAd.show();
        }
    }

    /**
     * Picks the destination from origin. For example, "Main" matches and goes to the main screen,
     * while "gmain" or any other value opens the creations screen on tab 0.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        if (origin.equalsIgnoreCase("main")) {
            Intent in = new Intent(this, Ash_Marc_MainActivity.class);
            // These flags remove activities stacked above an existing main screen instead of
            // adding a new copy on top.
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);

        } else {
            intentani = new Intent(this, Ash_Marc_MyCreationActivity.class);
            // Tab 0 is given both as the "abc" extra and in SharedState.creationTab, with the same
            // value in each.
            intentani.putExtra("abc", 0);
            SharedState.creationTab = 0;
            startActivity(intentani);
            finish();

        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ash_marc_activity_view_image);


        loadInterstitialAd();
        LinearLayout container = (LinearLayout) this.findViewById(R.id.banner_container);
        loadBannerAd(this, container);

        String albumName = this.getResources().getString(R.string.app_name);
        displayImage = (ImageView) this.findViewById(R.id.imgDisplay);
        deleteButton = (ImageView) this.findViewById(R.id.delete);
        shareButton = (ImageView) this.findViewById(R.id.share_icon);
        backButton = (ImageView) this.findViewById(R.id.back);
        imagePath = this.getIntent().getStringExtra("ImagePath");
        origin = this.getIntent().getStringExtra("go");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // At 4 bytes per pixel, a 1080×1920 image decodes to about 8.3 MB.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null if the path can't be decoded, which leaves the ImageView empty.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

        displayImage.setImageBitmap(bitmap);
        shareButton.setOnClickListener(new ShareClickListener());
        backButton.setOnClickListener(new BackClickListener());
        deleteButton.setOnClickListener(new DeleteClickListener());
        ImageView home = (ImageView) findViewById(R.id.home);

        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // This activity stays open beneath the main screen. The interstitial is shown only
                // after that launch, and only when it is ready.
                startActivity(new Intent(Ash_Marc_ViewImage.this, Ash_Marc_MainActivity.class));

                showInterstitialAd();

            }
        });

    }

    /**
     * Removes media store rows whose _data column matches the file. It uses the canonical path and
     * falls back to the absolute path when resolving throws.
     */
    private static void removeFromMediaStore(
            ContentResolver resolver, File file) {
        String filePath;
        try {
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            filePath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        int result = resolver.delete(uri, "_data=?", new String[]{filePath});
        // A second delete with the absolute path runs only if the first removed zero rows and the
        // paths differ. For example, canonical /storage/x/b.png and absolute /sdcard/b.png each
        // get one try.
        if ((result == 0) && !file.getAbsolutePath().equals(filePath)) {
            resolver.delete(uri, "_data=?", new String[]{file.getAbsolutePath()});
        }
    }

    /**
     * Offers the image to other apps through the system chooser.
     */
    class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent share = new Intent(Intent.ACTION_SEND);

            File imagefile = new File(imagePath);
            Uri uri = Uri.fromFile(imagefile);
            share.setType("image/*");

            // Add data to the intent, the receiving app will decide
            // what to do with it.
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share image using"));
        }

    }

    /**
     * NO keeps the file, shows a toast and cancels the dialog.
     */
    class NoClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Toast.makeText(getApplicationContext(), "You clicked on NO",
                    Toast.LENGTH_SHORT).show();
            dialog.cancel();

        }

    }

    /**
     * YES deletes the image and returns to the main screen.
     */
    class DeleteConfirmListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            File fdelete = new File(imagePath);
            if (fdelete.exists()) {
                // The file goes first, then its index row. Both are skipped when no file exists at
                // the path.
                fdelete.delete();
                removeFromMediaStore(getApplicationContext().getContentResolver(), fdelete);

            }
            Toast.makeText(getApplicationContext(), "Delete Successfully..",
                    Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Ash_Marc_MainActivity.class));
            // Finishing here means back from the main screen does not reopen the deleted image.
            finish();

        }

    }

    /**
     * Builds and shows the YES/NO confirmation, so nothing is deleted on a single tap.
     */
    class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    Ash_Marc_ViewImage.this);
            builder.setTitle("Confirm Delete...");
            builder.setMessage("Are you sure you want delete this file?");

            builder.setPositiveButton("YES", new DeleteConfirmListener());
            builder.setNegativeButton("NO", new NoClickListener());
            AlertDialog alert = builder.show();
        }

    }

    /**
     * Routes the back icon through onBackPressed, so it uses the same origin check as the hardware
     * back key.
     */
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }

    }
}
