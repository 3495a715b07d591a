package stickerclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Info sticker: draws a bitmap (a snapshot of a TextView) with its top-left at x, y. The view spans
 * the whole editor, so touches that miss the bitmap and its controls are passed on to the views
 * below. In edit mode a frame with delete, edit and colour controls is drawn around the bitmap.
 */
public class Ash_Marc_Sticker_Add extends View {
    /**
     * Top-left of the bitmap last placed, dragged or touched, shared by every info sticker. The
     * editor puts a redrawn bitmap back here after an edit.
     */
    public static float currentX;
    public static float currentY;

    public Bitmap bitmap;
    public float x;
    public float y;
    public boolean inEdit;
    public OperationListener operationListener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of a control circle, 12 dp.
     */
    public float controlRadius;
    public boolean dragging;
    public float lastX;
    public float lastY;

    public Ash_Marc_Sticker_Add(Context context) {
        super(context);
        controlRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setBitmap(Bitmap bitmap, float x, float y) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        currentX = x;
        currentY = y;
        invalidate();
    }

    /**
     * Every pixel that is not fully transparent takes the given colour and keeps its own alpha.
     */
    public void setBitmapColor(Bitmap bitmap, int color) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if (Color.alpha(pixels[i]) != 0) {
                pixels[i] = (pixels[i] & 0xFF000000) | (color & 0x00FFFFFF);
            }
        }
        this.bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, x, y, null);
        if (inEdit) {
            float right = x + bitmap.getWidth();
            float bottom = y + bitmap.getHeight();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            canvas.drawRect(x, y, right, bottom, paint);
            drawControl(canvas, paint, controlRadius, x, y, Color.RED, "X");
            drawControl(canvas, paint, controlRadius, right, y, Color.BLUE, "E");
            drawControl(canvas, paint, controlRadius, right, bottom, Color.rgb(0, 150, 0), "C");
        }
    }

    /**
     * A control: a circle of the given radius and colour with a white label. Image stickers draw
     * theirs the same way.
     */
    public static void drawControl(Canvas canvas, Paint paint, float radius, float cx, float cy, int color, String label) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, cx, cy + radius / 3, paint);
    }

    public static boolean inControl(float touchX, float touchY, float cx, float cy, float radius) {
        return Math.hypot(touchX - cx, touchY - cy) <= radius;
    }

    /**
     * A press on a control calls its listener method; a press on the bitmap selects the sticker
     * and starts a drag. Both record this sticker's place in currentX and currentY.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        float right = x + bitmap.getWidth();
        float bottom = y + bitmap.getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentX = x;
                currentY = y;
                if (inEdit && inControl(touchX, touchY, x, y, controlRadius)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && inControl(touchX, touchY, right, y, controlRadius)) {
                    operationListener.onEditClick();
                    return true;
                }
                if (inEdit && inControl(touchX, touchY, right, bottom, controlRadius)) {
                    operationListener.onColorClick();
                    return true;
                }
                if (touchX >= x && touchX <= right && touchY >= y && touchY <= bottom) {
                    dragging = true;
                    lastX = touchX;
                    lastY = touchY;
                    operationListener.onTouched(this);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    x += touchX - lastX;
                    y += touchY - lastY;
                    lastX = touchX;
                    lastY = touchY;
                    currentX = x;
                    currentY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEditClick();

        void onColorClick();

        void onTouched(Ash_Marc_Sticker_Add sticker);
    }
}
