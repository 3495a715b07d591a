/*
 * Builds a greeting card on screen from a background drawn from the "Greeting" asset folder, a
 * user photo, text items and stickers, then saves the result as a JPEG. The photo in resultImage
 * is moved, scaled and rotated by onTouch through a saved and a live Matrix. Text items go into
 * container and stickers into editorFrame. Camera, gallery and greeting-picker results return
 * through onActivityResult under request codes 3, 4 and 7. Most actions first call clearEditing or
 * deselectSticker so only the newest item is in edit mode. The Done button snapshots container,
 * writes it under the app-named folder and opens the viewing screen.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calsaro.birthdaycardmaker.invitationcardmaker.stickers.Ash_Marc_StickerViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import textsticker.Ash_Marc_ClipArt;
import textsticker.Ash_Marc_TextArtGreeting;

import unnamed.SharedState;
import unnamed.StickerItem;

public class Ash_Marc_GreetingEditorActivity extends Activity implements View.OnTouchListener, AdapterView.OnItemClickListener
{
	public final String logTag = Ash_Marc_GreetingEditorActivity.class.getSimpleName();

	/**
	 * Set by saveEditedImage and passed on as the "ImagePath" extra when the viewing screen is
	 * opened.
	 */
	public String savedImagePath;
	/**
	 * Background produced by loadGreetingBackground, already scaled to fit within the screen size.
	 */
	public Bitmap editedBitmap = null;
	/**
	 * Background loaded once in onCreate at the asset's own size, with no scaling.
	 */
	public Bitmap greetingBitmap;
	/**
	 * Holds pointer 0 x, pointer 1 x, pointer 0 y and pointer 1 y from the last
	 * ACTION_POINTER_DOWN; the rotation branch of onTouch only runs while this is non-null.
	 */
	public float[] lastEvent = null;
	public RelativeLayout container;
	public File saveDir;
	/**
	 * Filled from the display metrics in onCreate and used as the bounding box for every
	 * scaleBitmap call.
	 */
	public int screenWidth,screenHeight;
	/**
	 * Index into greetingFiles, taken from the launch intent's "position" extra or from a
	 * request-7 result.
	 */
	public int selectedGreeting;

	public DisplayMetrics metrics;
	public static ImageView resultImage;
	/**
	 * Stickers in the order they were added; onBringToFront reorders only this list.
	 */
	public ArrayList<View>stickerViews;
	/**
	 * Values stored in touchMode to pick what ACTION_MOVE does to the photo matrix.
	 */
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;

	public ImageView framesButton;
	public ImageView cameraButton;
	public ImageView galleryButton;
	public ImageView addTextButton;
	public ImageView backButton;
	public ImageView addStickersButton;
	public static FrameLayout editorFrame;
	public ImageView doneButton;
	/**
	 * Last sticker decoded by onItemClick, which addSticker then shows.
	 */
	public static Bitmap stickerBitmap;
	/**
	 * Read only in addSticker, where true makes it use stickerBitmap even when a path is given.
	 */
	public boolean useDefaultBitmap;
	public LinearLayout stickerLayout;
	public ImageLoader imageLoader;
	public DisplayImageOptions stickerOptions;
	public DisplayImageOptions imageOptions;
	/**
	 * At most one sticker is in edit mode at a time, because selectSticker and onTouched turn off
	 * the previous one before switching.
	 */
	public static Ash_Marc_StickerViews selectedSticker;
	/**
	 * When null or empty, addSticker ignores its path argument and shows stickerBitmap.
	 */
	public static String pendingPath = "";
	public String folderName;
	public InterstitialAd interstitialAd;
	
	/**
	 * Called by DoneButtonListener after a successful save; does nothing unless the ad from
	 * loadAds has finished loading.
	 */
	public void showInterstitialAd() {
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			// Do not show an ad that is already invalidated
			if (interstitialAd.isAdInvalidated()) {
				return;
			}
			// Show the ad
			interstitialAd.show();
		}
	}

    /**
     * Text item that the dialog's Done button writes into; set by addText and by tapping a text
     * item.
     */
    public static Ash_Marc_TextArtGreeting currentText;
    public static Ash_Marc_TextArtGreeting newText;
    /**
     * Id of the text item tapped most recently, recorded by TextArtClickListener.
     */
    public int selectedTextId;
    public boolean textSelected;
    /**
     * Builds a dialog from the custom layout and keeps its EditText in textInput so the positive
     * button can read it. Pressing Done with an empty entry shows a toast and leaves the current
     * text unchanged.
     */
    public void showTextDialog() {
        // custom dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.ash_marc_custom_dialog, null);
        builder.setView(dialogView);
        textInput = (EditText) dialogView.findViewById(R.id.edit1);
        builder.setMessage("Enter text below");

        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = textInput.getText().toString();
                // Only an entry of zero length is rejected; an entry of spaces is accepted as
                // text.
                if (text.equalsIgnoreCase("")) {
                    Toast.makeText(Ash_Marc_GreetingEditorActivity.this, "Please Wtite Text!", 2000).show();
                    return;
                }
                // The entry is stored in SharedState.greetingText as well as set on the current
                // text item.
                SharedState.greetingText = text;
                currentText.setText(text);
            }
        });

        builder.create().show();

    }
    public EditText textInput;

    /**
     * Ends editing on every existing item, then creates a text item with a new id. clearEditing
     * later finds items with findViewById, so each one needs its own id. Because nextViewId starts
     * at 0 and is incremented first, the first text item gets id 1.
     */
    public void addText() {
		clearEditing();
        nextViewId += 1;
        newText = new Ash_Marc_TextArtGreeting(this);
        newText.setId(nextViewId);
        newText.setText("Tap to Edit Text");
        newText.setTextColor(colors[colorIndex]);
        // Adding to container, the view that captureContainer snapshots, is what puts the text
        // into the saved image.
        container.addView(newText);
		currentText = newText;

        currentText.setOnClickListener(new Ash_Marc_GreetingEditorActivity.TextArtClickListener(currentText));
        newText.setOnCloseListner(new Ash_Marc_GreetingEditorActivity.TextArtCloseListener());
 
    }

	/**
	 * Takes the window token from the focused view. Any exception is swallowed, including the one
	 * raised when nothing has focus, so callers carry on without checking.
	 */
	public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            // Ignore exceptions if any
        }
    }
    /**
     * Bound to a single text item. On a tap it raises that item above its siblings, ends editing
     * on all items and makes it the current text.
     */
    public class TextArtClickListener implements View.OnClickListener {


        public final Ash_Marc_TextArtGreeting textArt;

        public TextArtClickListener(final Ash_Marc_TextArtGreeting ta) { textArt = ta;  }

        @Override
        public void onClick(final View view) {

            textArt.bringToFront();
            textSelected = true;
            // clearEditing runs before the tapped item is stored, so currentText is left pointing
            // at this item after the sweep.
            clearEditing();
            selectedTextId =  textArt.getId();
            currentText = textArt;
        }
    }

    /**
     * Close callback given to each new text item; its body is empty, so closing an item changes no
     * state in this activity.
     */
    public class TextArtCloseListener implements Ash_Marc_TextArtGreeting.OnCloseListener {
        @Override
        public void close() {
        }
    }
	/**
	 * Walks the children of container. Clip-art and text items are looked up again by id and told
	 * to stop editing, and text items whose text is empty are removed. The keyboard is hidden
	 * after each text item.
	 */
	public void clearEditing(){
		for (int i = 0; i <container.getChildCount(); i++) {
			if(container.getChildAt(i) instanceof  Ash_Marc_ClipArt)
			{
                Ash_Marc_ClipArt clipArt = findViewById(container.getChildAt(i).getId());
                clipArt.stopEditing();
			}else if(container.getChildAt(i) instanceof Ash_Marc_TextArtGreeting)
			{
                Ash_Marc_TextArtGreeting textArt = findViewById(container.getChildAt(i).getId());
                textArt.stopEditing();
                // texts left empty are dropped
                if(textArt.textView.getText().toString().isEmpty()){
                    container.removeView(textArt);
                    // Stepping back keeps the loop from skipping the next child. With children
                    // [empty text, clip art], the text at 0 is removed and i becomes -1. The
                    // loop's increment brings it back to 0, which is now the clip art.
                    i--;
                }
                Ash_Marc_GreetingEditorActivity.hideKeyboard(Ash_Marc_GreetingEditorActivity.this);
			}
		}
    }
	
	
	/**
	 * Creates the interstitial with the placement id from the string resources and starts loading
	 * it. All listener callbacks are empty, because showInterstitialAd polls isAdLoaded and
	 * isAdInvalidated itself.
	 */
	public void loadAds() {
		// perform interstitial ad loading
		interstitialAd = new com.facebook.ads.InterstitialAd(Ash_Marc_GreetingEditorActivity.this, getResources().getString(R.string.fbintertital4));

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
	 * Reloads the background after a new greeting is picked. The progress dialog is modal and
	 * cannot be cancelled. Decoding and scaling run on a background thread, and onPostExecute
	 * applies the bitmap on the UI thread.
	 */
	public void loadGreetingBackground() {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			public ProgressDialog dialog;

			@Override
			public void onPreExecute() {
				dialog = new ProgressDialog(Ash_Marc_GreetingEditorActivity.this);
				dialog.setMessage("Loading...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
			}

			@Override
			public Void doInBackground(Void... arg0) {
				try {
					editedBitmap = loadStickerBitmap("Greeting", greetingFiles[selectedGreeting]);
					// Example with a 1000x500 asset on a 1080x1920 screen: width is at least
					// height, so newHeight = 500*1080/1000 = 540. That is within 1920, so the
					// result is 1080x540.
					editedBitmap = scaleBitmap(editedBitmap,screenWidth,screenHeight);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void onPostExecute(Void result) {

				greetingView.setScaleType(ImageView.ScaleType.FIT_XY);
				greetingView.setImageBitmap(editedBitmap);

				// editorFrame is sized exactly to the scaled bitmap and centred, so stickers added
				// with MATCH_PARENT cover only the background area.
				android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
					editedBitmap.getWidth(),
					editedBitmap.getHeight());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				editorFrame.setLayoutParams(lp);
				dialog.dismiss();
			}
		};
		task.execute();
	}

	public String[] stickerNames;
	public ImageView greetingView;

	/**
	 * The order of steps matters. The layout must be set before any findViewById, initImageLoader
	 * must run before ImageLoader.getInstance is used, folderName must be set before
	 * getSaveDirectory, and greetingFiles must be listed before the first background is loaded.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ash_marc_activity_greeting_editor);
		loadAds();
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth  = metrics.widthPixels;
		framesButton = (ImageView) findViewById(R.id.btnFrames);
		cameraButton = (ImageView) findViewById(R.id.btnCamera);
		galleryButton = (ImageView) findViewById(R.id.btnGallery);
		addStickersButton = (ImageView) findViewById(R.id.btnAddStickers);
		addTextButton = (ImageView) findViewById(R.id.btnAddText);
		greetingView = (ImageView) findViewById(R.id.ivGreeting);
		doneButton = (ImageView) findViewById(R.id.done);
		stickerLayout = (LinearLayout) findViewById(R.id.stickerlay);
		editorFrame = (FrameLayout) findViewById(R.id.flEditor);
		container = (RelativeLayout) findViewById(R.id.ll_container);
		resultImage = findViewById(R.id.myimage);
		initImageLoader();
		imageLoader = ImageLoader.getInstance();
		stickerViews = new ArrayList<View>();
		// Only the photo view gets this activity's touch handling; stickers and text items handle
		// their own touches.
		resultImage.setOnTouchListener(this);

		getIntent();

		// Folder path relative to the external storage root, also shown in the toast after a
		// successful save.
		folderName = getResources().getString(R.string.app_name)+"/Greeting";
		saveDir = getSaveDirectory();

		stickerList = (Ash_Marc_HorizontalListView1)findViewById(R.id.stickerList);

		// Leaves the list holding only the asset stickers added by the loop below, so adapter
		// positions match them.
		stickerItems.clear();

		stickerNames = listAssetFolder("Sticker");

		for (String name : stickerNames)
		{
			stickerItems.add(new StickerItem("assets://" + name, true));
		}

		// Makes sure the Sticker folder exists under the app's private files directory.
		File f = new File(getFilesDir()+"/Sticker");
		if (!f.exists())
		{
			f.mkdirs();

		}

		try {
			// Plain file names without the folder prefix, in the order AssetManager returns them;
			// selectedGreeting indexes into this array.
			greetingFiles = getAssets().list("Greeting");
		} catch (IOException e) {}
		
		// With no "position" extra, the first greeting file is used.
		selectedGreeting = getIntent().getIntExtra("position", 0);
		getIntent().getStringExtra("dirPath");

		try {
			greetingBitmap = loadStickerBitmap("Greeting", greetingFiles[selectedGreeting]);
		} catch (IOException e) {
			e.printStackTrace();
		}
		greetingView.setImageBitmap(greetingBitmap);

		doneButton.setOnClickListener(new DoneButtonListener());
		cameraButton.setOnClickListener(new CameraButtonListener());
		
		backButton = findViewById(R.id.btnback);
		backButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					onBackPressed();
				}
				
			});
		galleryButton.setOnClickListener(new GalleryButtonListener());
		framesButton.setOnClickListener(new FramesButtonListener());
		addTextButton.setOnClickListener(new AddTextButtonListener());
		addStickersButton.setOnClickListener(new AddStickersButtonListener());
	}

	/**
	 * Results other than RESULT_OK are ignored. Code 3 shows the camera thumbnail from the "data"
	 * extra, code 4 decodes the picked gallery image at full size, and code 7 switches the
	 * background asynchronously. Both photo cases also store the bitmap in
	 * SharedState.photoBitmap.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		Bundle extras = null;

		switch (requestCode) {
			case 3:
				/** When Camera o/p is received, call this case.*/
				resultImage.setVisibility(ImageView.VISIBLE);
				extras = data.getExtras();
				SharedState.photoBitmap = (Bitmap) extras.get("data");
				resultImage.setImageBitmap(null);
				resultImage.setImageBitmap(SharedState.photoBitmap);
				break;

			case 7:
				if (data != null) {
					// The picker returns the chosen greeting's index; without the extra, index 0
					// is used.
					int position = data.getIntExtra("position", 0);
					selectedGreeting = position;
					loadGreetingBackground();
				}
				break;
			case 4:
				/* When Gallery o/p is received, call this case */

				resultImage.setVisibility(ImageView.VISIBLE);

				try {
					SharedState.photoBitmap = loadBitmapFromUri(data.getData());
				} catch (IOException e) {
					e.printStackTrace();
				}

				resultImage.setImageBitmap(null);
				resultImage.setImageBitmap(SharedState.photoBitmap);
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.greeting_view, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings)
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * After the default back handling, the main screen is started explicitly; the on-screen back
	 * arrow takes this same path.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(this, Ash_Marc_MainActivity.class));
		finish();
	}
	
	
	/**
	 * Straight-line distance between the first two pointers, so at least two must be down. For
	 * example, (0,0) and (30,40) give 50.
	 */
	public float fingerDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public PointF midPoint = new PointF();

	/**
	 * Averages the first two pointers to get the pinch pivot. For example, (0,0) and (30,40) give
	 * (15,20).
	 */
	public void setMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/*
	 * --------------------- rotation related methods------------------------
	 */
	public float rotation = 0f;

	/**
	 * Angle in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0. For example,
	 * dx=10 and dy=10 give 45.
	 */
	public float angleBetweenFingers(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * ZOOM mode is only entered when this exceeds 10 px, so the scale division in ACTION_MOVE
	 * never divides by a value of 10 or less.
	 */
	public float startDistance = 1f;
	public int touchMode = NONE;
	public float startAngle;
	/**
	 * imageMatrix is the live transform. savedMatrix is its snapshot from the start of the
	 * gesture, and each move rebuilds from that snapshot so changes do not compound from one event
	 * to the next.
	 */
	public Matrix imageMatrix = new Matrix();
	public Matrix savedMatrix = new Matrix();
	public PointF startPoint = new PointF();

	/**
	 * Small state machine. One finger drags, two fingers more than 10 px apart pinch-zoom about
	 * their midpoint, and rotation is added only while exactly three pointers are down. Lifting
	 * any finger returns to NONE until the next ACTION_DOWN.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(imageMatrix);
				startPoint.set(event.getX(), event.getY());
				touchMode = DRAG;
				lastEvent = null;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startDistance = fingerDistance(event);
				// When the two fingers are 10 px apart or closer, the mode stays DRAG and dragging
				// keeps following pointer 0.
				if (startDistance > 10f) {
					savedMatrix.set(imageMatrix);
					setMidPoint(midPoint, event);
					touchMode = ZOOM;
				}
				lastEvent = new float[4];
				lastEvent[0] = event.getX(0);
				lastEvent[1] = event.getX(1);
				lastEvent[2] = event.getY(0);
				lastEvent[3] = event.getY(1);
				// Every extra finger landing re-records the start angle and lastEvent, so rotation
				// is measured from the latest pointer-down.
				startAngle = angleBetweenFingers(event);
 
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = NONE;
				lastEvent = null;
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == DRAG) {
					imageMatrix.set(savedMatrix);
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					imageMatrix.postTranslate(dx, dy);
				} else if (touchMode == ZOOM) {
					float newDistance = fingerDistance(event);
					if (newDistance > 10f) {
						imageMatrix.set(savedMatrix);
						// Example: startDistance 100 and newDistance 150 give a scale of 1.5,
						// applied about midPoint on top of the snapshot.
						float scale = newDistance / startDistance;
						imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
					if (lastEvent != null && event.getPointerCount() == 3) {
						rotation = angleBetweenFingers(event);
						float angle = rotation - startAngle;

						// The pivot is the matrix translation (entries 2 and 5) plus half the view
						// size times entry 0, the horizontal scale; both px and py use that same
						// entry.
						float[] matrv12 = new float[9];
						imageMatrix.getValues(matrv12);
						float x = matrv12[2];
						float y =  matrv12[5];
						float scale_x = matrv12[0];
						float scale_y = matrv12[0];

						float px = (view.getWidth()/2) *scale_x;
						float py = (view.getHeight()/2) *scale_y;
						imageMatrix.postRotate(angle, x + px, y+ py);

					}
				}
				break;
		}
		// Every touch on the photo, even a bare ACTION_DOWN, ends sticker and text editing before
		// the matrix is applied.
		deselectSticker();
        clearEditing();
		view.setImageMatrix(imageMatrix);
		// Returning true claims the whole gesture, so the view keeps receiving MOVE and UP events.
		return true;
	}

	public String[] greetingFiles;

	/**
	 * Palette for new text items; addText reads only the entry at colorIndex.
	 */
	public final int[] colors = {
			Color.parseColor("#1199b1"),Color.parseColor("#b10e05"), Color.parseColor("#805732"), Color.parseColor("#ee6e67"),
			Color.parseColor("#f4f4f4"), Color.parseColor("#bc0600"), Color.parseColor("#402111"), Color.parseColor("#f99a18"),
			Color.parseColor("#b10e05"), Color.parseColor("#393e3a"), Color.parseColor("#fafafb"), Color.parseColor("#9b7242"),
			Color.parseColor("#f2152a"), Color.parseColor("#f98a84"), Color.parseColor("#033a54"), Color.parseColor("#192b39"),
			Color.parseColor("#e8395c"), Color.parseColor("#8b5334"),Color.parseColor("#ffffff"), Color.parseColor("#f8dada"),
			Color.parseColor("#0d7366"), Color.parseColor("#373e72"),Color.parseColor("#fd9a91"), Color.parseColor("#851a1d"),
			Color.parseColor("#913b4e")
		};

	/**
	 * Snapshots container, which holds the background, photo, text and stickers. The bitmap is
	 * copied from the drawing cache before destroyDrawingCache releases it.
	 */
	public Bitmap captureContainer() {
		container.postInvalidate();
		container.setDrawingCacheEnabled(true);
		container.buildDrawingCache();
		Bitmap b = Bitmap.createBitmap(container.getDrawingCache());
		container.destroyDrawingCache();
		return b;
	}

	/**
	 * Prefixes each entry with its folder, in place. For example, "Sticker" holding "a.png" yields
	 * "Sticker/a.png".
	 */
	public String[] listAssetFolder(String fName) {
		String[] fNames = null;
		try {
			fNames = getAssets().list(fName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int x = 0; x < fNames.length; x++) {
			fNames[x] = fName +  "/"+ fNames[x];
		}
		return fNames;
	}

	// Fits the bitmap into the wanted size while keeping its aspect ratio
	public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width >= height) {
			int newHeight = (height * wantedWidth) / width;
			if (newHeight > wantedHeight) {
				wantedWidth = (wantedWidth * wantedHeight) / newHeight;
			} else {
				wantedHeight = newHeight;
			}
		} else {
			int newWidth = (width * wantedHeight) / height;
			if (newWidth > wantedWidth) {
				wantedHeight = (wantedHeight * wantedWidth) / newWidth;
			} else {
				wantedWidth = newWidth;
			}
		}
		return Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, true);
	}

	/**
	 * Depends on folderName being set. Returns that folder under external storage, creating it if
	 * needed, and falls back to the storage root when no folder can be made.
	 */
	public final File getSaveDirectory() {
		File mainFile = Environment.getExternalStorageDirectory();
		File cursaveDirectory = null;
		if (mainFile == null) {
			return Environment.getExternalStorageDirectory();
		}
		cursaveDirectory = new File(mainFile, folderName);
		if (!cursaveDirectory.exists()) {
			cursaveDirectory.mkdirs();
		}
		if (cursaveDirectory.exists() || cursaveDirectory.mkdirs()) {
			return cursaveDirectory;
		} else {
			return Environment.getExternalStorageDirectory();
		}
	}

	/**
	 * The timestamped name keeps repeated saves from overwriting each other. The snapshot is
	 * fitted to the screen, written as JPEG at quality 70 and passed to the media scanner. If
	 * saveDir is missing, imageFile stays null, the getPath call throws inside the try, and the
	 * method returns false.
	 */
	public boolean saveEditedImage() {
		File imageFile = null;
		if (saveDir != null && saveDir.exists()) {
			imageFile = new File(saveDir, "cameff_" + System.currentTimeMillis() + ".jpg");
		}
		try {
			Bitmap bitmap = scaleBitmap(captureContainer(), screenWidth, screenHeight);
			savedImagePath = imageFile.getPath();
			FileOutputStream saveStream = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, saveStream);
			saveStream.flush();
			saveStream.close();
			MediaScannerConnection.scanFile(this, new String[]{imageFile.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Decodes the full-size image behind a content URI, as returned by the gallery picker.
	 */
	public Bitmap loadBitmapFromUri(Uri uri) throws IOException {
		Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		return bitmap;
	}

	public StickerAdapter stickerAdapter;
	public Ash_Marc_HorizontalListView1 stickerList;

	/**
	 * Also ends text editing. The selectedSticker reference is kept, only taken out of edit mode.
	 */
	public void deselectSticker() {
        clearEditing();
		if (selectedSticker != null) {
			selectedSticker.setInEdit(false);
		}
	}

	/**
	 * Leaves the given sticker as the only one in edit mode.
	 */
	public void selectSticker(Ash_Marc_StickerViews sticker) {
		if (selectedSticker != null) {
			selectedSticker.setInEdit(false);
		}
		selectedSticker = sticker;
		sticker.setInEdit(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        clearEditing();
		deselectSticker();
		String fileName = new File(stickerItems.get(pos).path).getName();
		try {

			stickerBitmap = loadStickerBitmap("Sticker", fileName);
		} catch (Exception e) {
		}
		addSticker("");
	}

	/**
	 * Creates a sticker, adds it to editorFrame full-size and to stickerViews, then selects it.
	 * The listener removes the sticker on delete, moves edit mode on touch and reorders the list
	 * on bring-to-front.
	 */
	public void addSticker(final String path){
		final Ash_Marc_StickerViews stickerView = new Ash_Marc_StickerViews(this);
		Bitmap bitmap =	BitmapFactory.decodeFile(path);
		if (useDefaultBitmap || pendingPath == null || pendingPath.equals("")) {
			bitmap = stickerBitmap;
		}
		stickerView.setImageBitmap(bitmap);
		stickerView.setOperationListener(new Ash_Marc_StickerViews.OperationListener(){
				@Override
				public void onDeleteClick() {
					stickerViews.remove(stickerView);
					editorFrame.removeView(stickerView);
				}
				@Override
				public void onTouched(Ash_Marc_StickerViews stickerView) {
					// selectedSticker is set here, because addSticker selects every sticker it
					// creates before any touch can arrive.
					selectedSticker.setInEdit(false);
					selectedSticker = stickerView;
					selectedSticker.setInEdit(true);
				}
				@Override
				public void onBringToFront(Ash_Marc_StickerViews stickerView) {
					int position = stickerViews.indexOf(stickerView);
					if (position == (stickerViews.size() - 1)) {
						return;
					}
					// Moves the sticker to the end of the list. For example, bringing a forward in
					// [a,b,c] gives [b,c,a]; a sticker already last returns early.
					stickerViews.add(stickerViews.size(), stickerViews.remove(position));
				}
			});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		editorFrame.addView(stickerView, lp);
		stickerViews.add(stickerView);
		selectSticker(stickerView);
	}

	/**
	 * Supplies the sticker strip from stickerItems, with square cells and view-holder reuse.
	 */
	public class StickerAdapter extends BaseAdapter
	{
		public Activity activity;
		public LayoutInflater inflater = null;
		public int itemSize;
		public class StickerViewHolder
		{
			public ImageView image;
			
			public LinearLayout border;
		}

		public StickerAdapter(Activity activity)
		{
			this.activity = activity;
			this.inflater = LayoutInflater.from(activity);
			this.inflater = activity.getLayoutInflater();
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			// Cells are a fifth of the screen width, for example 216 px on a 1080 px screen.
			itemSize = dm.widthPixels / 5;
		}
		@Override
		public int getCount()
		{
			return stickerItems.size();
		}

		@Override
		public Object getItem(int index)
		{
			return stickerItems.get(index);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int index, View views, ViewGroup parent)
		{
			StickerViewHolder holder = null;
			View view = views;
			// New rows are inflated and sized once; recycled rows reuse the holder stored in their
			// tag.
			if (view == null)
			{
				holder = new StickerViewHolder();
				view = inflater.inflate(R.layout.ash_marc_sub_sticker_imge_raw, null);
				holder.border = (LinearLayout)view.findViewById(R.id.ll_border);
				holder.image = (ImageView) view.findViewById(R.id.ivpip_tiny);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemSize, itemSize);
				holder.border.setLayoutParams(params);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				view.setTag(holder);
			} else
			{
				holder = (StickerViewHolder) view.getTag();
			}
			final StickerItem item = stickerItems.get(index);
			// Asset stickers load unscaled through stickerOptions; other items are scaled to the
			// cell through imageOptions.
			if (item.fromAssets)
			{
				imageLoader.displayImage(item.path, holder.image, stickerOptions);
			} else
			{
				imageLoader.displayImage(item.path, holder.image, imageOptions);
			}
			return view;
		}
	}

	/**
	 * Used for both greeting backgrounds and stickers. An IOException from opening the asset
	 * reaches the caller, and the stream is closed after decoding.
	 */
	public Bitmap loadStickerBitmap(final String stickerFolder, final String fileName) throws IOException {
		String stickerName = stickerFolder + "/" + fileName;
		InputStream inputStream = getAssets().open(stickerName);
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		inputStream.close();
		return bitmap;
	}

	/**
	 * Shared by StickerAdapter and onItemClick, so list positions and click positions must stay
	 * aligned.
	 */
	public ArrayList<StickerItem> stickerItems = new ArrayList<StickerItem>();

	/**
	 * Builds two option sets, both cached in memory and decoded as ARGB_4444. stickerOptions does
	 * not scale, and imageOptions scales exactly and is also the default. It then initialises the
	 * loader singleton with MD5-named disk cache files.
	 */
	public void initImageLoader()
	{
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.NONE);
		builder.delayBeforeLoading(0);
		builder.bitmapConfig(Bitmap.Config.ARGB_4444);
		stickerOptions = builder.build();
		DisplayImageOptions.Builder builder1 = new DisplayImageOptions.Builder();
		builder1.cacheInMemory(true);
		builder1.imageScaleType(ImageScaleType.EXACTLY);
		builder1.bitmapConfig(Bitmap.Config.ARGB_4444);
		imageOptions = builder1.build();
		ImageLoader loader = ImageLoader.getInstance();
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
		configBuilder.defaultDisplayImageOptions(imageOptions);
		Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
		configBuilder.diskCacheFileNameGenerator(fileNameGenerator);
		ImageLoaderConfiguration config = configBuilder.build();
		loader.init(config);
	}

	/**
	 * Hides the sticker strip and ends editing before the snapshot, so no item is captured in edit
	 * mode. On success it opens the viewing screen with the saved path and finishes; on failure it
	 * only shows a toast.
	 */
	public class DoneButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
			stickerLayout.setVisibility(View.GONE);
            deselectSticker();
            boolean image = saveEditedImage();
            if (image) {
                Toast.makeText(getApplicationContext(), "Image Saved in " + folderName, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(Ash_Marc_GreetingEditorActivity.this, Ash_Marc_ViewGreetingActivity.class);
				intent.putExtra("ImagePath", savedImagePath);
				intent.putExtra("go", "gmain");
				startActivity(intent);
                finish();
                showInterstitialAd();
            } else {
                Toast.makeText(getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Request code 3 must match the camera case in onActivityResult, which reads the thumbnail
     * from the "data" extra.
     */
    public class CameraButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            stickerLayout.setVisibility(View.GONE);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Request code 4 routes the picked image's URI to the gallery case in onActivityResult.
     */
    public class GalleryButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            stickerLayout.setVisibility(View.GONE);
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 4);
        }
    }

    /**
     * Opens the greeting list with "issuit" set to true; a chosen "position" comes back under
     * request code 7.
     */
    public class FramesButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            stickerLayout.setVisibility(View.GONE);
            Intent intent = new Intent(getApplicationContext(), Ash_Marc_GreetingsActivity.class);
            intent.putExtra("issuit", true);
            startActivityForResult(intent, 7);
        }
    }

    /**
     * Hides the strip and ends editing before a new text item is created.
     */
    public class AddTextButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
			stickerLayout.setVisibility(View.GONE);
            deselectSticker();
            clearEditing();
			addText();
        }
    }

    /**
     * Shows the strip and attaches a fresh adapter on every tap; item clicks go to this activity's
     * onItemClick.
     */
    public class AddStickersButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            stickerLayout.setVisibility(View.VISIBLE);
            stickerAdapter = new StickerAdapter(Ash_Marc_GreetingEditorActivity.this);
            stickerList.setAdapter(stickerAdapter);
            stickerList.setOnItemClickListener(Ash_Marc_GreetingEditorActivity.this);
        }
    }
    /**
     * Incremented before each use, so text ids start at 1.
     */
    public int nextViewId;
    /**
     * Index into colors for new text items; starts at 0.
     */
    public int colorIndex = 0;

	
}
