/*
 * Shows one date in an event list as three texts (day number, weekday name and a month/year line),
 * with a selectable look. Each constructor inflates the date layout into the mContent container
 * inherited from CommonCell2. initUI must run before refresh, because it finds the three
 * TextViews, stores both background colors and gives the texts colors that depend on their state.
 * refresh then formats a date string into the three texts and applies the selected or unselected
 * look.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

import org.apache.commons.lang3.text.WordUtils;

public class EventListExpandableDateCell extends CommonCell2 {

    /**
     * Layout resource that every constructor inflates into the inherited content container, not
     * into the cell itself.
     */
    private static final int ID = R.layout.event_list_expand_date_cell;

    /**
     * These stay null until initUI looks them up, and refresh and setSelectedDisplay use them
     * directly, so calling either before initUI fails.
     */
    protected TextView mNumber, mDay, mMonthYear;

    private int mCellSelectedBackgroundColor;
    private int mCellBackgroundColor;

    public EventListExpandableDateCell(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, mContent, true);
    }
    
    public EventListExpandableDateCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, mContent, true);
    }
    
    public EventListExpandableDateCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, mContent, true);
    }

    /**
     * Setting the selected flag on each TextView lets its ColorStateList from initUI pick the text
     * color. The background is a plain color, so it has to be swapped by hand from the two stored
     * values.
     */
    private void setSelectedDisplay(boolean isSelected) {
        mNumber.setSelected(isSelected);
        mDay.setSelected(isSelected);
        mMonthYear.setSelected(isSelected);
        setBackgroundColor(isSelected ? mCellSelectedBackgroundColor : mCellBackgroundColor);
    }

    public void initUI(//name day
                       Typeface numberDayTypeface,
                       // month
                       int monthYearColor, int monthYearSelectedColor, Typeface monthYearTypeface,
                       // texts
                       int numberDayColor, int numberDaySelectedColor,
                       // cell color
                       int cellBackgroundColor, int cellSelectedBackgroundColor,
                       // separator
                       int cellSeparatorColor, SeparatorType cellSeparatorType, int cellSeparatorWidth) {
        // Init common cell UI
        super.initUI(cellSeparatorColor, cellSeparatorType, cellSeparatorWidth);
        
        mNumber = (TextView) findViewById(R.id.event_number_day);
        mDay = (TextView) findViewById(R.id.event_day);
        mMonthYear = (TextView) findViewById(R.id.event_month_year);

        // The same pixel padding from the dimension resource is applied to all four sides.
        int padding = getResources().getDimensionPixelOffset(R.dimen.event_expandable_date_cell_padding);
        setCustomPadding(padding, padding, padding, padding);

        {
            mCellBackgroundColor = cellBackgroundColor;
            mCellSelectedBackgroundColor = cellSelectedBackgroundColor;
            // The cell starts with the unselected background until refresh applies the real
            // selection state.
            setBackgroundColor(mCellBackgroundColor);
        }

        {
            // Default
            ColorStateList textColorList = new ColorStateList(new int[][] {
                    new int[] { -android.R.attr.state_selected },
                    new int[] { android.R.attr.state_selected }
            }, new int[] {
                    monthYearColor, monthYearSelectedColor
            });

            // A negative attribute means "not in this state", so an unselected view gets
            // numberDayColor and a selected one gets numberDaySelectedColor. The month/year list
            // above follows the same rule with its own two colors.
            ColorStateList numberDayColorList = new ColorStateList(new int[][] {
                    new int[] { -android.R.attr.state_selected },
                    new int[] { android.R.attr.state_selected }
            }, new int[] {
                    numberDayColor, numberDaySelectedColor
            });

            mNumber.setTextColor(numberDayColorList);
            mNumber.setTypeface(numberDayTypeface);
            mDay.setTextColor(numberDayColorList);
            mDay.setTypeface(numberDayTypeface);
            mMonthYear.setTextColor(textColorList);
            mMonthYear.setTypeface(monthYearTypeface);
        }

    }

    /**
     * One date string is formatted three ways through Utils.getFormattedDate. WordUtils.capitalize
     * uppercases the first letter of each whitespace-separated word in the weekday and month/year
     * texts. The day number is left as formatted.
     */
    public void refresh(String date, boolean isSelected) {        
        mNumber.setText(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_dd, date));
        mDay.setText(WordUtils.capitalize(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_EEEE, date)));
        mMonthYear.setText(WordUtils.capitalize(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT7, date)));
        // The selection look is applied after the texts are set, so each refresh fully redraws the
        // cell state.
        setSelectedDisplay(isSelected);
    }
    
}
