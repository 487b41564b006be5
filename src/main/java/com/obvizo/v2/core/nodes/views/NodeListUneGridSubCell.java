/*
 * A RelativeLayout grid sub-cell that shows a background image sized to half the screen width, a
 * title, an optional icon, and a gradient or a white veil effect. initUI looks up the views,
 * stores the display flags, the effect and the image request size, and positions the title with
 * RelativeLayout rules when there is no icon. refresh sets the text, loads the background image
 * through DataManager at the stored size, and replaces the icon. A refresh with an image path uses
 * views found in initUI.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGridSubCell extends RelativeLayout {

    /**
     * Inflated by every constructor with this view as the root, so the ids below resolve through
     * findViewById.
     */
    private static final int ID = R.layout.node_list_une_grid_sub_cell;

    // Composants
    private TextView mTitle;
    private ImageView mIcon;
    private ImageView mBackgroundImage;
    private View mGradient;

    // Données d'affichage diverses
    private int mImageViewWidth;
    /**
     * Request size for getSettingsDrawable, fixed in initUI: half the screen width and the image
     * view's layout height.
     */
    private int mImageViewHeight;
    private boolean mShowTitle;
    private boolean mShowIcon;
    private SettingsConstants.EffectImage mEffectImage;

    public NodeListUneGridSubCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public NodeListUneGridSubCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public NodeListUneGridSubCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * Text gravity from the settings: TOP, CENTER or else BOTTOM, OR-ed with CENTER, RIGHT or else
     * LEFT. For example, a BOTTOM and LEFT setting gives Gravity.BOTTOM | Gravity.LEFT.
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
     * Positions the title inside this RelativeLayout with a parent-alignment rule. The value -1 is
     * RelativeLayout.TRUE. addRule does not remove other verbs, so a second call with another
     * alignment keeps both rules on the same params.
     */
    private void setTitleLayoutGravity(SettingsConstants.VerticalAlign verticalAlign){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTitle.getLayoutParams();

        int positionTitle;

        switch (verticalAlign) {
            case TOP:
                positionTitle = RelativeLayout.ALIGN_PARENT_TOP;
                break;
            default:
                positionTitle = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
            case CENTER:
                positionTitle = RelativeLayout.CENTER_VERTICAL;
                break;
        }
        params.addRule(positionTitle, -1);
        mTitle.setLayoutParams(params);
    }

    public void initUI(Typeface titleTypeface, int titleSize,
                       SettingsConstants.EffectImage effectImage,
                       boolean showIcon, boolean showTitle,
                       SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign,
                       boolean hasSlash) {

        // Récupération des objets
        mTitle = (TextView) findViewById(showIcon ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
        mIcon = (ImageView) findViewById(R.id.node_une_grid_icon);
        mBackgroundImage = (ImageView) findViewById(R.id.node_une_grid_picture);
        mGradient = findViewById(R.id.node_une_grid_gradient);

        // Stored for refresh, which writes the title and icon only when these are set.
        this.mShowTitle = showTitle;
        this.mShowIcon = showIcon;
        this.mEffectImage = effectImage;

        // --- Titre ---
        if (mShowTitle) {
            mTitle.setTypeface(titleTypeface);
            mTitle.setTextSize(titleSize);
        }
        else {
            // INVISIBLE keeps the title's space while hiding it.
            mTitle.setVisibility(View.INVISIBLE);
        }

        // --- Image ---
        if (!showIcon) {
            mIcon.setVisibility(View.GONE);
            // Done only without an icon, after the title view has been chosen above, so the rule
            // lands on the plain title view.
            setTitleLayoutGravity(verticalAlign);
            mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        }

        // --- Gradient (uniquement si l'effet "gradient" est activé) ---
        if (mEffectImage != SettingsConstants.EffectImage.GRADIENT) {
            // For every effect but GRADIENT, the gradient is removed from the layout entirely.
            mGradient.setVisibility(View.GONE);
        }

        // --- Blur (ajout du voile transparent blanc au niveau du titre) ---
        if (mEffectImage == SettingsConstants.EffectImage.BLUR) {
            // The BLUR effect is shown as a white background at 30% opacity behind the title.
            mTitle.setBackgroundColor(UiUtils.addOpacity(Color.WHITE, 0.3f));
        }

        // Récupération de la taille de l'image (Biggest Possible Dimension)
        Point bpd = UiUtils.getScreenDimensions(mTitle.getContext());

        // For example, a 1080 px wide screen gives a 540 px image request.
        mImageViewWidth = bpd.x / 2;
        mImageViewHeight = mBackgroundImage.getLayoutParams().height;

    }

    public void refresh(String title, int titleColor,
                        String backgroundImagePath, Drawable backgroundDrawable) {

        // Titre
        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }

        // Image
        if (backgroundImagePath != null && !"".equals(backgroundImagePath)) {
            // A null or empty path hides the image with INVISIBLE, leaving the earlier drawable
            // attached.
            Drawable drawable = DataManager.instance().getSettingsDrawable(backgroundImagePath, mImageViewWidth, mImageViewHeight);
            mBackgroundImage.setImageDrawable(drawable);
            mBackgroundImage.setVisibility(View.VISIBLE);
        } else {
            mBackgroundImage.setVisibility(View.INVISIBLE);
        }

        // Image
        if (mShowIcon && backgroundDrawable != null) {
            // A null drawable keeps the icon's current image.
            mIcon.setImageDrawable(backgroundDrawable);
        }

    }

}
