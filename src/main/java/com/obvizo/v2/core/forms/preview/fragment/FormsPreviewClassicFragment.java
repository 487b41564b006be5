/*
 * Shows a read-only summary of the form the user has filled in, taken from the shared
 * FormFieldsDataManager, and lets them confirm it. onCreate reads the right-to-left flag, and
 * onCreateView builds the styled layout once, adding one label-and-value row per valid field. The
 * confirm button starts a FormSendAsyncTask with the current form's file map and JSON data. The
 * task reports back through onSendFormFinished, which either closes the activity after a
 * successful send or re-enables the button and shows an error toast.
 */
package com.obvizo.v2.core.forms.preview.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.forms.FormFieldsDataManager;
import com.obvizo.v2.core.forms.GBFormFieldData;
import com.obvizo.v2.core.forms.utils.FormSendAsyncTask;
import com.obvizo.v2.data.Settings;

public class FormsPreviewClassicFragment extends SimpleNavbarFragment implements FormSendAsyncTask.OnSendFormListener {

    private static final int ID = R.layout.forms_preview;
    private LinearLayout mContentContainer;
    private FrameLayout mMainContainer;
    private GBButtonIcon mConfirmButton;
    private boolean mIsRtl;
    private ViewGroup containerView;

    /**
     * Stores the section id through createBundle; every settings lookup in this class is keyed by
     * mSectionId.
     */
    public static FormsPreviewClassicFragment newInstance(String sectionId) {

        final FormsPreviewClassicFragment fragment = new FormsPreviewClassicFragment();
        fragment.createBundle(sectionId, -1);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here so each field row built in onCreateView aligns its text to the end in
        // right-to-left sections and to the start otherwise.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built only on the first call and kept in containerView. Later calls
        // return the same tree, so field rows are not added a second time when the view is created
        // again.
        if (containerView == null) {
            containerView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            // With attachToRoot set to true, inflate returns the root it was given. So mainView is
            // the content view itself, and the findViewById calls below search the whole inflated
            // form beneath it.
            View mainView = inflater.inflate(ID, getContentView(), true);

            showBackButton(true);

            showMenuButton(false);

            // Border management
            final int SECTIONS_MARGIN_LEFT = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            final int SECTIONS_MARGIN_TOP = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            final int SECTIONS_MARGIN_RIGHT = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            final int SECTIONS_MARGIN_BOTTOM = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            final int SECTIONS_BORDER_COLOR = Settings.getGbsettingsSectionsBordercolor(mSectionId);

            // Each border strip is coloured only when its margin is non-zero; with a zero margin
            // the strip keeps its default background.
            if (SECTIONS_MARGIN_TOP != 0) {
                View top = containerView.findViewById(R.id.cell_border_top);
                top.setBackgroundColor(SECTIONS_BORDER_COLOR);
            }
            if (SECTIONS_MARGIN_LEFT != 0) {
                View left = containerView.findViewById(R.id.cell_border_left);
                left.setBackgroundColor(SECTIONS_BORDER_COLOR);
            }
            if (SECTIONS_MARGIN_RIGHT != 0) {
                View right = containerView.findViewById(R.id.cell_border_right);
                right.setBackgroundColor(SECTIONS_BORDER_COLOR);
            }
            if (SECTIONS_MARGIN_BOTTOM != 0) {
                View bottom = containerView.findViewById(R.id.cell_border_bottom);
                bottom.setBackgroundColor(SECTIONS_BORDER_COLOR);
            }

            // Main container
            final int NAVBAR_HEIGHT = NavbarUtils.getNavbarHeight(mSectionId);
            mMainContainer = (FrameLayout) mainView.findViewById(R.id.form_preview_main_container);
            // The top padding adds the navbar height so the content starts below the bar; for
            // example, a top margin of 10 and a navbar of 56 give a padding of 66.
            mMainContainer.setPadding(SECTIONS_MARGIN_LEFT, SECTIONS_MARGIN_TOP + NAVBAR_HEIGHT, SECTIONS_MARGIN_RIGHT, SECTIONS_MARGIN_BOTTOM);

            int bgColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
            // The main container gets the list colour with the configured opacity applied, while
            // the confirm container uses the unmodified colour.
            mMainContainer.setBackgroundColor(UiUtils.addOpacity(bgColor, Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));
            mainView.findViewById(R.id.form_preview_confirm_container).setBackgroundColor(bgColor);

            // Fields views
            mContentContainer = (LinearLayout) mainView.findViewById(R.id.form_preview_container);

            final GBTextView labelView = (GBTextView) mainView.findViewById(R.id.form_preview_confirm_label);
            labelView.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(mSectionId));
            labelView.setText(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId));

            mConfirmButton = (GBButtonIcon) mainView.findViewById(R.id.form_preview_confirm_button);
            GBButtonGlobalStyleHelper.startHelperButton(mConfirmButton)
                .styleButtonWithLevel(1, Settings.getGbsettingsSectionsPreviewConfirmationbutton(mSectionId));
            mConfirmButton.setText(Settings.getGbsettingsSectionsConfirmationbuttontext(mSectionId));
            mConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled at once so repeated taps cannot start a second send;
                    // onSendFormFinished enables it again only on failure.
                    mConfirmButton.setEnabled(false);
                    final FormFieldsDataManager fieldsManager = FormFieldsDataManager.INSTANCE;
                    // The task receives the current form's fields map, from which it copies the
                    // files to upload, and the JSON string as its single execute argument. This
                    // fragment is passed as the listener and is held only weakly by the task.
                    new FormSendAsyncTask(getActivity(), mSectionId, fieldsManager.getMCurrentFormData().getFieldsMap(),
                            FormsPreviewClassicFragment.this).execute(fieldsManager.getMCurrentFormData().getJsonDataString());
                }
            });

            GBSettingsFont fieldFont = Settings.getGbsettingsSectionsFieldtextfont(mSectionId);
            GBSettingsFont mainFont = Settings.getGbsettingsSectionsTextfont(mSectionId);

            final FormFieldsDataManager fieldsManager = FormFieldsDataManager.INSTANCE;

            // With a null or empty field list no rows are added, and only the confirmation label
            // and button show.
            if (fieldsManager.getMCurrentFormData().getFieldsContent() != null && !fieldsManager.getMCurrentFormData().getFieldsContent().isEmpty()) {
                for (GBFormFieldData fieldData : fieldsManager.getMCurrentFormData().getFieldsContent()) {
                    // Fields that fail isValidData are skipped. Each kept field gets a vertical
                    // container holding its label in the field font over its value in the main
                    // text font. The container is separated from the next one by the
                    // forms_preview_confirm_margin_top dimension.
                    if (fieldData.isValidData()) {
                        LinearLayout fieldContentContainer = new LinearLayout(mainView.getContext());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.bottomMargin = (int) getResources().getDimension(R.dimen.forms_preview_confirm_margin_top);
                        fieldContentContainer.setLayoutParams(params);
                        fieldContentContainer.setOrientation(LinearLayout.VERTICAL);

                        GBTextView fieldLabel = new GBTextView(mainView.getContext());
                        fieldLabel.setGBSettingsFont(fieldFont);
                        fieldLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        fieldLabel.setGravity(mIsRtl ? Gravity.END : Gravity.START);
                        fieldLabel.setText(fieldData.getLabel());

                        GBTextView fieldContent = new GBTextView(mainView.getContext());
                        fieldContent.setGBSettingsFont(mainFont);
                        fieldContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        fieldContent.setGravity(mIsRtl ? Gravity.END : Gravity.START);
                        fieldContent.setText(fieldData.getContent());

                        fieldContentContainer.addView(fieldLabel);
                        fieldContentContainer.addView(fieldContent);
                        mContentContainer.addView(fieldContentContainer);
                    }
                }
            }

            mainView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        }

        return containerView;
    }

    @Override
    public void onSendFormFinished(boolean isSent, String error) {
        String errorMessage;

        // On success the toast shows the section's ending message, despite the variable name. The
        // sent flag is posted to the shared live data before the activity is finished.
        if (isSent) {
            errorMessage = Settings.getGbsettingsSectionsEndingmessage(mSectionId);
            final FormFieldsDataManager fieldsManager = FormFieldsDataManager.INSTANCE;
            fieldsManager.getMFormSentLiveData().postValue(isSent);
            // getActivity is null once the fragment is detached, in which case only the toast is
            // shown.
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            mConfirmButton.setEnabled(true);
            // The server message is compared with this exact English text to pick the localized
            // max-answers message; any other failure shows the section's generic error message.
            if ("You have already answered several times".equals(error)) {
                errorMessage = Languages.getFormUserMaxAnswers();
            } else {
                errorMessage = Settings.getGbsettingsSectionsErrormessage(mSectionId);
            }
        }

        // The application context is used so the toast can still show after the activity has been
        // finished above.
        Toast.makeText(GBApplication.getAppContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

}
