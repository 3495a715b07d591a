package textsticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsaro.birthdaycardmaker.invitationcardmaker.Ash_Marc_AutoResizeTextView;
import com.calsaro.birthdaycardmaker.invitationcardmaker.Ash_Marc_EditorActivityNew;
import com.calsaro.birthdaycardmaker.invitationcardmaker.R;

/**
 * Text sticker placed in a RelativeLayout parent; it is moved, rotated and resized by changing its
 * layout margins, size and rotation.
 */
public class Ash_Marc_TextArt extends RelativeLayout
{
    public CloseListener closeListener;
    public RelativeLayout container;
    public Context context;
    public Ash_Marc_EditorActivityNew editorActivity;
    public LayoutInflater layoutInflater;
    public Button closeButton;
    public Button rotateButton;
    public Button zoomButton;
    public Button outlineButton;
    public Ash_Marc_AutoResizeTextView textView;
    public RelativeLayout parentLayout;
    /**
     * Shared by the drag, rotate and zoom listeners, with a different meaning in each; every
     * gesture resets it on ACTION_DOWN.
     */
    public int touchOffsetX;
    public int touchOffsetY;
    public int centerX;
    public int centerY;
    public float startRotation;
    public float startLeftMargin;
    public float startTopMargin;
    public int oldWidth;
    public int oldHeight;
    public int gradientTop = 0;
    public int gradientCenter = 0;
    public int gradientBottom = 0;
    public boolean frozen = false;
    public int textColor = Color.BLACK;
    public int strokeColor = 0;
    public int shadowColor = 0;
    public int innerShadowColor = 0;
    public float strokeWidth = 1.0F;
    public int offsetX = 5 , offsetY = 5;
    
    public Ash_Marc_TextArt(Context paramContext)
    {
        super(paramContext);
        // Null unless created from Ash_Marc_EditorActivityNew.
        editorActivity = paramContext instanceof Ash_Marc_EditorActivityNew ? (Ash_Marc_EditorActivityNew) paramContext : null;
        context = paramContext;
        container = this;
        touchOffsetX = 0;
        touchOffsetY = 0;
        centerX = 0;
        centerY = 0;
        layoutInflater = (LayoutInflater) paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.ash_marc_textart, this, true);
        container.setLayoutParams(new RelativeLayout.LayoutParams(400, 400));
        textView = (Ash_Marc_AutoResizeTextView) findViewById(R.id.textviewart);
        textView.setText("Double Tap To Edit");
        textView.setTextColor(textColor);
        // 17 is Gravity.CENTER.
        textView.setGravity(17);
        textView.setEnableSizeCache(true);
        textView.setTextSize(400.0F);
        closeButton = (Button) findViewById(R.id.close);
        rotateButton = (Button) findViewById(R.id.rotate);
        zoomButton = (Button) findViewById(R.id.zoom);
        outlineButton = (Button) findViewById(R.id.outring);
        textView.setOnEditorActionListener(new EditorActionListener());
        textView.setOnTouchListener(new DragTouchListener());
        zoomButton.setOnTouchListener(new ZoomTouchListener());
        rotateButton.setOnTouchListener(new RotateTouchListener());
        closeButton.setOnClickListener(new CloseClickListener());
    }
    
    public void hideControls() {
    	// 4 is View.INVISIBLE; the controls keep their layout space.
    	closeButton.setVisibility(4);
    	rotateButton.setVisibility(View.INVISIBLE);
    	zoomButton.setVisibility(4);
    	outlineButton.setVisibility(View.INVISIBLE);
    	textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
        textView.setClickable(false);
        textView.setSelected(false);
        textView.setCursorVisible(false);
    }
    
    public Typeface getFontType() {
    	if (textView != null)
    		return textView.getTypeface();
    	else
    		return null;
    }
    
    public float getOpacity() {
    	return textView.getAlpha();
    }
    
    public TextPaint getPaint() {
    	return textView.getPaint();
    }
    
    public float getStrokeWidth() {
    	return textView.getStrokeWidth();
    }

    
    public String getText() {
    	if (textView != null)
    		return textView.getText().toString();
    	else
    		return null;
    }
    
    /**
     * Effects are applied with all gradient values at zero before the plain color is set.
     */
    public void setColorText(int paramInt) {
    	textColor = paramInt;
    	gradientTop = 0;
    	gradientCenter = 0;
    	gradientBottom = 0;
    	settextEffects();
    	textView.setTextColor(textColor);
    }
    
    /**
     * Unlike setFontType, this also refits the text size and fires the long-click listener.
     */
    public void setFont(Typeface paramTypeface) {
    	textView.setTypeface(paramTypeface);
    	textView.adjustTextSize();
    	container.performLongClick();
    }
    
    public void setFontType(Typeface paramTypeface) {
    	if (textView != null)
        	textView.setTypeface(paramTypeface);
    }
    
    public void setFreeze(boolean paramBoolean) {
    	frozen = paramBoolean;
    }
    
    /**
     * textColor 0 marks gradient mode; setColorText resets the gradient to zeros.
     */
    public void setGradient(int paramInt1, int paramInt2, int paramInt3) {
    	settextEffects();
    	textColor = 0;
    	gradientTop = paramInt1;
    	gradientCenter = paramInt2;
    	gradientBottom = paramInt3;

    	settextEffects();
    }
    
    public void setGradientBottom(int paramInt) {
    	settextEffects();
    	textColor = 0;
    	
    	gradientBottom =paramInt;

    	settextEffects();
    }
    
    public void setGradientCenter(int paramInt) {
    	settextEffects();
    	textColor = 0;
    	
    	gradientCenter =paramInt;

    	settextEffects();
    }
    
    public void setGradientTop(int paramInt) {
    	settextEffects();
    	textColor = 0;
    	
    	gradientTop =paramInt;

    	settextEffects();
    }
    
    /**
     * Reapplies the stored inner shadow color; 0 clears inner shadows.
     */
    public void setInnerShadowColor() {
    	if(innerShadowColor == 0) {
    		textView.clearInnerShadows();
    	}else {
    		
    		textView.clearInnerShadows();
    		textView.addInnerShadow(5.0f, offsetX, offsetY, innerShadowColor);	
    	}
    }
    
    public void setInnerShadowColor(int paramInt) {
    	if(paramInt == 0) {
    		textView.clearInnerShadows();
    	}else {
    		
    		textView.clearInnerShadows();
    		textView.addInnerShadow(5.0f, offsetX, offsetY, paramInt);	
    	}
    	// Stored after applying, so the no-argument overload reuses this color.
    	innerShadowColor =paramInt;
    }
    
    /**
     * The parent must be a laid-out RelativeLayout. If it is smaller than 400px in a dimension,
     * that margin becomes negative.
     */
    public void setLocation()
    {
      parentLayout = ((RelativeLayout) getParent());
      String str = "h" + parentLayout.getHeight() + " w" + parentLayout.getWidth();
      RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) this.container.getLayoutParams();
      // Random position inside the parent, leaving room for the 400px sticker
      localLayoutParams.topMargin = ((int) (Math.random() * (parentLayout.getHeight() - 400)));
      localLayoutParams.leftMargin = ((int) (Math.random() * (parentLayout.getWidth() - 400)));
      this.container.setLayoutParams(localLayoutParams);
    }
    
    public void setOffSet(int paramInt1, int paramInt2) {
    	offsetX = paramInt1;
    	offsetY = paramInt2;
    	settextEffects();
    	
    }
    
    public void setOnCloseListner(CloseListener paramCloseListener) {
    	closeListener = paramCloseListener;
    	
    }
    
    public void setOnDoubleTapListener(DoubleTapListener paramDoubleTapListener) {
        
    }
    
    public void setShadowColor(int paramInt) {
    	shadowColor =paramInt;

    	settextEffects();
    }
    
    public void setStrokeColor(int paramInt) {
    	strokeColor =paramInt;

    	settextEffects();
    }
    
    public void setStrokeEffect(int paramInt, float paramfloat) {
    	strokeWidth = paramfloat;
    	strokeColor =paramInt;

    	settextEffects();
    }
    
    public void setStrokeSize(float paramfloat) {
    	strokeWidth = paramfloat;
    	settextEffects();
    }
    
    public void setText(String paramString) {
    	if (textView != null)
        	textView.setText(paramString);
    }
    
    public void setTextColor(int paramInt) {
    	if(textView != null) {
    		textView.setTextColor(paramInt);
    	}
    }
    
    public void setTextGravity(int paramInt) {
    	// 0x10 is Gravity.CENTER_VERTICAL, so only the horizontal part comes from the caller.
    	textView.setGravity(0x10 | paramInt);
    	container.performLongClick();
    }
    
    public void setTextViewId() {
    	// Derives the text view id from the container id, e.g. 5 becomes 10005.
    	textView.setId(container.getId() + 10000);
    }
    
    public void setText_Allignment(int paramInt) {
    	
    	if (textView != null)
        	textView.setGravity(paramInt);
    }
    
    public void setTypeface(Typeface paramTypeface) {
    	textView.setTypeface(paramTypeface);
    }
    
    /**
     * A shadowColor of 0 means no outer shadow, and the stroke is reapplied on every call. Ends by
     * firing the container's long-click listener, as after every style change.
     */
    public void settextEffects() {
    	 textView.setGradient(gradientTop, gradientCenter, gradientBottom);
    	if(shadowColor != 0) {
    		textView.clearOuterShadows();
    		textView.addOuterShadow(10.0f, offsetX, offsetY, shadowColor);    	
		}else {
			textView.clearOuterShadows();
		}
    	textView.setOuterStroke(strokeWidth, strokeColor);
    	container.invalidate();
    	textView.invalidate();
    	textView.adjustTextSize();
    	this.invalidate();
    	container.performLongClick();
    }

    /**
     * Opens the editor's text dialog; a double tap on the text calls it.
     */
    public void showTextDialog() {
    	editorActivity.showTextDialog();
    }

    public class CloseClickListener implements OnClickListener {
        public CloseClickListener() {
        }

        @Override
        public void onClick(View paramView) {
            // The close listener runs before the parent's click and before the sticker is removed;
            // a frozen sticker ignores close.
            if (!frozen) {
                if (closeListener != null) {
                    closeListener.close();
                }
              parentLayout = ((RelativeLayout) getParent());
              parentLayout.performClick();
              parentLayout.removeView(container);
            }
        }
    }

    public class DragTouchListener implements OnTouchListener {
        public class DoubleTapDetector extends GestureDetector.SimpleOnGestureListener {
            public DoubleTapDetector() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent paramMotionEvent) {
            	showTextDialog();
                return false;
            }
        }

        public final GestureDetector gestureDetector = new GestureDetector(context, new DoubleTapDetector());

        public DragTouchListener() {
        }

        @Override
        public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
            if (frozen) {
                // A frozen sticker returns true so the touch is consumed and nothing moves.
                return frozen;
            }
            RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            // While the text has focus, touches go to the text field and the sticker does not
            // move.
            if (textView.isFocused()) {
                return false;
            }
            switch (paramMotionEvent.getAction()) {
                default:
                    break;
                case 0:
                    container.performClick();
                    closeButton.setVisibility(0);
                    rotateButton.setVisibility(0);
                    zoomButton.setVisibility(0);
                    outlineButton.setVisibility(0);
                    // The grab offset is kept so later moves set margin = raw position minus
                    // offset and the finger stays on the same point of the sticker.
                    touchOffsetX = ((int) (paramMotionEvent.getRawX() - localLayoutParams.leftMargin));
                    touchOffsetY = ((int) (paramMotionEvent.getRawY() - localLayoutParams.topMargin));
                    break;
                case 2:
                    int i = (int) paramMotionEvent.getRawX();
                    int j = (int) paramMotionEvent.getRawY();
                  parentLayout = (RelativeLayout) getParent();
                    // Keep at least a third of the sticker inside the parent
                    if ((i - touchOffsetX > -(container.getWidth() * 2 / 3)) && (i - touchOffsetX < parentLayout.getWidth() - container.getWidth() / 3)) {
                        localLayoutParams.leftMargin = (i - touchOffsetX);
                    }
                    if ((j - touchOffsetY > -(container.getHeight() * 2 / 3)) && (j - touchOffsetY < parentLayout.getHeight() - container.getHeight() / 3)) {
                        localLayoutParams.topMargin = (j - touchOffsetY);
                    }
                    // Large negative right and bottom margins let the sticker extend past the
                    // parent's right and bottom edges without RelativeLayout shrinking it.
                    localLayoutParams.rightMargin = -1000;
                    localLayoutParams.bottomMargin = -1000;
                    container.setLayoutParams(localLayoutParams);
                    break;
            }
            container.invalidate();
            // Every event, not only double taps, goes through the gesture detector; its result
            // decides whether the rest of the gesture is consumed.
            return this.gestureDetector.onTouchEvent(paramMotionEvent);
        }
    }

    public class EditorActionListener implements TextView.OnEditorActionListener
    {
        public EditorActionListener()
        {
        }

        @Override
        public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
        {
            return false; }
    }

    public class RotateTouchListener implements OnTouchListener {
        public RotateTouchListener() {
        }

        @Override
        public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
        {
            if (frozen)
            {
                return frozen;
            }
            RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
          parentLayout = (RelativeLayout) getParent();
            int[] location = new int[2];
          parentLayout.getLocationOnScreen(location);
            // Touch coordinates are made relative to the parent's screen position so they share a
            // frame with the layout margins used for the center.
            int i = (int) paramMotionEvent.getRawX() - location[0];
            int j = (int) paramMotionEvent.getRawY() - location[1];
            switch (paramMotionEvent.getAction()) {
                default:
                    break;
                case 0:
                    startRotation = container.getRotation();
                    centerX = (localLayoutParams.leftMargin + getWidth() / 2);
                    centerY = (localLayoutParams.topMargin + getHeight() / 2);
                    touchOffsetX = (i - centerX);
                    // Y is taken as center minus touch, not touch minus center, because screen y
                    // grows downward.
                    touchOffsetY = (centerY - j);
                    break;
                case 2:
                    // Angle between the start vector and the current vector around the sticker's center
                    int k = (int) (Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX)) - Math.toDegrees(Math.atan2(centerY - j, i - centerX)));
                    if (k < 0) {
                        k += 360;
                    }
                    // 2 is View.LAYER_TYPE_HARDWARE.
                    container.setLayerType(2, null);
                    container.setRotation((k + startRotation) % 360f);
                    break;
            }
            container.invalidate();
            textView.invalidate();
            textView.adjustTextSize();

            // Returns true to receive the full gesture even though the button itself ignores the
            // events.
            return true;
        }
    }

    public class ZoomTouchListener implements OnTouchListener {
        public ZoomTouchListener() {
        }

        @Override
        public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
            if (frozen) {
                return frozen;
            }
            int i = (int) paramMotionEvent.getRawX();
            int j = (int) paramMotionEvent.getRawY();
            RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            switch (paramMotionEvent.getAction()) {
                // Down records the raw touch point, size and margins; every move is measured from
                // this start, not from the previous move.
                case 0:
                    touchOffsetX = ((int) paramMotionEvent.getRawX());
                    touchOffsetY = ((int) paramMotionEvent.getRawY());
                    oldWidth = container.getWidth();
                    oldHeight = container.getHeight();
                    container.getLocationOnScreen(new int[2]);
                    startLeftMargin = localLayoutParams.leftMargin;
                    startTopMargin = localLayoutParams.topMargin;
                    break;
            	case MotionEvent.ACTION_MOVE:
                    float f = (float) Math.toDegrees(Math.atan2(j - touchOffsetY, i - touchOffsetX));
                    if (f < 0) {
                        f += 360;
                    }
                    int k = i - touchOffsetX;
                    int m = j - touchOffsetY;
                    // Project the drag onto the sticker's rotated axes
                    int n = (int) (Math.sqrt(k *  k + m * m) * Math.cos(Math.toRadians(f - container.getRotation())));
                    int i1 = (int) (Math.sqrt(k *  k + m * m) * Math.sin(Math.toRadians(f - container.getRotation())));
                    // Width grows by twice the projected drag while the left margin moves back by
                    // it, so the sticker grows evenly about its center. Example: oldWidth 400,
                    // 50px drag along x at rotation 0 gives width 500 and left margin start minus
                    // 50.
                    int i2 = n *  2 + oldWidth;
                    int i3 = i1 *  2 + oldHeight;
                    // Minimum sticker size of 150px
                    if (i2 > 150)
                    {
                        localLayoutParams.width = i2;
                        localLayoutParams.leftMargin = ((int) (startLeftMargin - n));
                    }
                    if (i3 > 150)
                    {
                        localLayoutParams.height = i3;
                        localLayoutParams.topMargin = ((int) (startTopMargin - i1));
                    }
                    container.setLayoutParams(localLayoutParams);
                    container.invalidate();
                    break;
            }
            container.invalidate();
            textView.adjustTextSize();
            textView.invalidate();
            invalidate();
            return true;
        }
    }

    public static abstract interface CloseListener {
        public abstract void close();
    }

    public static abstract interface DoubleTapListener {
    }
}
