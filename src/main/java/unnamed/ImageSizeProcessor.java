package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Scales a bitmap down to fit size x size, keeping its ratio. A bitmap already inside is returned
 * as is.
 */
public class ImageSizeProcessor implements BitmapProcessor {
    private int size;

    public ImageSizeProcessor(int size) {
        this.size = size;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= size && height <= size) {
            return bitmap;
        }
        float scale = Math.min((float) size / width, (float) size / height);
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
    }
}
