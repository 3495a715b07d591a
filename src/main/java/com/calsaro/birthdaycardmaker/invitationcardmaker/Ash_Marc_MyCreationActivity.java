/*
 * Displays saved invitation cards and greetings as two pages of a ViewPager, with a tab strip and
 * a 90dp banner ad. Tab taps move the pager, and pager swipes move the tab indicator through a
 * TabLayoutOnPageChangeListener, so the two stay in step. Both the back key and the on-screen back
 * button finish this screen and start the home activity with new-task and clear-top flags.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import unnamed.GreetingsFragment;
import unnamed.InvitationCardsFragment;
import unnamed.SharedState;

/**
 * Shows two tabs, invitation cards and greetings, over a ViewPager. The adapter lives in
 * SharedState, and the starting page comes from SharedState.creationTab.
 */
public class Ash_Marc_MyCreationActivity extends FragmentActivity
{
    /**
     * Indexed by page position, so the order must match getItem: 0 is invitation cards and 1 is
     * greetings.
     */
    public CharSequence tabTitles[] = { "InvitationCard" , "Greetings" };

    public FragmentManager fragmentManager;
    public TabLayout tabLayout;
    /**
     * Static, so it always refers to the pager of whichever instance ran onCreate most recently.
     */
    public static ViewPager viewPager;
    public ImageView backButton;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(1);
        setContentView( R.layout.ash_marc_activity_my_creation );

        loadBannerAd(this, (LinearLayout) findViewById(R.id.banner_container));

        fragmentManager = getSupportFragmentManager();

        tabLayout = (TabLayout) findViewById( R.id.tabs );
        viewPager = (ViewPager) findViewById( R.id.view_pager );

        // The indicator height is given in pixels.
        tabLayout.setSelectedTabIndicatorHeight( 4 );

        // Each onCreate replaces the shared adapter with a new one bound to this activity's
        // fragment manager.
        SharedState.pagerAdapter = new TabPagerAdapter( fragmentManager );
        viewPager.setAdapter( SharedState.pagerAdapter );

        // setupWithViewPager builds one tab per page, using getPageTitle for the labels.
        tabLayout.setupWithViewPager(  viewPager );
        // SharedState.creationTab must be 0 or 1 to select an existing page.
        viewPager.setCurrentItem( SharedState.creationTab );
        backButton = (ImageView) findViewById(R.id.btnBack);

        viewPager.addOnPageChangeListener( new TabLayout.TabLayoutOnPageChangeListener( tabLayout ));
        tabLayout.setOnTabSelectedListener( new TabSelectedListener() );

        backButton.setOnClickListener(new BackClickListener());
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs)
    {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs)
    {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        getMenuInflater().inflate( R.menu.my_creation, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {

        int id = item.getItemId();

        // The settings item is consumed here and does nothing else.
        if( id == R.id.action_settings )
        {
            return true;
        }

        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        Intent launchNewIntent = new Intent(Ash_Marc_MyCreationActivity.this , Ash_Marc_MainActivity.class);
        // CLEAR_TOP means that if a home activity is still in the task, the activities above it
        // are cleared instead of stacking another copy.
        launchNewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchNewIntent);

    }

    /**
     * Same banner setup as on the home screen, but using the fb_banner5 placement.
     */
    public void loadBannerAd(Activity activity , LinearLayout bannerAdLayout)

    {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, activity.getString(R.string.fb_banner5) , AdSize.BANNER_HEIGHT_90);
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
        public void onClick(View v)
        {
            onBackPressed();
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter
    {
        public TabPagerAdapter( FragmentManager fm )
        {
            super(fm);
        }

        @Override
        public Fragment getItem( int i )
        {
            // Positions other than 0 and 1 return null; getCount of 2 keeps the pager from asking
            // for them.
            Fragment fragment = null;
            switch( i )
            {
                case 0:
                    fragment = InvitationCardsFragment.newInstance( i,  getApplicationContext() );
                    break;

                case 1:
                    fragment = GreetingsFragment.newInstance( i,  getApplicationContext() );
                    break;

                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount()
        {
            // Must equal the length of tabTitles, or getPageTitle reads past the array.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return tabTitles[position];
        }

        // -2 marks every page as changed so it is rebuilt on refresh
        @Override
        public int getItemPosition(Object object)
        {
            return -2;
        }
    }

    public class TabSelectedListener implements TabLayout.OnTabSelectedListener
    {

        @Override
        public void onTabReselected(TabLayout.Tab tab)
        {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab)
        {
            // Moving the pager here also fires the page-change listener, which keeps the tab
            // indicator in place.
            viewPager.setCurrentItem( tab.getPosition() );
            SharedState.pagerAdapter.getItem( tab.getPosition() );
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab)
        {

        }
    }
}
