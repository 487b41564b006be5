/*
 * Stand-in for the code-scanner library (com.budiyev.android.codescanner), which the Maven
 * registry does not serve. Only the members the app calls are here. The camera is a device and
 * is not emulated: the view shows the last frame given to showFrame(Bitmap) and passes it to the
 * CodeScanner bound to it, which decodes it with ZXing.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.Result;

/**
 * Preview area of a {@link CodeScanner}: a black frame that shows the current camera frame.
 */
public class CodeScannerView extends FrameLayout {

    private final ImageView mFrameView;
    private CodeScanner mCodeScanner;

    public CodeScannerView(@NonNull Context context) {
        this(context, null);
    }

    public CodeScannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeScannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        mFrameView = new ImageView(context);
        mFrameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mFrameView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void setCodeScanner(@Nullable CodeScanner codeScanner) {
        mCodeScanner = codeScanner;
    }

    /**
     * Stand-in for a camera frame: shows the image while the preview runs and lets the bound
     * scanner decode it.
     *
     * @return the decoded code, or null when the preview is stopped, the mode is PREVIEW, no
     * scanner is bound or the image holds no code of the scanner's formats
     */
    @Nullable
    public Result showFrame(@NonNull Bitmap frame) {
        if (mCodeScanner == null || !mCodeScanner.isPreviewActive()) {
            return null;
        }
        mFrameView.setImageBitmap(frame);
        return mCodeScanner.decodeFrame(frame);
    }
}
