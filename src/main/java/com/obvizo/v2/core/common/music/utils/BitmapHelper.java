package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapHelper {

    public static Bitmap fetchAndRescaleBitmap(String url, int targetWidth, int targetHeight) throws IOException {
        BufferedInputStream stream = null;

        try {
            HttpResult result = GBNetworkManager.instance().get(url, null);
            // A non-2xx response returns null rather than throwing.
            if(!result.is2XX()) return null;

            stream = new BufferedInputStream(result.getDownloadStream());
            // keep the header readable so the stream can be decoded twice
            stream.mark(1048576);
            // This reads the image header. reset() then rewinds to the mark so the full decode
            // starts from the first byte. If the header read goes past the 1 MiB mark limit,
            // reset() throws IOException.
            int scaleFactor = findScaleFactor(targetWidth, targetHeight, stream);
            stream.reset();
            return scaleBitmap(scaleFactor, stream);
        } finally {
            if(stream != null) {
                stream.close();
            }

        }
    }

    public static int findScaleFactor(int targetWidth, int targetHeight, InputStream is) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // The target sizes must be nonzero. Example: a 1200x800 image for a 300x300 target gives min(4,
        // 2) = 2. An image smaller than the target gives 0.
        return Math.min(width / targetWidth, height / targetHeight);
    }

    public static Bitmap scaleBitmap(int scaleFactor, InputStream is) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // BitmapFactory treats a sample size below 1 as 1, so 0 decodes at full size.
        options.inSampleSize = scaleFactor;
        return BitmapFactory.decodeStream(is, null, options);
    }

    public static Bitmap scaleBitmap(Bitmap bm, int targetWidth, int targetHeight) {
        // The smaller ratio keeps the aspect ratio and fits inside the target. Example: 400x200 into
        // 100x100 gives scale 0.25 and a 100x50 result.
        double thumbScale = Math.min((double)targetWidth / (double)bm.getWidth(), (double)targetHeight / (double)bm.getHeight());
        return Bitmap.createScaledBitmap(bm, (int)((double)bm.getWidth() * thumbScale), (int)((double)bm.getHeight() * thumbScale), false);
    }
}
