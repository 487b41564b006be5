package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * A class to access to all settings of Gradient used on the backoffice
 */
public class GBSettingsGradient implements Serializable {

    private boolean isEnabled;
    private int[] colors;

    /**
     * The defaults are fractions of the size and describe a horizontal left-to-right line through
     * the vertical middle.
     */
    private final float DEFAULT_START_POINT_X = 0.0f;
    private final float DEFAULT_START_POINT_Y = 0.5f;
    private final float DEFAULT_END_POINT_X = 1.0f;
    private final float DEFAULT_END_POINT_Y = 0.5f;

    private float startPointX;
    private float startPointY;
    private float endPointX;
    private float endPointY;

    public GBSettingsGradient() {
        setDefaultValues();
    }

    /**
     * Initialize the bloc Gradient and parse the data from the jsonNode
     * 
     * @param jsonNode JsonNode
     */
    public GBSettingsGradient(JsonNode jsonNode) {
        // A missing point falls back to the horizontal defaults. A present point that lacks "x" or
        // "y" uses 0 for it.
        setDefaultValues();

        if (jsonNode != null) {

            this.isEnabled = Settings.getBool(jsonNode, "enabled", false);
            // Colours that fail to parse become 0 rather than being dropped, so the colour count
            // matches the array.
            this.colors = getColorsInt(Settings.getStringArray(jsonNode, "colors"));

            JsonNode node = Settings.getObject(jsonNode, "startPoint");
            if (node != null) {
                this.startPointX = Settings.getFloat(node, "x", 0.0f);
                this.startPointY = Settings.getFloat(node, "y", 0.0f);
            } else {
                this.startPointX = DEFAULT_START_POINT_X;
                this.startPointY = DEFAULT_START_POINT_Y;
            }

            node = Settings.getObject(jsonNode, "endPoint");
            if (node != null) {
                this.endPointX = Settings.getFloat(node, "x", 0.0f);
                this.endPointY = Settings.getFloat(node, "y", 0.0f);
            } else {
                this.endPointX = DEFAULT_END_POINT_X;
                this.endPointY = DEFAULT_END_POINT_Y;
            }
        } else {
            setDefaultValues();
        }

    }

    /**
     * reference must not be null. The colors array is shared, so element changes show in both
     * objects.
     */
    public GBSettingsGradient(GBSettingsGradient reference) {
        this.isEnabled = reference.isEnabled();
        this.colors = reference.getColors();
        this.startPointX = reference.getStartPointX();
        this.startPointY = reference.getStartPointY();
        this.endPointX = reference.getEndPointX();
        this.endPointY = reference.getEndPointY();
    }

    private void setDefaultValues() {
        this.isEnabled = false;
        colors = new int[0];
        this.startPointX = DEFAULT_START_POINT_X;
        this.startPointY = DEFAULT_START_POINT_Y;
        this.endPointX = DEFAULT_END_POINT_X;
        this.endPointY = DEFAULT_END_POINT_Y;
    }

    /**
     * Generate a gradient Drawable with the attributes of the object
     */
    public android.graphics.drawable.Drawable generateDrawable() {
        return UiUtils.generateGradientBackground(this);
    }

    /**
     * Generate a gradient Drawable with the attributes of the object and a corner radius
     */
    public android.graphics.drawable.Drawable generateDrawable(float radius) {
        // The cast requires UiUtils.generateGradientBackground to return a PaintDrawable; anything
        // else throws ClassCastException.
        PaintDrawable drawable = (PaintDrawable) UiUtils.generateGradientBackground(this);
        drawable.setCornerRadius(radius);

        return drawable;
    }

    public android.graphics.drawable.Drawable generateDrawable(float radius, int borderColor) {
        PaintDrawable drawable = (PaintDrawable) UiUtils.generateGradientBackground(this);
        drawable.setCornerRadius(radius);

        // A border colour of 0 keeps the paint as it is. Any other colour switches the paint to a
        // 1dp stroke in that colour.
        if (borderColor != 0) {
            drawable.getPaint().setStyle(Paint.Style.STROKE);
            drawable.getPaint().setColor(borderColor);
            drawable.getPaint().setStrokeWidth(UiUtils.convertDpToPixel(1));
        }

        return drawable;
    }
    /**
     * Generate an oval gradient Drawable with the attributes of the object
     */
    public android.graphics.drawable.Drawable generateOvalDrawable() {
        return UiUtils.generateOvalGradientBackground(this);
    }

    /**
     * Returns the colors present in the gradient as an array of int
     * 
     * @return int[]
     */
    public int[] getColors() {
        return this.colors;
    }

    /**
     * Parses an array of hexadecimal colors into an array of int
     * 
     * @param colorsString String[]
     * @return int[]
     */
    public int[] getColorsInt(String[] colorsString) {
        // colorsString must not be null. Unparseable entries stay 0: {"#FF0000", "bad"} gives
        // {0xFFFF0000, 0}.
        int[] result = new int[colorsString.length];
        for (int i = 0; i < colorsString.length; i++) {
            try {
                result[i] = Color.parseColor(colorsString[i]);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * @return float
     */
    public float getEndPointX() {
        return endPointX;
    }

    /**
     * @return float
     */
    public float getEndPointY() {
        return endPointY;
    }

    /**
     * Generate a LinearGradient through the width and height
     * 
     * @param width float
     * @param height float
     * @return LinearGradient
     */
    public LinearGradient getLinearGradient(float width, float height) {

        // Points are fractions of the size. With the defaults and a 200x100 area, the line runs
        // from (0,50) to (200,50).
        float startX = startPointX * width;
        float startY = startPointY * height;
        float endX = endPointX * width;
        float endY = endPointY * height;

        // MIRROR reflects the gradient beyond its end points. Null positions space the colours
        // evenly.
        return new LinearGradient(startX, startY, endX, endY, getColors(), null, Shader.TileMode.MIRROR);
    }

    /**
     * Generate a LinearGradient like getLinearGradient but with its points computed from the left, top, right, bottom parameters given
     * @param left the x of the left of the view (at the current view coordinates)
     * @param top the y of the top of the view (at the current view coordinates)
     * @param right the x of the right of the view (at the current view coordinates)
     * @param bottom the y of the bottom of the view (at the current view coordinate)
     * @return LinearGradient
     */
    public LinearGradient getLinearGradientForCoordinates(float left, float top, float right, float bottom) {
        // Points snap to the bounds. A start x of 1 maps to right, 0.5 to the middle, and
        // anything else to left. An end x of 0 maps to left, 0.5 to the middle, and anything
        // else to right; y works the same way. For example, left 20 and right 200 with x 0.5 gives
        // 110.
        float startX = startPointX == 1.0f ? right
            : startPointX == 0.5 ? left + (right - left) * startPointX : left;
        float endX = endPointX == 0.0f ? left : endPointX == 0.5 ? left + (right - left) * endPointX : right;
        float startY = startPointY == 1.0f ? bottom
            : startPointY == 0.5 ? top + (bottom - top) * startPointY : top;
        float endY = endPointY == 0.0f ? top : endPointY == 0.5 ? top + (bottom - top) * endPointY : bottom;
        return new LinearGradient(startX, startY, endX, endY, getColors(), null, Shader.TileMode.MIRROR);

    }
    /**
     * Generate a ShaderFactory when the gradient is valid
     * 
     * @return ShaderFactory
     */
    public ShapeDrawable.ShaderFactory getShaderFactory() {
        // Returns null when there are fewer than two colours. The factory rebuilds the gradient on
        // every resize.
        if (isValid()) {

            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {

                @Override
                public Shader resize(int width, int height) {
                    return getLinearGradient(width, height);
                }
            };
            return shaderFactory;
        }
        return null;
    }

    /**
     * @return float
     */
    public float getStartPointX() {
        return startPointX;
    }

    /**
     * @return float
     */
    public float getStartPointY() {
        return startPointY;
    }

    /**
     * Returns true if the gradient is enabled and at least 2 colors exist
     * 
     * @return boolean
     */
    public boolean isEnabled() {
        // Unlike isValid, this also needs the enabled flag. colors must not be null here.
        return this.isEnabled && this.colors.length > 1;
    }

    /**
     * A gradient is valid when at least 2 colors exist
     * 
     * @return boolean
     */
    public boolean isValid() {
        // Ignores the enabled flag; two colours are enough.
        return getColors() != null && getColors().length > 1;
    }

    /**
     * @param colors int[]
     */
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * @param isEnabled boolean
     */
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * @param endPointX float
     */
    public void setEndPointX(float endPointX) {
        this.endPointX = endPointX;
    }

    /**
     * @param endPointY float
     */
    public void setEndPointY(float endPointY) {
        this.endPointY = endPointY;
    }

    /**
     * @param startPointX float
     */
    public void setStartPointX(float startPointX) {
        this.startPointX = startPointX;
    }

    /**
     * @param startPointY float
     */
    public void setStartPointY(float startPointY) {
        this.startPointY = startPointY;
    }
}
