/*
 * Lets the user scan a QR code and punch a loyalty card with it. onCreate reads the section id and
 * punch card from the launch extras, styles the screen, and then either starts the scanner, shows
 * a no-camera message or asks for the camera permission. The scanner runs in continuous mode and
 * only records the most recent non-empty decoded text. Pressing the scan button compares that text
 * with the reward's validation URL and, on a match, sends a punch request. The LoyaltyManager
 * callbacks then either finish with result 3 or show an error and restart the preview. Results go
 * out as a local broadcast, not through setResult, and the back button sends result 2.
 */
package com.obvizo.v2.core.loyalty.punch.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.budiyev.android.codescanner.ScanMode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;
import com.google.zxing.Result;

import java.util.List;

/**
 * QR Code reader activity
 * <p/>
 * Start it with startActivity(parentActivity, sectionId, gbPunchCardInstance) and register a
 * receiver on LocalBroadcastManager for RECEIVER_RESULT_QRCODE_ACTION.
 * The result code is sent under RECEIVER_RESULT_EXTRA_KEY: 2 when the reader is closed,
 * 3 when a valid code was punched, in which case "RESULT_URL_KEY" holds the read url and
 * RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ the updated punch card.
 */
public class LoyaltyQRCodeReaderActivity extends GBNavbarActivity implements DecodeCallback,
        View.OnClickListener,
        LoyaltyManager.GBLoyaltyApiListener {

    private static final String TAG = LoyaltyQRCodeReaderActivity.class.getSimpleName();

    /**
     * Extra keys carry the class name as a prefix so they do not clash with other intents' extras.
     */
    public static final String EXTRA_SECTION_ID = LoyaltyQRCodeReaderActivity.class.getName() + ".EXTRA_SECTION_ID";
    public static final String EXTRA_PUNCHARD_OBJ = LoyaltyQRCodeReaderActivity.class.getName() + ".EXTRA_PUNCHARD_OBJ";

    public static final String RECEIVER_RESULT_QRCODE_ACTION = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_QRCODE_ACTION";
    public static final String RECEIVER_RESULT_EXTRA_KEY = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_EXTRA_KEY";
    /**
     * Uses the same string as the launch extra, so the updated card is returned under the key the
     * card was sent in with.
     */
    public static final String RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ = EXTRA_PUNCHARD_OBJ;

    private static final int LAYOUT_ID = R.layout.loyalty_qrcode_reader_activity;

    private String mSectionId;
    /**
     * Written only by onDecoded and read when the scan button is pressed, so the button acts on
     * the last code seen, which may come from an earlier decode.
     */
    private String mLastTextReaded;
    private GBPunchCard mGBPunchCard;

    private TextView mTextViewInfo;
    private ImageView mImageViewCenterFrame;
    private ImageButton mButtonScan;
    private CodeScanner mCodeScanner;
    private CodeScannerView mCodeScannerView;

    /**
     * Listeners receive the result code in every case; the URL and the updated card are added only
     * for code 3, so a code 2 broadcast carries the code alone.
     */
    private void finishWithResult(final int resultCode, final String resultUrlValue, GBPunchCard updatedPunchCards) {
        finish();
        Intent resultIntent = new Intent(RECEIVER_RESULT_QRCODE_ACTION);
        resultIntent.putExtra(RECEIVER_RESULT_EXTRA_KEY, resultCode);
        // Fill data
        if (resultCode == 3) {
            resultIntent.putExtra("RESULT_URL_KEY", resultUrlValue);
            resultIntent.putExtra(RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ, updatedPunchCards);
        }
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(resultIntent);
    }

    /**
     * Continuous scan mode keeps calling onDecoded for as long as the preview runs, so decoding
     * never punches by itself. Autofocus is off, and focusing is done by touching the preview.
     */
    private void initializeCamera() {
        mTextViewInfo.setVisibility(View.GONE);
        mCodeScanner = new CodeScanner(this, mCodeScannerView);

        mCodeScanner.setCamera(CodeScanner.CAMERA_BACK);
        mCodeScanner.setFormats(CodeScanner.TWO_DIMENSIONAL_FORMATS);
        mCodeScanner.setScanMode(ScanMode.CONTINUOUS);
        mCodeScanner.setAutoFocusEnabled(false);
        mCodeScanner.setTouchFocusEnabled(true);
        mCodeScanner.setDecodeCallback(this);
        mCodeScanner.startPreview();
    }

    /**
     * If the device reports a camera, the only reason to get here is a missing permission, so the
     * permission message is shown; otherwise the no-camera message is shown.
     */
    private void initializeNoCameraAvailable() {
        // No camera available: just display a message
        mTextViewInfo.setVisibility(View.VISIBLE);
        mTextViewInfo.setText(
                getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                        ? Languages.getQRCodeNoCameraAuthorization()
                        : Languages.getQRCodeNoCamera()
        );
    }

    /**
     * Shows the no-punch-card message and restarts the scanner preview 1.5 seconds later.
     */
    private void responseWithNoPunchCardAvailable() {
        Toast.makeText(getBaseContext(), Languages.getNoPunchCardAvailable(), Toast.LENGTH_SHORT).show();
        resumePreviewWithDelay(1500L);
    }

    /**
     * Stops the preview now and restarts it after the delay, for example 1500 ms after an error
     * toast, so the message can be read before scanning resumes.
     */
    private void resumePreviewWithDelay(long delay) {
        if (mCodeScanner != null) {
            mCodeScanner.stopPreview();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked again inside the runnable because onDestroy sets mCodeScanner to
                    // null, and the delay can end after the activity is gone.
                    if (mCodeScanner != null) {
                        mCodeScanner.startPreview();
                    }
                } catch (Exception e) {
                    // A failure to restart the camera is only logged, so a late or failed restart
                    // does not crash the screen.
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }, delay);
    }

    private void setupQRCodeReaderCameraLayout(boolean ifCameraAuthorized) {
        if (ifCameraAuthorized) {
            initializeCamera();
        } else {
            initializeNoCameraAvailable();
        }
    }

    /**
     * Does nothing when either argument is null. Because the screen is started with
     * FLAG_ACTIVITY_NEW_TASK, callers must listen for the broadcast rather than an activity
     * result.
     */
    public static void startActivity(Activity parentActivity, String sectionId, GBPunchCard sectionPunchCard) {
        if (sectionId != null && sectionPunchCard != null) {
            Intent in = new Intent(parentActivity, LoyaltyQRCodeReaderActivity.class);
            in.putExtra(LoyaltyQRCodeReaderActivity.EXTRA_SECTION_ID, sectionId);
            in.putExtra(LoyaltyQRCodeReaderActivity.EXTRA_PUNCHARD_OBJ, sectionPunchCard);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            parentActivity.startActivity(in);
        }
    }

    /**
     * Returns false if either URL is null. The card's reward must be non-null, or this call
     * throws.
     */
    private boolean validateUrlReaded(String urlToValidate) {
        if (urlToValidate != null && mGBPunchCard.getGBReward().getQrcodeValidationUrl() != null) {
            String urlValidationFromCard = mGBPunchCard.getGBReward().getQrcodeValidationUrl();
            if (urlValidationFromCard.startsWith("http") && urlToValidate.startsWith("http")) {
                // Strip the protocol and the obvizo domains before comparing
                urlValidationFromCard = urlValidationFromCard.replaceAll("([hH][tT][tT][pP][sS]?):\\/\\/", "");
                urlToValidate = urlToValidate.replaceAll("([hH][tT][tT][pP][sS]?):\\/\\/", "");
                // replace is a literal replacement of every occurrence, not a regex, so the dots
                // in the suffixes match only dots.
                urlValidationFromCard = urlValidationFromCard.replace(".obvizo.com", "");
                urlToValidate = urlToValidate.replace(".obvizo.com", "");
                urlValidationFromCard = urlValidationFromCard.replace(".obvizo.app", "");
                urlToValidate = urlToValidate.replace(".obvizo.app", "");
                return urlToValidate.equalsIgnoreCase(urlValidationFromCard);
            } else {
                // URLs without the http prefix must match exactly, ignoring case.
                return urlToValidate.equalsIgnoreCase(urlValidationFromCard);
            }
        }
        return false;
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * The preview is stopped before validation, so each branch either restarts it after a delay or
     * leaves it stopped while the punch request runs.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibLoyaltyQRCodeReaderScanButton) {
            // Validate the last code read by the scanner
            if (mCodeScanner != null) mCodeScanner.stopPreview();
            if (mLastTextReaded != null && !mLastTextReaded.isEmpty()) {
                // Check the read url against the card's validation url
                boolean ifUrlIsValidFormat = validateUrlReaded(mLastTextReaded);
                if (ifUrlIsValidFormat) {
                    // Disabling the button stops a second tap from sending a second punch while
                    // the request is pending. onRequestFailed enables it again; on success the
                    // screen finishes.
                    mButtonScan.setEnabled(false);
                    LoyaltyManager.instance().doPunchRequest(getBaseContext(), this, mGBPunchCard, mLastTextReaded, mSectionId);
                } else {
                    // ERROR NOT MATCH
                    Toast.makeText(getBaseContext(), Languages.getQRCodeIsInvalid(), Toast.LENGTH_SHORT).show();
                    resumePreviewWithDelay(1500L);
                }
            } else {
                // No code read yet
                Toast.makeText(getBaseContext(), Languages.getNoQrCodeFound(), Toast.LENGTH_SHORT).show();
                resumePreviewWithDelay(1500L);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read parameters
        final Bundle paramsData = getIntent().getExtras();
        // Assumes the extras exist, as startActivity always puts both; launching the activity
        // another way without extras fails here.
        mSectionId = paramsData.getString(EXTRA_SECTION_ID);
        mGBPunchCard = (GBPunchCard) paramsData.getSerializable(EXTRA_PUNCHARD_OBJ);

        // Init ui
        getLayoutInflater().inflate(LAYOUT_ID, mContent, true);

        mNavBar.setTitle(Languages.getQRCodeScan(), true);
        // The back button reports result 2 and plays the slide-out animation instead of the
        // default transition.
        CommonNavbarButton buttonLeft = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
        mNavBar.addLeftButton(buttonLeft, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(2, null, null);
                LoyaltyQRCodeReaderActivity.this.overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
            }
        });

        // Init required references
        mTextViewInfo = findViewById(R.id.tvLoyaltyQRCodeReaderTextInfo);
        mButtonScan = findViewById(R.id.ibLoyaltyQRCodeReaderScanButton);
        mCodeScannerView = findViewById(R.id.code_scanner_view);

        RelativeLayout parentLayoutForCodeScanner = findViewById(R.id.scanner_view_container);
        // Top padding equal to the navbar height keeps the scanner preview below the navbar.
        parentLayoutForCodeScanner.setPadding(0, getNavbarView().getNavBarHeight(), 0, 0);

        // Find and apply drawables
        mImageViewCenterFrame = findViewById(R.id.ivLoyaltyQRCodeReaderFrameImage);
        mImageViewCenterFrame.setImageDrawable(
                DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
        // The frame image is drawn at 40% opacity and 60% scale as a visual guide over the
        // preview.
        mImageViewCenterFrame.setAlpha(0.4f);
        mImageViewCenterFrame.setScaleY(0.6f / 1f);
        mImageViewCenterFrame.setScaleX(0.6f / 1f);

        mButtonScan.setEnabled(true);
        mButtonScan.setContentDescription(Languages.getAccessibilityLoyaltyScanButton());
        // This is the button fill colour, used only when the gradient is disabled.
        int scanButtonBackgroundColor = Settings.getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(mSectionId);
        GBSettingsGradient scanButtonBackgroundColorGradient = Settings.getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient(mSectionId);
        // Despite the similar name, this is the icon tint colour applied with setColorFilter
        // below.
        int scanButtonbackgroundColor = Settings.getGbsettingsSectionsActionscreensQrcodeButtoncolor(mSectionId);

        // An enabled gradient takes priority over the plain fill colour.
        if (scanButtonBackgroundColorGradient.isEnabled()) {
            Drawable buttonBackground = scanButtonBackgroundColorGradient.generateOvalDrawable();
            mButtonScan.setBackground(buttonBackground);
        } else {
            Drawable buttonBackground = UiUtils.createOvalBackground(scanButtonBackgroundColor);
            mButtonScan.setBackground(buttonBackground);
        }

        mButtonScan.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
        // SRC_IN keeps the icon's shape and replaces its colours with the tint.
        mButtonScan.setColorFilter(scanButtonbackgroundColor, PorterDuff.Mode.SRC_IN);
        // Add grown animation to the button
        mButtonScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mButtonScan.setScaleX(1.2f);
                        mButtonScan.setScaleY(1.2f);
                        break;
                    case MotionEvent.ACTION_UP:
                        mButtonScan.setScaleX(1.0f);
                        mButtonScan.setScaleY(1.0f);
                        break;
                    default:
                        return false;
                }
                return false;
            }
        });
        mButtonScan.setOnClickListener(this);

        // Verify if the phone has camera
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            initializeNoCameraAvailable();
        } else {
            // When the permission is missing, the request's answer arrives in
            // onRequestPermissionsResult, which treats request code 0 as the camera answer.
            if (PermissionsUtils.isCameraPermissionGranted()) {
                setupQRCodeReaderCameraLayout(true);
            } else {
                // Ask for the camera permission
                PermissionsUtils.requestCameraPermissionFromActivity(LoyaltyQRCodeReaderActivity.this);
            }
        }
    }

    @Override
    public void onDecoded(@NonNull Result result) {
        // Empty or null decodes are ignored, so a frame with nothing readable does not erase the
        // last code.
        if (result.getText() != null && !result.getText().isEmpty()) {
            mLastTextReaded = result.getText();
        }
    }

    @Override
    protected void onDestroy() {
        // Setting the scanner to null also makes any pending delayed restart do nothing.
        if (mCodeScanner != null) {
            mCodeScanner.releaseResources();
            mCodeScanner = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mCodeScanner != null) {
            // The camera is released while the screen is paused; onResume calls startPreview on
            // the same scanner to get it back.
            mCodeScanner.releaseResources();
        }
        super.onPause();
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String errorDetail) {
        // Only punch failures are handled. A non-empty server message is shown as is; otherwise
        // the generic no-punch-card message is used. Both paths restart the preview after 1.5
        // seconds.
        if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH) {
            // Handle the punch error
            GBLog.e(TAG, "Error Message: " + errorDetail);
            mButtonScan.setEnabled(true);
            if (Utils.isStringNonNull(errorDetail)) {
                Toast.makeText(LoyaltyQRCodeReaderActivity.this, errorDetail, Toast.LENGTH_SHORT).show();
                resumePreviewWithDelay(1500L);
            } else {
                responseWithNoPunchCardAvailable();
            }
        }
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List list, boolean isLoadedFromCache) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // The permission counts as granted only when there is exactly one result and it is
            // granted. A denial shows the permission message, because a camera is known to exist
            // at this point.
            final boolean ifCameraPermissionIsGranted = grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            setupQRCodeReaderCameraLayout(ifCameraPermissionIsGranted);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel mainResponseData, boolean isLoadedFromCache) {
        // Success punch
        if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH && mainResponseData instanceof GBPunchCard) {
            // Sends result 3 with the text that was validated and the card returned by the server,
            // then the screen closes.
            finishWithResult(3, mLastTextReaded, (GBPunchCard) mainResponseData);
        }
    }

    @Override
    protected void onResume() {
        if (mCodeScanner != null) {
            mCodeScanner.startPreview();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        // The app-wide counter tracks started screens; onStop decrements it and stops stats
        // tracking when it reaches 0, so the increments and decrements must stay paired.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }


}
