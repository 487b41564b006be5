package com.obvizo.v2.core.html.fragments;

/**
 * Shop section: the shop's web site (settings "sectionUrl") browsed inside the section, like
 * {@link CustomUrlFragment}. A shop always keeps its cookies, since the cart and the customer's
 * session live in them.
 */
public class CustomShopUrlClassicFragment extends CustomUrlFragment {

    public static CustomShopUrlClassicFragment newInstance(String sectionId, int subsectionId) {
        CustomShopUrlClassicFragment fragment = new CustomShopUrlClassicFragment();
        fragment.createBundle(sectionId, subsectionId);
        return fragment;
    }

    @Override
    protected boolean acceptsCookies() {
        return true;
    }

    @Override
    protected String getStatsPageName() {
        return "Shop";
    }
}
