/*
 * A text sticker view that the user can drag, rotate, resize, restyle and remove inside a parent
 * RelativeLayout. The constructor inflates the sticker's layout into itself and attaches touch
 * listeners to the text view and to the rotate, zoom and close buttons. Each gesture writes a
 * snapshot into the shared touchOffsetX/Y, centerX/Y and start fields on ACTION_DOWN, and reads it
 * back on ACTION_MOVE. The styling setters store colours, stroke and shadow offsets in fields, and
 * settextEffects pushes them all to the text view in one pass. The frozen flag blocks every
 * gesture and the close button.
 */
package textsticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.Gravity;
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

public class Ash_Marc_TextArt extends RelativeLayout
{
    /**
     * May be null; when set, close() runs before the sticker is taken out of its parent.
     */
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
     * These offsets are shared by three gestures and mean different things in each: the finger
     * minus the margins when dragging, the start vector from the centre when rotating, and the raw
     * down position when zooming.
     */
    public int touchOffsetX;
    public int touchOffsetY;
    /**
     * The sticker's centre in parent coordinates, captured when a rotate gesture starts.
     */
    public int centerX;
    public int centerY;
    /**
     * Snapshots taken on ACTION_DOWN, so that each ACTION_MOVE is measured from the start of the
     * gesture rather than from the last move.
     */
    public float startRotation;
    public float startLeftMargin;
    public float startTopMargin;
    public int oldWidth;
    public int oldHeight;
    /**
     * Gradient stops passed to the text view as they are; setColorText resets all three to 0.
     */
    public int gradientTop = 0;
    public int gradientCenter = 0;
    public int gradientBottom = 0;
    /**
     * When true, every touch listener consumes the event without changing anything, and the close
     * button does nothing.
     */
    public boolean frozen = false;
    public int textColor = Color.BLACK;
    public int strokeColor = 0;
    /**
     * A value of 0 makes settextEffects clear the outer shadow instead of adding one.
     */
    public int shadowColor = 0;
    public int innerShadowColor = 0;
    public float strokeWidth = 1.0F;
    /**
     * Shadow offsets in pixels, used for both the outer and the inner shadow.
     */
    public int offsetX = 5 , offsetY = 5;
    
    public Ash_Marc_TextArt(Context context)
    {
        super(context);
        // Null unless created from Ash_Marc_EditorActivityNew.
        editorActivity = context instanceof Ash_Marc_EditorActivityNew ? (Ash_Marc_EditorActivityNew) context : null;
        this.context = context;
        container = this;
        touchOffsetX = 0;
        touchOffsetY = 0;
        centerX = 0;
        centerY = 0;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view itself, which is why the findViewById calls below
        // can find the text view and the buttons.
        layoutInflater.inflate(R.layout.ash_marc_textart, this, true);
        // The sticker starts at 400x400; setLocation assumes this size when it picks a random
        // spot.
        container.setLayoutParams(new RelativeLayout.LayoutParams(400, 400));
        textView = (Ash_Marc_AutoResizeTextView) findViewById(R.id.textviewart);
        textView.setText("Double Tap To Edit");
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        textView.setEnableSizeCache(true);
        textView.setTextSize(400.0F);
        closeButton = (Button) findViewById(R.id.close);
        rotateButton = (Button) findViewById(R.id.rotate);
        zoomButton = (Button) findViewById(R.id.zoom);
        outlineButton = (Button) findViewById(R.id.outring);
        // The outline button gets no listener here; only its visibility is switched by
        // hideControls and the drag listener.
        textView.setOnEditorActionListener(new EditorActionListener());
        textView.setOnTouchListener(new DragTouchListener());
        zoomButton.setOnTouchListener(new ZoomTouchListener());
        rotateButton.setOnTouchListener(new RotateTouchListener());
        closeButton.setOnClickListener(new CloseClickListener());
    }
    
    /**
     * Hides the handles and makes the text non-interactive; the next ACTION_DOWN in the drag
     * listener shows the four buttons again.
     */
    public void hideControls() {
    	// Invisible, not gone: the controls keep their layout space.
    	closeButton.setVisibility(View.INVISIBLE);
    	rotateButton.setVisibility(View.INVISIBLE);
    	zoomButton.setVisibility(View.INVISIBLE);
    	outlineButton.setVisibility(View.INVISIBLE);
    	textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
        textView.setClickable(false);
        textView.setSelected(false);
        textView.setCursorVisible(false);
    }
    
    /**
     * Returns null when textView is missing; getOpacity, getPaint and getStrokeWidth make no such
     * check.
     */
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
     * Switches to a solid colour: zeroing the three gradient stops first means settextEffects
     * sends zeros instead of the previous gradient.
     */
    public void setColorText(int color) {
    	textColor = color;
    	gradientTop = 0;
    	gradientCenter = 0;
    	gradientBottom = 0;
    	settextEffects();
    	textView.setTextColor(textColor);
    }
    
    /**
     * After refitting the text, this performs a long click on the container, which runs any
     * long-click listener set on it, as settextEffects does.
     */
    public void setFont(Typeface typeface) {
    	textView.setTypeface(typeface);
    	textView.adjustTextSize();
    	container.performLongClick();
    }
    
    public void setFontType(Typeface typeface) {
    	if (textView != null)
        	textView.setTypeface(typeface);
    }
    
    public void setFreeze(boolean freeze) {
    	frozen = freeze;
    }
    
    /**
     * The first settextEffects applies the old values; the second applies the new stops after
     * textColor has been set to 0.
     */
    public void setGradient(int top, int center, int bottom) {
    	settextEffects();
    	textColor = 0;
    	gradientTop = top;
    	gradientCenter = center;
    	gradientBottom = bottom;

    	settextEffects();
    }
    
    /**
     * Changes one stop only; the other two keep their stored values.
     */
    public void setGradientBottom(int color) {
    	settextEffects();
    	textColor = 0;
    	
    	gradientBottom =color;

    	settextEffects();
    }
    
    public void setGradientCenter(int color) {
    	settextEffects();
    	textColor = 0;
    	
    	gradientCenter =color;

    	settextEffects();
    }
    
    public void setGradientTop(int color) {
    	settextEffects();
    	textColor = 0;
    	
    	gradientTop =color;

    	settextEffects();
    }
    
    /**
     * Reapplies the stored inner shadow with radius 5 and the current offsets. Clearing first
     * keeps repeated calls from stacking shadows. settextEffects does not touch inner shadows, so
     * after setOffSet only this call moves them.
     */
    public void setInnerShadowColor() {
    	if(innerShadowColor == 0) {
    		textView.clearInnerShadows();
    	}else {
    		
    		textView.clearInnerShadows();
    		textView.addInnerShadow(5.0f, offsetX, offsetY, innerShadowColor);	
    	}
    }
    
    /**
     * The shadow is applied before the colour is stored, and a colour of 0 just clears it.
     */
    public void setInnerShadowColor(int color) {
    	if(color == 0) {
    		textView.clearInnerShadows();
    	}else {
    		
    		textView.clearInnerShadows();
    		textView.addInnerShadow(5.0f, offsetX, offsetY, color);	
    	}
    	innerShadowColor =color;
    }
    
    /**
     * Must run after the sticker is added to a RelativeLayout parent whose size is known. Example:
     * a parent 1080 tall gives a topMargin in [0, 680), so the 400px sticker stays inside.
     */
    public void setLocation()
    {
      parentLayout = ((RelativeLayout) getParent());
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.container.getLayoutParams();
      // Random position inside the parent, leaving room for the 400px sticker
      layoutParams.topMargin = ((int) (Math.random() * (parentLayout.getHeight() - 400)));
      layoutParams.leftMargin = ((int) (Math.random() * (parentLayout.getWidth() - 400)));
      this.container.setLayoutParams(layoutParams);
    }
    
    /**
     * Only the outer shadow picks up the new offsets here, through settextEffects.
     */
    public void setOffSet(int x, int y) {
    	offsetX = x;
    	offsetY = y;
    	settextEffects();
    	
    }
    
    public void setOnCloseListner(CloseListener listener) {
    	closeListener = listener;
    	
    }
    
    public void setOnDoubleTapListener(DoubleTapListener listener) {
        
    }
    
    public void setShadowColor(int color) {
    	shadowColor =color;

    	settextEffects();
    }
    
    /**
     * Each stroke and shadow setter only stores its field; settextEffects then reapplies the whole
     * style.
     */
    public void setStrokeColor(int color) {
    	strokeColor =color;

    	settextEffects();
    }
    
    public void setStrokeEffect(int color, float width) {
    	strokeWidth = width;
    	strokeColor =color;

    	settextEffects();
    }
    
    public void setStrokeSize(float width) {
    	strokeWidth = width;
    	settextEffects();
    }
    
    public void setText(String text) {
    	if (textView != null)
        	textView.setText(text);
    }
    
    /**
     * Unlike setColorText, this leaves the textColor field and the gradient stops unchanged.
     */
    public void setTextColor(int color) {
    	if(textView != null) {
    		textView.setTextColor(color);
    	}
    }
    
    /**
     * Example: passing Gravity.LEFT gives CENTER_VERTICAL|LEFT, and the long click runs the
     * container's long-click listener.
     */
    public void setTextGravity(int gravity) {
    	// Always vertically centered; only the horizontal part comes from the caller.
    	textView.setGravity(Gravity.CENTER_VERTICAL | gravity);
    	container.performLongClick();
    }
    
    /**
     * Depends on the container's id being set first; a container id of 3 gives the text view
     * 10003.
     */
    public void setTextViewId() {
    	textView.setId(container.getId() + 10000);
    }
    
    /**
     * Replaces the whole gravity, unlike setTextGravity, which always keeps vertical centring.
     */
    public void setText_Allignment(int gravity) {
    	
    	if (textView != null)
        	textView.setGravity(gravity);
    }
    
    public void setTypeface(Typeface typeface) {
    	textView.setTypeface(typeface);
    }
    
    /**
     * Applies every stored style field in one pass: gradient, outer shadow, stroke, then a text
     * refit. The outer shadow is cleared before it is re-added with radius 10, so repeated calls
     * never stack shadows.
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
    	// Runs whatever long-click listener is set on the container after each style change.
    	container.performLongClick();
    }

    /**
     * Opens the editor's text dialog; a double tap on the text calls it.
     */
    public void showTextDialog() {
    	// editorActivity is null unless the context was Ash_Marc_EditorActivityNew.
    	editorActivity.showTextDialog();
    }

    public class CloseClickListener implements OnClickListener {
        public CloseClickListener() {
        }

        @Override
        public void onClick(View view) {
            // The listener is told first, while the sticker is still attached, because getParent
            // is read just below to remove it.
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
            public boolean onDoubleTap(MotionEvent event) {
            	showTextDialog();
                return false;
            }
        }

        /**
         * Each touch is passed to this detector at the end of onTouch; that is how double taps are
         * recognised.
         */
        public final GestureDetector gestureDetector = new GestureDetector(context, new DoubleTapDetector());

        public DragTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (frozen) {
                // frozen is true here, so the event is consumed.
                return frozen;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            // While the text view has focus, touches go to the text view itself and the gesture
            // detector sees nothing.
            if (textView.isFocused()) {
                return false;
            }
            switch (event.getAction()) {
                default:
                    break;
                case MotionEvent.ACTION_DOWN:
                    container.performClick();
                    closeButton.setVisibility(View.VISIBLE);
                    rotateButton.setVisibility(View.VISIBLE);
                    zoomButton.setVisibility(View.VISIBLE);
                    outlineButton.setVisibility(View.VISIBLE);
                    // Records where the finger grabbed the sticker, in raw screen pixels, so that
                    // during a move margin = raw - offset keeps the same grip point.
                    touchOffsetX = ((int) (event.getRawX() - layoutParams.leftMargin));
                    touchOffsetY = ((int) (event.getRawY() - layoutParams.topMargin));
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                  parentLayout = (RelativeLayout) getParent();
                    // Keep at least a third of the sticker inside the parent
                    if ((x - touchOffsetX > -(container.getWidth() * 2 / 3)) && (x - touchOffsetX < parentLayout.getWidth() - container.getWidth() / 3)) {
                        layoutParams.leftMargin = (x - touchOffsetX);
                    }
                    if ((y - touchOffsetY > -(container.getHeight() * 2 / 3)) && (y - touchOffsetY < parentLayout.getHeight() - container.getHeight() / 3)) {
                        layoutParams.topMargin = (y - touchOffsetY);
                    }
                    // Large negative right and bottom margins stop the parent's edges from
                    // limiting the sticker's size as it moves past them.
                    layoutParams.rightMargin = -1000;
                    layoutParams.bottomMargin = -1000;
                    container.setLayoutParams(layoutParams);
                    break;
            }
            container.invalidate();
            // onDoubleTap returns false, so a double tap is not reported as consumed.
            return this.gestureDetector.onTouchEvent(event);
        }
    }

    public class EditorActionListener implements TextView.OnEditorActionListener
    {
        public EditorActionListener()
        {
        }

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
        {
            return false; }
    }

    public class RotateTouchListener implements OnTouchListener {
        public RotateTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            if (frozen)
            {
                return frozen;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
          parentLayout = (RelativeLayout) getParent();
            int[] location = new int[2];
          parentLayout.getLocationOnScreen(location);
            // Converts the touch to parent coordinates so it can be compared with the margins.
            int x = (int) event.getRawX() - location[0];
            int y = (int) event.getRawY() - location[1];
            switch (event.getAction()) {
                default:
                    break;
                case MotionEvent.ACTION_DOWN:
                    startRotation = container.getRotation();
                    centerX = (layoutParams.leftMargin + getWidth() / 2);
                    centerY = (layoutParams.topMargin + getHeight() / 2);
                    touchOffsetX = (x - centerX);
                    // The y difference is taken as centre minus finger, so the angles below follow
                    // the usual maths convention with y pointing up.
                    touchOffsetY = (centerY - y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Angle between the start vector and the current vector around the sticker's center
                    int angle = (int) (Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX)) - Math.toDegrees(Math.atan2(centerY - y, x - centerX)));
                    if (angle < 0) {
                        angle += 360;
                    }
                    // The hardware layer is requested on every move while rotating.
                    container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    // Example: angle 270 with startRotation 100 gives 370 % 360 = 10 degrees.
                    container.setRotation((angle + startRotation) % 360f);
                    break;
            }
            container.invalidate();
            textView.invalidate();
            textView.adjustTextSize();

            return true;
        }
    }

    public class ZoomTouchListener implements OnTouchListener {
        public ZoomTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (frozen) {
                return frozen;
            }
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchOffsetX = ((int) event.getRawX());
                    touchOffsetY = ((int) event.getRawY());
                    oldWidth = container.getWidth();
                    oldHeight = container.getHeight();
                    container.getLocationOnScreen(new int[2]);
                    startLeftMargin = layoutParams.leftMargin;
                    startTopMargin = layoutParams.topMargin;
                    break;
            	case MotionEvent.ACTION_MOVE:
                    // The drag direction in screen coordinates, normalised to [0, 360).
                    float dragAngle = (float) Math.toDegrees(Math.atan2(y - touchOffsetY, x - touchOffsetX));
                    if (dragAngle < 0) {
                        dragAngle += 360;
                    }
                    int dragX = x - touchOffsetX;
                    int dragY = y - touchOffsetY;
                    // Project the drag onto the sticker's rotated axes
                    int widthDrag = (int) (Math.sqrt(dragX *  dragX + dragY * dragY) * Math.cos(Math.toRadians(dragAngle - container.getRotation())));
                    int heightDrag = (int) (Math.sqrt(dragX *  dragX + dragY * dragY) * Math.sin(Math.toRadians(dragAngle - container.getRotation())));
                    int newWidth = widthDrag *  2 + oldWidth;
                    int newHeight = heightDrag *  2 + oldHeight;
                    // Minimum sticker size of 150px
                    if (newWidth > 150)
                    {
                        layoutParams.width = newWidth;
                        layoutParams.leftMargin = ((int) (startLeftMargin - widthDrag));
                    }
                    if (newHeight > 150)
                    {
                        layoutParams.height = newHeight;
                        layoutParams.topMargin = ((int) (startTopMargin - heightDrag));
                    }
                    container.setLayoutParams(layoutParams);
                    container.invalidate();
                    break;
            }
            container.invalidate();
            // The text is refitted after every zoom event, including down and up.
            textView.adjustTextSize();
            textView.invalidate();
            invalidate();
            return true;
        }
    }

    /**
     * close() is called by the close button before the sticker is removed from its parent.
     */
    public static abstract interface CloseListener {
        public abstract void close();
    }

    public static abstract interface DoubleTapListener {
    }
}
