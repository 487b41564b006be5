/*
 * Pages through a section's gifts, one LoyaltyGiftDetailsFragment per gift, for a ViewPager.
 * setListGiftsData replaces the whole page list and calls notifyDataSetChanged. Because
 * getItemPosition returns POSITION_NONE, the pager then drops every existing page and asks getItem
 * for fresh ones. So each page always reflects the latest list, at the cost of rebuilding all
 * pages on every update.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyGiftsListMinimalPagerAdapter extends FragmentStatePagerAdapter {

    private String mSectionId;

    private List listFragments = new ArrayList<>();

    public LoyaltyGiftsListMinimalPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as gone makes the pager recreate all pages after
        // notifyDataSetChanged, rather than keeping stale ones.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) listFragments.get(position);
    }

    @Override
    public int getCount() {
        return listFragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // An IllegalStateException from the base class's teardown is printed and swallowed, so
            // destroying a page never crashes the pager.
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void setListGiftsData(String sectionId, List listGiftsDetails, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType openedDetailType, LoyaltyGiftDetailsFragment.OnGiftDetailListener listener) {

        // The new pages are built in a local list and swapped in whole, so getCount and getItem
        // keep seeing the old list until the assignment.
        final List listGiftsFragments = new ArrayList<>();
        this.mSectionId = sectionId;

        // A null or empty input leaves the list empty, so the pager shows zero pages.
        if (listGiftsDetails != null && !listGiftsDetails.isEmpty()) {

            // cpt gives each fragment its index in the list: for three gifts, the pages receive 0,
            // 1 and 2.
            int cpt = 0;
            for (final GBGiftDetail giftDetail : (List<GBGiftDetail>) listGiftsDetails) {
                final LoyaltyGiftDetailsFragment giftDetailFragment = LoyaltyGiftDetailsFragment.newInstance(this.mSectionId, giftDetail, false, null, openedDetailType, cpt);
                giftDetailFragment.setOnGiftDetailListener(listener);
                listGiftsFragments.add(giftDetailFragment);
                cpt++;
            }
        }

        this.listFragments = listGiftsFragments;
        notifyDataSetChanged();
    }
}
