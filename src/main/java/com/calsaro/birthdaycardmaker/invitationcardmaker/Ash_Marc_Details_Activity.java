/*
 * Collects the details for an invitation card and passes them on through static fields of
 * SharedState, which the editor opened by the OK button reads. onCreate binds the views and wires
 * the click listeners. The date and time rows and their text views each open a picker seeded with
 * the current date or time, and the picker callbacks format the choice into the matching text view
 * and into SharedState. Name and address are copied into SharedState only when OK is tapped. An
 * interstitial ad is requested at creation and shown, if ready, after OK; a banner ad is added to
 * the banner container.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Calendar;

import unnamed.SharedState;

public class Ash_Marc_Details_Activity extends Activity implements View.OnClickListener {

    private final String logTag = Ash_Marc_Details_Activity.class.getSimpleName();
    private EditText addressEdit;
    private Calendar calendar;
    private TextView dateText;
    private LinearLayout dateLayout, timeLayout;
    /**
     * day, month and year hold the current date used to seed the date picker; month is 0-based, as
     * Calendar returns it.
     */
    private int day;
    private ImageView okButton, backButton;
    private EditText nameEdit;
    /**
     * pickedHour and pickedMinute hold the current clock time used to seed the time picker, while
     * hour and minute hold the time the user confirmed.
     */
    private int pickedHour;
    private int pickedMinute;
    private int hour;
    private int minute;
    private int month;
    private int year;
    private TextView timeText;
    InterstitialAd interstitialAd;

    /**
     * Requests an interstitial with the ad unit id from the fbintertital3 string resource; the
     * listener callbacks do nothing, so readiness is checked later through isAdLoaded in
     * showInterstitial.
     */
    public void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fbintertital3));

        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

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
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());
    }

    /**
     * Builds a 50dp-high banner with the ad unit id from fb_banner2 and appends it to the given
     * layout.
     */
    public void loadBanner(Activity activity, LinearLayout linearLayout) {
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner2), AdSize.BANNER_HEIGHT_50);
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

    /**
     * Goes to the main screen instead of whatever lies beneath in the back stack, and finishes so
     * this screen is not kept.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, Ash_Marc_MainActivity.class));
        finish();
    }

    /**
     * Returns without showing anything unless the ad exists, has finished loading and has not been
     * invalidated, so navigation never waits on an ad.
     */
    private void showInterstitial() {
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }

        // Check if ad was displayed before
        if (interstitialAd.isAdInvalidated()) {
            return;
        }
        // Show the ad
        interstitialAd.show();
    }

    @Override
    public void onClick(View view) {
        // This branch uses a local Calendar, so the calendar field is left unchanged; only year,
        // month and day are updated.
        if (view == dateLayout) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(this, new DateLayoutListener(), year, month, day).show();
        }

        if (view == timeLayout) {
            calendar = Calendar.getInstance();
            pickedHour = calendar.get(Calendar.HOUR_OF_DAY);
            pickedMinute = calendar.get(Calendar.MINUTE);
            // The false argument puts the picker in 12-hour mode, matching the AM/PM text that
            // updateTimeText writes.
            new TimePickerDialog(this, new TimeLayoutListener(),
                    pickedHour, pickedMinute, false).show();
        }
        // Tapping the date or time text opens the same dialogs as its row, each with its own
        // listener class whose behaviour matches the row's listener.
        if (view == dateText) {
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(this, new DateTextListener(), year, month, day).show();

        }

        if (view == timeText) {
            calendar = Calendar.getInstance();
            pickedHour = calendar.get(Calendar.HOUR_OF_DAY);
            pickedMinute = calendar.get(Calendar.MINUTE);
            new TimePickerDialog(this, new TimeTextListener(),
                    pickedHour, pickedMinute, false).show();

        }
    }

    /**
     * Ads are requested before the views are bound, so the layout must contain banner_container.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ash_marc_activity_details);
        loadInterstitialAd();
        loadBanner(this, (LinearLayout) findViewById(R.id.banner_container));

        nameEdit = (EditText) findViewById(R.id.edName);
        addressEdit = (EditText) findViewById(R.id.edAddress);

        dateLayout = (LinearLayout) findViewById(R.id.layDate);
        LinearLayout addressLayout = (LinearLayout) findViewById(R.id.layAddress);
        LinearLayout nameLayout = (LinearLayout) findViewById(R.id.layName);
        timeLayout = (LinearLayout) findViewById(R.id.layTime);
        backButton = (ImageView) findViewById(R.id.btnback);
        dateText = (TextView) findViewById(R.id.eddate);
        timeText = (TextView) findViewById(R.id.edtime);

        okButton = (ImageView) findViewById(R.id.btnOk);
        okButton.setOnClickListener(new OkClickListener());
        backButton.setOnClickListener(new BackClickListener());

        dateLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);

        // Tapping the name or address field clears its placeholder text; see NameClickListener and
        // AddressClickListener.
        nameEdit.setOnClickListener(new NameClickListener());
        addressEdit.setOnClickListener(new AddressClickListener());
    }

    /**
     * Formats the picked date as day-month-year with no zero padding; for example, day 5 with
     * month index 2 becomes "5-3-" followed by the year.
     */
    private class DateLayoutListener implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            dateText.setText(new StringBuilder().append(day)
                    // Month is 0 based so add 1
                    .append("-").append(month + 1).append("-")
                    .append(year));
            // SharedState.date takes the displayed string, so the editor gets exactly what is
            // shown. Focus then moves to the name field with its text selected, so typing replaces
            // it.
            SharedState.date = dateText.getText().toString();
            nameEdit.requestFocus();
            nameEdit.selectAll();
            nameEdit.setCursorVisible(true);
        }

    }

    private class TimeLayoutListener implements
            TimePickerDialog.OnTimeSetListener {

        /**
         * Stores the picker's 24-hour result in the hour and minute fields before rendering it.
         */
        @Override
        public void onTimeSet(TimePicker view, int h, int m) {
            hour = h;
            minute = m;

            updateTimeText(hour, minute);
        }

    }

    /**
     * Converts a 24-hour time to 12-hour text: 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 lose 12
     * and become PM, and 1 to 11 stay AM. For example, 18 and 5 give "6:05 PM", and 0 and 30 give
     * "12:30 AM". The parameters shadow the fields, so the fields keep the 24-hour value.
     */
    private void updateTimeText(int hour, int minute) {
        String am_pm = "AM";

        if (hour > 12) {
            hour -=12;
            am_pm = "PM";
        }
        else if (hour == 0) {
            hour += 12;
        }
        else if (hour == 12) {
            am_pm = "PM";
        }

        // Minutes below 10 get a leading zero; hours are not padded.
        String minuteString = minute < 10 ? "0" + minute : String.valueOf(minute);
        timeText.setText(hour + ":" + minuteString + " " + am_pm);
        SharedState.time = timeText.getText().toString();
    }
    /**
     * Copies the current name and address text into SharedState, then opens the editor and
     * finishes this screen; date and time are already in SharedState only if they were picked.
     */
    private class OkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            SharedState.name = nameEdit.getText().toString();
            SharedState.address = addressEdit.getText().toString();
            startActivity(new Intent(Ash_Marc_Details_Activity.this,Ash_Marc_EditorActivityNew.class));
            finish();
            showInterstitial();

        }
    }
    /**
     * The back arrow leads to the main screen just as the system back key does.
     */
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Ash_Marc_Details_Activity.this.startActivity(new Intent(Ash_Marc_Details_Activity.this,Ash_Marc_MainActivity.class));
            Ash_Marc_Details_Activity.this.finish();


        }
    }

    private class NameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Clears the field only while it holds exactly the placeholder "Name"; any other text,
            // including an empty field, is left as it is, so user input is not wiped.
            if(nameEdit.getText().toString().equals("Name"))
            {
                nameEdit.setText("");
                nameEdit.setCursorVisible(true);
            }
        }
    }
    private class AddressClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Follows the same placeholder rule as the name field, using "Address".
            if(addressEdit.getText().toString().equals("Address"))
            {
                addressEdit.setText("");
                addressEdit.setCursorVisible(true);
            }
        }
    }

    /**
     * Formats the date and moves focus exactly as DateLayoutListener does; a change to one should
     * be mirrored in the other.
     */
    private class DateTextListener implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            dateText.setText(new StringBuilder().append(day)
                    // Month is 0 based so add 1
                    .append("-").append(month + 1).append("-")
                    .append(year));
            SharedState.date = dateText.getText().toString();
            nameEdit.requestFocus();
            nameEdit.selectAll();
            nameEdit.setCursorVisible(true);
        }

    }

    /**
     * Behaves like TimeLayoutListener, and both hand the time to updateTimeText.
     */
    private class TimeTextListener implements
            TimePickerDialog.OnTimeSetListener {

        @Override
        public void onTimeSet(TimePicker view, int h, int m) {
            hour = h;
            minute = m;

            updateTimeText(hour, minute);
        }

    }
}
