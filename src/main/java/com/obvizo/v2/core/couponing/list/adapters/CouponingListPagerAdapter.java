/*
 * Pager adapter for couponing sections that creates one coupon list fragment per page. It creates
 * the visual template for COUPONING_LIST_VISUAL and the classic template for every other type.
 * Every fragment it creates receives the navbar given at construction. destroyItem catches an
 * IllegalStateException from the base class and prints it instead of letting it propagate.
 */
package com.obvizo.v2.core.couponing.list.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListClassicFragment;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListVisualFragment;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Adapter for the Classic and Visual Couponing List templates.
 */
public class CouponingListPagerAdapter extends GBFragmentStatePagerAdapter {

    private static final String TAG = CouponingListPagerAdapter.class.getSimpleName();

    /**
     * Shared by every fragment this adapter creates.
     */
    private CommonNavbar commonNavbar;

    public CouponingListPagerAdapter(FragmentManager fm, String sectionId,
                                     SettingsConstants.TemplateType type, CommonNavbar navbar) {
        super(fm, sectionId, type, SettingsConstants.ModuleType.COUPONING);
        this.commonNavbar = navbar;
    }

    @Override
    public Fragment createFragmentTemplate(String sectionId, int subsectionIndex
            , SettingsConstants.TemplateType type, int pageIndex) {

        SimpleMulticatListFragment fragment;

        switch (type) {
            case COUPONING_LIST_VISUAL:
                fragment = CouponingListVisualFragment.newInstance(sectionId, subsectionIndex);
                break;
            // Deliberately has no break: after logging, control falls into the classic case. So
            // any type other than COUPONING_LIST_VISUAL or COUPONING_LIST_CLASSIC produces a
            // classic fragment.
            default:
                GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId
                        + ". Fallback on classic template.");
            case COUPONING_LIST_CLASSIC:
                fragment = CouponingListClassicFragment.newInstance(sectionId, subsectionIndex);
                break;
        }

        // Every path through the switch assigns fragment, so the navbar is always set before the
        // fragment is returned.
        fragment.setNavbar(commonNavbar);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only IllegalStateException is caught and printed; other exceptions from the base
        // destroyItem still propagate.
        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
