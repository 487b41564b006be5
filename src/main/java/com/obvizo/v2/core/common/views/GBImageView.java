/*
 * Shows a settings image through GBImageLoader and keeps the last requested image name in a view
 * tag, so the same name is not loaded twice. It can also draw an overlay bitmap centred over the
 * image. Settings shapes become a GBUIShape with four boolean setShape flags.
 * setGBSettingsShapeWithRules either applies a shape itself, returns without one, or ends in
 * setGBSettingsShape.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.obvizo.gbuikit.components.thumbnail.GBUIThumbnail;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.DisplaySettingsImagePlugin;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.SettingsConstants;

public class GBImageView extends GBUIThumbnail {
    private static final String TAG = GBImageView.class.getSimpleName();

    @SuppressWarnings("unused")
    private boolean mIsGif = false;
    private boolean mIsAnimating = true;
    /**
     * Drawn over the image on every draw while non-null; replaced through addOverlayBitmap.
     */
    private Bitmap mOverlayBitmap;

    public GBImageView(Context context) {
        super(context);
    }

    public GBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True only if the tag under id is a String equal to imageName ignoring case, so "Photo" and
     * "photo" match; a null imageName gives false.
     */
    private boolean hasTagData(int id, String imageName) {
        return getTag(id) != null && getTag(id) instanceof String && ((String) getTag(id)).equalsIgnoreCase(imageName);
    }

    /**
     * Invalidates so onDraw repaints; passing null removes the overlay on the next draw.
     */
    public void addOverlayBitmap(final Bitmap overlayBitmap) {
        this.mOverlayBitmap = overlayBitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mOverlayBitmap != null) {
            addOverlayToCanvas(canvas, 1f);
            return;
        }
    }

    /**
     * Centres the overlay in the view size divided by ratio: view 200x100, overlay 50x50 and ratio
     * 1 give x = 75, y = 25. An overlay larger than the view gets negative offsets and overflows
     * evenly on both sides.
     */
    private void addOverlayToCanvas(Canvas canvas, float ratio) {
        if (mOverlayBitmap == null)
            return;

        float x = (getWidth() / ratio - mOverlayBitmap.getWidth()) / 2;
        float y = (getHeight() / ratio - mOverlayBitmap.getHeight()) / 2;
        try {
            // Draw the overlay centered on top of the image, on every draw until it is replaced.
            canvas.drawBitmap(mOverlayBitmap, x, y, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setGBSettingsImage(GBSettingsImage gbImage, boolean collapseOnError) {
        setGBSettingsImage(gbImage, collapseOnError, false);
    }

    /**
     * An image id wins over a URL: the id loads with FOCALPOINT and the caller's
     * forceOriginalRatio, a URL with DEFAULT and the ratio flag always true. Loading only starts
     * when the name differs from the tag.
     */
    public void setGBSettingsImage(GBSettingsImage gbImage, boolean collapseOnError, boolean forceOriginalRatio) {
        GBImageLoader imageLoader = GBImageLoader.Companion.init().displayInto(this);

        if (collapseOnError) {
            // Registered before loading so that a failed load hides the view.
            imageLoader.hideViewIfFails();
        }

        DisplaySettingsImagePlugin imagePlugin = null;
        String imageNameToDisplay = null;

        if (gbImage != null && gbImage.isValid()) {
            if (Utils.isStringValid(gbImage.getImageId())) {
                imageNameToDisplay = gbImage.getImageId();
                imagePlugin = new DisplaySettingsImagePlugin(gbImage.getImageId(), DisplaySettingsImagePlugin.ImageType.FOCALPOINT, forceOriginalRatio);

            } else if (Utils.isStringValid(gbImage.getImageUrl())) {
                imageNameToDisplay = gbImage.getImageUrl();
                imagePlugin = new DisplaySettingsImagePlugin(gbImage.getImageUrl(), DisplaySettingsImagePlugin.ImageType.DEFAULT, true);
            }

            // With neither id nor URL valid the name is null, so nothing loads and the tag is
            // kept.
            if (!hasTagData(R.id.view_tag_image_name_id, imageNameToDisplay)) {
                GBLog.d(TAG, "Display image: " + imageNameToDisplay);
                if (imagePlugin != null) {
                    // Written before loadImage and kept whatever the load result, so a later call
                    // with the same name is skipped.
                    setTag(R.id.view_tag_image_name_id, imageNameToDisplay);
                    imageLoader.addImagePlugin(imagePlugin);
                    imageLoader.loadImage();

                }
            } else {
                GBLog.d(TAG, "Image "+imageNameToDisplay+" is already displaying the same ImageData");
            }

        } else {
            setImageDrawable(null);
            if (collapseOnError) {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the shape from settings and passes true for all four flags.
     */
    public void setGBSettingsShape(GBSettingsShape gbShape) {
        GBUIShape uiShape = GBUISettingsHelper.INSTANCE.buildGBUIShape(gbShape);
        setShape(uiShape, true, true, true, true);
    }

    /**
     * Positions choose their own flags only with horizontal margins and a non-zero background
     * colour. Without RTL, LEFT_OF_IMAGE gives (false, true, true, true) and RIGHT_OF_IMAGE gives
     * (true, true, false, true); RTL swaps the first and third flags. BOTTOM_OF_IMAGE gives (true,
     * true, true, false). NONE and a zero colour fall through to setGBSettingsShape; other
     * positions return with no shape.
     */
    public void setGBSettingsShapeWithRules(CommonListCellBaseUIParameters cellUIParams, SettingsConstants.ContentPosition position){
        if(cellUIParams.hasHorizontalMargins()){
            if(cellUIParams.mCellBackgroundColor!=0){
                switch(position){
                    case LEFT_OF_IMAGE:
                        GBUIShape shape = GBUISettingsHelper.INSTANCE.buildGBUIShape(cellUIParams.mThumbShape);
                        setShape(shape,
                                cellUIParams.mIsRtl,
                                true,
                                !cellUIParams.mIsRtl,
                                true);
                        return;
                    case RIGHT_OF_IMAGE:
                        GBUIShape shape2 = GBUISettingsHelper.INSTANCE.buildGBUIShape(cellUIParams.mThumbShape);
                        setShape(shape2,
                                !cellUIParams.mIsRtl,
                                true,
                                cellUIParams.mIsRtl,
                                true);
                        return;
                    case BOTTOM_OF_IMAGE:
                        GBUIShape shape3 = GBUISettingsHelper.INSTANCE.buildGBUIShape(cellUIParams.mThumbShape);
                        setShape(shape3,
                                true,
                                true,
                                true,
                                false);
                        return;
                    case NONE:
                        break;
                    default:
                        return;
                }
            }
        }else{
            // Alters the shape type inside the caller's cellUIParams, so later users of the same
            // object see SHARP too.
            cellUIParams.mThumbShape.setType(GBUIShape.ShapeType.SHARP);
        }
        setGBSettingsShape(cellUIParams.mThumbShape);
    }
}
