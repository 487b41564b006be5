/*
 * Form field for attaching one photo, video or PDF chosen through an outside picker. A click on
 * the send button clears the field and asks the registered FormFileFieldListener to start the
 * picker; setFileToUpload then takes the chosen file, stores it and draws a preview that matches
 * the configured file type. fileToUpload and mMediaFilePath hold the selection for isFieldFilled,
 * getFieldData and getFieldDataToUpload, and cleanField resets them. initField must run before
 * use: it finds the child views, applies RTL layout rules, styles the button and title break, and
 * reads the file type. An error recolors and shakes the title break, then restores its colors 2.5
 * seconds later.
 */
package com.obvizo.v2.core.forms.fields;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.gbuikit.animations.GBUIViewAnimator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBFieldFile extends GBFieldCommon {

    private static final String TAG = GBFieldFile.class.getSimpleName();
    private static final int ID = R.layout.form_field_file;
    private GBTextView mTVPdfFilename;
    private LinearLayout mContainerPdfFilename;

    private GBButtonIcon mSendButton;
    private GBFormFieldBreak mFileFieldBreak;
    /**
     * Read from the section field settings in initField; 0 until then.
     */
    private int errorColor = 0;

    /**
     * Set by initField; setFileToUpload switches on it, and a switch on a null enum throws, so
     * initField must come first.
     */
    private SettingsConstants.FormsFieldFileType mFileType;
    private RoundedImageView mFilePreview;
    private FormFileFieldListener mFormFieldListener;
    private String mMediaFilePath;
    private GBFileToUpload fileToUpload;
    private Bitmap mThumbnailBitmap;

    public GBFieldFile(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public GBFieldFile(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public GBFieldFile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(ID, this, true);
    }

    private void changeTitleBreakColors(int titleColor, int dateTextColor) {
        // Only visible text views are recolored; a hidden title or helper keeps its color.
        if (mFileFieldBreak.getTitleTextView().getVisibility() == View.VISIBLE) {
            mFileFieldBreak.getTitleTextView().setTextColor(titleColor);
        }
        if (mFileFieldBreak.getHelperTextView().getVisibility() == View.VISIBLE) {
            mFileFieldBreak.getHelperTextView().setTextColor(dateTextColor);
        }
    }

    private String formatToJson(String value) {
        String cleanValue = cleanQuotes(value);
        String result = "\"" + mId + "\":\"" + cleanValue + "\"";
        return result;
    }

    /**
     * The bounce is 5 dp and is mirrored under RTL by negating the direction, for example -5 dp to
     * the left.
     */
    private void playErrorAnimation() {
        float horizontalDirection = 1f;
        if (mIsRtl) {
            horizontalDirection = horizontalDirection * -1;
        }
        GBUIViewAnimator animator = GBUIViewAnimator.Companion.init(mFileFieldBreak).
                bounce(horizontalDirection * UiUtils.convertDpToPixel(5, getContext()), 0).
                duration(300);
        // The builder's animator set is wrapped in a new AnimatorSet, which sets the 300 ms
        // duration again and starts it.
        AnimatorSet mAnimatorSet = new AnimatorSet();
        GBUIViewAnimator viewAnimator = animator.build(false);
        AnimatorSet animatorSet = viewAnimator.getAnimatorSet();
        mAnimatorSet.playTogether(animatorSet);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.start();
    }

    private void setErrorState() {
        changeTitleBreakColors(errorColor, errorColor);
        playErrorAnimation();
    }

    private void setNormalState() {
        changeTitleBreakColors(mFileFieldBreak.getTitleTextColor(), mFileFieldBreak.getHelperTextColor());
    }

    @Override
    public void animateFieldError() {
        setErrorState();
        processErrorTranslateAnimationWithView(mSendButton);
        // new Handler() binds to the calling thread's looper; the colors come back 2500 ms later,
        // and each call schedules its own reset.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                setNormalState();
            }
        }, 2500);
    }

    @Override
    public void cleanField() {
        // The preview's visibility is left as it is; setFileToUpload sets it again for the next
        // file.
        mFilePreview.setImageBitmap(null);
        mContainerPdfFilename.setVisibility(GONE);
        mMediaFilePath = null;
        fileToUpload = null;
    }

    @Override
    public String getFieldData() {
        // With no file the value is "id":"", not an empty string.
        String fileName = fileToUpload == null ? "" : fileToUpload.getFileName();
        return formatToJson(fileName);
    }

    public GBFileToUpload getFieldDataToUpload() {
        return fileToUpload;
    }

    public SettingsConstants.FormsFieldFileType getFormsFieldFileType() {
        return mFileType;
    }

    @Override
    public void initField(String sectionId, String fieldId) {
        super.initField(sectionId, fieldId);
        setPadding(0, 0, 0, UiUtils.convertDpToPixel(24));

        mTVPdfFilename = findViewById(R.id.tv_pdf_filename);
        mContainerPdfFilename = findViewById(R.id.container_pdf_file_name);
        mContainerPdfFilename.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        mSendButton = (GBButtonIcon) findViewById(R.id.form_field_file_button);
        mSendButton.setText(Settings.getGbsettingsSectionsFieldsSendbuttontext(sectionId, fieldId));

        if (mIsRtl) {
            // In RTL the button moves to the parent's end edge; the cast requires RelativeLayout
            // parameters.
            RelativeLayout.LayoutParams layoutSaveParams = (RelativeLayout.LayoutParams) mSendButton.getLayoutParams();
            layoutSaveParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            mSendButton.setLayoutParams(layoutSaveParams);
        }
        GBSettingsButton fieldButtonSetting = Settings.getGbsettingsSectionsFieldsFieldSendfileButton(sectionId, fieldId);
        // The field-level button style is used when present; when it is missing or JSON null, the
        // section's send-file button style applies.
        GBSettingsButton buttonSetting = ((fieldButtonSetting == null || fieldButtonSetting.isJsonNull()) ?
                Settings.getGbsettingsSectionsSendfilebutton(sectionId) : fieldButtonSetting);
        GBButtonGlobalStyleHelper.startHelperButton(mSendButton).
                styleButtonWithLevel(2, buttonSetting);

        mSendButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener the click does nothing and the field is not cleared; with one,
                // the previous file is dropped before the picker starts.
                if (mFormFieldListener != null) {
                    cleanField();
                    mFormFieldListener.startActivityPicker(GBFieldFile.this);
                }
            }
        });

        mFilePreview = (RoundedImageView) findViewById(R.id.form_field_file_image);
        if (mIsRtl) {
            RelativeLayout.LayoutParams layoutPreviewParams = (RelativeLayout.LayoutParams) mFilePreview.getLayoutParams();
            // In RTL the preview sits left of the button instead of right of it, and its margin
            // moves to the right side.
            layoutPreviewParams.addRule(RelativeLayout.LEFT_OF, mSendButton.getId());
            layoutPreviewParams.addRule(RelativeLayout.RIGHT_OF, 0);
            layoutPreviewParams.leftMargin = 0;
            layoutPreviewParams.rightMargin = (int) getContext().getResources().getDimension(R.dimen.common_padding);
            mFilePreview.setLayoutParams(layoutPreviewParams);
        }

        mFilePreview.setImageRadius(0.15f);

        GBSettingsField fieldSettings = Settings.getGbsettingsSectionsField(sectionId);
        errorColor = fieldSettings.getErrorColor();

        mFileFieldBreak = findViewById(R.id.form_file_field_break);
        // The break gets its own setup with the same ids; its title and helper are then set below
        // from this field's settings.
        mFileFieldBreak.initField(sectionId, fieldId);
        mFileFieldBreak.updateTitleFont(fieldSettings.getHeaderTitleFont());
        mFileFieldBreak.updateHelperFont(fieldSettings.getHeaderHelperFont());

        String currentTitleBreak = Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId, mIsRequired);
        if (Utils.isStringValid(currentTitleBreak)) {
            mFileFieldBreak.getTitleTextView().setVisibility(VISIBLE);
            mFileFieldBreak.getTitleTextView().setText(currentTitleBreak);
        } else {
            mFileFieldBreak.getTitleTextView().setVisibility(GONE);
        }

        // The helper line is shown only when instructions are valid.
        if (Utils.isStringValid(mInstructions)) {
            mFileFieldBreak.getHelperTextView().setText(mInstructions);
            mFileFieldBreak.getHelperTextView().setVisibility(VISIBLE);
        } else {
            mFileFieldBreak.getHelperTextView().setVisibility(GONE);
        }

        // 14 dp of bottom padding separates the break from the button row.
        mFileFieldBreak.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14, getContext()));

        mTVPdfFilename.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(sectionId)));
        mTVPdfFilename.setTextColor(Settings.getGbsettingsSectionsTextfontColor(sectionId));
        mFileType = Settings.getGbsettingsSectionsFieldsFiletype(sectionId, fieldId);
    }

    @Override
    protected boolean isFieldFilled() {
        // Filled when a path or a file object exists; setFileToUpload sets both together and
        // cleanField clears both together.
        return Utils.isStringValid(mMediaFilePath) || (fileToUpload != null);
    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }

    @Override
    protected void manageLastField() {
    }

    /**
     * An empty name is ignored and the current preview stays as it is.
     */
    public void refreshPdfPreview(String pdfname) {
        if (Utils.isStringValid(pdfname)) {
            mFilePreview.setVisibility(GONE);
            mContainerPdfFilename.setVisibility(VISIBLE);
            mTVPdfFilename.setText(pdfname);
        }
    }

    public void setFileToUpload(GBFileToUpload file) {
        fileToUpload = file;
        // The file must not be null, since its uri is read at once.
        mMediaFilePath = fileToUpload.getUri().getPath();
        switch (mFileType) {
            case PDF:
                refreshPdfPreview(fileToUpload.getFileName());
                break;
            case PHOTO:
                // A photo is decoded at full size through MediaStore and rotated before display;
                // on any failure the error is logged and the preview stays unchanged, while
                // fileToUpload stays set.
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), fileToUpload.getUri());
                    Bitmap rotatedBitmap = UiUtils.imageFileRotationFix(fileToUpload.getUri(), bitmap);
                    mFilePreview.setImageBitmap(rotatedBitmap);
                    mFilePreview.setVisibility(VISIBLE);
                    mContainerPdfFilename.setVisibility(GONE);
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
                break;
            case VIDEO:
                // A null thumbnail keeps the previous image, but the preview is still made
                // visible.
                mThumbnailBitmap = ImageUtils.createVideoThumbnail(fileToUpload.getUri(), MediaStore.Images.Thumbnails.MINI_KIND);
                if (mThumbnailBitmap != null) {
                    mFilePreview.setImageBitmap(mThumbnailBitmap);
                }
                mFilePreview.setVisibility(VISIBLE);
                mContainerPdfFilename.setVisibility(GONE);
                break;
        }
    }

    public void setFormFieldListener(FormFileFieldListener FormFileFieldListener) {
        this.mFormFieldListener = FormFileFieldListener;
    }

    public interface FormFileFieldListener {
        public void startActivityPicker(GBFieldFile gbFieldFile);
    }
}
