/*
 * Stand-in for the code-scanner library (com.budiyev.android.codescanner), which the Maven
 * registry does not serve. Only the members the app calls are here. There is no camera: frames
 * are images handed to CodeScannerView.showFrame(Bitmap), decoded with ZXing.
 */
package com.budiyev.android.codescanner;

/**
 * What the scanner does after a successful decode.
 */
public enum ScanMode {
    /** Decode one code, then stop the preview. */
    SINGLE,
    /** Keep decoding every frame while the preview runs. */
    CONTINUOUS,
    /** Show frames without decoding them. */
    PREVIEW
}
