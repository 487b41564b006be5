/*
 * Builds the pages of a punch-card grid for one loyalty section. Each page is a TableLayout of
 * mNbLines rows by mNbColums cells. The constructor reads the section's punch template (icon,
 * image or numbers) and prepares the shared backgrounds, bitmaps, typeface and colours once, so
 * the cell builders only pick the on or off variant for a position. refreshPunchData sets the
 * total and filled punch counts that getCount, instantiateItem and the cell builders all read, so
 * it has to run before pages are built with real data. Until then the total is 0 and one page of
 * empty cells results.
 */
package com.obvizo.v2.core.loyalty.punch.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class LoyaltyListRoundedPagerAdapter extends PagerAdapter {
    private String mSectionid;
    private Drawable mBackgroundOn, mBackgroundOff;
    private Bitmap mIconOn, mIconOff;
    private Bitmap mGiftIconOn, mGiftIconOff;
    private int mNbLines, mNbColums;
    private int mTotalNbLines;
    private Typeface mNumberTextTypeFace;
    private int mNumberTextColorOn, mNumberTextColorOff;
    /**
     * Inner padding of icon cells, read once from the app resources when the adapter is created.
     */
    private int PUNCH_ICON_PADDING = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.loyalty_list_punch_icon_margin);
    /**
     * Text size of numbered punches, applied through TextView.setTextSize, so it is in scaled
     * pixels.
     */
    private int PUNCH_NUMBERS_TEXT_SIZE = 25;
    private boolean mIsSquareTemplate = false;
    /**
     * mPunchesSize is the width and height in pixels of every cell. mNbSelectedPunches counts
     * filled punches from the start of the card, so position p is drawn as on when p <
     * mNbSelectedPunches.
     */
    private int mPunchesSize, mNbTotalPunches = 0, mNbSelectedPunches = 0;
    private SettingsConstants.LoyaltyPunchesTemplate mPunchTemplate = SettingsConstants.LoyaltyPunchesTemplate.NUMBERS;

    public LoyaltyListRoundedPagerAdapter(String sectionId, int nbLines, int nbColumns, int punchesSize) {
        super();
        mSectionid = sectionId;
        mNbLines = nbLines;
        // Until refreshPunchData computes the real count, the total line count equals the lines of
        // one page.
        mTotalNbLines = mNbLines;
        mNbColums = nbColumns;
        mPunchesSize = punchesSize;
        // retrieve background, icon, and text data depending on template
        mPunchTemplate = Settings.getGbsettingsSectionsPunchesTemplate(mSectionid);
        // The square section template switches punch backgrounds and image crops from circles to
        // rounded squares.
        mIsSquareTemplate = (Settings.getGbsettingsSectionsTemplate(mSectionid) == SettingsConstants.TemplateType.LOYALTY_LIST_SQUARE);
        switch (mPunchTemplate) {
            case ICON:
                mBackgroundOn = generatePunchBackground(Settings.getGbsettingsSectionsPunchesBackgroundcoloron(mSectionid), Settings.getGbsettingsSectionsPunchesBorderon(mSectionid), mIsSquareTemplate);
                mBackgroundOff = generatePunchBackground(Settings.getGbsettingsSectionsPunchesBackgroundcoloroff(mSectionid), Settings.getGbsettingsSectionsPunchesBorderoff(mSectionid), mIsSquareTemplate);
                // Both icon variants tint the same source image, one with the on colour and one
                // with the off colour.
                mIconOn = UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsPunchesIconImageurl(mSectionid)), Settings.getGbsettingsSectionsPunchesIconcoloron(mSectionid));
                mIconOff = UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsPunchesIconImageurl(mSectionid)), Settings.getGbsettingsSectionsPunchesIconcoloroff(mSectionid));
                break;
            case IMAGE:
                mIconOn = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsPunchesImageonImageurl(mSectionid));
                mIconOff = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsPunchesImageoffImageurl(mSectionid));
                // A missing on or off image is replaced by this 1x1 bitmap, whose pixels start
                // fully transparent, so the cell shows nothing and later steps always receive a
                // bitmap.
                Bitmap transparentBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                if (mIconOn == null) {
                    mIconOn = transparentBitmap;
                }
                if (mIconOff == null) {
                    mIconOff = transparentBitmap;
                }
                // Images are cropped to circles except in the square template. No backgrounds are
                // built for this template, and its cells never use them.
                if (!mIsSquareTemplate) {
                    mIconOn = UiUtils.getCircleBitmap(mIconOn);
                    mIconOff = UiUtils.getCircleBitmap(mIconOff);
                }
                break;
            case NUMBERS:
            default:
                mBackgroundOn = generatePunchBackground(Settings.getGbsettingsSectionsPunchesBackgroundcoloron(mSectionid), Settings.getGbsettingsSectionsPunchesBorderon(mSectionid), mIsSquareTemplate);
                mBackgroundOff = generatePunchBackground(Settings.getGbsettingsSectionsPunchesBackgroundcoloroff(mSectionid), Settings.getGbsettingsSectionsPunchesBorderoff(mSectionid), mIsSquareTemplate);
                mNumberTextTypeFace = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsPunchesTextfontUrl(mSectionid));
                // Numbered punches reuse the section's icon on and off colours as their text
                // colours.
                mNumberTextColorOn = Settings.getGbsettingsSectionsPunchesIconcoloron(mSectionid);
                mNumberTextColorOff = Settings.getGbsettingsSectionsPunchesIconcoloroff(mSectionid);
                break;
        }

        // default gift iconOn /off
        Bitmap giftIcon = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.gift_icon));
        // The gift icon marks the last punch in the icon and numbers templates and is tinted with
        // the same on and off colours as the icons.
        mGiftIconOn = UiUtils.createColoredBitmap(giftIcon, Settings.getGbsettingsSectionsPunchesIconcoloron(mSectionid));
        mGiftIconOff = UiUtils.createColoredBitmap(giftIcon, Settings.getGbsettingsSectionsPunchesIconcoloroff(mSectionid));
    }

    /**
     * Picks the square or circle shape. Both shapes fill with bgColor and are outlined with
     * borderColor.
     */
    private Drawable generatePunchBackground(int bgColor, int borderColor, boolean isSquare) {
        if (isSquare) {
            return generateSquareBackground(bgColor, borderColor);
        } else {
            return generateCircleBackground(bgColor, borderColor);
        }
    }

    /**
     * Generate circle background drawable for punch
     */
    private Drawable generateCircleBackground(int bgColor, int strokeColor) {
        return UiUtils.createOvalBackground(bgColor, strokeColor);
    }

    /**
     * Generate square background drawable for punch
     */
    private Drawable generateSquareBackground(int bgColor, int strokeColor) {
        return UiUtils.createRoundedBackground(bgColor, strokeColor, false);
    }

    /**
     * Builds an icon cell. Positions at or past mNbTotalPunches give an empty ImageView that only
     * keeps the grid aligned. The last punch shows the gift icon, which is lit only once every
     * punch is filled: with 10 punches and 9 filled, positions 0 to 8 are on and position 9 shows
     * the off gift.
     */
    private View getIconPunch(Context context, int currentPosition) {
        ImageView imageView = new ImageView(context);
        if (currentPosition < mNbTotalPunches) {
            Bitmap iconBitmap;
            Drawable iconBackground;
            if ((currentPosition + 1) == mNbTotalPunches) {
                /* check the last icon if all punches are filled or not */
                if (mNbSelectedPunches == mNbTotalPunches) {
                    iconBitmap = mGiftIconOn;
                    iconBackground = mBackgroundOn;
                } else {
                    iconBitmap = mGiftIconOff;
                    iconBackground = mBackgroundOff;
                }
            } else {
                iconBitmap = currentPosition < mNbSelectedPunches ? mIconOn : mIconOff;
                iconBackground = currentPosition < mNbSelectedPunches ? mBackgroundOn : mBackgroundOff;
            }
            /* set icon background */
            imageView.setBackground(iconBackground);
            /* set icon image */
            imageView.setImageBitmap(iconBitmap);
            imageView.setPadding(PUNCH_ICON_PADDING, PUNCH_ICON_PADDING, PUNCH_ICON_PADDING, PUNCH_ICON_PADDING);
        }
        return imageView;
    }

    /**
     * Builds an image cell with no background. It is empty for positions past the last punch, and
     * the last punch gets no gift icon.
     */
    private View getImagePunch(Context context, int currentPosition) {
        /* image case */
        ImageView imageView = new ImageView(context);
        if (currentPosition < mNbTotalPunches) {
            Bitmap iconBitmap = currentPosition < mNbSelectedPunches ? mIconOn : mIconOff;
            imageView.setImageBitmap(iconBitmap);
        }
        return imageView;
    }

    /**
     * Builds a numbered cell showing the 1-based position, so position 0 reads 1. Filled positions
     * get the on background and text colour, and positions past the last punch return an empty
     * TextView as a spacer.
     */
    private View getNumberPunch(Context context, int currentPosition) {
        TextView punchText = new TextView(context);
        if (currentPosition < mNbTotalPunches) {
            Drawable stroke;
            int textColor;
            if (currentPosition < mNbSelectedPunches) {
                stroke = mBackgroundOn;
                textColor = mNumberTextColorOn;
            } else {
                stroke = mBackgroundOff;
                textColor = mNumberTextColorOff;
            }
            punchText.setBackground(stroke);
            punchText.setTextColor(textColor);
            punchText.setTypeface(mNumberTextTypeFace);
            punchText.setTextSize(PUNCH_NUMBERS_TEXT_SIZE);
            punchText.setText(String.valueOf(currentPosition + 1));
            punchText.setGravity(Gravity.CENTER);
        }
        return punchText;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are the TableLayouts returned by instantiateItem, so the key object is the page
        // view itself.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // one page contains mNbLines * mNbColums
        // get total page numbers
        int numberPunchesPerPage = mNbColums * mNbLines;
        // Counts pages as the total divided by the page size, rounded up, with never fewer than
        // one page. With 3 lines of 4 (12 per page) and 25 punches, remaining goes 13, 1, -11,
        // giving 3 pages. With 0 punches the loop never runs and 1 page is returned.
        int remainingPunches = mNbTotalPunches - numberPunchesPerPage;
        int numberPages = 1;
        while (remainingPunches > 0) {
            numberPages = numberPages + 1;
            remainingPunches = remainingPunches - numberPunchesPerPage;
        }
        return numberPages;
    }

    @Override
    public int getItemPosition(final Object object) {
        // calling notifyDataSetChange will ask to re-create all items
        // useful when refreshing data
        return POSITION_NONE;
    }

    /**
     * Number of lines needed to show every punch in a single grid, as computed by
     * refreshPunchData.
     */
    public int getTotalNbLines() {
        return mTotalNbLines;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // populate content here
        int totalSpace = container.getResources().getDimensionPixelOffset(R.dimen.loyalty_list_punch_margin);
        int punchesPerPage = mNbLines * mNbColums;
        // position acts as page index
        TableLayout tableLayout = new TableLayout(container.getContext());
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        tableLayout.setLayoutParams(layoutParams);
        tableLayout.setGravity(Gravity.CENTER);
        // first, add lines
        int currentPosition = position * punchesPerPage;

        /* draw lines */
        for (int i = 0; i < mNbLines; i++) {
            TableRow tableRow = new TableRow(container.getContext());
            TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRow.setLayoutParams(rowLayoutParams);
            tableRow.setGravity(Gravity.CENTER);
            /* draw columns */
            for (int j = 0; j < mNbColums; j++) {
                View punchView;
                switch (mPunchTemplate) {
                    case ICON:
                        punchView = getIconPunch(container.getContext(), currentPosition);
                        break;
                    case IMAGE:
                        punchView = getImagePunch(container.getContext(), currentPosition);
                        break;
                    case NUMBERS:
                    default:
                        // The numbers template draws its last punch through getIconPunch, so that
                        // punch shows the gift icon instead of a number.
                        if ((currentPosition + 1) == mNbTotalPunches) {
                            punchView = getIconPunch(container.getContext(), currentPosition);
                        } else {
                            punchView = getNumberPunch(container.getContext(), currentPosition);
                        }
                        break;
                }

                /* set rows layout params */
                TableRow.LayoutParams params = new TableRow.LayoutParams();
                // Every cell is a fixed square of mPunchesSize whatever it holds, so empty spacer
                // cells take the same space as punches.
                params.width = params.height = mPunchesSize;
                params.setMargins(totalSpace, totalSpace, totalSpace, totalSpace);
                currentPosition = currentPosition + 1;
                // When the last punch lands in the first column, the row is closed right after it.
                // If it lands in a later column, the loop goes on and fills the rest of the row
                // with empty cells. For example, in a 2x4 grid with 5 punches, punch 4 opens row 1
                // at column 0 and that row ends there.
                boolean lastPunch = ((currentPosition == mNbTotalPunches) && (j == 0));
                punchView.setLayoutParams(params);
                tableRow.addView(punchView);
                if (lastPunch) {
                    /* break from columns */
                    break;
                }
            }
            tableLayout.addView(tableRow);
            // Rows stop after the last punch only when shouldHaveEmptyLines is true. Otherwise all
            // mNbLines rows are drawn, with trailing rows made of empty cells, which keeps a
            // single page at full height. For example, with 2x4 and 10 punches, page 1 holds
            // punches 8 and 9 plus two empty cells and then stops.
            if (currentPosition >= mNbTotalPunches && shouldHaveEmptyLines()) {
                /* stop adding rows once every punch has been placed */
                break;
            }
        }
        container.addView(tableLayout);
        return tableLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object oBject) {
        return view == oBject;
    }

    /**
     * Stores the counts used by every page builder and recomputes mTotalNbLines as punches over
     * columns, rounded up. For 10 punches in 4 columns, the integer division gives 2 and the
     * fraction 0.5 adds one, so the result is 3. Because getItemPosition returns POSITION_NONE, a
     * later notifyDataSetChanged rebuilds every page with these values.
     */
    public void refreshPunchData(int nbPunches, int nbPunchesToFill) {
        mNbTotalPunches = nbPunches;
        mNbSelectedPunches = nbPunchesToFill;
        mTotalNbLines = (mNbTotalPunches / mNbColums);
        if (((float) mNbTotalPunches / mNbColums % 1) > 0) {
            mTotalNbLines = mTotalNbLines + 1;
        }
    }

    /**
     * True when the punches span more than one page or need more lines than a page shows.
     * instantiateItem then ends a page at its last punch instead of padding it with empty rows.
     */
    public boolean shouldHaveEmptyLines() {
        return getCount() > 1 || mTotalNbLines > mNbLines;
    }
}
