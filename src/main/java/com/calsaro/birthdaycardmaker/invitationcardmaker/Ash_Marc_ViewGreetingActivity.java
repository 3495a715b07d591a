/*
 * Shows one saved greeting image full screen, with share, delete, home and back controls, a banner
 * ad and a preloaded interstitial ad. onCreate reads the image path and a "go" origin tag from the
 * launching intent, decodes the file into the ImageView and attaches the inner listener classes.
 * The share and delete listeners both work from the imagePath field. Deleting goes through a
 * YES/NO dialog, then removes the file and its media store row before opening the main screen.
 * Back leads to the main screen when the tag is "gmain" and to the creations screen on tab 1
 * otherwise.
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

public class Ash_Marc_ViewGreetingActivity extends Activity {

    ImageView deleteButton;
    ImageView shareButton;
    ImageView displayImage;
    ImageView backButton;
    /**
     * Origin tag from the "go" extra. onBackPressed compares it, ignoring case, with "gmain" to
     * choose where back leads.
     */
    String origin;
    /**
     * File path from the "ImagePath" extra. It is decoded for display, wrapped in a file URI for
     * sharing and deleted after confirmation.
     */
    String imagePath;
    Intent intentani;

    private InterstitialAd interstitialAd;
    private final String TAG = Ash_Marc_ViewGreetingActivity.class
            .getSimpleName();

    /**
     * Creates the interstitial with this screen's placement id and starts loading it during
     * onCreate, so it can be ready by the time home is tapped. The listener callbacks are empty,
     * so a failed load simply leaves the ad unloaded and showInterstitialAd skips it.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(Ash_Marc_ViewGreetingActivity.this, getResources().getString(R.string.fbintertital2));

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
     * Builds a 50dp-high banner for the given placement, starts its load and appends it to the
     * container. The container must be a LinearLayout already present in the inflated layout.
     */
    void loadBannerAd(Activity activity, LinearLayout linearLayout) {

        AdView adViewFb = new AdView(activity, activity.getString(R.string.fb_banner7), AdSize.BANNER_HEIGHT_50);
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
     * Shows the ad only when it has loaded and has not been invalidated. In every other state,
     * including a failed or still-running load, the call does nothing.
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
     * Chooses the next screen from origin. For example, "GMAIN" matches and goes to the main
     * screen, while "main" or any other value opens the creations screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        if (origin.equalsIgnoreCase("gmain")) {
            Intent in = new Intent(this, Ash_Marc_MainActivity.class);
            // CLEAR_TOP with NEW_TASK closes any activities above an existing main screen in the
            // task instead of stacking another one on top.
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);

        } else {
            intentani = new Intent(this, Ash_Marc_MyCreationActivity.class);
            // Tab index 1 is passed both as the "abc" extra and in SharedState.creationTab. Both
            // carry the same value.
            intentani.putExtra("abc", 1);
            SharedState.creationTab = 1;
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

        String albumName = (new StringBuilder(String.valueOf(this.getResources().getString(R.string.app_name))))
                .append("/Greeting").toString();
        displayImage = (ImageView) this.findViewById(R.id.imgDisplay);
        deleteButton = (ImageView) this.findViewById(R.id.delete);
        shareButton = (ImageView) this.findViewById(R.id.share_icon);
        backButton = (ImageView) this.findViewById(R.id.back);
        imagePath = this.getIntent().getStringExtra("ImagePath");
        origin = this.getIntent().getStringExtra("go");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 takes 4 bytes per pixel, so a 1080×1920 image needs about 8.3 MB of memory.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null when the file can't be read or decoded. The ImageView then shows
        // nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

        displayImage.setImageBitmap(bitmap);
        shareButton.setOnClickListener(new ShareClickListener());
        backButton.setOnClickListener(new BackClickListener());
        deleteButton.setOnClickListener(new DeleteClickListener());
        ImageView home = (ImageView) findViewById(R.id.home);

        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The main screen is started without finishing this one, so back from there
                // returns here. The interstitial is requested right after that launch.
                startActivity(new Intent(Ash_Marc_ViewGreetingActivity.this, Ash_Marc_MainActivity.class));

                showInterstitialAd();

            }
        });

    }

    /**
     * Deletes the media store rows whose _data column equals the file's path. It tries the
     * canonical path first and uses the absolute path when canonicalising throws.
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
        int result = resolver.delete(uri, "_data=?", new String[] {filePath});
        // Retries with the absolute path only if nothing was deleted and the two forms differ. For
        // example, if the canonical form is /storage/x/a.jpg and the absolute form is
        // /sdcard/a.jpg, a row stored under /sdcard/a.jpg is still removed.
        if ((result == 0) && !file.getAbsolutePath().equals(filePath)) {
            resolver.delete(uri, "_data=?", new String[] {file.getAbsolutePath()});
        }
    }

    /**
     * Sends the image through a system chooser so the user picks the receiving app.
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
     * Handles NO in the delete dialog. It shows a toast, closes the dialog and leaves the file
     * alone.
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
     * Handles YES in the delete dialog.
     */
    class DeleteConfirmListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            File fdelete = new File(imagePath);
            if (fdelete.exists()) {
                // The file is removed before its media store row. Neither step runs when the file
                // is already gone.
                fdelete.delete();
                removeFromMediaStore(getApplicationContext().getContentResolver(), fdelete);

            }
            // The toast and the return to the main screen happen whether or not a file existed.
            Toast.makeText(getApplicationContext(), "Delete Successfully..",
                    Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Ash_Marc_MainActivity.class));
            // Finishing this screen keeps back from returning to a view of the deleted image.
            finish();

        }

    }

    /**
     * Opens the confirmation dialog. YES goes to DeleteConfirmListener and NO to NoClickListener.
     */
    class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    Ash_Marc_ViewGreetingActivity.this);
            builder.setTitle("Confirm Delete...");
            builder.setMessage("Are you sure you want delete this file?");

            builder.setPositiveButton("YES", new DeleteConfirmListener());
            builder.setNegativeButton("NO", new NoClickListener());
            AlertDialog alert = builder.show();
        }

    }

    /**
     * Sends the on-screen back button through onBackPressed, so it follows the same origin-based
     * navigation as the system back key.
     */
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }

    }
}
