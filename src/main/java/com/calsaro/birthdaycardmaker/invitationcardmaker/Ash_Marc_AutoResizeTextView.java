package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * EditText that shrinks its text from the size set until it fits its bounds, and draws an optional
 * vertical gradient, outer and inner shadows and an outer stroke.
 */
public class Ash_Marc_AutoResizeTextView extends EditText {
    /** Smallest text size, in px. */
    public static final float MIN_TEXT_SIZE = 8.0F;

    private float maxTextSize;
    private boolean sizeCacheEnabled = true;
    /** Fitted sizes by max size, typeface and text; cleared when the view's size changes. */
    private final HashMap<String, Float> sizeCache = new HashMap<>();
    private int gradientTop, gradientCenter, gradientBottom;
    private final ArrayList<Shadow> outerShadows = new ArrayList<>();
    private final ArrayList<Shadow> innerShadows = new ArrayList<>();
    private float strokeWidth;
    private int strokeColor;

    public Ash_Marc_AutoResizeTextView(Context context) {
        this(context, null);
    }

    public Ash_Marc_AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        // Shadow layers, blur and the repeated text passes are drawn in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The size set is the largest the text takes.
     */
    @Override
    public void setTextSize(int unit, float size) {
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(unit, size);
        adjustTextSize();
    }

    public void setEnableSizeCache(boolean enable) {
        sizeCacheEnabled = enable;
        sizeCache.clear();
    }

    /**
     * Sets the largest size up to the size set at which the text fits inside the padding without
     * breaking a word. Does nothing before the view has a size.
     */
    public void adjustTextSize() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        String text = getText().toString();
        String key = maxTextSize + "/" + System.identityHashCode(getTypeface()) + "/" + text;
        Float size = sizeCacheEnabled ? sizeCache.get(key) : null;
        if (size == null) {
            float low = MIN_TEXT_SIZE;
            float high = maxTextSize;
            if (fits(text, high, width, height)) {
                low = high;
            }
            while (high - low > 0.5F) {
                float mid = (low + high) / 2;
                if (fits(text, mid, width, height)) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
            size = low;
            if (sizeCacheEnabled) {
                sizeCache.put(key, size);
            }
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private boolean fits(String text, float size, int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        for (String word : text.split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        return layout.getHeight() <= height;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sizeCache.clear();
        adjustTextSize();
    }

    /**
     * Top to bottom colours of the text fill; all 0 gives the plain text colour.
     */
    public void setGradient(int top, int center, int bottom) {
        gradientTop = top;
        gradientCenter = center;
        gradientBottom = bottom;
        invalidate();
    }

    public void addOuterShadow(float radius, float dx, float dy, int color) {
        outerShadows.add(new Shadow(radius, dx, dy, color));
        invalidate();
    }

    public void clearOuterShadows() {
        outerShadows.clear();
        invalidate();
    }

    public void addInnerShadow(float radius, float dx, float dy, int color) {
        innerShadows.add(new Shadow(radius, dx, dy, color));
        invalidate();
    }

    public void clearInnerShadows() {
        innerShadows.clear();
        invalidate();
    }

    /**
     * Stroke drawn under the fill, so the outer half of the width shows; color 0 gives none.
     */
    public void setOuterStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Passes, back to front: outer shadows, stroke, the text itself (TextView.onDraw, with the
     * gradient as shader), inner shadows. The extra passes draw the text layout with the paint
     * changed.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        int textColor = getCurrentTextColor();
        for (Shadow shadow : outerShadows) {
            paint.setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color);
            drawLayout(canvas, textColor);
        }
        paint.clearShadowLayer();
        if (strokeColor != 0 && strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(Paint.Join.ROUND);
            drawLayout(canvas, strokeColor);
            paint.setStyle(Paint.Style.FILL);
        }
        if (gradientTop != 0 || gradientCenter != 0 || gradientBottom != 0) {
            // The text is drawn in layout coordinates, so the gradient spans the layout's height.
            paint.setShader(new LinearGradient(0, 0, 0, getLayout().getHeight(),
                    new int[] {gradientTop, gradientCenter, gradientBottom}, null, Shader.TileMode.CLAMP));
        }
        super.onDraw(canvas);
        paint.setShader(null);
        for (Shadow shadow : innerShadows) {
            // The text in the shadow colour, minus a blurred copy moved by the offset, leaves the
            // shadow along the edges facing away from the offset.
            int layer = canvas.saveLayer(null, null);
            drawLayout(canvas, shadow.color);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setMaskFilter(new BlurMaskFilter(shadow.radius, BlurMaskFilter.Blur.NORMAL));
            canvas.translate(shadow.dx, shadow.dy);
            drawLayout(canvas, shadow.color);
            canvas.restoreToCount(layer);
            paint.setXfermode(null);
            paint.setMaskFilter(null);
        }
    }

    /**
     * Draws the text layout where TextView.onDraw puts it, in the given colour.
     */
    private void drawLayout(Canvas canvas, int color) {
        getPaint().setColor(color);
        canvas.save();
        canvas.translate(getCompoundPaddingLeft(), getTotalPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }

    private static class Shadow {
        final float radius, dx, dy;
        final int color;

        Shadow(float radius, float dx, float dy, int color) {
            this.radius = radius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }
    }
}
