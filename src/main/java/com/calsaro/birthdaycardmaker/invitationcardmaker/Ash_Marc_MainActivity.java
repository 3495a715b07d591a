/*
 * Acts as the home screen. On creation it starts loading three interstitial ads, a banner and a
 * native ad. It also makes a folder named after the app at the external storage root, and asks for
 * write access to external storage when media is mounted and access is not yet granted. Three
 * image buttons each open another screen and then try to show their own interstitial, which
 * appears only if that ad has finished loading and is still valid. The native ad is drawn into its
 * container only when the ad that finished loading is the one held in the nativeAd field, and back
 * closes the whole task affinity.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Ash_Marc_MainActivity extends Activity
{
    /**
     * Loaded in onCreate with the fbintertital6 placement and shown after the start button opens
     * the details screen.
     */
    public InterstitialAd firstInterstitial;

    /**
     * Loaded with the fbintertital5 placement and shown after the greeting button opens the
     * greetings screen.
     */
    public InterstitialAd secondInterstitial;

    /**
     * Loaded with the fbintertital4 placement and shown after the my-card button opens the
     * creations screen.
     */
    public InterstitialAd thirdInterstitial;

    /**
     * Assigned in renderNativeAd each time a native ad is drawn, together with nativeAdView below.
     */
    public NativeAdLayout nativeAdLayout;

    public LinearLayout nativeAdView;

    public final String tag = Ash_Marc_MainActivity.class.getSimpleName();

    /**
     * Holds the ad of the latest native load; the load callback compares the loaded ad against
     * this field before rendering.
     */
    public NativeAd nativeAd;

    public ImageView startButton;
    public ImageView greetingButton;
    public ImageView myCardButton;

    /**
     * Sent with every storage permission request, both from the direct path and from the rationale
     * dialog, so results from either path carry the same code.
     */
    public static int storagePermissionRequestCode = 1;

    /**
     * Read from the same app_name string resource that createAppFolder uses for the folder name.
     */
    public String appName;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ash_marc_activity_main);

        // Each load runs asynchronously; if a button is tapped before its interstitial has loaded,
        // the matching show method returns without showing anything.
        loadFirstInterstitial();
        loadSecondInterstitial();
        loadThirdInterstitial();
        // The banner_container view in ash_marc_activity_main must be a LinearLayout for this cast
        // to succeed.
        loadBannerAd(this, (LinearLayout) findViewById(R.id.banner_container));
        loadNativeAd();

        appName = getResources().getString(R.string.app_name);

        startButton = (ImageView) findViewById(R.id.btnStart);
        myCardButton = (ImageView) findViewById(R.id.btnMyCard);
        greetingButton = (ImageView) findViewById(R.id.btnGreeting);

        createAppFolder();

        // Permission is considered only when external storage is mounted; with no mounted media
        // nothing is requested.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            int checkSelfPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext (), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (PackageManager.PERMISSION_GRANTED == checkSelfPermissionResult)
            {
                File photoDirectory = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
            }
            else
            {
                // Passing this activity satisfies requestStoragePermission, which casts its
                // context to Activity.
                requestStoragePermission(this);
            }
        }

        startButton.setOnClickListener(new DetailsClickListener());

        greetingButton.setOnClickListener(new GreetingsClickListener());

        myCardButton.setOnClickListener(new MyCreationClickListener());
    }

    /**
     * The context must be an Activity because it is cast below; any other Context throws
     * ClassCastException. When the platform says a rationale should be shown, a dialog explains
     * the need and its positive button makes the request; otherwise the request is made at once.
     * The platform reports the outcome through onRequestPermissionsResult with
     * storagePermissionRequestCode.
     */
    public static void requestStoragePermission(final Context context)
    {

        Activity activityCompat = (Activity) context;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activityCompat, Manifest. permission.WRITE_EXTERNAL_STORAGE))
        {
            new AlertDialog. Builder(context)
                    .setMessage(context.getResources().getString(R.string.permission_storage))
                    .setPositiveButton(R.string.tamam, new Ash_Marc_MainActivity.PermissionDialogListener(context)).show();
            // Returning here means the request is made only when the user taps the dialog button,
            // not also immediately.
            return ;
        }
        ActivityCompat.requestPermissions(activityCompat, new String[]{Manifest . permission.WRITE_EXTERNAL_STORAGE }, storagePermissionRequestCode);
    }

    public void createAppFolder()
    {
        // The path is the external storage root, a slash, then the app name; mkdirs below also
        // creates any missing parents, and an existing folder is left alone.
        File appDirectory = new File(Environment . getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) );
        if (!appDirectory.exists())
        {
            appDirectory.mkdirs();
        }
    }

    /**
     * Static, so it keeps only the Context it is given; that context must be an Activity for the
     * cast in onClick.
     */
    public static class PermissionDialogListener implements DialogInterface.OnClickListener
    {

        public final Context context;

        public PermissionDialogListener(Context context)
        {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i)
        {
            Activity activityCompat = (Activity) context;
            ActivityCompat.requestPermissions(activityCompat, new String[]{Manifest . permission.WRITE_EXTERNAL_STORAGE }, Ash_Marc_MainActivity.storagePermissionRequestCode );
        }
    }

    /**
     * Creates the first interstitial and starts loading it. Every callback only reads the tag
     * through getTag, so load, display, click and error events trigger no other action in this
     * activity.
     */
    public void loadFirstInterstitial()
    {
        firstInterstitial = new InterstitialAd(this, getResources().getString(R.string.fbintertital6));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }

            @Override
            public void onAdClicked(Ad ad)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }
        };

        // The listener is attached through the load config passed to loadAd; isAdLoaded turns true
        // only once loading completes.
        firstInterstitial.loadAd(firstInterstitial.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * Same pattern as loadFirstInterstitial, using the fbintertital5 placement for the greetings
     * button.
     */
    public void loadSecondInterstitial()
    {
        secondInterstitial = new InterstitialAd(this, getResources().getString(R.string.fbintertital5));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }

            @Override
            public void onAdClicked(Ad ad)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }
        };

        secondInterstitial.loadAd(secondInterstitial.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * Same pattern as loadFirstInterstitial, using the fbintertital4 placement for the my-card
     * button.
     */
    public void loadThirdInterstitial()
    {
        thirdInterstitial = new InterstitialAd(this, getResources().getString(R.string.fbintertital4));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }

            @Override
            public void onAdClicked(Ad ad)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
                Ash_Marc_MainActivity.getTag( Ash_Marc_MainActivity.this);
            }
        };

        thirdInterstitial.loadAd(thirdInterstitial.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * Returns silently when the ad is missing, still loading or invalidated, so callers need no
     * checks of their own. loadFirstInterstitial is called only from onCreate, so once this ad has
     * been shown the shown code does not load it again.
     */
    public final void showInterstitialOne()

    {
        if (firstInterstitial == null || !firstInterstitial.isAdLoaded())
        {
            return;
        }
        // A loaded ad can still become invalid later; in that case nothing is shown.
        if (firstInterstitial.isAdInvalidated())
        {
            return;
        }
        firstInterstitial.show();
    }

    /**
     * Same checks as showInterstitialOne, applied to the second interstitial.
     */
    public final void showInterstitialTwo()

    {
        if (secondInterstitial == null || !secondInterstitial.isAdLoaded())
        {
            return;
        }
        if (secondInterstitial.isAdInvalidated())
        {
            return;
        }
        secondInterstitial.show();
    }

    /**
     * Same checks as showInterstitialOne, applied to the third interstitial.
     */
    public final void showInterstitialThree()
    {
        if (thirdInterstitial == null || !thirdInterstitial.isAdLoaded())
        {
            return;
        }
        if (thirdInterstitial.isAdInvalidated())
        {
            return;
        }
        thirdInterstitial.show();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // finishAffinity closes this activity and every activity below it in the task that shares
        // its affinity, so back leaves the app instead of returning to an earlier screen.
        finishAffinity();
    }

    /**
     * Creates a banner 90dp high with the fb_banner4 placement, starts loading it and appends it
     * to the given layout. The load begins before the view is attached.
     */
    public void loadBannerAd(Activity activity , LinearLayout bannerAdLayout)

    {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, activity.getString(R.string.fb_banner4) , AdSize.BANNER_HEIGHT_90);
        adView.loadAd();

        AdListener listener = new AdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError)
            {

            }

            @Override
            public void onAdLoaded(Ad ad)
            {

            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }
        };
        adView.buildLoadAdConfig().withAdListener(listener);
        bannerAdLayout.addView(adView);
    }

    /**
     * Static accessor that lets the anonymous native listener read the field through an explicit
     * activity argument.
     */
    public static NativeAd getNativeAd(Ash_Marc_MainActivity mainActivity)
    {
        return mainActivity.nativeAd;
    }

    /**
     * Static bridge from the anonymous listener to renderNativeAd.
     */
    public static void bindNativeAd(Ash_Marc_MainActivity mainActivity, NativeAd nativeAdValue)
    {
        mainActivity.renderNativeAd(nativeAdValue);
    }

    public final void loadNativeAd()
    {

        // Replaces any earlier native ad in the field, which makes callbacks from that earlier
        // load fail the identity check in onAdLoaded.
        nativeAd = new NativeAd(this , getResources().getString(R.string.native_fb));

        NativeAdListener nativeAdListener = new NativeAdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError)
            {
                adError.getErrorMessage();
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                // Draws only the ad currently held in nativeAd. For example, if this method ran
                // twice and the first load finished after the field was replaced, that first ad
                // fails the != check and is ignored.
                if (Ash_Marc_MainActivity.getNativeAd( Ash_Marc_MainActivity.this) == null || Ash_Marc_MainActivity.getNativeAd( Ash_Marc_MainActivity.this) != ad)
                {
                    return;
                }
                Ash_Marc_MainActivity.bindNativeAd( Ash_Marc_MainActivity.this, Ash_Marc_MainActivity.getNativeAd(Ash_Marc_MainActivity.this));
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }

            @Override
            public void onMediaDownloaded(Ad ad)
            {

            }
        };

        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    public final void renderNativeAd(NativeAd nativeAd)
    {

        // Clears any earlier registration before the ad is registered again at the end of this
        // method.
        nativeAd.unregisterView();
        nativeAdLayout = (NativeAdLayout) findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and added on the next line, so the returned view is the
        // inflated LinearLayout root rather than the container.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_fbad, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        // Looked up from the whole activity after nativeAdView has been added, so the container
        // can come from the freshly inflated native_fbad layout.
        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // Emptying the container first keeps a single AdOptionsView in it even when rendering runs
        // more than once.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        MediaView nativeAdIcon = (MediaView) nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView)nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView)nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action,
        // unlike GONE.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Only the title and the call-to-action button respond to clicks; media and icon views are
        // passed to registerViewForInteraction separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Opens the details screen, finishes this activity, then tries the first interstitial. The
     * show call still runs after finish because finish only schedules the activity to close.
     */
    public class DetailsClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Intent detailsIntent = new Intent(Ash_Marc_MainActivity.this ,
                    Ash_Marc_Details_Activity.class);
            startActivity(detailsIntent);
            finish();

            Ash_Marc_MainActivity.showFirstAdOnDetails( Ash_Marc_MainActivity.this);
        }
    }

    /**
     * Same sequence as DetailsClickListener, but opens the greetings screen and uses the second
     * interstitial.
     */
    public class GreetingsClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Intent greetingsIntent = new Intent(Ash_Marc_MainActivity.this ,
                    Ash_Marc_GreetingsActivity.class);
            startActivity(greetingsIntent);
            finish();
            Ash_Marc_MainActivity.showSecondAdOnGreetings( Ash_Marc_MainActivity.this);
        }
    }

    /**
     * Unlike the other two buttons it does not finish this activity, so the home screen stays
     * below the creations screen.
     */
    public class MyCreationClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Intent myCreationIntent = new Intent(Ash_Marc_MainActivity.this ,
                    Ash_Marc_MyCreationActivity.class);
            startActivity(myCreationIntent);
            Ash_Marc_MainActivity.showThirdAdOnMyCreation( Ash_Marc_MainActivity.this);
        }
    }

    /**
     * Static bridges from the listeners to the matching show method; each does nothing when its ad
     * is not ready.
     */
    public static void showFirstAdOnDetails(Ash_Marc_MainActivity mainActivity)
    {
        mainActivity.showInterstitialOne();
    }

    public static void showSecondAdOnGreetings(Ash_Marc_MainActivity mainActivity)
    {
        mainActivity.showInterstitialTwo();
    }

    public static void showThirdAdOnMyCreation(Ash_Marc_MainActivity mainActivity)
    {
        mainActivity.showInterstitialThree();
    }

    /**
     * Static accessor used by the interstitial callbacks.
     */
    public static String getTag(Ash_Marc_MainActivity mainActivity)
    {
        return mainActivity.tag;
    }
}
