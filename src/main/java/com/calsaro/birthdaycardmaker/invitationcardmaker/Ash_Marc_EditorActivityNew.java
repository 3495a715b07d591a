/*
 * Runs the card editor screen: a card background is loaded from the "Magazine" assets and scaled
 * to the screen, and four hidden TextViews for date, time, name and address are styled for the
 * chosen card. Each TextView is then snapshotted into a bitmap and turned into a movable sticker
 * placed at the card style's position. Around these the user can add text art, quotes and asset
 * stickers, drop in a camera or gallery photo that fingers drag, zoom and rotate, recolor the info
 * stickers through a color popup and blur the background. Static fields and SharedState carry the
 * current selection, photo and texts between listeners and other screens, and the selected sticker
 * of each kind is tracked apart from the newest one. onCreate must find the views and read the
 * screen size before styles are applied and snapshots taken. The done button turns off every edit
 * mode before the container is drawn into a JPEG.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calsaro.birthdaycardmaker.invitationcardmaker.stickers.Ash_Marc_StickerTextView;
import com.calsaro.birthdaycardmaker.invitationcardmaker.stickers.Ash_Marc_StickerViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import stickerclass.Ash_Marc_Sticker_Add;

import textsticker.Ash_Marc_ClipArt;
import textsticker.Ash_Marc_TextArt;

import unnamed.AddressStyleProvider;
import unnamed.AddressStyle;
import unnamed.BlurProcessor;
import unnamed.DateStyleProvider;
import unnamed.DateStyle;
import unnamed.NameStyleProvider;
import unnamed.NameStyle;
import unnamed.StickerItem;
import unnamed.SharedState;
import unnamed.TimeStyleProvider;
import unnamed.TimeStyle;

/**
 * The activity is its own touch listener for the photo preview, registered in onCreate, and its
 * own item-click listener for the sticker strip, registered each time the add-sticker button is
 * pressed.
 */
public class Ash_Marc_EditorActivityNew extends Activity implements View.OnTouchListener,
        AdapterView.OnItemClickListener {
    /**
     * Asset sticker currently in edit mode. It is static so the sticker listeners and the static
     * accessors below share one value; selectStickerView and onTouched swap it, and deselectAll
     * and the done button turn its edit mode off.
     */
    public static Ash_Marc_StickerViews activeStickerViews = null;
    /**
     * Photo view that onTouch moves, scales and rotates through the matrix field; camera and
     * gallery results make it visible and set its bitmap.
     */
    public static ImageView imagePreview = null;
    /**
     * Bitmap of the sticker last tapped in the strip, set by onItemClick; addStickerView shows it
     * instead of the decoded file whenever useDefaultBitmap is set or imagePath is null or empty.
     */
    public static Bitmap defaultBitmap = null;
    public static int hourOfDay;
    /**
     * Starting time for the TimePickerDialog, taken from the calendar in onCreate; onTimeSet
     * receives its own parameter of the same name, so picking a time does not write here.
     */
    public static int minuteOfHour;
    /**
     * Newest "Tap to Edit Text" art, created by addDefaultTextArt.
     */
    public static Ash_Marc_TextArt defaultTextArt = null;
    /**
     * Newest quote art, created by addQuoteTextArt from the quote screen's result.
     */
    public static Ash_Marc_TextArt quoteTextArt = null;
    /**
     * Quote art last clicked, set by QuoteArtClickListener.
     */
    public static Ash_Marc_TextArt lastTextArt = null;
    /**
     * Text art that showTextDialog writes into; set to each new default text art and to any
     * default text art the user clicks.
     */
    public static Ash_Marc_TextArt editTextArt = null;
    /**
     * This class only reads this field: deselectAll and the done button hide its controls when it
     * is set.
     */
    public static Ash_Marc_StickerTextView selectedTextSticker = null;
    public static String imagePath = "";
    /**
     * Frame that holds the overlay frame, the info stickers and the asset stickers;
     * loadCardBackground resizes it to the scaled card bitmap.
     */
    public static FrameLayout editorFrame = null;
    /**
     * Updated live by ColorChangedListener while the picker moves, but applied to a sticker only
     * when the OK button of the color popup is pressed.
     */
    public static int selectedColor = Color.BLACK;
    /**
     * One text color per card, indexed by cardPosition when text or quote art is added. The array
     * has 25 entries, so cardPosition must stay below 25 or the lookup throws.
     */
    public final int[] textColors = {Color.parseColor("#1199b1"), Color.parseColor("#b10e05"),
            Color.parseColor("#805732"), Color.parseColor("#ee6e67"),
            Color.parseColor("#f4f4f4"), Color.parseColor("#bc0600"),
            Color.parseColor("#402111"), Color.parseColor("#f99a18"),
            Color.parseColor("#b10e05"), Color.parseColor("#393e3a"),
            Color.parseColor("#fafafb"), Color.parseColor("#9b7242"),
            Color.parseColor("#f2152a"), Color.parseColor("#f98a84"),
            Color.parseColor("#033a54"), Color.parseColor("#192b39"),
            Color.parseColor("#e8395c"), Color.parseColor("#8b5334"),
            Color.parseColor("#ffffff"), Color.parseColor("#f8dada"),
            Color.parseColor("#0d7366"), Color.parseColor("#373e72"),
            Color.parseColor("#fd9a91"), Color.parseColor("#851a1d"),
            Color.parseColor("#913b4e")};
    public final String tag = Ash_Marc_EditorActivityNew.class.getSimpleName();
    public Calendar calendar;
    public boolean quoteClicked;
    public boolean useDefaultBitmap;
    public boolean textArtClicked;
    public Ash_Marc_Sticker_Add timeSticker;
    public OpacityBar opacityBar;
    public StickerAdapter stickerAdapter;
    public float addressX;
    public float addressY;
    public AddressStyle addressStyle;
    public String appName;
    public Bitmap blurredBitmap;
    public Bitmap cardBitmap = null;
    public Bitmap addressBitmap;
    public Bitmap dateBitmap;
    public Bitmap nameBitmap;
    public Bitmap timeBitmap;
    public ImageView addStickersButton;
    public ImageView addTextButton;
    public ImageView blurButton;
    public ImageView cameraButton;
    public ImageView framesButton;
    public ImageView doneButton;
    public ImageView galleryButton;
    public ImageView quotesButton;
    public ImageView backButton;
    /**
     * Incremented before each text or quote art is created and used as that view's id, so the
     * first art gets id 1; hideTextControls looks the arts up again by these ids.
     */
    public int textArtCount;
    public float dateX;
    public float dateY;
    public DateStyle dateStyle;
    public int currentDay;
    public DisplayMetrics displayMetrics;
    public FrameLayout overlayFrame;
    public SimpleDateFormat timeFormat;
    public int screenHeight;
    public ImageLoader imageLoader;
    public ImageView cardImage;
    /**
     * Pointer coordinates stored when a second finger goes down; only its being non-null is read,
     * and it gates three-finger rotation. ACTION_DOWN and any finger lifting reset it to null.
     */
    public float[] lastEvent = null;
    public Ash_Marc_Sticker_Add dateSticker;
    public File saveDirectory;
    public ArrayList<View> stickerViews;
    public int currentMonth;
    public float nameX;
    public float nameY;
    public NameStyle nameStyle;
    public String[] stickerPaths;
    /**
     * Finger spacing at the moment the second finger went down, the denominator of the zoom
     * factor; it starts at 1 so the division is defined before any gesture.
     */
    public float oldDistance = 1.0f;
    public DisplayImageOptions assetDisplayOptions;
    public DisplayImageOptions defaultDisplayOptions;
    public ColorPicker colorPicker;
    /**
     * Asset file names under "Magazine", indexed by cardPosition when the background loads.
     */
    public String[] magazineFiles;
    public int selectedTextId;
    /**
     * Absolute path of the last JPEG written by saveImage, passed to the image viewer screen.
     */
    public String savedImagePath;
    public Ash_Marc_Sticker_Add addressSticker;
    public LinearLayout stickerLayout;
    public Ash_Marc_HorizontalListView1 stickerList;
    public Ash_Marc_Sticker_Add nameSticker;
    /**
     * The four new*Sticker fields hold the most recently created sticker of each kind. Delete,
     * edit, color and the color OK button act on these, while dateSticker, nameSticker,
     * timeSticker and addressSticker hold the selected one.
     */
    public Ash_Marc_Sticker_Add newDateSticker;
    public Ash_Marc_Sticker_Add newAddressSticker;
    public Ash_Marc_Sticker_Add newNameSticker;
    public Ash_Marc_Sticker_Add newTimeSticker;
    public RelativeLayout container;
    public SVBar svBar;
    public String quoteText;
    public Time selectedTime;
    public float timeY;
    public TimeStyle timeStyle;
    public TextView dateText;
    public TextView nameText;
    public TextView timeText;
    public BlurProcessor blurProcessor;
    public int screenWidth;
    public int currentYear;
    public float startRotation;
    public EditText dialogEditText;
    public InterstitialAd firstInterstitialAd;
    public InterstitialAd secondInterstitialAd;
    public ArrayList<StickerItem> stickerItems = new ArrayList<StickerItem>();
    public Matrix matrix = new Matrix();
    /**
     * Tag set by an info sticker's color button, one of "D", "NG", "A" or "T", and compared
     * case-insensitively in ColorOkClickListener. While it is still empty, OK only hides the
     * popup.
     */
    public String colorTarget = "";
    public PointF midPoint = new PointF();
    /**
     * Gesture state for the photo: NONE, 1 while one finger drags, 2 while two or more fingers
     * zoom or rotate.
     */
    public int touchMode = NONE;
    public float rotation = 0f;
    public Matrix savedMatrix = new Matrix();
    /**
     * Index of the chosen card. It selects the style entry of each provider, the background file
     * in magazineFiles and the text color; the card grid result replaces it.
     */
    public int cardPosition = 0;
    public Ash_Marc_StickerTextView currentTextSticker = null;
    public RelativeLayout colorPopup;
    public ImageView colorCancelButton;
    public ImageView colorOkButton;
    public PointF startPoint = new PointF();
    public TextView addressText;
    public float timeX;

    public static Ash_Marc_StickerViews getActiveStickerViews() {
        return activeStickerViews;
    }

    /**
     * Like an assignment expression, the setter returns the value it stored.
     */
    public static Ash_Marc_StickerViews setActiveStickerViews(final Ash_Marc_StickerViews activeStickerViews) {
        return Ash_Marc_EditorActivityNew.activeStickerViews = activeStickerViews;
    }

    public static Ash_Marc_Sticker_Add getTimeSticker(final Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew) {
        return ash_Marc_EditorActivityNew.timeSticker;
    }

    public static Ash_Marc_Sticker_Add setTimeSticker(final Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew, final Ash_Marc_Sticker_Add sticker) {
        return ash_Marc_EditorActivityNew.timeSticker = sticker;
    }

    public static boolean trySaveImage(final Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew) {
        return ash_Marc_EditorActivityNew.saveImage();
    }

    /**
     * getCurrentFocus returns null when no view has focus; the resulting exception is swallowed,
     * so the call then simply does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    public static void showFirstAd(Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew) {
        ash_Marc_EditorActivityNew.showFirstInterstitial();
    }

    public static void showSecondAd(Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew) {
        ash_Marc_EditorActivityNew.showSecondInterstitial();
    }

    public static int setSelectedTextId(Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew, int id) {
        return ash_Marc_EditorActivityNew.selectedTextId = id;
    }

    public static void addDateStickerFrom(Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew, Bitmap bitmap) {
        ash_Marc_EditorActivityNew.addDateSticker(bitmap);
    }

    public static void addTimeStickerFrom(Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew, Bitmap bitmap) {
        ash_Marc_EditorActivityNew.addTimeSticker(bitmap);
    }

    public static void addNameStickerFrom(Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew, Bitmap bitmap) {
        ash_Marc_EditorActivityNew.addNameSticker(bitmap);
    }

    public static void addAddressStickerFrom(Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew, Bitmap bitmap) {
        ash_Marc_EditorActivityNew.addAddressSticker(bitmap);
    }

    public static ArrayList<View> getStickerViews(Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew) {
        return ash_Marc_EditorActivityNew.stickerViews;
    }

    public static Ash_Marc_Sticker_Add getNameSticker(Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew) {
        return ash_Marc_EditorActivityNew.nameSticker;
    }

    public static Ash_Marc_Sticker_Add setNameSticker(Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew, Ash_Marc_Sticker_Add sticker) {
        return ash_Marc_EditorActivityNew.nameSticker = sticker;
    }

    public static Ash_Marc_Sticker_Add getAddressSticker(Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew) {
        return ash_Marc_EditorActivityNew.addressSticker;
    }

    public static Ash_Marc_Sticker_Add setAddressSticker(Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew, Ash_Marc_Sticker_Add sticker) {
        return ash_Marc_EditorActivityNew.addressSticker = sticker;
    }

    public static String getTag(Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew) {
        return ash_Marc_EditorActivityNew.tag;
    }

    public static Ash_Marc_Sticker_Add getDateSticker(Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew) {
        return ash_Marc_EditorActivityNew.dateSticker;
    }

    public static Ash_Marc_Sticker_Add setDateSticker(Ash_Marc_EditorActivityNew ash_Marc_EditorActivityNew, Ash_Marc_Sticker_Add sticker) {
        return ash_Marc_EditorActivityNew.dateSticker = sticker;
    }

    /**
     * Builds a movable sticker from a snapshot of dateText and places it at the card style's date
     * position scaled to the screen. The TextView is hidden (View.INVISIBLE) and serves only
     * as the render source for later edits.
     */
    public final void addDateSticker(final Bitmap bitmap) {
        // A new sticker is made per call; the newDateSticker field is overwritten, so earlier date
        // stickers stay on screen but the field callbacks no longer point at them.
        this.newDateSticker = new Ash_Marc_Sticker_Add(this);
        final DateStyle style = this.dateStyle;
        // Must run before setBitmap, which reads dateX and dateY as the sticker's start position.
        this.setDatePosition(style.x, style.y);
        this.newDateSticker.setBitmap(bitmap, this.dateX, this.dateY);
        this.dateText.setVisibility(View.INVISIBLE);
        this.newDateSticker.setOperationListener(new Ash_Marc_Sticker_Add.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Works through the newDateSticker field at call time, removing the latest date
                // sticker from both the stickerViews list and the frame; dateSticker keeps its
                // reference.
                Ash_Marc_EditorActivityNew.this.stickerViews.remove(newDateSticker);
                editorFrame.removeView(newDateSticker);
            }

            @Override
            public void onEditClick() {
                // The picker opens at the date read from the calendar in onCreate; picking a date
                // does not update currentYear, currentMonth or currentDay.
                new DatePickerDialog(Ash_Marc_EditorActivityNew.this, new DateSetListener(), Ash_Marc_EditorActivityNew.this.currentYear, Ash_Marc_EditorActivityNew.this.currentMonth, Ash_Marc_EditorActivityNew.this.currentDay).show();
            }

            @Override
            public void onColorClick() {
                // The color is not applied here: the popup opens, and the tag tells
                // ColorOkClickListener to recolor the date sticker.
                colorPopup.setVisibility(View.VISIBLE);

                colorTarget = "D";
            }

            @Override
            public void onTouched(final Ash_Marc_Sticker_Add ash_Marc_Sticker_Add) {
                // deselectAll clears edit mode on every kind of sticker, then the selection moves
                // to the touched sticker. dateSticker is non-null here because selectDateSticker
                // set it when this sticker was added.
                deselectAll();
                Ash_Marc_EditorActivityNew.getDateSticker(Ash_Marc_EditorActivityNew.this).setInEdit(false);
                setDateSticker(Ash_Marc_EditorActivityNew.this, ash_Marc_Sticker_Add);
                Ash_Marc_EditorActivityNew.getDateSticker(Ash_Marc_EditorActivityNew.this).setInEdit(true);
            }

            // Receives the date picked in the dialog
            public class DateSetListener implements DatePickerDialog.OnDateSetListener {

                @Override
                public void onDateSet(DatePicker view, int year, int month,
                                      int day) {
                    try {

                        month = month + 1; // Month is 0 based so add 1

                        // Parsing and formatting with the same pattern pads single digits, so a
                        // day of 5 comes back as "05".
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "dd/MM/yyyy");
                        dateText.setText(sdf
                                .format(
                                        sdf.parse(day + "/" + month + "/" + year))
                                .toString());
                        // The snapshot runs 100 ms later so the TextView has been laid out and
                        // drawn with the new text; reading the cache straight after setText could
                        // capture the old text.
                        new Handler().postDelayed(new DateBitmapRunnable(), 100);
                    } catch (Exception e) {

                    }
                }

                public class DateBitmapRunnable implements Runnable {

                    @Override
                    public void run() {

                        dateText.setDrawingCacheEnabled(true);

                        dateBitmap = Bitmap.createBitmap(dateText
                                .getDrawingCache());
                        // The refreshed bitmap is placed at Ash_Marc_Sticker_Add's static currentX
                        // and currentY rather than at dateX and dateY.
                        newDateSticker.setBitmap(
                                dateBitmap, Ash_Marc_Sticker_Add.currentX,
                                Ash_Marc_Sticker_Add.currentY);
                    }
                }

            }
        });

        // Each info sticker is given a screen-sized area so it can be dragged anywhere; it is then
        // appended to stickerViews and selected so it starts in edit mode.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.screenWidth, this.screenHeight);
        this.editorFrame.addView(this.newDateSticker, layoutParams);
        this.stickerViews.add(this.newDateSticker);
        this.selectDateSticker(this.newDateSticker);
    }

    /**
     * Same pattern as addDateSticker for the name: position from nameStyle scaled to the screen,
     * the TextView hidden, callbacks for delete, text edit, color and touch, and the sticker
     * centered horizontally in its parent.
     */
    public final void addNameSticker(final Bitmap bitmap) {
        this.newNameSticker = new Ash_Marc_Sticker_Add(this);
        final NameStyle style = this.nameStyle;
        this.setNamePosition(style.x, style.y);
        this.newNameSticker.setBitmap(bitmap, this.nameX, this.nameY);
        this.nameText.setVisibility(View.INVISIBLE);
        this.newNameSticker.setOperationListener(new Ash_Marc_Sticker_Add.OperationListener() {
            @Override
            public void onDeleteClick() {
                Ash_Marc_EditorActivityNew.this.stickerViews.remove(newNameSticker);
                editorFrame.removeView(newNameSticker);
            }

            @Override
            public void onEditClick() {
                // The edit dialog is built in code: a vertical layout with a single-line EditText
                // and a centered custom title.
                AlertDialog.Builder textDialog = new AlertDialog.Builder(
                        Ash_Marc_EditorActivityNew.this);

                LinearLayout layout = new LinearLayout(Ash_Marc_EditorActivityNew.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(layoutParams);
                layout.setGravity(Gravity.CLIP_VERTICAL);
                layout.setPadding(2, 2, 2, 2);
                TextView tv = new TextView(Ash_Marc_EditorActivityNew.this);
                tv.setText("Enter Name");
                tv.setPadding(40, 40, 40, 40);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(20);

                final EditText nametext = new EditText(Ash_Marc_EditorActivityNew.this);
                // The current name appears as a hint, not as text, so the field starts empty.
                nametext.setHint(nameText.getText().toString().trim());
                nametext.setSingleLine();
                nametext.setTextSize(20);

                LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                editParams.bottomMargin = 5;
                layout.addView(nametext, editParams);

                textDialog.setView(layout);
                textDialog.setTitle("Enter Name");
                // The custom title view replaces the plain title set just above.
                textDialog.setCustomTitle(tv);

                textDialog.setNegativeButton("Cancel",
                        new NameCancelListener());
                textDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Empty or whitespace-only input keeps the previous name, but the
                                // snapshot below still runs and re-renders the sticker from the
                                // unchanged text.
                                if (nametext.getText().toString().trim()
                                        .length() != 0) {
                                    nameText.setText(nametext
                                            .getText().toString());
                                }

                                // Waits 100 ms for the TextView to redraw with the new name before
                                // reading its drawing cache.
                                new Handler().postDelayed(
                                        new NameBitmapRunnable(), 100);

                            }

                            public class NameBitmapRunnable implements Runnable {

                                @Override
                                public void run() {

                                    nameText.setDrawingCacheEnabled(true);
                                    nameBitmap = Bitmap.createBitmap(
                                            nameText.getDrawingCache());
                                    newNameSticker.setBitmap(
                                            nameBitmap,
                                            Ash_Marc_Sticker_Add.currentX,
                                            Ash_Marc_Sticker_Add.currentY);

                                }
                            }

                        });

                try {
                    // Any exception while showing the dialog is printed and the edit is dropped.
                    textDialog.create().show();
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            public class NameCancelListener implements DialogInterface.OnClickListener {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.cancel();

                }
            }

            @Override
            public void onColorClick() {
                colorPopup.setVisibility(View.VISIBLE);

                // Tags the name sticker as the target of the next color OK.
                colorTarget = "NG";

            }

            @Override
            public void onTouched(final Ash_Marc_Sticker_Add ash_Marc_Sticker_Add) {
                // Clears edit mode everywhere, then moves the name selection to the touched
                // sticker; nameSticker was set when this sticker was added.
                deselectAll();
                Ash_Marc_EditorActivityNew.getNameSticker(Ash_Marc_EditorActivityNew.this).setInEdit(false);
                setNameSticker(Ash_Marc_EditorActivityNew.this, ash_Marc_Sticker_Add);
                Ash_Marc_EditorActivityNew.getNameSticker(Ash_Marc_EditorActivityNew.this).setInEdit(true);
            }
        });

        // Only the name sticker gets CENTER_HORIZONTAL; the other info stickers use plain
        // screen-sized params.
        final RelativeLayout.LayoutParams nameStickerPrams = new RelativeLayout.LayoutParams(
                this.screenWidth,
                this.screenHeight);
        nameStickerPrams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.editorFrame.addView(this.newNameSticker, nameStickerPrams);
        this.stickerViews.add(this.newNameSticker);
        this.selectNameSticker(this.newNameSticker);
    }

    /**
     * Same pattern as addDateSticker for the time: position from timeStyle, a TimePickerDialog for
     * editing, and a snapshot of timeText once a time is picked.
     */
    public final void addTimeSticker(final Bitmap bitmap) {
        this.newTimeSticker = new Ash_Marc_Sticker_Add(this);
        final TimeStyle style = this.timeStyle;
        this.setTimePosition(style.x, style.y);
        this.newTimeSticker.setBitmap(bitmap, this.timeX, this.timeY);
        this.timeText.setVisibility(View.INVISIBLE);
        this.newTimeSticker.setOperationListener(new Ash_Marc_Sticker_Add.OperationListener() {
            @Override
            public void onDeleteClick() {
                Ash_Marc_EditorActivityNew.this.stickerViews.remove(newTimeSticker);
                editorFrame.removeView(newTimeSticker);
            }

            @Override
            public void onEditClick() {

                // The picker follows the device's 12- or 24-hour setting and opens at the hour and
                // minute read in onCreate.
                new TimePickerDialog(
                        Ash_Marc_EditorActivityNew.this,
                        new TimeSetListener(), hourOfDay,
                        minuteOfHour,
                        DateFormat.is24HourFormat(Ash_Marc_EditorActivityNew.this)).show();
            }

            @Override
            public void onColorClick() {
                colorPopup.setVisibility(View.VISIBLE);
                colorTarget = "T";

            }

            @Override
            public void onTouched(final Ash_Marc_Sticker_Add ash_Marc_Sticker_Add) {
                deselectAll();
                Ash_Marc_EditorActivityNew.getTimeSticker(Ash_Marc_EditorActivityNew.this).setInEdit(false);
                setTimeSticker(Ash_Marc_EditorActivityNew.this, ash_Marc_Sticker_Add);
                Ash_Marc_EditorActivityNew.getTimeSticker(Ash_Marc_EditorActivityNew.this).setInEdit(true);

            }

            // Sets the picked time on the time TextView
            public class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {

                    try {

                        // Two-digit fields are not needed: hour 9 and minute 5 give "9:5", which
                        // "HH:mm" still parses.
                        String datetime = hourOfDay + ":" + minute;

                        timeFormat = new SimpleDateFormat("HH:mm");
                        // "HH:mm" also accepts unpadded input such as "9:5". The label is 12-hour
                        // hh:mm:ss, so 14:05 becomes "02:05:00 PM" and
                        // 9:05 becomes "09:05:00 AM". Parsing and formatting both use the default
                        // time zone, so the hour does not shift.
                        selectedTime = new Time(timeFormat
                                .parse(datetime).getTime());
                        String timeLabel = new SimpleDateFormat("hh:mm:ss")
                                .format(selectedTime);

                        // Hour 12 and later count as PM, so noon reads "12:00:00 PM" and midnight
                        // reads "12:00:00 AM".
                        if (hourOfDay >= 12) {
                            timeLabel = timeLabel + " PM";
                        } else {
                            timeLabel = timeLabel + " AM";
                        }
                        // Clearing before setting makes sure the new label is applied even when it
                        // equals the old one.
                        timeText.setText(null);
                        timeText.setText(timeLabel);
                        new Handler().postDelayed(new TimeBitmapRunnable(), 100);
                    } catch (Exception e) {

                    }
                }

                public class TimeBitmapRunnable implements Runnable {
                    @Override
                    public void run() {

                        // Disabling the cache after the copy means the next snapshot builds a
                        // fresh cache from the current text.
                        timeText.setDrawingCacheEnabled(true);

                        timeBitmap = Bitmap.createBitmap(timeText.getDrawingCache());
                        timeText.setDrawingCacheEnabled(false);

                        // The refreshed bitmap goes to the newest time sticker at
                        // Ash_Marc_Sticker_Add's static currentX and currentY.
                        newTimeSticker.setBitmap(
                                timeBitmap, Ash_Marc_Sticker_Add.currentX,
                                Ash_Marc_Sticker_Add.currentY);
                    }
                }

            }
        });

        // Screen-sized area so the time sticker can be dragged anywhere before it is listed and
        // selected.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.screenWidth, this.screenHeight);

        this.editorFrame.addView(this.newTimeSticker, layoutParams);
        this.stickerViews.add(this.newTimeSticker);
        this.selectTimeSticker(this.newTimeSticker);
    }

    /**
     * Adds a movable asset sticker. onItemClick calls this with "", so decodeFile gets no file and
     * returns null; with imagePath empty the sticker then shows defaultBitmap, the asset just
     * tapped.
     */
    public final void addStickerView(final String filePath) {
        final Ash_Marc_StickerViews stickerView = new Ash_Marc_StickerViews(this);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (this.useDefaultBitmap || imagePath == null || imagePath.equals("")) {
            bitmap = Ash_Marc_EditorActivityNew.defaultBitmap;
        }
        stickerView.setImageBitmap(bitmap);
        stickerView.setOperationListener(new Ash_Marc_StickerViews.OperationListener() {
            @Override
            public void onDeleteClick() {
                Ash_Marc_EditorActivityNew.this.stickerViews.remove(stickerView);
                editorFrame.removeView(stickerView);
            }

            @Override
            public void onTouched(final Ash_Marc_StickerViews ash_Marc_StickerViews) {
                // Unlike the info stickers, touching an asset sticker does not call deselectAll;
                // only the previous asset sticker leaves edit mode. activeStickerViews is non-null
                // here because selectStickerView set it.
                Ash_Marc_EditorActivityNew.getActiveStickerViews().setInEdit(false);
                setActiveStickerViews(ash_Marc_StickerViews);
                Ash_Marc_EditorActivityNew.getActiveStickerViews().setInEdit(true);
            }

            @Override
            public void onBringToFront(final Ash_Marc_StickerViews ash_Marc_StickerViews) {
                // Only the stickerViews list is reordered, not the frame's children. With [A, B,
                // C] and A brought forward, index 0 is not 2, so A is removed and appended, giving
                // [B, C, A]; the last sticker is left as it is.
                final int index = Ash_Marc_EditorActivityNew.getStickerViews(Ash_Marc_EditorActivityNew.this).indexOf(ash_Marc_StickerViews);
                if (index != Ash_Marc_EditorActivityNew.getStickerViews(Ash_Marc_EditorActivityNew.this).size() - 1) {
                    // take the sticker out first, then append it as the last one
                    final View removed = Ash_Marc_EditorActivityNew.getStickerViews(Ash_Marc_EditorActivityNew.this).remove(index);
                    Ash_Marc_EditorActivityNew.getStickerViews(Ash_Marc_EditorActivityNew.this).add(removed);
                }
            }
        });
        // Asset stickers fill their parent, so they can be dragged over the whole frame.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.editorFrame.addView(stickerView, layoutParams);
        this.stickerViews.add(stickerView);
        this.selectStickerView(stickerView);
    }

    /**
     * Same pattern as addDateSticker for the address: position from addressStyle, a text dialog
     * for editing and a snapshot of addressText after OK.
     */
    public final void addAddressSticker(final Bitmap bitmap) {
        this.newAddressSticker = new Ash_Marc_Sticker_Add(this);
        final AddressStyle style = this.addressStyle;
        this.setAddressPosition(style.x, style.y);
        this.newAddressSticker.setBitmap(bitmap, this.addressX, this.addressY);
        this.addressText.setVisibility(View.INVISIBLE);
        this.newAddressSticker.setOperationListener(new Ash_Marc_Sticker_Add.OperationListener() {
            @Override
            public void onDeleteClick() {
                Ash_Marc_EditorActivityNew.this.stickerViews.remove(newAddressSticker);
                editorFrame.removeView(newAddressSticker);
            }

            @Override
            public void onEditClick() {
                AlertDialog.Builder addressDialog = new AlertDialog.Builder(
                        Ash_Marc_EditorActivityNew.this);

                LinearLayout layout = new LinearLayout(
                        Ash_Marc_EditorActivityNew.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(layoutParams);
                layout.setGravity(Gravity.CLIP_VERTICAL);
                layout.setPadding(2, 2, 2, 2);

                TextView tv = new TextView(
                        Ash_Marc_EditorActivityNew.this);
                tv.setText("Enter Address");
                tv.setPadding(40, 40, 40, 40);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(20);

                final EditText addtext = new EditText(
                        Ash_Marc_EditorActivityNew.this);
                // The current address is shown only as a hint, so the field starts empty.
                addtext.setHint(addressText.getText()
                        .toString().trim());
                LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                editParams.bottomMargin = 5;
                layout.addView(addtext, editParams);
                addtext.setSingleLine();
                addtext.setTextSize(20);

                addressDialog.setView(layout);
                addressDialog.setTitle("Enter Address");
                addressDialog.setCustomTitle(tv);

                addressDialog.setNegativeButton("Cancel",
                        new AddressCancelListener());
                addressDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // Blank input keeps the previous address; the delayed snapshot
                                // still runs and refreshes the sticker.
                                if (addtext.getText().toString().trim()
                                        .length() != 0) {
                                    addressText
                                            .setText(addtext.getText()
                                                    .toString());
                                }

                                // Waits 100 ms so addressText has been redrawn before its drawing
                                // cache is read.
                                new Handler().postDelayed(
                                        new AddressBitmapRunnable(), 100);

                            }

                            public class AddressBitmapRunnable implements Runnable {
                                @Override
                                public void run() {
                                    addressText
                                            .setDrawingCacheEnabled(true);
                                    addressBitmap = Bitmap
                                            .createBitmap(addressText
                                                    .getDrawingCache());
                                    newAddressSticker.setBitmap(
                                            addressBitmap,
                                            Ash_Marc_Sticker_Add.currentX,
                                            Ash_Marc_Sticker_Add.currentY);
                                }
                            }

                        });

                try {
                    addressDialog.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public class AddressCancelListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }


            @Override
            public void onColorClick() {
                colorPopup.setVisibility(View.VISIBLE);

                // Tags the address sticker as the target of the next color OK.
                colorTarget = "A";

            }

            @Override
            public void onTouched(final Ash_Marc_Sticker_Add ash_Marc_Sticker_Add) {
                // Clears all edit modes and moves the address selection to the touched sticker.
                deselectAll();
                Ash_Marc_EditorActivityNew.getAddressSticker(Ash_Marc_EditorActivityNew.this).setInEdit(false);
                setAddressSticker(Ash_Marc_EditorActivityNew.this, ash_Marc_Sticker_Add);
                Ash_Marc_EditorActivityNew.getAddressSticker(Ash_Marc_EditorActivityNew.this).setInEdit(true);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.screenWidth, this.screenHeight);
        this.editorFrame.addView(this.newAddressSticker, layoutParams);
        this.stickerViews.add(this.newAddressSticker);
        this.selectAddressSticker(this.newAddressSticker);
    }

    /**
     * Adds an empty screen-sized frame to editorFrame; onCreate calls this before any sticker
     * exists, so stickers added later are stacked above it.
     */
    public final void addOverlayFrame(final int width, final int height) {
        this.overlayFrame = new FrameLayout(this.getApplicationContext());
        this.overlayFrame.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        this.editorFrame.addView(this.overlayFrame);
    }

    // Scales the bitmap to fit inside width x height, keeping its aspect ratio
    public Bitmap scaleBitmap(final Bitmap bitmap, int width, int height) {
        // Integer math, so results truncate. 1000x500 into 720x1280: scaledHeight is 360, which
        // fits, giving 720x360. 1000x900 into 720x600: scaledHeight is 648, too tall, so width
        // becomes 720*600/648 = 666, giving 666x600. 800x1000 into 720x720: scaledWidth is 576,
        // giving 576x720.
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth >= bitmapHeight) {
            final int scaledHeight = bitmapHeight * width / bitmapWidth;
            if (scaledHeight > height) {
                width = width * height / scaledHeight;
            } else {
                height = scaledHeight;
            }
        } else {
            final int scaledWidth = bitmapWidth * height / bitmapHeight;
            if (scaledWidth > width) {
                height = height * width / scaledWidth;
            } else {
                width = scaledWidth;
            }
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Each call builds a new BlurProcessor and blurs cardBitmap, the unblurred background, passing
     * 40 as the second argument, so pressing blur again gives the same result rather than a
     * stronger blur.
     */
    public Bitmap getBlurredBitmap() {
        this.blurredBitmap = null;
        if (this.blurredBitmap == null) {
            this.blurProcessor = new BlurProcessor(this);
            this.blurredBitmap = this.blurProcessor.blur(this.cardBitmap, 40);
        }
        return this.blurredBitmap;
    }

    /**
     * Returns a folder named after the app under external storage, creating it if missing; if it
     * still does not exist after a second mkdirs, the storage root is used instead.
     */
    public final File getSaveDirectory() {
        final File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory == null) {
            return Environment.getExternalStorageDirectory();
        }
        File file = new File(externalStorageDirectory, this.appName);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!file.exists() && !file.mkdirs()) {
            file = Environment.getExternalStorageDirectory();
        }
        return file;
    }

    /**
     * Opens "folder/name" from the APK assets; a missing file throws IOException, and data that
     * cannot be decoded yields null.
     */
    public final Bitmap loadAssetBitmap(final String folder, final String name) throws IOException {
        final InputStream stream = this.getAssets().open(folder + "/" + name);
        final Bitmap bitmap = BitmapFactory.decodeStream(stream);
        stream.close();
        return bitmap;
    }

    /**
     * Each provider is constructed with the app context and discarded; the style at cardPosition
     * is then read from its static styles list. Color, asset typeface and size go onto the hidden
     * TextViews, so this must run before any snapshot for the new look to show. A color string
     * parseColor cannot read throws.
     */
    public final void applyCardStyles() {
        new NameStyleProvider(this.getApplicationContext());
        new AddressStyleProvider(this.getApplicationContext());
        new TimeStyleProvider(this.getApplicationContext());
        new DateStyleProvider(this.getApplicationContext());
        this.nameStyle = NameStyleProvider.styles.get(this.cardPosition);
        this.addressStyle = AddressStyleProvider.styles.get(this.cardPosition);
        this.timeStyle = TimeStyleProvider.styles.get(this.cardPosition);
        this.dateStyle = DateStyleProvider.styles.get(this.cardPosition);
        this.dateText.setTextColor(Color.parseColor(this.dateStyle.color));
        this.dateText.setTypeface(Typeface.createFromAsset(this.getAssets(), this.dateStyle.font));
        this.dateText.setTextSize(this.dateStyle.textSize);
        this.timeText.setTextColor(Color.parseColor(this.timeStyle.color));
        this.timeText.setTypeface(Typeface.createFromAsset(this.getAssets(), this.timeStyle.font));
        this.timeText.setTextSize(this.timeStyle.textSize);
        this.nameText.setTextColor(Color.parseColor(this.nameStyle.color));
        this.nameText.setTypeface(Typeface.createFromAsset(this.getAssets(), this.nameStyle.font));
        this.nameText.setTextSize(this.nameStyle.textSize);
        this.addressText.setTextColor(Color.parseColor(this.addressStyle.color));
        this.addressText.setTypeface(Typeface.createFromAsset(this.getAssets(), this.addressStyle.font));
        this.addressText.setTextSize(this.addressStyle.textSize);
    }

    /**
     * Forces a fresh drawing cache of the container and returns a bitmap made from it; the cache
     * is destroyed afterwards, while the enabled flag stays on.
     */
    public Bitmap captureContainer() {
        this.container.postInvalidate();
        this.container.setDrawingCacheEnabled(true);
        this.container.buildDrawingCache();
        final Bitmap bitmap = Bitmap.createBitmap(this.container
                .getDrawingCache());
        this.container.destroyDrawingCache();
        return bitmap;
    }

    public final String[] listAssets(final String folder) {
        String[] list = null;
        try {
            list = this.getAssets().list(folder);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < list.length; ++i) {
            list[i] = folder + "/" + list[i];
        }
        return list;
    }

    /**
     * Hides controls on every text and clip art in the container, then turns off edit mode on the
     * selected sticker of each kind; stickers that are not the current selection are left as they
     * are.
     */
    public void deselectAll() {
        this.hideTextControls();
        if (Ash_Marc_EditorActivityNew.selectedTextSticker != null) {
            Ash_Marc_EditorActivityNew.selectedTextSticker.hideControls();
        }
        if (this.dateSticker != null) {
            this.dateSticker.setInEdit(false);
        }
        if (Ash_Marc_EditorActivityNew.activeStickerViews != null) {
            Ash_Marc_EditorActivityNew.activeStickerViews.setInEdit(false);
        }
        if (this.timeSticker != null) {
            this.timeSticker.setInEdit(false);
        }
        if (this.addressSticker != null) {
            this.addressSticker.setInEdit(false);
        }
        if (this.nameSticker != null) {
            this.nameSticker.setInEdit(false);
        }
    }

    /**
     * Builds two display option sets, both cached in memory with two-byte ARGB_4444 pixels:
     * assetDisplayOptions loads without scaling, and defaultDisplayOptions scales exactly and
     * becomes the loader's default.
     */
    public final void initImageLoader() {
        final DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.imageScaleType(ImageScaleType.NONE);
        displayOptionsBuilder.delayBeforeLoading(0);
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.ARGB_4444);
        this.assetDisplayOptions = displayOptionsBuilder.build();
        final DisplayImageOptions.Builder displayOptionsBuilder2 = new DisplayImageOptions.Builder();
        displayOptionsBuilder2.cacheInMemory(true);
        displayOptionsBuilder2.imageScaleType(ImageScaleType.EXACTLY);
        displayOptionsBuilder2.bitmapConfig(Bitmap.Config.ARGB_4444);
        this.defaultDisplayOptions = displayOptionsBuilder2.build();
        final ImageLoader loader = ImageLoader.getInstance();
        final ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        configBuilder.defaultDisplayImageOptions(this.defaultDisplayOptions);
        configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        loader.init(configBuilder.build());
    }

    /**
     * Average of the first two pointers: (100,200) and (300,400) give (200,300). The event must
     * carry at least two pointers.
     */
    public final void computeMidPoint(final PointF pointF, final MotionEvent motionEvent) {
        pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
    }

    /**
     * Angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180. Pointer 0 at
     * (200,100) and pointer 1 at (100,100) give 0; pointer 0 at (100,200) and pointer 1 at
     * (100,100) give 90.
     */
    public final float computeRotation(final MotionEvent motionEvent) {
        final double deltaX = motionEvent.getX(0) - motionEvent.getX(1);
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), deltaX));
    }

    /**
     * Returns true only after the JPEG has been written and handed to the media scanner, so the
     * gallery lists it. The file is named "cameff_" plus the current milliseconds and written at
     * quality 70.
     */
    public final boolean saveImage() {
        File file;
        // Without an existing save directory, file stays null and the first use of its path throws
        // inside the try, so the method returns false.
        if (this.saveDirectory != null && this.saveDirectory.exists()) {
            file = new File(this.saveDirectory, "cameff_" + System.currentTimeMillis() + ".jpg");
        } else {
            file = null;
        }
        try {
            Bitmap bitmap = captureContainer();

            // The capture is fitted to the screen size with its aspect ratio kept before
            // compression.
            bitmap = scaleBitmap(bitmap, this.screenWidth, this.screenHeight);
            Uri.parse("file://" + file.getPath());
            this.savedImagePath = file.getPath().toString();
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Style coordinates are scaled by screenWidth/720 and screenHeight/1280: x 360, y 640 on a
     * 1080x1920 screen give 540 and 960. Float division keeps fractions.
     */
    public final void setAddressPosition(final float x, final float y) {
        this.addressX = x * this.screenWidth / 720.0f;
        this.addressY = y * this.screenHeight / 1280.0f;
    }

    /**
     * Only one asset sticker is in edit mode at a time: the previous one is turned off before the
     * new one is stored and turned on.
     */
    public final void selectStickerView(final Ash_Marc_StickerViews ash_Marc_StickerViews) {
        if (Ash_Marc_EditorActivityNew.activeStickerViews != null) {
            Ash_Marc_EditorActivityNew.activeStickerViews.setInEdit(false);
        }
        Ash_Marc_EditorActivityNew.activeStickerViews = ash_Marc_StickerViews;
        ash_Marc_StickerViews.setInEdit(true);
    }

    /**
     * Creates a quote art in the container with the next id, the text from the quote screen and
     * the card's text color; the close listener does nothing.
     */
    public final void addQuoteTextArt() {
        this.hideTextControls();
        this.deselectAll();
        ++this.textArtCount;
        Ash_Marc_EditorActivityNew.quoteTextArt = new Ash_Marc_TextArt(this);
        Ash_Marc_EditorActivityNew.quoteTextArt.setId(this.textArtCount);
        Ash_Marc_EditorActivityNew.quoteTextArt.setText(this.quoteText);
        Ash_Marc_EditorActivityNew.quoteTextArt.setTextColor(this.textColors[this.cardPosition]);
        this.container.addView(Ash_Marc_EditorActivityNew.quoteTextArt);
        Ash_Marc_EditorActivityNew.quoteTextArt.setOnClickListener(new QuoteArtClickListener(Ash_Marc_EditorActivityNew.quoteTextArt));
        Ash_Marc_EditorActivityNew.quoteTextArt.setOnCloseListner(new Ash_Marc_TextArt.CloseListener() {
            @Override
            public void close() {

            }
        });
    }

    /**
     * Keeps a single selected address sticker in edit mode.
     */
    public final void selectAddressSticker(final Ash_Marc_Sticker_Add sticker) {
        if (this.addressSticker != null) {
            this.addressSticker.setInEdit(false);
        }
        this.addressSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Creates "Tap to Edit Text" art in the card's color and makes it the target of showTextDialog
     * until another default text art is clicked.
     */
    public final void addDefaultTextArt() {
        this.hideTextControls();
        this.deselectAll();
        ++this.textArtCount;
        Ash_Marc_EditorActivityNew.defaultTextArt = new Ash_Marc_TextArt(this);
        Ash_Marc_EditorActivityNew.defaultTextArt.setId(this.textArtCount);
        Ash_Marc_EditorActivityNew.defaultTextArt.setText("Tap to Edit Text");
        Ash_Marc_EditorActivityNew.defaultTextArt.setTextColor(this.textColors[this.cardPosition]);
        this.container.addView(Ash_Marc_EditorActivityNew.defaultTextArt);
        Ash_Marc_EditorActivityNew.editTextArt = Ash_Marc_EditorActivityNew.defaultTextArt;
        Ash_Marc_EditorActivityNew.defaultTextArt.setOnClickListener(new TextArtClickListener(Ash_Marc_EditorActivityNew.defaultTextArt));
        Ash_Marc_EditorActivityNew.defaultTextArt.setOnCloseListner(new Ash_Marc_TextArt.CloseListener() {
            @Override
            public void close() {

            }
        });
    }

    public final void selectDateSticker(final Ash_Marc_Sticker_Add sticker) {
        if (this.dateSticker != null) {
            this.dateSticker.setInEdit(false);
        }
        this.dateSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * For each kind whose selected sticker is set, removes the newest sticker of that kind from
     * the frame; stickerViews and the selection fields are left unchanged.
     */
    public void removeInfoStickers() {
        if (this.dateSticker != null) {
            this.editorFrame.removeView(this.newDateSticker);
        }
        if (this.timeSticker != null) {
            this.editorFrame.removeView(this.newTimeSticker);
        }
        if (this.addressSticker != null) {
            this.editorFrame.removeView(this.newAddressSticker);
        }
        if (this.nameSticker != null) {
            this.editorFrame.removeView(this.newNameSticker);
        }
    }

    /**
     * Keeps a single selected name sticker in edit mode.
     */
    public final void selectNameSticker(final Ash_Marc_Sticker_Add sticker) {
        if (this.nameSticker != null) {
            this.nameSticker.setInEdit(false);
        }
        this.nameSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Each container child is looked up again by its id before its controls are hidden; the
     * keyboard is hidden only when a text art is found.
     */
    public void hideTextControls() {
        for (int i = 0; i < this.container.getChildCount(); ++i) {
            if (this.container.getChildAt(i) instanceof Ash_Marc_ClipArt) {
                ((Ash_Marc_ClipArt) this.findViewById(this.container.getChildAt(i).getId())).hideControls();
            } else if (this.container.getChildAt(i) instanceof Ash_Marc_TextArt) {
                ((Ash_Marc_TextArt) this.findViewById(this.container.getChildAt(i).getId())).hideControls();
                hideKeyboard(this);
            }
        }
    }

    /**
     * Keeps a single selected time sticker in edit mode.
     */
    public final void selectTimeSticker(final Ash_Marc_Sticker_Add sticker) {
        if (this.timeSticker != null) {
            this.timeSticker.setInEdit(false);
        }
        this.timeSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Creates the first interstitial with the placement id from string resources and starts
     * loading it in the background; the listener callbacks only read the tag.
     * showFirstInterstitial shows it once it has loaded.
     */
    public void loadFirstInterstitial() {
        firstInterstitialAd = new InterstitialAd(
                this,
                getResources()
                        .getString(
                                R.string.fbintertital1));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onAdClicked(Ad ad) {
                getTag(Ash_Marc_EditorActivityNew.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                getTag(Ash_Marc_EditorActivityNew.this);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                getTag(Ash_Marc_EditorActivityNew.this);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                getTag(Ash_Marc_EditorActivityNew.this);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                getTag(Ash_Marc_EditorActivityNew.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                getTag(Ash_Marc_EditorActivityNew.this);
            }
        };
        firstInterstitialAd.loadAd(firstInterstitialAd.buildLoadAdConfig().
                withAdListener(interstitialAdListener).build());
    }

    /**
     * Same 720x1280 to screen scaling as setAddressPosition, for the date.
     */
    public final void setDatePosition(final float x, final float y) {
        this.dateX = x * this.screenWidth / 720.0f;
        this.dateY = y * this.screenHeight / 1280.0f;
    }

    /**
     * Same as loadFirstInterstitial, with its own placement id; the done button shows it after a
     * successful save.
     */
    public void loadSecondInterstitial() {
        secondInterstitialAd = new InterstitialAd(
                this,
                getResources()
                        .getString(
                                R.string.fbintertital5));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onAdClicked(Ad ad) {
                getTag(Ash_Marc_EditorActivityNew.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                getTag(Ash_Marc_EditorActivityNew.this);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                getTag(Ash_Marc_EditorActivityNew.this);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                getTag(Ash_Marc_EditorActivityNew.this);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                getTag(Ash_Marc_EditorActivityNew.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                getTag(Ash_Marc_EditorActivityNew.this);
            }
        };
        secondInterstitialAd.loadAd(secondInterstitialAd.buildLoadAdConfig().
                withAdListener(interstitialAdListener).build());
    }

    /**
     * Same 720x1280 to screen scaling, for the name.
     */
    public final void setNamePosition(final float x, final float y) {
        this.nameX = x * this.screenWidth / 720.0f;
        this.nameY = y * this.screenHeight / 1280.0f;
    }

    /**
     * Loads the background off the main thread behind a progress dialog that cannot be cancelled.
     * The file at cardPosition is scaled to the screen, then editorFrame is resized to the
     * bitmap's size so stickers line up with the card. An IOException is printed and leaves
     * cardBitmap as it was.
     */
    public final void loadCardBackground() {
        new AsyncTask<Void, Void, Void>() {
            public ProgressDialog progressDialog;

            @Override
            public Void doInBackground(final Void... array) {
                try {
                    Ash_Marc_EditorActivityNew.this.cardBitmap = Ash_Marc_EditorActivityNew.this.loadAssetBitmap("Magazine",
                            Ash_Marc_EditorActivityNew.this.magazineFiles[Ash_Marc_EditorActivityNew.this.cardPosition]);
                    Ash_Marc_EditorActivityNew.this.cardBitmap = Ash_Marc_EditorActivityNew.this.scaleBitmap(Ash_Marc_EditorActivityNew.this.cardBitmap, Ash_Marc_EditorActivityNew.this.screenWidth, Ash_Marc_EditorActivityNew.this.screenHeight);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(final Void result) {
                Ash_Marc_EditorActivityNew.this.cardImage.setScaleType(ImageView.ScaleType.FIT_XY);
                Ash_Marc_EditorActivityNew.this.cardImage.setImageBitmap(Ash_Marc_EditorActivityNew.this.cardBitmap);
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Ash_Marc_EditorActivityNew.this.cardBitmap.getWidth(), Ash_Marc_EditorActivityNew.this.cardBitmap.getHeight());
                layoutParams.addRule(13);
                Ash_Marc_EditorActivityNew.editorFrame.setLayoutParams(layoutParams);
                this.progressDialog.dismiss();
            }

            @Override
            public void onPreExecute() {
                this.progressDialog = new ProgressDialog(Ash_Marc_EditorActivityNew.this);
                this.progressDialog.setMessage("Loading...");
                this.progressDialog.setCanceledOnTouchOutside(false);
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
            }
        }.execute(new Void[0]);
    }

    /**
     * Same 720x1280 to screen scaling, for the time.
     */
    public final void setTimePosition(final float x, final float y) {
        this.timeX = x * this.screenWidth / 720.0f;
        this.timeY = y * this.screenHeight / 1280.0f;
    }

    /**
     * Removes the old info stickers, seeds the four TextViews from SharedState or placeholders,
     * and after 500 ms snapshots each into a bitmap and a sticker, in the order date, time, name,
     * address. The background load starts at once and runs alongside that delay.
     */
    public void initInfoStickers() {
        this.removeInfoStickers();
        if (SharedState.date == null) {
            this.dateText.setText("Date");
        } else {
            this.dateText.setText(SharedState.date);
        }
        if (SharedState.time == null) {
            this.timeText.setText("Time");
        } else {
            this.timeText.setText(SharedState.time);
        }
        if (SharedState.name != null) {
            this.nameText.setText(SharedState.name);
        } else {
            this.nameText.setText("Name");
        }
        // Address is tested with matches("") instead of a null check, so an empty string gets the
        // placeholder and SharedState.address must not be null here.
        if (SharedState.address.matches("")) {
            this.addressText.setText("Address");
        } else {
            this.addressText.setText(SharedState.address);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Ash_Marc_EditorActivityNew.this.dateText
                        .setDrawingCacheEnabled(true);
                dateBitmap = Bitmap
                        .createBitmap(dateText
                                .getDrawingCache());


                addDateStickerFrom(Ash_Marc_EditorActivityNew.this, dateBitmap);
                dateText.setDrawingCacheEnabled(false);

                // -----time
                timeText.setDrawingCacheEnabled(true);
                timeBitmap = Bitmap
                        .createBitmap(timeText
                                .getDrawingCache());

                addTimeStickerFrom(Ash_Marc_EditorActivityNew.this, timeBitmap);
                timeText.setDrawingCacheEnabled(false);

                // ----name
                nameText.setDrawingCacheEnabled(true);
                nameBitmap = Bitmap
                        .createBitmap(nameText
                                .getDrawingCache());
                addNameStickerFrom(Ash_Marc_EditorActivityNew.this, nameBitmap);
                nameText.setDrawingCacheEnabled(false);
                // ---address
                addressText
                        .setDrawingCacheEnabled(true);
                addressBitmap = Bitmap
                        .createBitmap(addressText
                                .getDrawingCache());
                addAddressStickerFrom(Ash_Marc_EditorActivityNew.this, addressBitmap);
                addressText
                        .setDrawingCacheEnabled(false);

                // Each sticker selects itself when added, so the last step turns edit mode off and
                // the card starts with no sticker selected.
                deselectAll();

            }
        }, 500);

        loadCardBackground();

    }

    /**
     * Shows the ad only if it has loaded and has not been invalidated; otherwise nothing happens.
     */
    public final void showFirstInterstitial() {
        if (this.firstInterstitialAd != null && this.firstInterstitialAd.isAdLoaded()) {
            if (this.firstInterstitialAd.isAdInvalidated()) {
                return;
            }
            this.firstInterstitialAd.show();
        }

    }

    /**
     * Same rule as showFirstInterstitial, for the second ad.
     */
    public final void showSecondInterstitial() {
        if (this.secondInterstitialAd != null && this.secondInterstitialAd.isAdLoaded()) {
            if (this.secondInterstitialAd.isAdInvalidated()) {
                return;
            }
            this.secondInterstitialAd.show();
        }

    }

    /**
     * Asks for text in a custom dialog; empty input shows a toast and changes nothing, while other
     * text is stored in SharedState.text and set on editTextArt.
     */
    public void showTextDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = this.getLayoutInflater().inflate(R.layout.ash_marc_custom_dialog, null);
        builder.setView(view);
        this.dialogEditText = (EditText) view.findViewById(R.id.edit1);
        builder.setMessage("Enter text below");
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                final String text = Ash_Marc_EditorActivityNew.this.dialogEditText.getText().toString();

                if (text.equalsIgnoreCase("")) {
                    Toast.makeText(Ash_Marc_EditorActivityNew.this, "Please Wtite Text!", 2000).show();
                    return;
                }
                SharedState.text = text;
                Ash_Marc_EditorActivityNew.editTextArt.setText(text);
            }
        });
        builder.create().show();

    }

    /**
     * Distance between the first two pointers: (0,0) and (30,40) give 50.
     */
    public final float spacing(final MotionEvent motionEvent) {
        final float deltaX = motionEvent.getX(0) - motionEvent.getX(1);
        final float deltaY = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * Decodes the full-size image behind a content Uri through MediaStore; unreadable Uris throw
     * IOException.
     */
    public Bitmap getBitmapFromUri(final Uri uri) throws IOException {
        return MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled camera, gallery, card or quote screen leaves everything as it was.
        if (resultCode == RESULT_OK) {
            // Request codes match the launchers below: 2 for quotes, 3 for camera, 4 for gallery,
            // 7 for the card grid.
            switch (requestCode) {
                default:
                    break;
                case 7:
                    if (intent != null) {
                        // A missing extra falls back to card 0. Styles are applied before the
                        // delayed snapshots so the rebuilt stickers take the new card's look, and
                        // the texts already on the TextViews are kept.
                        this.cardPosition = intent.getIntExtra("position", 0);
                        this.applyCardStyles();
                        this.removeInfoStickers();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // ----date
                                dateText.setDrawingCacheEnabled(true);
                                dateBitmap = Bitmap.createBitmap(dateText.getDrawingCache());
                                addDateStickerFrom(Ash_Marc_EditorActivityNew.this, dateBitmap);
                                // -----time
                                timeText.setDrawingCacheEnabled(true);
                                timeBitmap = Bitmap.createBitmap(timeText.getDrawingCache());
                                addTimeStickerFrom(Ash_Marc_EditorActivityNew.this, timeBitmap);
                                timeText.setDrawingCacheEnabled(false);
                                // ----name
                                nameText.setDrawingCacheEnabled(true);
                                nameBitmap = Bitmap.createBitmap(nameText.getDrawingCache());
                                addNameStickerFrom(Ash_Marc_EditorActivityNew.this, nameBitmap);
                                nameText.setDrawingCacheEnabled(false);
                                // ---address
                                addressText.setDrawingCacheEnabled(true);
                                addressBitmap = Bitmap
                                        .createBitmap(addressText
                                                .getDrawingCache());
                                addAddressStickerFrom(Ash_Marc_EditorActivityNew.this, addressBitmap);
                                addressText
                                        .setDrawingCacheEnabled(false);
                                deselectAll();
                            }
                        }, 500);
                        this.loadCardBackground();
                        return;
                    }
                    break;
                case 4:
                    this.imagePreview.setVisibility(View.VISIBLE);
                    try {
                        // If decoding throws, SharedState.photo keeps its previous value and the
                        // preview shows that.
                        SharedState.photo = this.getBitmapFromUri(intent.getData());
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    this.imagePreview.setImageBitmap(null);
                    this.imagePreview.setImageBitmap(SharedState.photo);
                    break;
                case 3:
                    this.imagePreview.setVisibility(View.VISIBLE);
                    // Takes the "data" extra, the small bitmap a capture intent returns when no
                    // output file is given.
                    SharedState.photo = (Bitmap) intent.getExtras().get("data");
                    this.imagePreview.setImageBitmap(null);
                    this.imagePreview.setImageBitmap(SharedState.photo);
                    break;
                case 2:
                    // Quote text comes back under the "Text" extra and becomes a new quote art.
                    this.quoteText = intent.getStringExtra("Text");
                    this.addQuoteTextArt();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, then the details screen is opened and finish is called
        // again.
        super.onBackPressed();
        startActivity(new Intent(Ash_Marc_EditorActivityNew.this, Ash_Marc_Details_Activity.class));
        finish();
    }

    /**
     * Order matters here: the screen size must be read before the overlay frame and the positions;
     * magazineFiles and stickerViews must exist before initInfoStickers; and the four TextViews
     * must be found before applyCardStyles styles them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplicationContext();
        setContentView(R.layout.ash_marc_activity_editor);
        loadFirstInterstitial();
        loadSecondInterstitial();
        getApplicationContext();
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        this.appName = getResources().getString(R.string.app_name);
        this.saveDirectory = this.getSaveDirectory();

        this.container = (RelativeLayout) this.findViewById(R.id.ll_container);
        new GestureDetector(Ash_Marc_EditorActivityNew.this,
                new TapGestureListener());

        this.colorPopup = (RelativeLayout) this.findViewById(R.id.pop_color);
        try {
            magazineFiles = this.getApplicationContext().getAssets().list("Magazine");
        } catch (IOException e) {
            e.printStackTrace();
        }
        editorFrame = (FrameLayout) this.findViewById(R.id.flEditor);
        addOverlayFrame(screenWidth, screenHeight);
        this.initImageLoader();
        imageLoader = ImageLoader.getInstance();
        stickerItems.clear();
        stickerPaths = listAssets("Sticker");
        for (String paths : stickerPaths) {
            stickerItems.add(new StickerItem("assets://" + paths, Boolean.valueOf(true)));
        }
        // Makes sure a "Sticker" folder exists in internal storage.
        File file = new File(getFilesDir() + "/Sticker");
        if (!file.exists()) {
            file.mkdirs();
        }
        calendar = Calendar.getInstance();
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minuteOfHour = calendar.get(Calendar.MINUTE);
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DATE);
        stickerViews = new ArrayList<View>();

        cardImage = (ImageView) this.findViewById(R.id.ivPhotoImage);
        imagePreview = (ImageView) this.findViewById(R.id.myimage);
        imagePreview.setOnTouchListener(this);
        framesButton = (ImageView) this.findViewById(R.id.btnFrames);
        addTextButton = (ImageView) this.findViewById(R.id.btnAddText);
        addStickersButton = (ImageView) this.findViewById(R.id.btnAddStickers);
        blurButton = (ImageView) this.findViewById(R.id.btnBlur);
        quotesButton = (ImageView) this.findViewById(R.id.btnQuotes);
        cameraButton = (ImageView) this.findViewById(R.id.btnCamera);
        galleryButton = (ImageView) this.findViewById(R.id.btnGallery);
        doneButton = (ImageView) this.findViewById(R.id.btnDone);
        dateText = (TextView) this.findViewById(R.id.txt_date);
        timeText = (TextView) this.findViewById(R.id.txt_time);
        nameText = (TextView) this.findViewById(R.id.txt_name);
        addressText = (TextView) this.findViewById(R.id.txt_addr);
        backButton = (ImageView) this.findViewById(R.id.btnback);
        backButton.setOnClickListener(new BackClickListener());
        stickerList = (Ash_Marc_HorizontalListView1) this.findViewById(R.id.stickerList);
        colorCancelButton = (ImageView) this.findViewById(R.id.color_cancle);
        colorOkButton = (ImageView) this.findViewById(R.id.color_ok);
        colorPicker = (ColorPicker) this.findViewById(R.id.picker);
        svBar = (SVBar) this.findViewById(R.id.svbar);
        opacityBar = (OpacityBar) this.findViewById(R.id.opacitybar);

        // Links the saturation/value and opacity bars to the picker and starts everything at
        // black.
        colorPicker.addSVBar(svBar);
        colorPicker.addOpacityBar(opacityBar);
        colorPicker.setColor(Color.BLACK);
        colorPicker.setOldCenterColor(Color.BLACK);
        svBar.setColor(colorPicker.getColor());
        opacityBar.setColor(colorPicker.getColor());
        colorPicker.setOnColorChangedListener(new ColorChangedListener());
        colorOkButton.setOnClickListener(new ColorOkClickListener());
        colorCancelButton.setOnClickListener(new ColorCancelClickListener());
        this.applyCardStyles();
        this.initInfoStickers();
        cameraButton.setOnClickListener(new CameraClickListener());
        galleryButton.setOnClickListener(new GalleryClickListener());
        framesButton.setOnClickListener(new CardGridClickListener());
        quotesButton.setOnClickListener(new QuotesClickListener());
        stickerLayout = (LinearLayout) this.findViewById(R.id.stickerlay);
        addStickersButton.setOnClickListener(new AddStickerClickListener());
        // Closes the sticker strip, clears the current text sticker's controls and adds a fresh
        // default text art.
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerLayout.setVisibility(View.GONE);
                if (currentTextSticker != null) {
                    currentTextSticker.hideControls();
                }
                currentTextSticker = null;
                hideTextControls();
                addDefaultTextArt();
            }
        });
        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ash_Marc_EditorActivityNew.this.stickerLayout.setVisibility(View.GONE);
                final AlertDialog.Builder builder = new AlertDialog.Builder(Ash_Marc_EditorActivityNew.this);
                builder.setMessage("Are you sure,You wanted to make decision");
                builder.setPositiveButton("yes", new YesClickListener());
                builder.setNegativeButton("No", new NoClickListener());
                builder.create().show();
            }

            public class NoClickListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                }
            }

            public class YesClickListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int which) {
                    // Yes replaces the displayed background with a blur of cardBitmap; No leaves
                    // it unchanged.
                    cardImage.setImageBitmap(getBlurredBitmap());
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Every edit mode and control is turned off first so handles are not drawn into
                // the capture.
                hideTextControls();
                if (getDateSticker(Ash_Marc_EditorActivityNew.this) != null) {
                    getDateSticker(Ash_Marc_EditorActivityNew.this).setInEdit(false);
                }
                if (getActiveStickerViews() != null) {
                    getActiveStickerViews().setInEdit(false);
                }
                deselectAll();
                if (getTimeSticker(Ash_Marc_EditorActivityNew.this) != null) {
                    getTimeSticker(Ash_Marc_EditorActivityNew.this).setInEdit(false);
                }
                stickerLayout.setVisibility(View.GONE);
                if (Ash_Marc_EditorActivityNew.selectedTextSticker != null) {
                    Ash_Marc_EditorActivityNew.selectedTextSticker.hideControls();
                }
                // On success the viewer opens with the saved path and "go" set to "main", this
                // screen finishes and the second ad is shown; on failure only a toast appears.
                if (Ash_Marc_EditorActivityNew.trySaveImage(Ash_Marc_EditorActivityNew.this)) {
                    Toast.makeText(Ash_Marc_EditorActivityNew.this
                            .getApplicationContext(), "Image Saved in " + appName, 0).show();
                    Intent i = new Intent(
                            Ash_Marc_EditorActivityNew.this,
                            Ash_Marc_ViewImage.class);
                    i.putExtra("ImagePath", savedImagePath);
                    i.putExtra("go", "main");
                    startActivity(i);
                    finish();
                    showSecondAd(Ash_Marc_EditorActivityNew.this);

                } else {
                    Toast.makeText(Ash_Marc_EditorActivityNew.this
                            .getApplicationContext(), "Error in Image Saved ", 0).show();
                }
            }
        });
        this.container.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "Hllo", 2000).show();
                // Tapping the container clears every selection.
                deselectAll();

            }
        });
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final String name = new File(this.stickerItems.get(position).path).getName();
        try {
            Ash_Marc_EditorActivityNew.defaultBitmap = this.loadAssetBitmap("Sticker", name);
        } catch (Exception ex) {
        }
        this.addStickerView("");
    }

    // Drag with one finger, zoom with two, rotate with three
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        final ImageView imageView = (ImageView) view;
        // Masking drops the pointer-index bits. A second finger going down therefore always
        // reads as ACTION_POINTER_DOWN, whatever its index.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            default: {
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Zoom starts only when the fingers are more than 10 px apart; the start angle is
                // recorded either way.
                this.oldDistance = this.spacing(motionEvent);
                if (this.oldDistance > 10.0f) {
                    this.savedMatrix.set(this.matrix);
                    this.computeMidPoint(this.midPoint, motionEvent);
                    this.touchMode = 2;
                }
                this.lastEvent = new float[4];
                this.lastEvent[0] = motionEvent.getX(0);
                this.lastEvent[1] = motionEvent.getX(1);
                this.lastEvent[2] = motionEvent.getY(0);
                this.lastEvent[3] = motionEvent.getY(1);
                this.startRotation = this.computeRotation(motionEvent);
                break;
            }
            // Lifting any finger, not just the last one, ends the gesture. touchMode drops to NONE,
            // and a finger left on the screen does not drag until a fresh ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                this.touchMode = NONE;
                this.lastEvent = null;
                break;
            }
            // The matrix at touch-down is saved so each move is applied from it rather than added
            // to the previous move.
            case MotionEvent.ACTION_DOWN: {
                this.savedMatrix.set(this.matrix);
                this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                this.touchMode = 1;
                this.lastEvent = null;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Drag offset is measured from the touch-down point: starting at (100,100) and now
                // at (130,90), the saved matrix is shifted by (30,-10).
                if (this.touchMode == 1) {
                    this.matrix.set(this.savedMatrix);
                    final float deltaX = motionEvent.getX() - this.startPoint.x;
                    final float deltaY = motionEvent.getY() - this.startPoint.y;
                    this.matrix.postTranslate(deltaX, deltaY);
                } else if (this.touchMode == 2) {
                    // Zoom factor is the current spacing over the starting spacing: 150 over 100
                    // scales the saved matrix by 1.5 about the midpoint.
                    final float newDistance = this.spacing(motionEvent);
                    if (newDistance > 10.0f) {
                        this.matrix.set(this.savedMatrix);
                        final float scale = newDistance / this.oldDistance;
                        this.matrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                    }
                    // Rotation needs a third finger but is measured from pointers 0 and 1. The
                    // angle since the gesture began is applied about the matrix translation plus
                    // half the view size times the x scale.
                    if (this.lastEvent != null && motionEvent.getPointerCount() == 3) {
                        this.rotation = this.computeRotation(motionEvent);
                        final float angle = this.rotation - this.startRotation;
                        final float[] values = new float[9];
                        this.matrix.getValues(values);
                        final float translateX = values[2];
                        final float translateY = values[5];
                        final float scaleX = values[0];
                        final float halfWidth = imageView.getWidth() / 2 * scaleX;
                        final float halfHeight = imageView.getHeight() / 2 * scaleX;
                        this.matrix.postRotate(angle, translateX + halfWidth, translateY + halfHeight);
                    }
                }
                break;
            }
        }
        // After every event all stickers and text art are deselected and the matrix is applied;
        // returning true keeps the gesture's later events coming to this listener.
        this.deselectAll();
        this.hideTextControls();
        imageView.setImageMatrix(this.matrix);
        return true;
    }

    /**
     * Gesture state meaning no finger is down; 1 and 2 in onTouch mean dragging and zooming.
     */
    private static final int NONE = 0;

    public class ColorChangedListener implements ColorPicker.OnColorChangedListener {

        @Override
        public void onColorChanged(final int color) {
            Ash_Marc_EditorActivityNew.selectedColor = color;
        }
    }

    /**
     * Feeds the sticker strip from stickerItems. Each cell is a square one fifth of the screen
     * wide (216 px on a 1080 px screen), and asset items load with assetDisplayOptions while
     * others load with defaultDisplayOptions.
     */
    public class StickerAdapter extends BaseAdapter {
        public Activity activity;
        public int thumbnailSize;
        public LayoutInflater inflater = null;

        public StickerAdapter(final Activity activity) {
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
            this.inflater = this.activity.getLayoutInflater();
            thumbnailSize = this.activity.getResources().getDisplayMetrics().widthPixels / 5;
        }

        @Override
        public int getCount() {
            return Ash_Marc_EditorActivityNew.this.stickerItems.size();
        }

        @Override
        public Object getItem(final int position) {
            return Ash_Marc_EditorActivityNew.this.stickerItems.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup viewGroup) {
            View view;
            ViewHolder viewHolder;
            // A new cell is inflated and given a holder only when no recycled view is offered;
            // recycled cells reuse the holder stored in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = this.inflater.inflate(R.layout.ash_marc_sub_sticker_imge_raw, null);
                viewHolder.borderLayout = (LinearLayout) view.findViewById(R.id.ll_border);
                viewHolder.thumbnail = (ImageView) view.findViewById(R.id.ivpip_tiny);
                viewHolder.borderLayout.setLayoutParams(new FrameLayout.LayoutParams(thumbnailSize, thumbnailSize));
                viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            final StickerItem stickerItem = Ash_Marc_EditorActivityNew.this.stickerItems.get(position);
            if (stickerItem.fromAssets) {
                Ash_Marc_EditorActivityNew.this.imageLoader.displayImage(stickerItem.path, viewHolder.thumbnail, Ash_Marc_EditorActivityNew.this.assetDisplayOptions);
            } else {
                Ash_Marc_EditorActivityNew.this.imageLoader.displayImage(stickerItem.path, viewHolder.thumbnail, Ash_Marc_EditorActivityNew.this.defaultDisplayOptions);
            }
            return view;
        }

        public class ViewHolder {
            public ImageView thumbnail;
            public LinearLayout borderLayout;
        }
    }

    /**
     * Clicking a default text art raises it, hides all text controls, records its id and makes it
     * the art that showTextDialog edits.
     */
    public class TextArtClickListener implements View.OnClickListener {
        public final Ash_Marc_TextArt textArt;

        public TextArtClickListener(final Ash_Marc_TextArt textArt) {
            this.textArt = textArt;
        }

        @Override
        public void onClick(final View view) {
            this.textArt.bringToFront();
            Ash_Marc_EditorActivityNew.this.textArtClicked = true;
            Ash_Marc_EditorActivityNew.this.hideTextControls();
            Ash_Marc_EditorActivityNew.setSelectedTextId(Ash_Marc_EditorActivityNew.this, this.textArt.getId());
            Ash_Marc_EditorActivityNew.editTextArt = this.textArt;
        }
    }

    /**
     * Clicking a quote raises it and records it as lastTextArt; editTextArt is not changed, so the
     * text dialog still targets the last default text art.
     */
    public class QuoteArtClickListener implements View.OnClickListener {
        public final Ash_Marc_TextArt textArt;

        public QuoteArtClickListener(final Ash_Marc_TextArt textArt) {
            this.textArt = textArt;
        }

        @Override
        public void onClick(final View view) {
            this.textArt.bringToFront();
            Ash_Marc_EditorActivityNew.this.quoteClicked = true;
            Ash_Marc_EditorActivityNew.this.hideTextControls();
            Ash_Marc_EditorActivityNew.setSelectedTextId(Ash_Marc_EditorActivityNew.this, this.textArt.getId());
            Ash_Marc_EditorActivityNew.lastTextArt = this.textArt;
        }
    }

    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(final MotionEvent motionEvent) {
            return true;
        }
    }

    /**
     * Shows the strip and attaches a new adapter each time; taps land in onItemClick.
     */
    public class AddStickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            stickerLayout.setVisibility(View.VISIBLE);
            stickerAdapter = new StickerAdapter(Ash_Marc_EditorActivityNew.this);
            stickerList.setAdapter(stickerAdapter);
            stickerList.setOnItemClickListener(Ash_Marc_EditorActivityNew.this);
        }
    }

    /**
     * Opens the quote screen with request code 2 and then shows the first interstitial if it is
     * ready.
     */
    public class QuotesClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            stickerLayout.setVisibility(View.GONE);
            Ash_Marc_EditorActivityNew.this.startActivityForResult(new Intent(Ash_Marc_EditorActivityNew.this.getApplicationContext(), Ash_Marc_Quotes.class), 2);
            showFirstAd(Ash_Marc_EditorActivityNew.this);

        }
    }

    /**
     * Opens the card grid with request code 7; its result restyles the card.
     */
    public class CardGridClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            stickerLayout.setVisibility(View.GONE);
            startActivityForResult(new Intent(Ash_Marc_EditorActivityNew.this.getApplicationContext(), Ash_Marc_CardGridActivity.class), 7);
        }
    }

    /**
     * Picks an image from external media with request code 4.
     */
    public class GalleryClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            stickerLayout.setVisibility(View.GONE);
            final Intent intent = new Intent("android.intent.action.PICK", android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 4);
        }
    }

    /**
     * Launches the camera with request code 3; the thumbnail comes back in the result.
     */
    public class CameraClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            stickerLayout.setVisibility(View.GONE);
            startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 3);
        }
    }

    /**
     * Hides the popup without applying anything; selectedColor keeps the last color picked.
     */
    public class ColorCancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            colorPopup.setVisibility(View.GONE);
        }
    }

    /**
     * Recolors the newest sticker of the tagged kind from its stored snapshot bitmap with
     * selectedColor; any other tag just closes the popup.
     */
    public class ColorOkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            colorPopup.setVisibility(View.GONE);
            if (colorTarget.equalsIgnoreCase("NG")) {
                newNameSticker.setBitmapColor(nameBitmap, selectedColor);
            } else if (colorTarget.equalsIgnoreCase("A")) {
                newAddressSticker.setBitmapColor(addressBitmap, selectedColor);
            } else if (colorTarget.equalsIgnoreCase("D")) {
                newDateSticker.setBitmapColor(dateBitmap, selectedColor);
            } else if (colorTarget.equalsIgnoreCase("T")) {
                newTimeSticker.setBitmapColor(timeBitmap, selectedColor);
            }
        }
    }

    /**
     * Returns to the details screen and closes the editor, like the system back key.
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(Ash_Marc_EditorActivityNew.this,
                    Ash_Marc_Details_Activity.class));
            finish();
        }
    }
}
