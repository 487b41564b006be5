/*
 * Stand-in for the code-scanner library (com.budiyev.android.codescanner), which the Maven
 * registry does not serve. Only the members the app calls are here. The camera is a device and is
 * not emulated: the frames are images handed to CodeScannerView.showFrame(Bitmap); each one is
 * decoded with ZXing (MultiFormatReader, restricted to the chosen formats) and a decoded Result
 * goes to the DecodeCallback, following the scan mode.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Scanner bound to a {@link CodeScannerView}.
 */
public final class CodeScanner {

    /** The first back-facing camera. */
    public static final int CAMERA_BACK = -1;
    /** The first front-facing camera. */
    public static final int CAMERA_FRONT = -2;

    /** Two-dimensional code formats. */
    public static final List<BarcodeFormat> TWO_DIMENSIONAL_FORMATS = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.AZTEC, BarcodeFormat.DATA_MATRIX, BarcodeFormat.MAXICODE, BarcodeFormat.PDF_417,
            BarcodeFormat.QR_CODE));

    private final Context mContext;
    private final CodeScannerView mScannerView;
    private final MultiFormatReader mReader = new MultiFormatReader();

    private int mCameraId = CAMERA_BACK;
    private List<BarcodeFormat> mFormats = TWO_DIMENSIONAL_FORMATS;
    private ScanMode mScanMode = ScanMode.SINGLE;
    private boolean mAutoFocusEnabled = true;
    private boolean mTouchFocusEnabled = true;
    private long mAutoFocusInterval = 2000L;
    private DecodeCallback mDecodeCallback;
    private boolean mPreviewActive;

    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView view) {
        mContext = context;
        mScannerView = view;
        mScannerView.setCodeScanner(this);
        applyFormats();
    }

    public void setCamera(int cameraId) {
        mCameraId = cameraId;
    }

    public void setFormats(@NonNull List<BarcodeFormat> formats) {
        mFormats = new ArrayList<>(formats);
        applyFormats();
    }

    public void setScanMode(@NonNull ScanMode scanMode) {
        mScanMode = scanMode;
    }

    /** Kept for the callers; there is no lens to focus in this stand-in. */
    public void setAutoFocusEnabled(boolean autoFocusEnabled) {
        mAutoFocusEnabled = autoFocusEnabled;
    }

    /** Kept for the callers; there is no lens to focus in this stand-in. */
    public void setTouchFocusEnabled(boolean touchFocusEnabled) {
        mTouchFocusEnabled = touchFocusEnabled;
    }

    /** Kept for the callers; there is no lens to focus in this stand-in. */
    public void setAutoFocusInterval(long autoFocusInterval) {
        mAutoFocusInterval = autoFocusInterval;
    }

    public void setDecodeCallback(@Nullable DecodeCallback decodeCallback) {
        mDecodeCallback = decodeCallback;
    }

    /** Starts taking frames. */
    public void startPreview() {
        mPreviewActive = true;
    }

    /** Stops taking frames; startPreview starts again. */
    public void stopPreview() {
        mPreviewActive = false;
    }

    /** Stops the preview and lets the camera go; startPreview takes it again. */
    public void releaseResources() {
        mPreviewActive = false;
    }

    public boolean isPreviewActive() {
        return mPreviewActive;
    }

    private void applyFormats() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, mFormats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader.setHints(hints);
    }

    /**
     * Decodes one frame while the preview runs. In PREVIEW mode nothing is decoded; in SINGLE mode
     * the preview stops after a decoded code.
     */
    @Nullable
    Result decodeFrame(@NonNull Bitmap frame) {
        if (!mPreviewActive || mScanMode == ScanMode.PREVIEW) {
            return null;
        }
        final int width = frame.getWidth();
        final int height = frame.getHeight();
        final int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result;
        try {
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return null;
        } finally {
            mReader.reset();
        }
        if (mScanMode == ScanMode.SINGLE) {
            mPreviewActive = false;
        }
        final DecodeCallback callback = mDecodeCallback;
        if (callback != null) {
            callback.onDecoded(result);
        }
        return result;
    }
}
