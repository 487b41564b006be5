/*
 * Builds one detail-page fragment per coupon for a ViewPager and keeps the coupons in a second
 * list in the same order, so a page position also identifies its coupon. setListCoupons must run
 * before the pager shows anything: it replaces both lists, picks each page's fragment type from
 * the section's detail template setting, then notifies the pager. Since getItemPosition reports
 * every page as gone, each notify makes the pager rebuild all pages from the new list.
 * getPostionOfCouponId maps a coupon id back to a position, and destroyItem swallows
 * IllegalStateException during page teardown.
 */
package com.obvizo.v2.core.couponing.details.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.details.fragments.CouponingDetailBannerFragment;
import com.obvizo.v2.core.couponing.details.fragments.CouponingDetailMinimalFragment;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class CouponingDetailsPagerAdapter extends FragmentStatePagerAdapter {


    /****** PRIVATE ATTRIBUTES ******/

    // FRAGMENTS
    private List mListFragments = new ArrayList();
    /**
     * Parallel to mListFragments: after setListCoupons, the coupon at index i belongs to the page
     * fragment at index i.
     */
    private List mListItemsData = new ArrayList();



    /****** CONSTRUCTOR ******/

    public CouponingDetailsPagerAdapter(FragmentManager fm) {
        super(fm);
    }



    /****** PUBLIC METHODS ******/

    public void setListCoupons(Activity activity, String sectionID, List objectList)
    {
        // Both lists are emptied first, so a null sectionID or list leaves the adapter with zero
        // pages instead of stale ones.
        mListFragments.clear();
        mListItemsData.clear();

        if (sectionID != null && objectList != null)
        {
            // A copy of the caller's list is kept, so getItemData and getPostionOfCouponId read
            // the coupons as they were when set.
            mListItemsData = new ArrayList(objectList);

            int i = 0;
            for (Object object : objectList)
            {
                // Every element is cast to GBCoupon, so a list holding any other type throws
                // ClassCastException partway through the loop.
                GBCoupon coupon = (GBCoupon) object;

                // The template depends only on sectionID, so every page built in one call gets the
                // same fragment type.
                SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(sectionID);

                switch (templateType)
                {
                    case COUPONING_DETAIL_MINIMAL:
                        // i is the page's position, which the fragment stores and later compares
                        // with the view model's selected index.
                        mListFragments.add(CouponingDetailMinimalFragment.newInstance(activity, CouponingDetailMinimalFragment.CouponingMinimalType.DETAIL_MINIMAL, sectionID, coupon, i));
                        break;
                    case COUPONING_DETAIL_BANNER:
                        // newInstance returns null when the coupon is null or
                        // Utils.isStringNonNull rejects sectionID, and that null is added as the
                        // page.
                        mListFragments.add(CouponingDetailBannerFragment.newInstance(activity, sectionID, coupon, i));
                        break;
                    default:
                        // An unknown template still adds a page, which keeps the fragment list the
                        // same length as the coupon list.
                        mListFragments.add(new NotFoundFragment());
                        break;
                }
                i++;
            }
        }
        // The notify is skipped once the activity is finishing; the lists are still replaced.
        if (!activity.isFinishing())
            this.notifyDataSetChanged();

    }



    /****** OVERRIDDEN METHODS ******/

    /*
     * Count Working Content Data
     */
    @Override
    public int getCount() {
        return this.mListFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;

        // A position at or past the count gives null rather than throwing.
        if (position < this.getCount())
        {
            f = (Fragment) this.mListFragments.get(position);
        }
        return f;
    }

    public GBCoupon getItemData(int position) {

        GBCoupon item = null;

        if (position < this.mListItemsData.size())
        {
            item = (GBCoupon) this.mListItemsData.get(position);
        }
        return item;
    }

    @Override
    public int getItemPosition(Object item) {
        // POSITION_NONE tells the pager that every existing page is gone, so after
        // notifyDataSetChanged all pages are recreated from the new fragment list.
        return POSITION_NONE;
    }

    /**
     * Returns the index of the first coupon whose id, turned into a string, equals eventId, or -1;
     * for example, ids 7 and 42 with eventId "42" give 1.
     */
    public int getPostionOfCouponId(String eventId)
    {
        int position = -1;

        if (getCount() > 0 && Utils.isStringNonNull(eventId))
        {
            for (int i = 0; i < this.mListItemsData.size(); i++) {
                if (String.valueOf(((GBCoupon)this.mListItemsData.get(i)).getId()).equals(eventId))
                {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try
        {
            // An IllegalStateException from the base teardown is printed and dropped, so removing
            // a page never crashes the pager.
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
