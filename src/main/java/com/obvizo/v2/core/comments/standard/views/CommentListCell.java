/*
 * A list row that shows one comment's author, avatar, date line and body, plus a report link that
 * opens a confirmation dialog. Each constructor inflates the comment layout into the base cell's
 * content container. initUI then looks up the child views, applies the section styling and wires
 * the report click, and refresh writes one comment's data into them. initUI must run before
 * refresh, because refresh uses the view fields that initUI assigns. The report dialog sends the
 * section and comment ids stored by these two calls through a CommentViewModel scoped to the
 * activity.
 */
package com.obvizo.v2.core.comments.standard.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.core.comments.standard.viewmodel.CommentViewModel;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBComment;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class CommentListCell extends CommonCell2 {

    // --------------------------------------------------------------------------------------------
    // region STATIC MEMBERS
    // --------------------------------------------------------------------------------------------
    private static final int ID = R.layout.comment_list_cell;
    // --------------------------------------------------------------------------------------------
    // endregion
    // --------------------------------------------------------------------------------------------


    // --------------------------------------------------------------------------------------------
    // region MEMBERS
    // --------------------------------------------------------------------------------------------
    // UI Elements
    private GBRelativeLayout mView;

    private AuthorDefaultAvatarView mAuthorAvatar;
    private GBTextView mAuthor;
    private GBTextView mDate;
    private GBTextView mBody;

    private GBTextView mReport;

    /**
     * Set by initUI and refresh respectively and read only when the report button is tapped, so a
     * report always uses the values from the latest calls.
     */
    private String mSectionId;
    private String mCommentId;
    /**
     * Obtained at activity scope in initUI, so all cells hosted by the same activity share one
     * instance.
     */
    private CommentViewModel mCommentViewModel;

    // --------------------------------------------------------------------------------------------
    // endregion
    // --------------------------------------------------------------------------------------------


    // --------------------------------------------------------------------------------------------
    // region CONSTRUCTORS
    // --------------------------------------------------------------------------------------------

    public CommentListCell(Context context) {
        super(context);
        // The base constructor must already provide a view with R.id.cell_content. The comment
        // layout is attached to it as a child, which lets initUI later find the comment views
        // through this cell.
        ViewGroup container = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(ID, container, true);
    }

    public CommentListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup container = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(ID, container, true);
    }

    public CommentListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup container = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(ID, container, true);
    }

    // --------------------------------------------------------------------------------------------
    // endregion
    // --------------------------------------------------------------------------------------------



    // --------------------------------------------------------------------------------------------
    // region PRIVATE FUNCTIONS
    // --------------------------------------------------------------------------------------------
    private void buildReportAlertDialog(){
        // The dialog is built and shown at once. Only the positive button sends a report, using
        // the ids held when it is tapped, and the negative button just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(Languages.getCommentReportPopupTitle())
                .setMessage(Languages.getCommentReportPopupText())
                .setPositiveButton(Languages.getCommentReportPopupReport(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCommentViewModel.sendReportRequest(mSectionId, mCommentId);
                    }})
                .setNegativeButton(Languages.getGenericCancel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Returns the short date when pDateOnly is true and the short time otherwise, both in the
     * device locale. Any failure gives the empty string: a null input throws inside the try, an
     * unparseable string yields a null date, and any formatting exception is caught.
     */
    private String formatDate(String dateStr, boolean pDateOnly) {
        String formattedDate = "";
        try {
            DateFormat dateFormat = null;
            // Every "Z" character is removed from the string before it is tried against the
            // CommonConstants.FORMATERS patterns.
            Date date = Utils.parseDate(dateStr.replace("Z", ""), CommonConstants.FORMATERS);
            if (date != null) {
                if (pDateOnly) {
                    dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                } else {
                    dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
                }
                formattedDate = dateFormat.format(date);
            }
        } catch (Exception e) {}
        return formattedDate;
    }
    // --------------------------------------------------------------------------------------------
    // endregion
    // --------------------------------------------------------------------------------------------


    //---------------------------------------------------------------------------------------------
    // region PUBLIC METHODS
    //---------------------------------------------------------------------------------------------
    public void initUI(CommentsListCellUIParameters cellUIParameters) {
        // add the border and the divider to the row
        super.initUI(cellUIParameters.mBorderColor, cellUIParameters.mDividerType, cellUIParameters.mDividerColor);
        // Kept for the report request sent from the dialog.
        mSectionId = cellUIParameters.mSectionId;

        // The cast throws if the cell's context is not a FragmentActivity.
        mCommentViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(CommentViewModel.class);

        // These lookups depend on the layout that the constructor already inflated into this cell.
        mView = (GBRelativeLayout) findViewById(R.id.comment_rootView);
        mAuthorAvatar = (AuthorDefaultAvatarView) findViewById(R.id.comment_author_avatar);
        mAuthor = (GBTextView) findViewById(R.id.comment_author);
        mDate = (GBTextView) findViewById(R.id.comment_date);
        mBody = (GBTextView) findViewById(R.id.comment_body);
        mReport = (GBTextView) findViewById(R.id.report_text);

        // Init Background
        mView.setIsRtl(cellUIParameters.mIsRtl);
        this.setBackgroundColor(cellUIParameters.mListBackgroundColor);

        // Init Texts
        mAuthor.setGBSettingsFont(cellUIParameters.mAuthorFont);
        mDate.setGBSettingsFont(cellUIParameters.mDateFont);
        mBody.setGBSettingsFont(cellUIParameters.mTextFont);
        // The report label takes its style from the date font, with the size changed to 14.
        GBSettingsFont reportFont = GBSettingsFont.CloneGBSettinsFont(cellUIParameters.mDateFont);
        reportFont.setSize(14);
        mReport.setGBSettingsFont(reportFont);
        mReport.setText(Languages.getCommentReportLabel());
        mReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buildReportAlertDialog();
            }
        });


        // Only right-to-left gets explicit gravity. For left-to-right nothing is set here, so the
        // texts keep the gravity defined in the layout.
        if (cellUIParameters.mIsRtl){
            mAuthor.setGravity(Gravity.RIGHT);
            mDate.setGravity(Gravity.RIGHT);
            mBody.setGravity(Gravity.RIGHT);
            mReport.setGravity(Gravity.RIGHT);
        }

        // Init Common layout
        if (cellUIParameters.mShowThumb){
            mAuthorAvatar.setVisibility(View.VISIBLE);
        } else{
            mAuthorAvatar.setVisibility(View.GONE);
        }

        Resources rs = getResources();
        // No horizontal padding is added. Top and bottom padding come from the comment cell
        // dimension resources.
        setCustomPadding(0, rs.getDimensionPixelOffset(R.dimen.comment_cell_padding_top), 0, rs.getDimensionPixelOffset(R.dimen.comment_cell_padding_bottom));

        showDivider(true);
    }

    public void refresh(GBComment comment, CommentsListCellUIParameters cellUIParameters) {
        mAuthor.setText(comment.getAuthor());
        // The section pattern has [DATE] replaced by the short date and [HOUR] by the short time,
        // both taken from the same comment date. For example, with the pattern "[DATE] at [HOUR]"
        // and a date that cannot be parsed, both tokens become empty and the text shown is " at ".
        mDate.setText(cellUIParameters.mCommentPattern.replace("[DATE]", formatDate(comment.getDate(), true)).replace("[HOUR]", formatDate(comment.getDate(), false)));
        mBody.setText(comment.getContent());
        if (cellUIParameters.mShowThumb){
            mAuthorAvatar.setAvatarUI(comment.getAuthorAvatarUrl(), comment.getAuthor());
        }
        // The report request sends this unformatted id.
        mCommentId = comment.getUnformattedId();
    }
    //---------------------------------------------------------------------------------------------
    // endregion
    //---------------------------------------------------------------------------------------------




    // --------------------------------------------------------------------------------------------
    // region INNER CLASS
    // --------------------------------------------------------------------------------------------
    public static class CommentsListCellUIParameters extends CommonListCellBaseUIParameters {
        // Background
        public int mListBackgroundColor;

        // Texts
        public String mCommentPattern;
        public GBSettingsFont mAuthorFont;
        public GBSettingsFont mDateFont;
        public GBSettingsFont mTextFont;

        // The overrided generateParameters
        @Override
        public CommonListCellBaseUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            // Holds the [DATE] and [HOUR] placeholders that refresh fills in.
            mCommentPattern = Settings.getGbsettingsSectionCommentsDate(sectionId);


            // Init the list background color and opacity
            mListBackgroundColor = Settings.getGbsettingsSectionCommentsListbackgroundcolor(sectionId);
            float ListBackgroundColorOpacity = Settings.getGbsettingsSectionCommentsListbackgroundopacity(sectionId);
            // The color is stored with the configured opacity already applied, so initUI passes it
            // to setBackgroundColor as is.
            mListBackgroundColor = UiUtils.addOpacity(mListBackgroundColor, ListBackgroundColorOpacity);

            // Init Texts
            mAuthorFont = Settings.getGbsettingsSectionCommentsAuthorfont(sectionId);
            mDateFont = Settings.getGbsettingsSectionCommentsDatefont(sectionId);
            mTextFont = Settings.getGbsettingsSectionCommentsTextfont(sectionId);

            // mShowThumb comes from the base parameters and is assigned after
            // super.generateParameters, so the comments setting overrides any value the base set.
            mShowThumb = Settings.getGbsettingsSectionCommentsShowthumb(sectionId);

            // Returns the instance itself, so getUIParameters can create and generate parameters
            // in one expression.
            return this;
        }
    }
    // --------------------------------------------------------------------------------------------
    // endregion
    // --------------------------------------------------------------------------------------------
}
