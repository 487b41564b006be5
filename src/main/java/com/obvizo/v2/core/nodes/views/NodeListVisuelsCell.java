/*
 * A RelativeLayout visual cell that shows a background image whose height is set on each refresh,
 * a title, an optional icon, a gradient or a translucent band behind the title for BLUR, and
 * optional shaped corners. initUI looks up the views, sizes the band from the title size, hides
 * the title, gradient and band as needed, sets side padding, and applies the corner shape only
 * when side padding is present. refresh then sizes the image and container, sets the top and
 * bottom padding, writes the title, loads the image at screen width by cell height, and swaps the
 * icon. Both refresh and manageShape use views found in initUI.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListVisuelsCell extends RelativeLayout {

    /**
     * Every constructor inflates this layout into this view, so the node_visuel ids resolve in
     * initUI.
     */
    private static final int ID = R.layout.node_list_visuels_cell;

    // Composants
    private TextView mTitle;
    /**
     * Without an icon, mContainer receives the height and top margin in refresh; with an icon,
     * both containers receive the extra top padding instead.
     */
    private RelativeLayout mContainer;
    private RelativeLayout mContainerWithIcon;
    private ImageView mBackground;
    private View mGradient;
    private ImageView mIcon;
    /**
     * Band drawn behind the title for the BLUR effect; its height and alignment are set in initUI.
     */
    private View mBandOverlay;

    // Données d'affichage diverses
    private int mImageViewWidth;
    private boolean mShowTitle;
    private boolean mShowIcon;
    private SettingsConstants.EffectImage mEffectImage;

    // Données pour le Blur
    private double blurXInitPerc, blurYInitPerc, blurWidthPerc, blurHeightPerc;
    /**
     * setBlurParams fills these together with the percentages above: X start 0, width 1.0, height
     * 0.25 and radius 20, plus a Y start that depends on the alignment.
     */
    private int radiusBlur;

    public NodeListVisuelsCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public NodeListVisuelsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public NodeListVisuelsCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * TOP, CENTER or else BOTTOM, OR-ed with CENTER, RIGHT or else LEFT. For example, a TOP and
     * CENTER setting gives Gravity.TOP | Gravity.CENTER_HORIZONTAL.
     */
    private int getTitleAlign(SettingsConstants.VerticalAlign vAlign, SettingsConstants.HorizontalAlign hAlign){
        int align = 0;

        switch (vAlign) {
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

        switch (hAlign) {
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
     * The Y start keeps a 0.25-high band inside the cell: 0 at the top, (1 - 0.25) / 2 = 0.375
     * when centred, and 1 - 0.25 = 0.75 at the bottom. The band is pinned to the matching parent
     * edge or centre.
     */
    private void setBlurParams(SettingsConstants.VerticalAlign verticalAlign, int bandColor, float bandOpacity) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mBandOverlay.getLayoutParams();
        int positionBand;

        switch (verticalAlign) {
            case TOP:
                blurYInitPerc = 0;
                positionBand = RelativeLayout.ALIGN_PARENT_TOP;
                break;
            default:
                blurYInitPerc = 0.75;
                positionBand = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
            case CENTER:
                blurYInitPerc = 0.375;
                positionBand = RelativeLayout.CENTER_VERTICAL;
                break;
        }
        // The value -1 is RelativeLayout.TRUE. initUI replaces the band's params just before this
        // call, so this is the only rule on them.
        params.addRule(positionBand, -1);

        blurXInitPerc = 0;
        blurWidthPerc = 1.0;
        blurHeightPerc = 0.25;
        radiusBlur = 20;
        mBandOverlay.setLayoutParams(params);
        // The band colour is bandColor at bandOpacity; initUI passes white at 0.2.
        mBandOverlay.setBackgroundColor(UiUtils.addOpacity(bandColor, bandOpacity));
    }

    public void initUI(Typeface titleTypeface, int titleSize,
                       SettingsConstants.EffectImage effectImage,
                       boolean showIcon, boolean showTitle, SettingsConstants.VerticalAlign verticalAlignment,
                       SettingsConstants.HorizontalAlign horizontalAlignment,
                       boolean hasSlash, int extraleft, int extraright, GBSettingsShape cornerShape) {

        // Récupération des objets
        mTitle = (TextView) findViewById(showIcon ? R.id.node_visuel_titlewithicon : R.id.node_visuel_title);
        mBackground = (ImageView) findViewById(R.id.node_visuel_picture);
        mGradient = findViewById(R.id.node_visuel_gradient);
        mIcon = (ImageView) findViewById(R.id.node_visuel_icon);
        mBandOverlay = findViewById(R.id.node_visuel_band);
        mContainer = findViewById(R.id.node_visuel_container);
        mContainerWithIcon = findViewById(R.id.node_visuel_containerwithicon);

        this.mEffectImage = effectImage;
        this.mShowIcon = showIcon;
        this.mShowTitle = showTitle;

        //Titre
        mTitle.setTypeface(titleTypeface);
        mTitle.setTextSize(titleSize);
        // The band is 1.8 times the title size, converted from dp to pixels; a title size of 20
        // gives a 36 dp band. The new params drop any layout-file rules, and setBlurParams adds
        // its own rule back.
        mBandOverlay.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(titleSize * 1.8f)));

        // Image
        if (!showIcon) {
            mIcon.setVisibility(View.GONE);
            // Text gravity is applied only without an icon; the with-icon title keeps its layout
            // gravity.
            mTitle.setGravity(getTitleAlign(verticalAlignment, horizontalAlignment));
        }

        // Titre optionnel
        // Si le titre n'est pas affiché, on cache le titre et le bandeau
        if (!showTitle) {
            // This runs before the blur step, which changes only the band's params and colour. A
            // hidden title therefore keeps the band hidden even with BLUR.
            mTitle.setVisibility(View.INVISIBLE);
            mBandOverlay.setVisibility(View.GONE);
        }

        // Désactivation du gradient
        if (mEffectImage != SettingsConstants.EffectImage.GRADIENT) {
            // The gradient is removed from the layout for every effect except GRADIENT.
            mGradient.setVisibility(View.GONE);
        }

        //Blur (ajout d'un bandeau transparent blanc au niveau du titre)
        if (mEffectImage != SettingsConstants.EffectImage.BLUR) {
            mBandOverlay.setVisibility(View.GONE);
        } else {
            setBlurParams(verticalAlignment, Color.WHITE, 0.2f);
        }

        // Récupération de la taille de l'image (Biggest Possible Dimension)
        Point bpd = UiUtils.getScreenDimensions(mTitle.getContext());
        // Only the width is stored; the height is passed to each refresh as cellHeight.
        mImageViewWidth = bpd.x;

        // Left and right padding set here are kept by refresh, which replaces only the top and
        // bottom values.
        setPadding(extraleft, 0, extraright, 0);

        // CORNER SHAPE
        if (extraleft > 0 || extraright > 0) {
            manageShape(cornerShape);
        }
    }

    /**
     * For any shape other than SHARP, the container, background and gradient are clipped to one
     * outline provider built from the shape settings. The provider is created on the container,
     * and the other two reuse that same instance. SHARP leaves clipping untouched.
     */
    public void manageShape(GBSettingsShape gbCornerShape) {
        // OutlineProvider custom
        if (gbCornerShape.getType() != GBUIShape.ShapeType.SHARP) {
            mContainer.setClipToOutline(true);
            mBackground.setClipToOutline(true);
            mGradient.setClipToOutline(true);

            mContainer.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                    GBUISettingsHelper.INSTANCE.buildGBUIShape(gbCornerShape), true, true, true, true));

            mBackground.setOutlineProvider(mContainer.getOutlineProvider());
            mGradient.setOutlineProvider(mContainer.getOutlineProvider());
        }
    }

    public void refresh(String title, int titleColor,
                        String backgroundImagePath,
                        Drawable backgroundDrawable,
                        int extraTop, int cellHeight, int topMargin, int extraBottom) {

        // Hauteur de l'image
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mBackground.getLayoutParams();
        // The height is written into the background's own params object; it takes effect through
        // setLayoutParams below, which runs only when there is an image path.
        params.height = cellHeight;

        // Sans icone, le container est décalé de la marge haute
        if (!mShowIcon) {
            RelativeLayout.LayoutParams paramsContainer = (RelativeLayout.LayoutParams)mContainer.getLayoutParams();
            // For example, a cell height of 300 with a top margin of 40 gives a 260-high container
            // starting 40 below the top.
            paramsContainer.height = cellHeight - topMargin;
            paramsContainer.topMargin = topMargin;
            mContainer.setLayoutParams(paramsContainer);
        }

        // The top and bottom padding change on every refresh.
        setPadding(getPaddingLeft(), extraTop, getPaddingRight(), extraBottom);

        // Avec icone, ajout de la marge haute aux containers
        if (mShowIcon) {
            // With an icon, extraTop is applied inside both containers as well as on the cell
            // itself.
            mContainer.setPadding(0, extraTop, 0, 0);
            mContainerWithIcon.setPadding(0, extraTop, 0, 0);
        }

        // Titre
        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }

        // Image
        if (backgroundImagePath != null && !"".equals(backgroundImagePath)) {
            mBackground.setLayoutParams(params);
            // The image is requested at the full screen width by the current cell height; a null
            // or empty path hides it with INVISIBLE instead.
            Drawable drawable = DataManager.instance().getSettingsDrawable(backgroundImagePath, mImageViewWidth, cellHeight);
            mBackground.setImageDrawable(drawable);
            mBackground.setVisibility(View.VISIBLE);
        } else {
            mBackground.setVisibility(View.INVISIBLE);
        }

        // Gradient (Hauteur)
        if (mEffectImage == SettingsConstants.EffectImage.GRADIENT) {
            // The gradient receives the same params object as the background, so it shares the
            // background's height and rules, and any later change to that object affects both
            // views.
            mGradient.setLayoutParams(params);
        }

        // Image
        if (mShowIcon && backgroundDrawable != null) {
            // A null drawable leaves the icon's current image in place.
            mIcon.setImageDrawable(backgroundDrawable);
        }
    }
}
