/*
 * Abstract base view for one form field. initField loads the field id, type, RTL flag, colors,
 * sizes, typefaces, required flag and instructions from Settings for a section and field pair.
 * Subclasses call super.initField first and then read these protected fields. isFieldReadyToBeSent
 * combines the subclass's isFieldFilled and isRegexOK with the required flag. The class also
 * offers quote escaping for JSON output and a horizontal shake animation for showing errors.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public abstract class GBFieldCommon extends LinearLayout {

    /**
     * UNKNOWN until initField reads the real type from Settings.
     */
    protected SettingsConstants.FormsFieldType mFieldType = SettingsConstants.FormsFieldType.UNKNOWN;
    protected int mFieldTextColor;
    protected int mFieldTextSize;
    protected Typeface mFieldTextTypeface;
    protected int mFieldBackgroundColor;
    protected int mFieldBorderColor;
    protected int mFieldInsideTextColor;
    protected int mFieldSubtitleColor;
    protected int mFieldSubtitleSize;
    protected Typeface mFieldSubtitleTypeface;
    protected boolean mIsRequired;
    protected boolean mIsRtl;
    protected boolean mIsFieldRounded;
    protected boolean mIsLastField;
    /**
     * initField sets mId, which subclasses use as the JSON key in their field data.
     */
    protected String mId, mInstructions;

    public GBFieldCommon(Context context) {
        super(context);
        // Every constructor makes the field span the parent's width and wrap its content height.
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public GBFieldCommon(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public GBFieldCommon(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void initField(String sectionId, String formFieldId) {
        this.mId=formFieldId;
        mFieldType = Settings.getGbsettingsSectionsFieldsFieldtype(sectionId, formFieldId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mFieldBackgroundColor = Settings.getGbsettingsSectionsFieldsFieldbackgroundcolor(sectionId,formFieldId);
        mFieldBorderColor = Settings.getGbsettingsSectionsFieldsFieldbordercolor(sectionId,formFieldId);
        mFieldTextColor = Settings.getGbsettingsSectionsFieldsFieldtextfontColor(sectionId,formFieldId);
        //The text inside the field is actually a placeholder which as the android normal one is grey by default
        mFieldInsideTextColor = mFieldTextColor != Color.WHITE ? mFieldTextColor : Color.GRAY;
        mFieldTextSize = Settings.getGbsettingsSectionsFieldsFieldtextfontSize(sectionId,formFieldId);
        mFieldTextTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionFieldsFieldtextfontUrl(sectionId, formFieldId));
        mFieldSubtitleColor = Settings.getGbsettingsSectionsFieldsFieldsubtitlefontColor(sectionId,formFieldId);
        mFieldSubtitleSize = Settings.getGbsettingsSectionsFieldsFieldsubtitlefontSize(sectionId, formFieldId);
        // These lookups use mId, which is only valid because it was assigned from formFieldId at
        // the top of the method.
        mFieldSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsFieldsFieldsubtitlefontUrl(sectionId, mId));
        mIsFieldRounded = Settings.getGbsettingsSectionsFieldsFieldrounded(sectionId, mId);
        mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId,formFieldId);
        mInstructions = Settings.getGbsettingsSectionsFieldsInstructions(sectionId,formFieldId);
    }

    /**
     * Stores the flag before calling manageLastField, because subclasses read mIsLastField there.
     */
    public void setIsLastField(boolean isLastField) {
        this.mIsLastField = isLastField;
        manageLastField();
    }

    /**
     * A filled field is ready only if its format check passes. An empty field is ready only if it
     * is optional, so an optional empty field passes even when its format check would fail.
     */
    public boolean isFieldReadyToBeSent(){
        boolean isFieldReady = true;
        if (isFieldFilled()){
            isFieldReady=isRegexOK();
        } else {
            isFieldReady = mIsRequired ? false : true;
        }

        return isFieldReady;

    }

    public String getFieldId() {
        return mId;
    }

    public SettingsConstants.FormsFieldType getFormsFieldType() {
        return mFieldType;
    }

    protected abstract boolean isRegexOK();

    protected abstract boolean isFieldFilled();

    protected String cleanQuotes(String string)
    {
        // Escapes backslashes and double quotes so the value fits in a JSON string: a"b becomes
        // a\"b, a\b becomes a\\b. Strings that fail isStringValid are returned unchanged.
        return Utils.isStringValid(string) ? string.replace("\\", "\\\\").replace("\"", "\\\"") : string;
    }

    protected abstract void manageLastField();

    public abstract void cleanField();

    public abstract void animateFieldError();

    public abstract String getFieldData();

    protected void processErrorTranslateAnimationWithView(View errorView) {
        // Forty dp is converted to pixels so the shake moves the same visual distance on any
        // screen density.
        int dpAmount=UiUtils.convertDpToPixel(40,getContext());
        // Animation fields error
        AnimationSet animation = new AnimationSet(true);
        // Five 100 ms translations start at 0, 100, 200, 300 and 400 ms, so the shake lasts 500
        // ms. In units of 40 dp their offsets are +1, −2, +2, −2 and +1, which sum to zero.
        TranslateAnimation moveLeft = new TranslateAnimation(0, dpAmount, 0, 0);
        moveLeft.setDuration(100);
        animation.addAnimation(moveLeft);
        moveLeft = new TranslateAnimation(0, -2*dpAmount, 0, 0);
        moveLeft.setDuration(100);
        moveLeft.setStartOffset(100);
        animation.addAnimation(moveLeft);

        moveLeft = new TranslateAnimation(0, 2*dpAmount, 0, 0);
        moveLeft.setDuration(100);
        moveLeft.setStartOffset(200);
        animation.addAnimation(moveLeft);

        moveLeft = new TranslateAnimation(0, -2*dpAmount, 0, 0);
        moveLeft.setDuration(100);
        moveLeft.setStartOffset(300);
        animation.addAnimation(moveLeft);

        moveLeft = new TranslateAnimation(0, dpAmount, 0, 0);
        moveLeft.setDuration(100);
        moveLeft.setStartOffset(400);
        animation.addAnimation(moveLeft);

        errorView.startAnimation(animation);
    }

}
