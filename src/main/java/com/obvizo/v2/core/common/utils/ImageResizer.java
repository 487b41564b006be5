package com.obvizo.v2.core.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvizo.v2.core.common.utils.ui.UiUtils;

import java.io.FileDescriptor;

/**
 * Each decode runs twice. The first pass only reads the image size. The second pass decodes pixels
 * at the reduced sample size.
 */
public abstract class ImageResizer {
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int requestedWidth, int requestedHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag the decoder allocates no pixels and returns null, but it fills outWidth
        // and outHeight for the calculation below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);
        // This must be cleared before the second call, or it would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampledBitmapFromFile(String filePath, int requestedWidth, int requestedHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);
        options.inJustDecodeBounds = false;
        // Only the file variant corrects orientation, through UiUtils, after decoding.
        return UiUtils.imageFileRotationFix(filePath, BitmapFactory.decodeFile(filePath, options));

    }

    public static Bitmap decodeSampledBitmapFromByteArray(byte[] bytes, int requestedWidth, int requestedHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int requestedWidth, int requestedHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int requestedWidth, int requestedHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 4000x3000 source with 1000x1000 requested gives ratios 4 and 3, so 3 is
        // taken. Then 12,000,000 / 9 ≈ 1.33M pixels is under the 2M cap, so 3 is kept.
        if (height > requestedHeight || width > requestedWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height/ (float) requestedHeight);
            final int widthRatio = Math.round((float) width / (float) requestedWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;


            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should keep
            // increasing the inSampleSize until the final image is close to
            // our desired size.
            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample further
            final float totalReqPixelsCap = requestedWidth * requestedHeight * 2;

            // This only ever raises the size; 1 is returned when the source already fits. The
            // decoder may round non-power-of-two values down.
            while ((totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

}
