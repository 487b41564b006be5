/*
 * Builds a horizontally scrolling strip of category tabs, one per subsection of a section, styled
 * from per-section settings. initUI must run once after construction: it finds the inflated
 * container, creates a CircleBandItem for each subsection with one-pixel separators between them,
 * and, when the whole row is narrower than the screen, widens the items so the strip fills the
 * screen exactly. The item list filled there is shared by the click listeners and by
 * selectSubsection, which both leave at most one item selected. Clicks also report the index to
 * the given listener, while selectSubsection scrolls the chosen item into view instead.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CircleBand extends HorizontalScrollView
{
    
    private static final String TAG = CircleBand.class.getSimpleName();
    
    /**
     * Horizontal row that receives items and separators; looked up in initUI, so it stays null
     * until then.
     */
    private LinearLayout container;
    
    // Layout resource
    private static final int ID = R.layout.circle_band;
    
    /**
     * Selected and normal backgrounds shared by every item; the normal one is also set on the
     * container, behind the items' transparent unselected state.
     */
    private Drawable drawableBackgroundOn;
    private Drawable drawableBackgroundOff;
    
    /**
     * Items in subsection order without the separators, so a list index equals the subsection
     * index given to listeners and to selectSubsection.
     */
    private List<CircleBandItem> mItems;
    
    /**
     * Each constructor inflates circle_band into this view, so initUI can later find the container
     * with findViewById.
     */
    public CircleBand(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }
    
    public CircleBand(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }
    
    public CircleBand(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }
    
    public void initUI(Context context, String sectionId, RootActivity.SubsectionChangeListener listener)
    {
        
        container = (LinearLayout) findViewById(R.id.circle_band_container);
        
        this.setFadingEdgeLength(0);
        
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        
        int borderColor = Settings.getGbsettingsSectionsCategoriesCircleBordercolor(sectionId);
        
        int normalBackground = Settings.getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(sectionId);
        
        drawableBackgroundOff = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(sectionId), normalBackground);
        container.setBackground(drawableBackgroundOff);
        
        // special case if no selected background set by client, use same as normal background
        int selectedBackground = Settings.getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(sectionId);
        // A zero colour counts as unset here; for example, a selected colour of 0 with a normal
        // colour of 0xFFEEEEEE gives 0xFFEEEEEE.
        selectedBackground = selectedBackground != 0 ? selectedBackground : normalBackground;
        
        drawableBackgroundOn = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(sectionId), selectedBackground);
        
        int fontColorClicked = Settings.getGbsettingsSectionsCategoriesCircleTitleselectedcolor(sectionId);
        
        int fontColor = Settings.getGbsettingsSectionsCategoriesCircleTitlefontColor(sectionId);
        
        int fontSize = Settings.getGbsettingsSectionsCategoriesCircleTitlefontSize(sectionId);
        
        Typeface fontFamily = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesCircleTitlefontUrl(sectionId));
        
        int subsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        
        mItems = new ArrayList<>(subsectionsCount);
        
        // Running width in pixels of items plus separators, compared with the screen width after
        // the loop.
        int currentWidth = 0;
        
        for (int i = 0; i < subsectionsCount; i++)
        {
            
            // Get the text :
            String textTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i);
            
            // Create the item :
            CircleBandItem circleBandItem;
            
            circleBandItem = new CircleBandItem(context);
            
            circleBandItem.initUI(textTitle, drawableBackgroundOn, drawableBackgroundOff, fontColorClicked, fontColor, fontSize, fontFamily);
            // The width can be read here only because the item's initUI has just set its layout
            // params.
            currentWidth += circleBandItem.getLayoutParams().width;
            circleBandItem.setOnClickListener(new CircleClickListener(i, listener));
            circleBandItem.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            container.addView(circleBandItem);
            
            mItems.add(circleBandItem);
            
            // Add corresponding separator if needed :
            if (i < subsectionsCount - 1)
            {
                // One separator between neighbours, so n items get n - 1 separators, each counted
                // as one pixel in the running width.
                View view = new View(context);
                view.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
                view.setBackgroundColor(borderColor);
                container.addView(view);
                currentWidth += 1;
            }
            
        }
        
        final int screenWidth = GBApplication.getAppResources().getDisplayMetrics().widthPixels;
        
        // Items are stretched only when the row is narrower than the screen; with zero subsections
        // this is skipped, which avoids dividing by zero.
        if (currentWidth < screenWidth && !mItems.isEmpty())
        {
            
            // Each item gets an equal share of the spare width, rounded down, and the last item
            // absorbs the remainder. For example, screen 1080 with items 200, 300 and 250 plus two
            // separators gives 752, so coef = 328 / 3 = 109, and the widths become 309, 409 and
            // 1080 - 2 - 718 = 360.
            final int coef = (screenWidth - currentWidth) / mItems.size();
            final int separatorOffset = (mItems.size() - 1) * 1;
            int sizeUsed = 0;
            
            for (int i = 0; i < mItems.size(); ++i)
            {
                
                // Set new layout
                final CircleBandItem view = mItems.get(i);
                int finalSize = view.getLayoutParams().width + coef;
                
                if (i == subsectionsCount - 1)
                {
                    finalSize = screenWidth - separatorOffset - sizeUsed;
                }
                
                sizeUsed += finalSize;
                
                // New params replace the item's own, keeping full height.
                view.setLayoutParams(new LinearLayout.LayoutParams(finalSize, LayoutParams.MATCH_PARENT));
                
            }
            
        }
        
    }
    
    private class CircleClickListener implements OnClickListener
    {
        
        int mSubsectionIndex;
        RootActivity.SubsectionChangeListener mListener;
        
        public CircleClickListener(int subsectionIndex, RootActivity.SubsectionChangeListener listener)
        {
            mSubsectionIndex = subsectionIndex;
            mListener = listener;
        }
        
        @Override
        public void onClick(View v)
        {
            
            // Clears the selected flag on every other item so only the clicked one shows the
            // selected background, then reports its index to the listener.
            for (View view : mItems)
            {
                view.setSelected(view == v);
            }
            
            mListener.notifyChangeSubsection(mSubsectionIndex);
            
        }
        
    }
    
    /**
     * Clears any selection, selects the item at the index and scrolls so its left edge sits the
     * circleband_animation_left_edge offset from the band's start. Unlike a click, this does not
     * notify the listener. Any exception, such as an out-of-range index or a call before initUI
     * has filled mItems, is caught and only logged as a warning.
     */
    public void selectSubsection(int subsectionIndex)
    {
        try
        {
            
            for (View view : mItems)
            {
                if (view.isSelected()) view.setSelected(false);
            }
            
            mItems.get(subsectionIndex).setSelected(true);
            smoothScrollTo(mItems.get(subsectionIndex).getLeft() - getResources().getDimensionPixelOffset(R.dimen.circleband_animation_left_edge), 0);
            
        }
        catch (Exception e)
        {
            GBLog.w(TAG, "Impossible to select category " + subsectionIndex);
        }
    }
    
}
