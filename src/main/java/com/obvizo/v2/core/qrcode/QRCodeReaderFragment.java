/*
 * Shows a full-screen camera preview that scans two-dimensional codes and routes the decoded text
 * as a link. onCreateView styles the scan button, its decoration and the status text from section
 * settings. It then starts the camera, asks for camera permission, or shows a no-camera message;
 * the permission result leads to the same two paths. onDecoded accepts one code at a time, guarded
 * by mCaughtQr: it tries the app's internal link handler first, then opens the text directly or
 * asks in a dialog. The lifecycle methods release the scanner on pause and destroy, and restart it
 * on resume, clearing the guard.
 */
package com.obvizo.v2.core.qrcode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.budiyev.android.codescanner.ScanMode;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.google.zxing.Result;

import java.lang.ref.WeakReference;

public class QRCodeReaderFragment extends SimpleNavbarFragment implements DecodeCallback {
    private static final String TAG = "QRCodeReaderFragment";
    private static final int ID = R.layout.qr_code_reader_fragment_layout;
    private CodeScannerView mCodeScannerView;
    private CodeScanner mCodeScanner;
    private ImageButton mScanButton;
    private int mTextColor;
    private Typeface mTextFont;
    private int mTextSize;
    private int mButtonColor;
    private int mButtonBackgroundColor;
    private GBSettingsGradient mButtonBackgroundColorGradient;
    /**
     * When true, decoded links open at once; when false, a confirmation dialog built from
     * mPopupText is shown first.
     */
    private Boolean mIsPopupDisabled = false;
    private String mPopupText;
    private ScaleAnimation mButtonScaleAnimation;
    private ScaleAnimation mButtonScaleAnimationRevert;
    /**
     * Set by the first touch of a press and cleared by the click, so the grow animation starts
     * once per press rather than on every touch event.
     */
    private Boolean mIsButtonPushed = false;
    private TextView myTextView;
    /**
     * The confirmation dialog currently shown, kept so it can be dismissed before a new one opens,
     * on pause and on resume.
     */
    private AlertDialog mOpenPromptURL = null;
    /**
     * Captured at decode time and handed to the internal browser instead of a strong activity
     * reference.
     */
    private WeakReference mActivityRef;
    /**
     * Set when a code is accepted so later decodes are ignored; cleared by the dialog's "No"
     * button and by onResume.
     */
    private Boolean mCaughtQr = false;

    public QRCodeReaderFragment() {
        recoverBundle(getArguments());
    }


    private void initializeCamera() {
        // Hides the status text, which is only used for the no-camera and no-permission messages.
        myTextView.setVisibility(View.INVISIBLE);
        initializeQRCodeReaderView(getContentView());
    }

    private void initializeNoCameraAvailable() {
        myTextView.setVisibility(View.VISIBLE);

        // The message tells apart a device that has a camera but no permission from one that has
        // no camera at all.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            myTextView.setText(Languages.getQRCodeNoCameraAuthorization());
        }
        else {
            myTextView.setText(Languages.getQRCodeNoCamera());
        }

        // With no scanner, the resume, pause, destroy and delayed-restart paths all skip the
        // scanner calls.
        mCodeScanner = null;

    }


    private void initializeQRCodeReaderView(View contentView) {
        // Returns early so a second call, such as a permission result after the camera was already
        // set up, does not create a second scanner.
        if (mCodeScanner != null) {
            return;
        }

        mCodeScanner = new CodeScanner(contentView.getContext(), mCodeScannerView);
        mCodeScanner.setCamera(CodeScanner.CAMERA_BACK);
        mCodeScanner.setFormats(CodeScanner.TWO_DIMENSIONAL_FORMATS);
        // In continuous mode the decode callback can fire for many frames in a row, which is why
        // onDecoded needs the mCaughtQr guard.
        mCodeScanner.setScanMode(ScanMode.CONTINUOUS);
        mCodeScanner.setAutoFocusEnabled(false);
        mCodeScanner.setTouchFocusEnabled(true);
        mCodeScanner.setAutoFocusInterval(2000L);
        mCodeScanner.setDecodeCallback(this);
        mCodeScanner.startPreview();
    }


    public static QRCodeReaderFragment newInstance(String sectionId) {
        QRCodeReaderFragment f = new QRCodeReaderFragment();
        f.createBundle(sectionId, -1);
        return f;
    }



    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Settings are read before any view is built, because the steps below apply them to the
        // button and text.
        mButtonColor = Settings.getGbsettingsSectionsButtoncolor(mSectionId);
        mButtonBackgroundColor = Settings.getGbsettingsSectionsButtonbackgroundcolor(mSectionId);
        mButtonBackgroundColorGradient = Settings.getGbsettingsSectionsButtonbackgroundcolorgradient(mSectionId);
        mTextFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrlfont(mSectionId));
        mTextSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTextColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        mIsPopupDisabled = Settings.getGbsettingsSectionsPopupdisabled(mSectionId);
        mPopupText = Settings.getGbsettingsSectionsPopuptext(mSectionId);

        // Inflate Qr Code Reader View
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The scanner layout is attached to the content view that super.onCreateView has just
        // created, so the order of these two calls matters.
        inflater.inflate(ID, getContentView(), true);
        getContentView().setBackgroundColor(Color.BLACK);

        // Set up the scan animation
        mButtonScaleAnimation = new ScaleAnimation(1.f, 1.2f, 1.f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Grows the button from scale 1 to 1.2 around its center over 200 ms; fill-after keeps it
        // at 1.2 until the revert animation shrinks it back to 1 in 100 ms.
        mButtonScaleAnimation.setFillAfter(true);
        mButtonScaleAnimation.setDuration(200);

        mButtonScaleAnimationRevert = new ScaleAnimation(1.2f, 1.f, 1.2f, 1.f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mButtonScaleAnimationRevert.setFillAfter(true);
        mButtonScaleAnimationRevert.setDuration(100);

        mScanButton = (ImageButton) getContentView().findViewById(R.id.qr_code_reader_fragment_layout_button);
        mScanButton.setEnabled(true);

        // A gradient oval is used when the section enables one; otherwise a solid oval in the
        // button background color.
        if (mButtonBackgroundColorGradient.isEnabled()){
            mScanButton.setBackground(mButtonBackgroundColorGradient.generateOvalDrawable());
        } else {
            mScanButton.setBackground(UiUtils.createOvalBackground(mButtonBackgroundColor));
        }

        Drawable qr_code_dynamic_drawing = DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing);
        mScanButton.setImageDrawable(qr_code_dynamic_drawing);

        // SRC_IN tints the drawing with the button color while keeping the drawing's own shape.
        mScanButton.setColorFilter(mButtonColor, PorterDuff.Mode.SRC_IN);

        // Set up the scan button
        mScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsButtonPushed = false;
                mScanButton.startAnimation(mButtonScaleAnimationRevert);
            }
        });

        mScanButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch unconsumed, so the click listener above still
                // receives the tap and starts the revert.
                if (!mIsButtonPushed) {
                    mIsButtonPushed = true;
                    mScanButton.startAnimation(mButtonScaleAnimation);
                }
                return false;
            }
        });

        // Get the view that represents the decoration around the scan button
        ImageView qr_code_dynamic_background = (ImageView) getContentView().findViewById(R.id.qr_code_reader_fragment_layout_decoration);
        qr_code_dynamic_background.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
        // The decoration reuses the button drawing at 40% opacity and 60% scale around the button.
        qr_code_dynamic_background.setAlpha(0.4f);
        qr_code_dynamic_background.setScaleX(0.6f);
        qr_code_dynamic_background.setScaleY(0.6f);

        myTextView = (TextView) getContentView().findViewById(R.id.qr_code_reader_fragment_layout_text);
        myTextView.setTypeface(mTextFont);
        myTextView.setTextColor(mTextColor);
        myTextView.setTextSize(mTextSize);

        mCodeScannerView = (CodeScannerView) getContentView().findViewById(R.id.code_scanner_view);
        RelativeLayout relativeLayout = (RelativeLayout) getContentView().findViewById(R.id.scanner_view_container);
        // Top padding equal to the navbar height keeps the preview from being covered by the
        // navbar.
        relativeLayout.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

        // The camera is started only with both hardware and permission; without permission it
        // waits for onRequestPermissionsResult.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (PermissionsUtils.isCameraPermissionGranted()) {
                initializeCamera();
            } else {
                PermissionsUtils.requestCameraPermissionFromFragment(this);
            }
        }
        else {
            initializeNoCameraAvailable();
        }

        return view;
    }

    /**
     * Stops the preview now and restarts it after delayMillis; the runnable re-checks mCodeScanner
     * because onDestroyView may have set it to null in the meantime.
     */
    private void resumePreviewWithDelay(long delayMillis) {
        if (mCodeScanner != null) {
            mCodeScanner.stopPreview();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCodeScanner != null) {
                        mCodeScanner.startPreview();
                    }
                } catch (Exception ex) {
                    GBLog.e(TAG, ex.getMessage(), ex);
                }
            }
        }, delayMillis);
    }

    @Override
    public void onDecoded(Result result) {
        // if the caughtQr callback hasn't caught anything yet proceed with it
        // we set mCaughtQr at the start so the second code doesn't arrive
        // if result isn't null and it isn't empty

        if (!mCaughtQr && result.getText() != null && !result.getText().isEmpty()) {
            // qrValue is the copy that gets normalized below; result.getText() stays raw for the
            // internal link check and the dialog.
            String qrValue = result.getText();
            mActivityRef = new WeakReference<>(getActivity());
            mCaughtQr = true;
            // Stopping the preview prevents further frames from being decoded while this link is
            // handled.
            mCodeScanner.stopPreview();

            try {
                // When the internal link handler accepts the text, nothing is opened by this
                // method.
                if( GBLinksManager.instance().processInternalLink(result.getText(),
                        GBLinkContextBundle.createWebviewContext(getActivity(), result.getText(), mSectionId))) {

                    GBLog.i(TAG, "Internal Link From QR");
                }
                else if (mIsPopupDisabled) {
                    if (!qrValue.contains("://")) {
                        qrValue = "https://" + qrValue;
                    }

                    // HTTPS / HTTP
                    if (qrValue.startsWith("http://") ||
                            qrValue.startsWith("https://")) {

                        // The section setting chooses between handing the URL to the system and
                        // opening it in the app's internal browser.
                        if (Settings.getGbsettingsSectionsOpenexternal(mSectionId)) {
                            //method related to open by IntentUtils rather than Internal Browser
                            IntentUtils.doActionView(getActivity(), qrValue);
                        } else {
                            IntentUtils.openInternalBrowser(mSectionId, qrValue, mActivityRef);
                            return;
                        }
                    }
                    // Other schemes
                    else {
                        IntentUtils.doActionView(getActivity(), qrValue);
                    }

                }

                // popup alert enabled
                else {
                    // Dialog creation is posted to the UI thread whatever thread delivers the
                    // decode result.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final String finalMessage;
                            // The [URL] placeholder is replaced by the raw text, e.g. "Open
                            // [URL]?" with "example.com" gives "Open example.com?".
                            finalMessage = mPopupText.replace("[URL]", result.getText());

                            // Close Dialog if currently opened
                            if (mOpenPromptURL != null) {
                                mOpenPromptURL.dismiss();
                            }

                            // The dialog is not cancelable, so it only closes through "Yes", "No",
                            // or a lifecycle dismiss.
                            mOpenPromptURL = new AlertDialog.Builder(getActivity())
                                    .setIcon(null)
                                    .setMessage(finalMessage)
                                    .setPositiveButton(
                                            "Yes",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    // The "Yes" button repeats the same normalization
                                                    // and routing as the no-popup branch.
                                                    String URLFinal = result.getText();

                                                    if (!URLFinal.contains("://")) {
                                                        URLFinal = "https://" + URLFinal;
                                                    }

                                                    // HTTPS/HTTP PROTOCOL
                                                    if (URLFinal.startsWith("http://") ||
                                                            URLFinal.startsWith("https://")) {

                                                        /* Check in the section the management of external links */
                                                        if (Settings.getGbsettingsSectionsOpenexternal(mSectionId)) {
                                                            IntentUtils.doActionView(getActivity(), URLFinal);
                                                        } else {

                                                            IntentUtils.openInternalBrowser(mSectionId, URLFinal, mActivityRef);
                                                        }
                                                    }

                                                    // Other schemes
                                                    else {
                                                        IntentUtils.doActionView(getActivity(), URLFinal);
                                                    }
                                                    mOpenPromptURL.dismiss();
                                                }
                                            })
                                    .setNegativeButton(
                                            "No",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    // Clearing the guard before restarting the preview
                                                    // lets the next scanned code be accepted.
                                                    mCaughtQr = false;
                                                    dialog.dismiss();
                                                    mCodeScanner.startPreview();
                                                }
                                            }).setCancelable(false).show();
                            //Restart Scanner after 1,5s
                            resumePreviewWithDelay(1500);

                        }
                    });
                }

            } catch (Exception ex) {
                // Any failure while routing the link is logged and not rethrown.
                GBLog.e(TAG, ex.toString());
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (mCodeScanner != null) {
            // Setting the field to null after releasing makes a pending delayed restart and later
            // lifecycle calls skip the scanner.
            mCodeScanner.releaseResources();
            mCodeScanner = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (mCodeScanner != null) {
            // The reference is kept after release so onResume can call startPreview again; the
            // open dialog is dismissed only when a scanner exists.
            mCodeScanner.releaseResources();

            if(mOpenPromptURL != null){
                mOpenPromptURL.dismiss();
            }
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for request code 0 are handled here: a single granted result starts the
        // camera, any other outcome shows the no-camera message.
        if (requestCode == 0) {
            if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                initializeCamera();
            } else {
                initializeNoCameraAvailable();
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting the preview also clears the guard and dismisses a leftover dialog, so
        // scanning begins fresh after each resume.
        if (mCodeScanner != null) {
            mCodeScanner.startPreview();
            mCaughtQr = false;

            if(mOpenPromptURL != null){
                mOpenPromptURL.dismiss();
            }
        }
    }
}
