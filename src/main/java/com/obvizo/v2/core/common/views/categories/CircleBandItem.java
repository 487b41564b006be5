/*
 * One tab of the category strip: a single-line, centred text view whose text colour and background
 * follow its pressed and selected states. initUI sets the text, font and colours and fixes a width
 * wide enough for the text; the strip reads that width to lay out and stretch items. onDraw then
 * picks the selected or transparent background on each draw.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;

public class CircleBandItem extends AppCompatTextView
{
    private Drawable backgroundOn;
    private Drawable backgroundOff;
    
    public CircleBandItem(Context context)
    {
        super(context);
    }
    
    public CircleBandItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public CircleBandItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public void initUI(String text, Drawable bgronClick, Drawable bgrOff, int fontColorClicked, int fontColor, int fontSize, Typeface fontFamily)
    {
        
        backgroundOn = bgronClick;
        // Unselected items are transparent, so the strip's container background shows through
        // them.
        backgroundOff = new ColorDrawable(Color.TRANSPARENT);
        
        // The first matching state wins, so pressed and selected both use the clicked colour, and
        // the empty set matches everything else.
        int[][] states = new int[][] { new int[] { android.R.attr.state_pressed }, // pressed
                new int[] { android.R.attr.state_selected }, // selected
                new int[] {} // default
        };
        
        int[] colors = new int[] { fontColorClicked, fontColorClicked, fontColor };
        
        setTextColor(new ColorStateList(states, colors));
        setText(text);
        setTypeface(fontFamily);
        setTextSize(fontSize);
        setLines(1);
        setGravity(Gravity.CENTER);
        
        final Resources resources = getResources();
        
        final int padding = resources.getDimensionPixelSize(R.dimen.common_padding);
        
        this.setPadding(padding, padding, padding, padding);
        
        int wrappedWidth = resources.getDimensionPixelSize(R.dimen.circlebanditem_minwidth);
        
        // Set layout params
        int neededLength = Utils.isStringValid(text) ? (int) getPaint().measureText(text) + padding * 2 : 0;
        // Width is measured after the typeface and size are set, so it matches the drawn text. For
        // example, text measuring 150 px with a padding of 16 gives 182, which beats a 120 px
        // minimum; invalid text falls back to the minimum.
        int width = neededLength > wrappedWidth ? neededLength : wrappedWidth;
        setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // The background is chosen from the selected flag on every draw, so setSelected calls from
        // the strip show once the view redraws.
        setBackground(isSelected() ? backgroundOn : backgroundOff);
        super.onDraw(canvas);
    }
}
