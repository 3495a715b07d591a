/*
 * Lists quotes of the Funny category from a local database in a grid and returns the tapped quote
 * to the calling screen. onCreate reads every row's quote column into an array sized by the
 * cursor's row count, hands that array to the grid adapter and wires the item and back handlers. A
 * tap sets RESULT_OK with the quote under the extra key Text, finishes, then tries an interstitial
 * that appears only if it has loaded and is still valid. Back finishes without setting a result,
 * so the caller receives RESULT_CANCELED.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import unnamed.QuotesAdapter;
import unnamed.QuotesDatabaseHelper;

public class Ash_Marc_Quotes extends Activity
{
    public InterstitialAd interstitialAd;

    public final String tag = Ash_Marc_Quotes.class.getSimpleName();

    public ImageButton backButton;
    public int selectedPosition;
    public GridView quotesList;
    /**
     * One entry per row, at the index equal to the row's cursor position.
     */
    public String quotes[];
    public QuotesDatabaseHelper dbHelper;
    public QuotesAdapter quotesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ash_marc_activity_quotes);

        loadInterstitialAd();
        loadBannerAd(this, (LinearLayout) findViewById(R.id.banner_container));

        dbHelper = new QuotesDatabaseHelper(this);
        dbHelper.getWritableDatabase();

        Cursor cursor = dbHelper.getQuotesByCategory("Funny");
        // The array length equals the row count; for example, 12 rows give slots 0 to 11.
        quotes = new String[cursor.getCount()];

        // With no rows the grid still receives the empty array and both handlers are wired before
        // the early return.
        if (cursor == null || !cursor.moveToFirst())
        {
            backButton = (ImageButton) findViewById(R.id.back);
            quotesList = (GridView) findViewById(R.id.quotesList);
            quotesAdapter = new QuotesAdapter(getApplicationContext(), quotes);
            quotesList.setAdapter(quotesAdapter);
            quotesList.setOnItemClickListener(new ItemClickListener());
            backButton.setOnClickListener(new BackClickListener());
            cursor.close();
            return;
        }
        do
        {
            // Each row fills the slot at its cursor position, so the array keeps the query's row
            // order; the result set must have a column named quote.
            quotes[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex("quote"));
        }
        while (cursor.moveToNext());
        cursor.close();
        backButton = (ImageButton) findViewById(R.id.back);
        quotesList = (GridView) findViewById(R.id.quotesList);
        quotesAdapter = new QuotesAdapter(getApplicationContext(), quotes);
        quotesList.setAdapter(quotesAdapter);
        quotesList.setOnItemClickListener(new ItemClickListener());
        backButton.setOnClickListener(new BackClickListener());
    }

    @Override
    public void onBackPressed()
    {
        // No result is set here, so the caller sees RESULT_CANCELED.
        finish();
    }

    /**
     * Loads the fbintertital1 interstitial; every callback only reads the tag.
     */
    public void loadInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fbintertital1));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad)
            {
                Ash_Marc_Quotes.getTag( Ash_Marc_Quotes.this);
            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                Ash_Marc_Quotes.getTag( Ash_Marc_Quotes.this);
            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                Ash_Marc_Quotes.getTag( Ash_Marc_Quotes.this);
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                Ash_Marc_Quotes.getTag( Ash_Marc_Quotes.this);
            }

            @Override
            public void onAdClicked(Ad ad)
            {
                Ash_Marc_Quotes.getTag( Ash_Marc_Quotes.this);
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
                Ash_Marc_Quotes.getTag( Ash_Marc_Quotes.this);
            }
        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * Banner 50dp high with the fb_banner6 placement; loading starts before it is added to the
     * layout.
     */
    public void loadBannerAd(Activity activity , LinearLayout bannerAdLayout)

    {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, activity.getString(R.string.fb_banner6) , AdSize.BANNER_HEIGHT_50);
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

    public class BackClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            onBackPressed();
        }
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            selectedPosition = position;
            Intent mIntent = new Intent();
            // Grid positions match array indices because the adapter was built from this same
            // array.
            mIntent.putExtra("Text", quotes[position]);
            // The result must be set before finish for the caller to receive it.
            setResult(RESULT_OK, mIntent);
            finish();
            Ash_Marc_Quotes.showAdAfterSelection( Ash_Marc_Quotes.this);
        }
    }
    /**
     * Shows the ad only when it exists, has loaded and has not been invalidated; otherwise it
     * returns silently.
     */
    public final void showInterstitialAd()
    {
        if (interstitialAd == null || !interstitialAd.isAdLoaded())
        {
            return;
        }
        if (interstitialAd.isAdInvalidated())
        {
            return;
        }
        interstitialAd.show();
    }

    public static String getTag(Ash_Marc_Quotes quotesActivity)
    {
        return quotesActivity.tag;
    }

    /**
     * Static bridge used by the item click listener after the result has been set.
     */
    public static void showAdAfterSelection(Ash_Marc_Quotes quotesActivity)
    {
        quotesActivity.showInterstitialAd();
    }
}
