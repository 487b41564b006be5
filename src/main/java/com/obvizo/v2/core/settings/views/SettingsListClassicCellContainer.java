package com.obvizo.v2.core.settings.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.R;

/**
 * One group of the classic settings list: a title row above the group's cells, which the caller
 * adds to this container in order.
 */
public class SettingsListClassicCellContainer extends LinearLayout {

    private TextView mTitle;

    public SettingsListClassicCellContainer(Context context) {
        super(context);
        init(context);
    }

    public SettingsListClassicCellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.settings_list_classic_cell_container, this, true);
        mTitle = findViewById(R.id.settings_classic_container_title);
    }

    /**
     * Styles the group: its background, and its title in the given colour, size (sp) and font,
     * aligned to the reading side.
     */
    public void initContainer(int backgroundColor, String title, int titleColor, int titleSize, Typeface titleTypeface, boolean isRtl) {
        setBackgroundColor(backgroundColor);
        mTitle.setText(title);
        mTitle.setTextColor(titleColor);
        if (titleSize > 0) mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        if (titleTypeface != null) mTitle.setTypeface(titleTypeface);
        mTitle.setGravity((isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
    }
}
