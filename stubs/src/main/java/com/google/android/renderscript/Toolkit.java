/*
 * Stand-in for the RenderScript Intrinsics Replacement Toolkit (com.google.android.renderscript),
 * which no Maven registry serves. Only blur(Bitmap, int) is here, written in plain Java: three
 * box-blur passes per direction (close to a Gaussian blur of the same radius) over the ARGB
 * pixels. The input bitmap is left unchanged.
 */
package com.google.android.renderscript;

import android.graphics.Bitmap;

/**
 * Image operations; use INSTANCE, as with the library's Kotlin object.
 */
public final class Toolkit {

    public static final Toolkit INSTANCE = new Toolkit();

    private Toolkit() {
    }

    /**
     * A blurred copy of the bitmap. The radius is clamped to 1..25, the range the library accepts.
     */
    public Bitmap blur(Bitmap inputBitmap, int radius) {
        int r = Math.max(1, Math.min(25, radius));
        int width = inputBitmap.getWidth();
        int height = inputBitmap.getHeight();
        int[] pixels = new int[width * height];
        inputBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] buffer = new int[pixels.length];
        // Three box passes of a third of the radius each approximate a Gaussian of that radius
        int boxRadius = Math.max(1, r / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlurHorizontal(pixels, buffer, width, height, boxRadius);
            boxBlurVertical(buffer, pixels, width, height, boxRadius);
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    private static void boxBlurHorizontal(int[] in, int[] out, int width, int height, int radius) {
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int a = 0, red = 0, g = 0, b = 0, count = 0;
                int from = Math.max(0, x - radius);
                int to = Math.min(width - 1, x + radius);
                for (int i = from; i <= to; i++) {
                    int c = in[row + i];
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    count++;
                }
                out[row + x] = ((a / count) << 24) | ((red / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }

    private static void boxBlurVertical(int[] in, int[] out, int width, int height, int radius) {
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int a = 0, red = 0, g = 0, b = 0, count = 0;
                int from = Math.max(0, y - radius);
                int to = Math.min(height - 1, y + radius);
                for (int i = from; i <= to; i++) {
                    int c = in[i * width + x];
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    count++;
                }
                out[y * width + x] = ((a / count) << 24) | ((red / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
