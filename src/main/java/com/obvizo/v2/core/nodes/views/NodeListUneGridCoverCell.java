/*
 * A cover cell built on CommonCell2 that shows a full-width background image, a title, an optional
 * icon with a subtitle, and a gradient or a white veil effect. initUI sets up the base cell, looks
 * up the views, stores display flags and the image request size, and sets the side padding.
 * refresh then sets the top padding and text, loads the image through DataManager at the stored
 * size, and swaps the icon. setCustomCellHeight and setTitleTopMargin adjust the layout
 * afterwards. A refresh with an image path, and both adjusters, use views found in initUI, so
 * initUI must run first.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGridCoverCell extends CommonCell2 {

    /**
     * Inflated into the inherited mContent container rather than into this view, so the content
     * sits inside the frame CommonCell2 provides.
     */
    private static final int ID = R.layout.node_list_une_grid_cover_cell;

    // Données d'affichage diverses
    private int mImageViewWidth;
    /**
     * Width and height passed to getSettingsDrawable in refresh; both are fixed once in initUI.
     */
    private int mImageViewHeight;
    private boolean mShowTitle;
    private boolean mShowIcon;
    /**
     * Decides in initUI whether the gradient stays visible and whether the title gets the white
     * veil.
     */
    private SettingsConstants.EffectImage mEffectImage;
    private boolean mDisplaySubtitle;

    // Composants
    private TextView mTitle;
    private TextView mSubtitle;
    private ImageView mIcon;
    private ImageView mBackgroundImage;
    private FrameLayout mTitleContainer;
    private View mGradient;


    public NodeListUneGridCoverCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public NodeListUneGridCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public NodeListUneGridCoverCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    /**
     * Same mapping as the text gravity helper: TOP, CENTER or else BOTTOM, OR-ed with CENTER,
     * RIGHT or else LEFT. For example, CENTER with CENTER gives CENTER_VERTICAL |
     * CENTER_HORIZONTAL.
     */
    private int getTitleAlign(SettingsConstants.VerticalAlign position, SettingsConstants.HorizontalAlign alignment){
        int align = 0;

        switch (position) {
            case TOP:
                align |= Gravity.TOP;
                break;
            default:
                align |= Gravity.BOTTOM;
                break;
            case CENTER:
                align |= Gravity.CENTER_VERTICAL;
                break;
        }

        switch (alignment) {
            default:
                align |= Gravity.LEFT;
                break;
            case CENTER:
                align |= Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT:
                align |= Gravity.RIGHT;
                break;
        }

        return align;
    }

    /**
     * Places the title view itself inside its FrameLayout parent, as opposed to setGravity, which
     * aligns the text inside the view. The cast requires the chosen title's layout params to be
     * FrameLayout ones. Only a vertical flag is set.
     */
    private void setTitleLayoutGravity(SettingsConstants.VerticalAlign verticalAlign){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mTitle.getLayoutParams();
        switch (verticalAlign){
            case CENTER:
                params.gravity = Gravity.CENTER_VERTICAL;
                break;
            case TOP:
                params.gravity = Gravity.TOP;
                break;
            default:
                params.gravity = Gravity.BOTTOM;
                break;
        }
        mTitle.setLayoutParams(params);
    }

    public void initUI(Typeface titleTypeface, int titleSize,
                       Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
                       int backgroundColor, SettingsConstants.EffectImage effectImage,
                       boolean showIcon, boolean showTitle, boolean displaySubtitle,
                       SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign,
                       boolean hasSlash, int extraleft, int extraright) {

        // Base de la cellule
        super.initUI(backgroundColor, SettingsConstants.SeparatorType.PLAIN, 0);
        // Runs after super.initUI so that the hidden divider is the last state applied.
        showDivider(false);

        // Effet image
        this.mEffectImage = effectImage;

        // Récupération des objets
        mTitle = (TextView) findViewById(showIcon ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
        // The subtitle is always the with-icon view. It is made visible below only when both the
        // icon and the subtitle are enabled; otherwise it keeps its visibility from the layout.
        mSubtitle = (TextView) findViewById(R.id.node_une_grid_subtitlewithicon);
        mIcon = (ImageView) findViewById(R.id.node_une_grid_icon);
        mBackgroundImage = (ImageView) findViewById(R.id.node_une_grid_picture);
        mGradient = findViewById(R.id.node_une_grid_gradient);
        mTitleContainer = (FrameLayout)findViewById(R.id.node_une_grid_cover_title_container);

        // These flags are read again by refresh and setTitleTopMargin, so they must match the
        // views chosen here.
        this.mShowTitle = showTitle;
        this.mShowIcon = showIcon;
        this.mDisplaySubtitle = displaySubtitle;

        // --- Titre ---
        if (mShowTitle) {
            mTitle.setTypeface(titleTypeface);
            mTitle.setTextSize(titleSize);
        }
        else {
            // INVISIBLE keeps the title's space in the layout even when it is not shown.
            mTitle.setVisibility(View.INVISIBLE);
        }

        // --- Image ---
        if (!showIcon) {
            mIcon.setVisibility(View.GONE);
            // Without an icon, both the view position and the text alignment follow the settings.
            // For example, CENTER with RIGHT centres the view vertically and right-aligns its
            // text.
            setTitleLayoutGravity(verticalAlign);
            mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        }

        // --- Gradient (uniquement si l'effet "gradient" est activé) ---
        if (mEffectImage != SettingsConstants.EffectImage.GRADIENT) {
            // The gradient overlay is hidden for every effect except GRADIENT.
            mGradient.setVisibility(View.INVISIBLE);
        }

        // --- Blur (ajout du voile transparent blanc au niveau du titre) ---
        if (mEffectImage == SettingsConstants.EffectImage.BLUR) {
            // BLUR is rendered here as a white title background at 30% opacity.
            mTitle.setBackgroundColor(UiUtils.addOpacity(Color.WHITE, 0.3f));
        }

        // --- Sous-titre (uniquement si l'icone est activée) ---
        if (displaySubtitle && mShowIcon) {
            mSubtitle.setVisibility(View.VISIBLE);
            mSubtitle.setTypeface(subtitleTypeface);
            mSubtitle.setTextSize(subtitleSize);
            mSubtitle.setTextColor(subtitleColor);
        }

        // Récupération de la taille de l'image (Biggest Possible Dimension)
        Point bpd = UiUtils.getScreenDimensions(mTitle.getContext());
        mImageViewWidth = bpd.x;
        // The height is read from the image view's layout params at this point. A later
        // setCustomCellHeight does not change the size requested in refresh.
        mImageViewHeight = mBackgroundImage.getLayoutParams().height;

        // Left and right padding are set once here; refresh keeps them and only replaces the top
        // and bottom values.
        setPadding(extraleft, 0, extraright, 0);
    }

    public void refresh(String title, int titleColor,
                        String subtitle,
                        String backgroundImagePath,
                        Drawable backgroundDrawable,
                        int topPadding) {
        // The top padding changes on every refresh, and the bottom padding is forced to 0.
        setPadding(getPaddingLeft(), topPadding, getPaddingRight(), 0);

        // Titre
        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }

        // Image d'arrière-plan
        if (backgroundImagePath != null && !"".equals(backgroundImagePath)) {
            // A null or empty path hides the image with INVISIBLE, keeping its space and its
            // previous drawable.
            Drawable drawable = DataManager.instance().getSettingsDrawable(backgroundImagePath, mImageViewWidth, mImageViewHeight);
            mBackgroundImage.setImageDrawable(drawable);
            mBackgroundImage.setVisibility(View.VISIBLE);
        } else {
            mBackgroundImage.setVisibility(View.INVISIBLE);
        }

        // Image
        if (mShowIcon && backgroundDrawable != null) {
            mIcon.setImageDrawable(backgroundDrawable);
        }

        // Sous-titre (uniquement si displaySubtitle est activé)
        if (mDisplaySubtitle && mShowIcon) {
            // The subtitle text is set only under the same condition that made it visible in
            // initUI.
            mSubtitle.setText(subtitle);
        }

    }

    /**
     * Fresh RelativeLayout.LayoutParams carry no rules or margins, so any placement from the
     * layout file for these two views is dropped. Each becomes full width at the given height.
     */
    public void setCustomCellHeight(int height) {
        mGradient.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mBackgroundImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
    /**
     * Without an icon, the offset becomes top padding on the title container, with the other sides
     * set to 0. With an icon, it becomes the icon's top margin, which requires RelativeLayout
     * params on the icon.
     */
    public void setTitleTopMargin(int topMargin) {
        if (!mShowIcon) {
            mTitleContainer.setPadding(0, topMargin, 0, 0);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mIcon.getLayoutParams();
            params.topMargin = topMargin;
            mIcon.setLayoutParams(params);
        }
    }
}
