package com.calsaro.birthdaycardmaker.invitationcardmaker.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import stickerclass.Ash_Marc_Sticker_Add;

/**
 * Image sticker: draws a bitmap through a matrix, centred in the view at first. The view spans the
 * editor, so touches that miss the bitmap and its controls are passed on to the views below. In
 * edit mode a frame is drawn with delete (top left), bring-to-top (top right) and resize/rotate
 * (bottom right) controls.
 */
public class Ash_Marc_StickerViews extends View {
    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_RESIZE = 2;

    public Bitmap bitmap;
    public Matrix matrix = new Matrix();
    public boolean inEdit;
    public OperationListener operationListener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of a control circle, 12 dp.
     */
    public float controlRadius;
    public int mode = MODE_NONE;
    public float lastX;
    public float lastY;
    /**
     * Matrix, finger distance from the centre and finger angle when a resize/rotate drag starts.
     */
    public Matrix startMatrix = new Matrix();
    public float startDistance;
    public float startAngle;

    public Ash_Marc_StickerViews(Context context) {
        super(context);
        controlRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        centre();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void centre() {
        matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
    }

    /**
     * The bitmap is usually set before the view has a size, so it is centred again on the first
     * layout.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 && oldh == 0) {
            centre();
        }
    }

    /**
     * The bitmap's corners on screen: top left, top right, bottom right, bottom left as x, y pairs.
     */
    public float[] corners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    public float[] centrePoint() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[4], c[5],
                    c[4], c[5], c[6], c[7], c[6], c[7], c[0], c[1]}, paint);
            Ash_Marc_Sticker_Add.drawControl(canvas, paint, controlRadius, c[0], c[1], Color.RED, "X");
            Ash_Marc_Sticker_Add.drawControl(canvas, paint, controlRadius, c[2], c[3], Color.BLUE, "T");
            Ash_Marc_Sticker_Add.drawControl(canvas, paint, controlRadius, c[4], c[5], Color.rgb(0, 150, 0), "R");
        }
    }

    public boolean inBitmap(float touchX, float touchY) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {touchX, touchY};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }

    /**
     * Dragging the resize/rotate control scales by the change in the finger's distance from the
     * bitmap's centre and rotates by the change in its angle around that centre.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                if (inEdit && Ash_Marc_Sticker_Add.inControl(touchX, touchY, c[0], c[1], controlRadius)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && Ash_Marc_Sticker_Add.inControl(touchX, touchY, c[2], c[3], controlRadius)) {
                    bringToFront();
                    operationListener.onBringToFront(this);
                    return true;
                }
                if (inEdit && Ash_Marc_Sticker_Add.inControl(touchX, touchY, c[4], c[5], controlRadius)) {
                    float[] centre = centrePoint();
                    startMatrix.set(matrix);
                    startDistance = (float) Math.hypot(touchX - centre[0], touchY - centre[1]);
                    startAngle = (float) Math.toDegrees(Math.atan2(touchY - centre[1], touchX - centre[0]));
                    mode = MODE_RESIZE;
                    return true;
                }
                if (inBitmap(touchX, touchY)) {
                    lastX = touchX;
                    lastY = touchY;
                    mode = MODE_DRAG;
                    operationListener.onTouched(this);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(touchX - lastX, touchY - lastY);
                    lastX = touchX;
                    lastY = touchY;
                    invalidate();
                } else if (mode == MODE_RESIZE) {
                    matrix.set(startMatrix);
                    float[] centre = centrePoint();
                    float scale = (float) Math.hypot(touchX - centre[0], touchY - centre[1]) / startDistance;
                    float angle = (float) Math.toDegrees(Math.atan2(touchY - centre[1], touchX - centre[0]));
                    matrix.postScale(scale, scale, centre[0], centre[1]);
                    matrix.postRotate(angle - startAngle, centre[0], centre[1]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onTouched(Ash_Marc_StickerViews stickerViews);

        void onBringToFront(Ash_Marc_StickerViews stickerViews);
    }
}
