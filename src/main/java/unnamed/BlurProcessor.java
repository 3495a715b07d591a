package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur in plain Java: each pixel of the result is the mean of its (2r+1)x(2r+1) neighbourhood,
 * edges clamped, every channel including alpha. Two separable passes with running sums, so the
 * cost does not grow with the radius.
 */
public class BlurProcessor {

    public BlurProcessor(Context context) {
    }

    public Bitmap blur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] rows = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boxPass(pixels, rows, height, width, 1, width, radius);
        boxPass(rows, pixels, width, height, width, 1, radius);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each of lines lines of length pixels over 2r+1 pixels. Pixels of a line are step
     * apart in the array, lines start lineStep apart.
     */
    private static void boxPass(int[] src, int[] dst, int lines, int length, int step, int lineStep, int r) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[start + Math.min(Math.max(i, 0), length - 1) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (a / div) << 24 | (red / div) << 16 | (green / div) << 8 | blue / div;
                int in = src[start + Math.min(i + r + 1, length - 1) * step];
                int out = src[start + Math.max(i - r, 0) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
