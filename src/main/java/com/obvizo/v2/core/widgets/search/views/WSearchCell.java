/*
 * A widget cell that holds one search text field, inflated from a layout into the base cell's
 * content area. findViews looks up the container and the field. initUI then sets the field's
 * icons, hint, length limit, direction and the clear-icon behaviour, and stores the section id
 * that the indicator reads when it opens search. The nested WSearchUIParameters reads the
 * placeholder, colours and section id for one widget id from the widget settings.
 */
package com.obvizo.v2.core.widgets.search.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WSearchCell extends WidgetCommonCell {

    private LinearLayout mSearchContainer;
    private GBTextField mSearchField;

    private String mSectionId;

    /**
     * All three constructors inflate this layout into mContent, so the views that findViews looks
     * up exist in every case.
     */
    private static final int ID = R.layout.widget_search_cell;


    public WSearchCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WSearchCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WSearchCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public LinearLayout getSearchContainer() {
        return mSearchContainer;
    }

    public GBTextField getSearchField() {
        return mSearchField;
    }

    public String getSectionId() {
        return mSectionId;
    }

    @Override
    protected void findViews() {
        // initUI uses mSearchField directly, so findViews has to run before initUI, or it will
        // fail with a NullPointerException.
        mSearchContainer = (LinearLayout) findViewById(R.id.search_field_container);
        mSearchField = (GBTextField) findViewById(R.id.search_field);

    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        super.initUI(uiParameters);
        WSearchUIParameters parameters=(WSearchUIParameters)uiParameters;

        // The parameters are cast to WSearchUIParameters, so they must come from
        // WSearchUIParameters.generateWidgetParameters.
        mContent.setBackgroundColor(parameters.mCellBackgroundColor);

        //set icons
        GBSettingsField _fieldSetting=WidgetsSettings.getGbsettingsWidgetsField(uiParameters.mWidgetId);
        // The same search and close icon keys are set on the normal, focus and complete states, so
        // the icons stay the same whenever the field's state changes.
        _fieldSetting.setIconsKey("search","close");
        _fieldSetting.getFocus().setIconsKey("search","close");
        _fieldSetting.getComplete().setIconsKey("search", "close");

        mSearchField.setHideHelperView(true);
        mSearchField.setGBSettingsField(_fieldSetting,false,true);
        mSearchField.setLayoutDirection(parameters.mIsRtl? View.LAYOUT_DIRECTION_RTL:View.LAYOUT_DIRECTION_LTR);
        mSearchField.setHint(parameters.mPlaceHolder);
        // Input is limited to 35 characters and kept on one line, which also caps the keyword sent
        // to the search screen.
        mSearchField.setMaxLength(35);
        mSearchField.setSingleLine(true);
        mSearchField.getLeftIndicator().setContentDescription(Languages.getAccessibilityWidgetSearchButton());
        // Automatic indicator visibility is turned off so that only the watcher below, and the
        // indicator's refreshCell, decide when the clear icon shows.
        mSearchField.getEditText().setDisableIndicatorsAutoVisibilitySet(true);
        // The right indicator acts as a clear button: it is hidden while the text is empty and
        // shown once there is text.
        mSearchField.getTextWatcherQueue().add(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    mSearchField.getRightIndicator().setVisibility(INVISIBLE);
                } else {
                    mSearchField.getRightIndicator().setVisibility(VISIBLE);
                }
            }
        });

        mSearchField.getRightIndicator().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping clear sets the text to an empty string, which is the empty case the
                // watcher hides the icon for.
                mSearchField.setText("");
            }
        });

        // Focus is cleared and the field is first made not focusable, so it does not take focus by
        // itself when the cell is bound; it is then set focusable in touch mode so a tap can still
        // focus it.
        mSearchField.clearFocus();
        mSearchField.setFocusable(false);
        mSearchField.setFocusableInTouchMode(true);
        // This is the section id that openSearchSection checks and sends to the search screen.
        mSectionId = parameters.mSectionId;
    }


    /**
     * Parameters for one search cell, filled from the widget settings by generateWidgetParameters.
     */
    public static class WSearchUIParameters extends WidgetCommonBaseUIParameters {

        public String mPlaceHolder;

        public int mFieldBorderColor;
        public int mActionButtonColor;

        @Override
        public WSearchUIParameters generateWidgetParameters(String sectionId, String widgetId) {

            // The base builder runs first, then mSectionId is overwritten with the section id
            // stored in the widget's settings.
            super.generateWidgetParameters(sectionId, widgetId);

            mSectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
            mPlaceHolder = Languages.getWidgetSearchPlaceholder();

            mFieldBorderColor = WidgetsSettings.getGbsettingsWidgetsFieldbordercolor(mWidgetId);
            mActionButtonColor = WidgetsSettings.getGbsettingsWidgetsActionButtonColor(mWidgetId);

            // Returns this instance, so a new object can be built and filled in one expression.
            return this;
        }
    }
}
