/*
 * Builds the rows of a single-column list of section targets from section settings. The first
 * target fills a tall cover row, and each later row shows two targets side by side; when the
 * target count is even, the last row has only a left cell. The constructor reads fonts, alignment,
 * margins and the per-target colors, backgrounds and icons once, storing them in parallel arrays
 * indexed like the target array. The color-template flag decides whether background colors or
 * background images are read. getView then creates a cover or grid cell for a row, refreshes it
 * from those arrays, and passes taps to the listener as the target string, while the cover height
 * is stretched to fill the screen when the rows would leave space below.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.nodes.views.NodeListUneGridCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridColorCoverCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridCoverCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGridAdapter extends BaseAdapter {

    private boolean mShowTitle;
    private boolean mShowIcon;
    private boolean mIsColorMode;
    private boolean mImageUnderNavbar;

    private Typeface mTitleTypeface;
    private int mTitleSize;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;

    private int mBorderColor;
    private SettingsConstants.VerticalAlign mVerticalAlign;
    private SettingsConstants.HorizontalAlign mHorizontalAlign;
    private boolean mIsRtl;

    /**
     * Target identifiers for the section. Every per-target array below has this array's length, so
     * index i in each of them describes mTargets[i].
     */
    private String[] mTargets;
    private String mSectionId;
    private SimpleNavbarFragment mFragment;

    /**
     * This array and mCellBackgroundColorList are only built in color mode and stay null
     * otherwise, so reads must be guarded by mIsColorMode.
     */
    private Float[] mCellBackgroundOpacityList;
    private Integer[] mCellBackgroundColorList;
    private Integer[] mTitleColorList;
    /**
     * Only built in image mode; null in color mode.
     */
    private String[] mCellBackgroundImageList;
    /**
     * Per-target icon drawables; an entry is null when the target has no icon image URL.
     */
    private Drawable[] mIcons;

    private SettingsConstants.EffectImage mEffectImage;

    private String mSubtitle;
    private boolean mDisplaySubtitleOnFirst;

    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;

    private NodeGridUneListener mClickListener;

    /**
     * Pixel heights used by the cover height calculation. mCellBorderSize is added to each grid
     * row's height when the rows are summed.
     */
    private int mNavbarHeight;
    private int mCoverCellHeight;
    private int mCellHeight;
    private int mCellBorderSize;

    /**
     * Everything is read eagerly here, including decoding icon bitmaps, so construction cost grows
     * with the number of targets. Settings changed later are not seen until a new adapter is
     * built.
     */
    public NodeListUneGridAdapter(NodeGridUneListener callback, final String sectionId, SimpleNavbarFragment fragment, boolean isColorTemplate) {

        mFragment = fragment;

        String template = Settings.getGbsettingsSectionsTemplateString(sectionId);

        mSectionId = sectionId;
        mIsColorMode = isColorTemplate;

        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, template));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, template);
        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenSubtitlefontUrl(sectionId, template));
        mSubtitleSize = Settings.getGbsettingsSectionsTemplatetokenSubtitlefontSize(sectionId, template);
        mSubtitleColor = Settings.getGbsettingsSectionsTemplatetokenSubtitlefontColor(sectionId, template);
        mSubtitle = Settings.getGbsettingsSectionsTemplatetokenSubtitle(sectionId, template);
        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, template, isColorTemplate);
        mImageUnderNavbar = Settings.getGbsettingsSectionsImageundernavbar(sectionId);
        mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, template);
        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, template);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, template);
        mBorderColor = Settings.getGbsettingsSectionsTemplatetokenBordercolor(sectionId, template, Color.WHITE);
        mDisplaySubtitleOnFirst = Settings.getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(sectionId, template);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
        // Title colors and icons are used in both modes, so these two arrays are created before
        // the mode branch.
        mTitleColorList = new Integer[mTargets.length];
        mIcons = new Drawable[mTargets.length];

        final Resources res = fragment.getResources();
        mNavbarHeight = NavbarUtils.getNavbarHeight(sectionId);
        mCoverCellHeight = res.getDimensionPixelSize(R.dimen.node_grid_cover_cell_height);
        mCellHeight = res.getDimensionPixelSize(R.dimen.node_grid_cell_height);
        // Twice the common border width is counted as each row's spacing in the height sums,
        // unless side margins replace it below.
        mCellBorderSize = res.getDimensionPixelSize(R.dimen.common_cell_border_width) * 2;

        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // With a side margin, the border color is cleared to 0 and the left margin becomes the
        // per-row spacing in the height sums. For example, a 12 px left margin makes each grid row
        // count as mCellHeight + 12. If only the right margin is positive, the spacing still takes
        // the left margin's value.
        if (mMarginLeft > 0 || mMarginRight > 0) {
            mBorderColor = 0;
            mCellBorderSize = mMarginLeft;
        }

        // Color mode reads a background color and opacity per target, while the else branch reads
        // an image effect and a background image URL per target. Icon loading is the same in both
        // branches.
        if (mIsColorMode) {

            mCellBackgroundColorList = new Integer[mTargets.length];
            mCellBackgroundOpacityList = new Float[mTargets.length];

            for (int i = 0; i < mTargets.length; i++) {
                mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, template, mTargets[i]);
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
                mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, template, mTargets[i]);

                String iconImageUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                String iconTextureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, template, mTargets[i]);

                // The texture is optional. When its URL is null, UiUtils receives a null texture
                // together with the icon color.
                Bitmap iconTexture = null;
                if (iconTextureUrl != null) {
                    iconTexture = DataManager.instance().getSettingsBitmap(iconTextureUrl);
                }

                int iconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, template, mTargets[i]);

                if (iconImageUrl != null) {

                    Bitmap iconBitmap = DataManager.instance().getSettingsBitmap(iconImageUrl);

                    // Icons flagged as already colored are wrapped unchanged; the others are built
                    // from the template's icon texture and color.
                    if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
                        mIcons[i] = new BitmapDrawable(res, iconBitmap);

                    } else {
                        mIcons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(iconBitmap, iconTexture, iconColor));

                    }

                } else {
                    // A target without an icon URL keeps a null drawable, which is passed
                    // unchanged to its cell on refresh.
                    mIcons[i] = null;

                }

            }

        } else {

            // The image effect is only read in image mode. In color mode mEffectImage stays null,
            // and the color-mode cell initializers never take it.
            mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, template);

            mCellBackgroundImageList = new String[mTargets.length];

            for (int i = 0; i < mTargets.length; i++) {
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
                mCellBackgroundImageList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, template, mTargets[i]);

                String iconImageUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                String iconTextureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, template, mTargets[i]);

                Bitmap iconTexture = null;
                if (iconTextureUrl != null) {
                    iconTexture = DataManager.instance().getSettingsBitmap(iconTextureUrl);
                }

                int iconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, template, mTargets[i]);

                if (iconImageUrl != null) {

                    Bitmap iconBitmap = DataManager.instance().getSettingsBitmap(iconImageUrl);

                    if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
                        mIcons[i] = new BitmapDrawable(res, iconBitmap);

                    } else {
                        mIcons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(iconBitmap, iconTexture, iconColor));

                    }

                } else {

                    mIcons[i] = null;
                }
            }
        }

        mClickListener = callback;

    }

    /**
     * Returns the height of the color cover cell: either the fixed cover dimension, or, when the
     * screen is taller than all rows, the screen height minus the grid rows. Example: screen 1800,
     * 3 rows, cell 300 and spacing 4 give 1800 - 2 × 304 = 1192 instead of the fixed value.
     */
    private int getCoverCellColorHeight(final Context context) {

        if (isFillScreenResizeNeeded(context)) {
            return UiUtils.getScreenDimensionsMinusStatusBarHeight(context, true, false, mSectionId) -
                    ((getCount() - 1) * (mCellHeight + mCellBorderSize));

        } else {
            return mCoverCellHeight;

        }

    }

    /**
     * Works like the color variant, with two differences when the navbar is translucent. The fixed
     * height grows by the navbar height, and the fill-screen case measures the screen with the
     * helper's second argument set to false instead of true.
     */
    private int getCoverCellHeight(final Context context) {

        if (mFragment.mNavbar.isNavbarTranslucent()) {

            if (isFillScreenResizeNeeded(context)) {

                return UiUtils.getScreenDimensionsMinusStatusBarHeight(context, false, false, mSectionId) -
                        ((getCount() - 1) * (mCellHeight + mCellBorderSize));

            } else {
                return mCoverCellHeight + mNavbarHeight;

            }

        } else {
            if (isFillScreenResizeNeeded(context)) {

                return UiUtils.getScreenDimensionsMinusStatusBarHeight(context, true, false, mSectionId) -
                        ((getCount() - 1) * (mCellHeight + mCellBorderSize));

            } else {
                return mCoverCellHeight;

            }

        }

    }

    /**
     * Builds a grid row view; isLastCell marks the single-cell last row (view type 1). Color mode
     * uses the color initializer, which takes no image effect.
     */
    private View initCell(final Context context, boolean isLastCell) {

        NodeListUneGridCell cell = new NodeListUneGridCell(context);

        if (mIsColorMode) {
            cell.initUIColorMode(
                    mClickListener,
                    mTitleTypeface,
                    mTitleSize,
                    mBorderColor,
                    mShowIcon,
                    mShowTitle,
                    mVerticalAlign,
                    mHorizontalAlign,
                    isLastCell,
                    mIsRtl,
                    mMarginLeft,
                    mMarginRight);
        } else {
            cell.initUI(
                    mClickListener,
                    mTitleTypeface,
                    mTitleSize,
                    mBorderColor,
                    mEffectImage,
                    mShowIcon,
                    mShowTitle,
                    mVerticalAlign,
                    mHorizontalAlign,
                    isLastCell,
                    mIsRtl,
                    mMarginLeft,
                    mMarginRight);
        }

        return cell;
    }

    /**
     * Builds the cover view for row 0. Its height is the computed cover height minus the top and
     * bottom section margins: a 1192 px cover with 16 px margins above and below is set to 1160
     * px.
     */
    private View initCellCover(final Context context) {

        if (mIsColorMode) {
            NodeListUneGridColorCoverCell cell = new NodeListUneGridColorCoverCell(context);
            cell.initUI(
                    mTitleTypeface,
                    mTitleSize,
                    mSubtitleTypeface,
                    mSubtitleSize,
                    mSubtitleColor,
                    mBorderColor,
                    mShowIcon,
                    mShowTitle,
                    mDisplaySubtitleOnFirst,
                    mVerticalAlign,
                    mHorizontalAlign,
                    mIsRtl,
                    mMarginLeft,
                    mMarginRight);
            cell.setCustomCellHeight(getCoverCellColorHeight(context) - (mMarginTop + mMarginBottom));
            return cell;
        } else {

            NodeListUneGridCoverCell cell = new NodeListUneGridCoverCell(context);
            cell.initUI(
                    mTitleTypeface,
                    mTitleSize,
                    mSubtitleTypeface,
                    mSubtitleSize,
                    mSubtitleColor,
                    mBorderColor,
                    mEffectImage,
                    mShowIcon,
                    mShowTitle,
                    mDisplaySubtitleOnFirst,
                    mVerticalAlign,
                    mHorizontalAlign,
                    mIsRtl,
                    mMarginLeft,
                    mMarginRight);
            cell.setCustomCellHeight(getCoverCellHeight(context) - (mMarginTop + mMarginBottom));
            // The title top margin is set to the navbar height in the same case where the
            // image-cover refresh below passes 0 as its last argument.
            if (mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar) {
                cell.setTitleTopMargin(mNavbarHeight);
            }
            return cell;
        }

    }

    /**
     * True when the screen height is greater than the fixed cover plus all grid rows. Example: 5
     * targets give 3 rows, so 600 + 2 × (300 + 4) = 1208 is compared with the screen height. The
     * test always uses the helper's second argument as true, even when the navbar is translucent.
     */
    private boolean isFillScreenResizeNeeded(final Context context) {

        return (UiUtils.getScreenDimensionsMinusStatusBarHeight(context, true, false, mSectionId) >
                mCoverCellHeight + ((getCount() - 1) * (mCellHeight + mCellBorderSize)));

    }

    @Override
    public int getCount() {

        // One cover row for the first target, then one row per pair of remaining targets
        if (mTargets != null && mTargets.length > 0) {

            // Integer division pairs the targets after the cover. Five targets give 5/2 + 1 = 3
            // rows (cover, 1–2, 3–4); four targets also give 3 rows, with target 3 alone on the
            // last row; one target gives only the cover.
            return (mTargets.length / 2) + 1;

        } else {
            return 0;
        }
    }

    @Override
    public String getItem(int position) {

        // Indexes the target array directly with the given position.
        if (mTargets != null) {
            return mTargets[position];
        }
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getViewTypeCount() {

        // Three row kinds: 0 is the cover, 1 is a last row with only a left cell, and 2 is a full
        // pair row.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        if (mTargets != null) {

            if (position == 0) {

                return 0;

            } else if (mTargets.length % 2 == 0 && position == getCount() - 1) {
                // Type 1 only occurs for an even target count, where the last row holds one
                // target. With 4 targets, row 2 has index 3 on the left and nothing on the right.
                return 1;

            } else {
                return 2;

            }
        }

        return 0;

    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        // A recycled view is only reused when supplied. ListView only hands back views of the same
        // view type, so a cover row gets a cover cell, and single-cell and pair rows each get a
        // grid cell built with the matching isLastCell.
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = initCellCover(parent.getContext());
            }

        } else {
            if (convertView == null) {
                convertView = initCell(parent.getContext(), getItemViewType(position) == 1);
            }

        }

        // The section shape is read on every bind. Without side margins its type is set to sharp
        // before it reaches the cells.
        GBSettingsShape shape = Settings.getGbsettingsSectionsShape(mSectionId);

        if (mMarginLeft <= 0 && mMarginRight <= 0) {
            shape.setType(GBUIShape.ShapeType.SHARP);
        }

        // Image-mode cover. Its click listener is replaced on every bind, so it reports the target
        // of the current position.
        if (convertView instanceof NodeListUneGridCoverCell) {

            final String target = mTargets[position];

            NodeListUneGridCoverCell v = (NodeListUneGridCoverCell) convertView;

            // The last argument is 0 when the image may sit under a translucent navbar, and the
            // navbar height otherwise.
            v.refresh(Settings.getGbsettingsSectionsPrettytitle(target),
                    mTitleColorList[position],
                    mSubtitle,
                    mCellBackgroundImageList[position],
                    mIcons[position],
                    mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar ? 0 : mNavbarHeight);

            // The cover's fourth border flag is set only when grid rows follow it.
            v.showBorders(false, false, false, position == 0 && getCount() > 1);
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mClickListener.onClickItem(target);
                }
            });
            ((NodeListUneGridCoverCell) convertView).manageCorners(shape, true, true, true);
        }

        if (convertView instanceof NodeListUneGridCell) {
            // Row N (after the cover) shows targets 2N-1 on the left and 2N on the right
            String target_left_cell = mTargets[((position * 2)) - 1];

            // The right-cell values start as empty defaults: null text, target and icon, color 0
            // and full opacity. They stay that way on the single-cell last row, where index 2 ×
            // position would be past the end of the target array.
            String prettyTitleRightCell = null;
            String target_right_cell = null;
            Drawable iconRightCell = null;
            int colorTitleRightCell = 0;
            int colorBackgroundRightCell = 0;
            float alphaBackgroundRightCell = 1f;
            String imageBackgroundRightCell = null;

            // Only full pair rows read the right-hand entry; type 1 rows skip it because that
            // index does not exist.
            if (getItemViewType(position) != 1) {

                target_right_cell = mTargets[((position * 2)) - 1 + 1];
                prettyTitleRightCell = Settings.getGbsettingsSectionsPrettytitle(target_right_cell);
                iconRightCell = mIcons[((position * 2)) - 1 + 1];
                colorTitleRightCell = mTitleColorList[((position * 2)) - 1 + 1];

                if (mIsColorMode) {
                    colorBackgroundRightCell = mCellBackgroundColorList[((position * 2)) - 1 + 1];
                    alphaBackgroundRightCell = mCellBackgroundOpacityList[((position * 2)) - 1 + 1];

                } else {

                    imageBackgroundRightCell = mCellBackgroundImageList[((position * 2)) - 1 + 1];

                }

            }
            NodeListUneGridCell v = (NodeListUneGridCell) convertView;

            // The grid cell received the click listener in initCell and gets both target strings
            // here. The cover cells instead get a new click listener on each bind.
            if (mIsColorMode) {
                v.refreshColorMode(
                        Settings.getGbsettingsSectionsPrettytitle(target_left_cell),
                        mTitleColorList[((position * 2)) - 1],
                        mCellBackgroundColorList[((position * 2)) - 1],
                        mCellBackgroundOpacityList[((position * 2)) - 1],
                        mIcons[((position * 2)) - 1],
                        prettyTitleRightCell,
                        colorTitleRightCell,
                        colorBackgroundRightCell,
                        alphaBackgroundRightCell,
                        iconRightCell,
                        target_left_cell,
                        target_right_cell,
                        shape);
            } else {

                v.refresh(
                        Settings.getGbsettingsSectionsPrettytitle(target_left_cell),
                        mTitleColorList[((position * 2)) - 1],
                        mCellBackgroundImageList[((position * 2)) - 1],
                        mIcons[((position * 2)) - 1],
                        prettyTitleRightCell,
                        colorTitleRightCell,
                        imageBackgroundRightCell,
                        iconRightCell,
                        target_left_cell,
                        target_right_cell,
                        shape);

            }

            // The fourth border flag is cleared only on the last row.
            v.showBorders(false, true, false, position != getCount() - 1);

        }

        // Color-mode cover, refreshed from the color and opacity lists. Unlike the image cover,
        // its last refresh argument is always the navbar height, read again from NavbarUtils.
        if (convertView instanceof NodeListUneGridColorCoverCell) {

            final String target = mTargets[position];

            NodeListUneGridColorCoverCell v = (NodeListUneGridColorCoverCell) convertView;

            v.refresh(Settings.getGbsettingsSectionsPrettytitle(target),
                    mTitleColorList[position],
                    mSubtitle,
                    mCellBackgroundColorList[position],
                    mCellBackgroundOpacityList[position],
                    mIcons[position],
                    NavbarUtils.getNavbarHeight(mSectionId));
            v.showBorders(false, false, false, position == 0 && getCount() > 1);
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mClickListener.onClickItem(target);
                }
            });
            ((NodeListUneGridColorCoverCell) convertView).manageCorners(shape, true, true, true);
        }

        return convertView;

    }

    /**
     * Receives the target string of the tapped cover or grid cell.
     */
    public interface NodeGridUneListener {

        void onClickItem(String item);
    }

}
