/*
 * Builds the classic newsletter signup cell: an email field, a subscribe button, a terms text and
 * a slot for a header cell, all inflated into the parent's content container.
 * WNewsletterCellUIparams gathers the per-widget settings and localized strings, and initUI
 * applies them to the views that findViews looks up. The header is attached separately through
 * setHeader, so getWHeaderCell returns null until that has been called.
 */
package com.obvizo.v2.core.widgets.content.newsletter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WNewsletterClassicCell extends WidgetCommonCell {
    /**
     * Layout inflated by every constructor and attached directly to mContent from the superclass,
     * so the cell's views sit inside that container rather than as direct children of the cell.
     */
    private static final int ID = R.layout.widget_newsletter_classic;
    private GBTextField mEmailEditText;
    private GBButton mSubscribeButton;
    private FrameLayout mHeaderContainer;
    private GBTextView mTosTextView;
    private WHeaderCell mWHeaderCell;

    public WNewsletterClassicCell(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, mContent, true);
    }

    public WNewsletterClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(ID, mContent, true);
    }

    public WNewsletterClassicCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each id must exist in the inflated layout; findViewById returns null for a missing id,
        // and initUI would then fail on the first call to that view.
        mEmailEditText = findViewById(R.id.email_edit);
        mSubscribeButton = findViewById(R.id.btn_newsletter_subscribe);
        mHeaderContainer = findViewById(R.id.widget_header_container);
        mTosTextView = findViewById(R.id.tv_tos_text);
    }

    /**
     * Returns the platform EditText nested two levels inside the text field; use getEmailTextField
     * to reach the wrapper itself.
     */
    public EditText getEmailEditText() {
        return mEmailEditText.getEditText().getEditText();
    }

    public FrameLayout getHeaderContainer() {
        return mHeaderContainer;
    }

    public GBButton getSubscribeButton() {
        return mSubscribeButton;
    }

    public GBTextView getTosTextView() {
        return mTosTextView;
    }

    public WHeaderCell getWHeaderCell() {
        return mWHeaderCell;
    }

    /**
     * Needs the views already looked up, since every step dereferences them; the superclass is
     * initialised first, then the button is styled at level 1 with the widget's subscribe button
     * settings.
     */
    public void initUI(WNewsletterCellUIparams uiParams) {
        super.initUI(uiParams);

        /* Subscribe button */
        GBButtonGlobalStyleHelper.startHelperButton(mSubscribeButton).styleButtonWithLevel(1, uiParams.subscribeButtonSettings);
        mSubscribeButton.setText(uiParams.mActionButtonText);

        /* Email edittext */
        GBSettingsField gbsettingsWidgetsField = WidgetsSettings.getGbsettingsWidgetsField(uiParams.mWidgetId);
        // Field styling comes straight from WidgetsSettings by widget id instead of from uiParams,
        // and takes the RTL flag carried in uiParams.
        mEmailEditText.setGBSettingsField(gbsettingsWidgetsField, uiParams.mIsRtl, true);

        // The email validator carries the localized email error message and is appended to the
        // field's own validator list alongside any validators already there.
        GBUIInputValidator input = new GBEmailInputValidator();
        input.setErrorMessage(Languages.getFieldErrorEmail());
        mEmailEditText.getInputValidators().add(input);

        mEmailEditText.setHint(uiParams.mPlaceholder);

        mTosTextView.setGBSettingsFont(uiParams.mTosTextFont);
    }

    /**
     * Replaces any previous header: the container is cleared before adding, so it holds one header
     * view at a time. Android throws IllegalStateException if headerCell is already attached to
     * another parent.
     */
    public void setHeader(WHeaderCell headerCell) {
        mWHeaderCell = headerCell;
        mHeaderContainer.removeAllViews();
        mHeaderContainer.addView(mWHeaderCell);
    }

    public GBTextField getEmailTextField() {
        return mEmailEditText;
    }

    /**
     * Settings for initUI, each read by widget id in generateWidgetParameters.
     */
    public static class WNewsletterCellUIparams extends WidgetCommonBaseUIParameters {
        public GBSettingsButton subscribeButtonSettings;
        public String mActionButtonText;
        public String mPlaceholder;
        public GBSettingsFont mTosTextFont;
        public boolean mTosLinkEnabled;
        public int mTosLinkColor;

        @Override
        public WNewsletterCellUIparams generateWidgetParameters(String widgetName, String widgetId) {
            super.generateWidgetParameters(widgetName, widgetId);

            subscribeButtonSettings = WidgetsSettings.getGbsettingsWidgetsSubscribebutton(widgetId);
            mActionButtonText = WidgetsSettings.getGbsettingsWidgetsActionbuttontext(widgetId);
            // The placeholder is the one value not keyed by widget id: when the commerce API is in
            // use, the commerce-specific localized string is chosen instead of the general one.
            mPlaceholder = GBApiUserManager.isCommerceAPI() ?
                    Languages.getCommerceWidgetNewsLetterPlaceholder() :
                    Languages.getWidgetNewsLetterPlaceholder() ;
            mTosTextFont = WidgetsSettings.getGbsettingsWidgetsTextfont(widgetId);
            mTosLinkEnabled = WidgetsSettings.getGbsettingsWidgetsTermsLinkEnabled(widgetId);
            mTosLinkColor = WidgetsSettings.getGbsettingsWidgetsLinkColor(widgetId);

            return this;
        }
    }
}
