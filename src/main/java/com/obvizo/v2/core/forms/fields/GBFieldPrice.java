/*
 * Builds a price input: a decimal-number text field with a currency glyph and a currency code
 * beside it, under a title break that shows the field title and instructions. initField must run
 * before any other method, because it looks up every child view, reads the section's settings
 * (error color and fonts) and attaches the listeners. A value is valid only when isRegexOK can
 * parse it as a float. On a failed check, animateFieldError recolors the title break and shakes
 * it. After that, the text watcher and the state listener switch the break between error and
 * normal colors as the text field's error flag changes.
 */
package com.obvizo.v2.core.forms.fields;

import android.animation.AnimatorSet;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.gbuikit.animations.GBUIViewAnimator;
import com.obvizo.gbuikit.components.textfield.GBUITextField;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class GBFieldPrice extends GBFieldCommon {


    /**
     * Each constructor inflates this layout into the view; the child views are looked up only
     * later, in initField.
     */
    private static final int ID = R.layout.form_field_price;

    private LinearLayout mPriceContainer;

    private GBTextField mBasicEditText;
    private GBFormFieldBreak mPriceFieldBreak;
    /**
     * Stays 0 until initField copies the section's error color; setErrorState uses it for both the
     * title and the helper text.
     */
    private int errorColor = 0;
    private GBSettingsField gbSettingsField;
    private GBSettingsFont titleBreakTitleFont;
    private GBSettingsFont titleBreakHelperFont;


    public GBFieldPrice(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public GBFieldPrice(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(ID, this, true);

    }

    public GBFieldPrice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(ID, this, true);

    }

    /**
     * Changes the colors of the texts of the title break
     *
     * @param titleColor
     * @param helperColor
     * @return void
     */
    private void changeTitleBreakColors(int titleColor, int helperColor){
        // Only visible texts are recolored, so a title or helper hidden with GONE in initField
        // keeps its color on every state change.
        if (mPriceFieldBreak.getTitleTextView().getVisibility() == VISIBLE) {
            mPriceFieldBreak.getTitleTextView().setTextColor(titleColor);
        }
        if (mPriceFieldBreak.getHelperTextView().getVisibility() == VISIBLE) {
            mPriceFieldBreak.getHelperTextView().setTextColor(helperColor);
        }
    }

    /**
     * Formats the given string to : field_id:"value"
     */
    private String formatToJson(String value){
        // Joins mId as key with the raw value; for example, mId price1 and text 12,50 give
        // "price1":"12,50", with the comma left as typed.
        return "\"" + mId + "\":\"" + value + "\"";
    }

    /**
     * Plays the error animation when an error is triggered
     *
     * @return void
     */
    private void playErrorAnimation(){

        // Shaking animation part
        float direction = mIsRtl ? -1f : 1f;
        // The shake offset is 5dp converted to pixels, negated when mIsRtl so that the bounce runs
        // the opposite way in right-to-left layouts.
        GBUIViewAnimator GBUIViewAnimator = com.obvizo.gbuikit.animations.GBUIViewAnimator.Companion.init(mPriceFieldBreak)
                .bounce(UiUtils.convertDpToPixel(5, getContext()) * direction, 0)
                .duration(300)
                .build(false);

        // The builder's animator set is wrapped in a new set, which applies its 300 ms duration to
        // the child animations and is then started.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(GBUIViewAnimator.getAnimatorSet());
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Sets the error display of the field.
     * Also triggers the error animation simultaneously.
     *
     * @return void
     */
    private void setErrorState(){
        // Title and helper both take the same errorColor, and every call also replays the shake,
        // so each repeated error call shakes the break again.
        changeTitleBreakColors(errorColor, errorColor);
        playErrorAnimation();
    }

    /**
     * Sets the normal display of the field
     *
     * @return void
     */
    private void setNormalState(){
        // Restores the colors the title break itself reports, so the normal look follows whatever
        // colors the break was set up with.
        changeTitleBreakColors(mPriceFieldBreak.getTitleTextColor(), mPriceFieldBreak.getHelperTextColor());
    }


    @Override
    public void animateFieldError() {
        // Makes the text field run its validators, then recolors and shakes the title break
        // directly.
        mBasicEditText.forceInputValidation();
        setErrorState();
    }

    @Override
    public void cleanField() {
        mBasicEditText.setText("");
    }

    @Override
    public String getFieldData() {
        // Sends the text as typed, without the comma-to-dot swap used in isRegexOK.
        return formatToJson(mBasicEditText.getText().toString());
    }

    @Override protected void manageLastField() {
        // Spacing under the text field is turned off only for the last field of the form.
        mBasicEditText.setSpacingEnabled(!mIsLastField);
    }

    @Override protected boolean isFieldFilled() {
        return Utils.isStringValid(mBasicEditText.getText().toString());
    }

    @Override protected boolean isRegexOK() {
        try{
            // Every comma becomes a dot before parsing, so 12,50 passes as 12.50, while empty
            // text, 1,2,3 or 12a make parseFloat throw and the catch returns false.
            Float.parseFloat(mBasicEditText.getText().toString().replace(",", "."));
            return true;
        }
        catch (Exception e){
            return false;
        }
    }

    @Override
    public void initField(final String sectionId, final String fieldId) {
        super.initField(sectionId, fieldId);


        mPriceContainer = (LinearLayout) findViewById(R.id.form_field_price_container);
        mPriceContainer.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        mBasicEditText = (GBTextField) findViewById(R.id.form_field_price_edittext);

        gbSettingsField = Settings.getGbsettingsSectionsField(sectionId);

        errorColor = gbSettingsField.getErrorColor();

        mBasicEditText.setGBSettingsField(gbSettingsField, mIsRtl, true);
        // The keyboard is limited to digits with a decimal separator.
        mBasicEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        titleBreakTitleFont = gbSettingsField.getHeaderTitleFont();
        titleBreakHelperFont = gbSettingsField.getHeaderHelperFont();

        // validation
        if (mIsRequired) mBasicEditText.getInputValidators().add(new GBMandatoryFieldInputValidator());
        mBasicEditText.setGravity(mIsRtl ? Gravity.RIGHT : Gravity.LEFT);

        // The title is shown on the title break set up below, so the text field's own title is
        // left empty.
        mBasicEditText.setTitle("");

        // Add listeners that will set a normal state on the field's error display if the user
        // corrects his input etc...
        mBasicEditText.getTextWatcherQueue().add(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the text field is still flagged as error, any edit restores the break's
                // normal colors, so the break clears as soon as the user types.
                if(mBasicEditText.isError()) setNormalState();
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        mBasicEditText.setOnStateChangeListener(new GBUITextField.OnStateChangeListener() {
            @Override
            public void onStateChanged(int oldState, int newState) {
                // Any state change that leaves the field in error recolors and shakes the break
                // again.
                if(mBasicEditText.isError()) setErrorState();
            }
        });

        // PRICE STUFF
        final GBTextView glyph = (GBTextView) findViewById(R.id.form_field_price_glyph);
        // The glyph and the code both use the header helper font.
        glyph.setGBSettingsFont(titleBreakHelperFont);
        final GBTextView currencyCode = (GBTextView) findViewById(R.id.form_field_price_code);
        currencyCode.setGBSettingsFont(titleBreakHelperFont);

        String price = "";
        // In right-to-left layouts the two views swap content: the glyph view gets the currency
        // code, a right margin of forms_padding and vertical centring, while the code view gets
        // the glyph.
        if (mIsRtl){
            glyph.setText(Settings.getGbsettingsSectionsFieldsCurrencycode(sectionId, fieldId));
            LinearLayout.LayoutParams glyphParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            glyphParams.rightMargin = (int) getContext().getResources().getDimension(R.dimen.forms_padding);
            glyphParams.gravity = Gravity.CENTER_VERTICAL;
            glyph.setLayoutParams(glyphParams);
            price = Settings.getGbsettingsSectionsFieldsCurrencyglyph(sectionId, fieldId);
        }
        else {
            glyph.setText(Settings.getGbsettingsSectionsFieldsCurrencyglyph(sectionId, fieldId));
            price = Settings.getGbsettingsSectionsFieldsCurrencycode(sectionId, fieldId);
        }
        currencyCode.setText(price);

        mPriceFieldBreak = (GBFormFieldBreak) findViewById(R.id.form_price_field_break);
        mPriceFieldBreak.initField(sectionId, fieldId);

        mPriceFieldBreak.updateTitleFont(titleBreakTitleFont);
        mPriceFieldBreak.updateHelperFont(titleBreakHelperFont);

        String title = Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId, mIsRequired);
        // An invalid title hides the title view with GONE, which also keeps changeTitleBreakColors
        // from recoloring it.
        if (Utils.isStringValid(title)) {
            mPriceFieldBreak.getTitleTextView().setVisibility(VISIBLE);
            mPriceFieldBreak.getTitleTextView().setText(title);
        } else {
            mPriceFieldBreak.getTitleTextView().setVisibility(GONE);
        }
        if (Utils.isStringValid(mInstructions)) {
            mPriceFieldBreak.getHelperTextView().setText(mInstructions);
            mPriceFieldBreak.getHelperTextView().setVisibility(VISIBLE);
        } else {
            mPriceFieldBreak.getHelperTextView().setVisibility(GONE);
        }
        // Adds 14dp of padding below the break.
        mPriceFieldBreak.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14, getContext()));

        // Posted so it runs once the bottom container has a measured height; the glyph and the
        // code are then pulled up by half that height, so a 40 px container gives a top margin of
        // -20 px.
        mBasicEditText.getBottomContainer().post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams glyphParams = (ViewGroup.MarginLayoutParams) glyph.getLayoutParams();
                glyphParams.topMargin = -mBasicEditText.getBottomContainer().getHeight() / 2;
                glyph.setLayoutParams(glyphParams);

                ViewGroup.MarginLayoutParams codeParams = (ViewGroup.MarginLayoutParams) currencyCode.getLayoutParams();
                codeParams.topMargin = -mBasicEditText.getBottomContainer().getHeight() / 2;
                currencyCode.setLayoutParams(codeParams);
            }
        });

        // Applies the break's own colors once, after the title and helper visibility is settled.
        setNormalState();

    }
}
