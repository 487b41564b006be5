package com.obvizo.v2.core.couponing.list.fragments;

/**
 * Couponing list, classic template: one row per coupon with a thumbnail beside its texts. The
 * loading, paging and empty states come from CouponingListBaseFragment, which picks the classic
 * cells for this class.
 */
public class CouponingListClassicFragment extends CouponingListBaseFragment {

	public static CouponingListClassicFragment newInstance(String sectionId, int subsectionIndex) {
		CouponingListClassicFragment fragment = new CouponingListClassicFragment();
		fragment.createBundle(sectionId, subsectionIndex);
		return fragment;
	}
}
