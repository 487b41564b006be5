/*
 * Stand-in for the code-scanner library (com.budiyev.android.codescanner), which the Maven
 * registry does not serve. Only the members the app calls are here.
 */
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

/**
 * Receives each code decoded by a {@link CodeScanner}. In this stand-in it is called on the
 * thread that handed the frame to {@link CodeScannerView#showFrame(android.graphics.Bitmap)}.
 */
public interface DecodeCallback {

    void onDecoded(@NonNull Result result);
}
