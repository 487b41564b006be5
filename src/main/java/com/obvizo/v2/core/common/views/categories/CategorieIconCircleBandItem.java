/*
 * Shows one band entry as a centered single-line label with an icon above it, switching between an
 * on drawable and an off drawable by the view's selected state. initUI sets the layout, text style
 * and both icons, and onDraw picks the icon again on every draw, so a setSelected call from the
 * band is enough to change it.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvizo.v2.R;

public class CategorieIconCircleBandItem extends AppCompatTextView {
    private Drawable iconOn;
    private Drawable iconOff;

    public CategorieIconCircleBandItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CategorieIconCircleBandItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategorieIconCircleBandItem(Context context) {
        super(context);
    }

    public void initUI(String title, Drawable iconOn, Drawable iconOff, int titleColor, int titleFontSize, Typeface titleFont) {
        int width = getResources().getDimensionPixelSize(R.dimen.categorie_circleband_icon_item_width);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        this.iconOn = iconOn;
        this.iconOff = iconOff;

        setText(title);
        setTypeface(titleFont);
        setTextSize(titleFontSize);
        setTextColor(titleColor);
        setSingleLine(true);
        setMaxLines(1);

        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee scrolls only while the view is selected; this also makes the item show iconOn
        // until the band changes its selection.
        setSelected(true);

        setGravity(Gravity.CENTER);

        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        setPadding(padding, padding, padding, 0);
        setCompoundDrawablePadding(padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Show the icon matching the current selection state above the text
        setCompoundDrawablesWithIntrinsicBounds(null, isSelected() ? iconOn : iconOff, null, null);

        // The icon is set before super.onDraw, so the TextView draws the drawable that matches the
        // current state.
        super.onDraw(canvas);
    }
}
