package com.obvizo.v2.core.couponing.list.fragments;

/**
 * Couponing list, visual template: one large picture cell per coupon. The loading, paging and
 * empty states come from CouponingListBaseFragment, which picks the visual cells for this class.
 */
public class CouponingListVisualFragment extends CouponingListBaseFragment {

	public static CouponingListVisualFragment newInstance(String sectionId, int subsectionIndex) {
		CouponingListVisualFragment fragment = new CouponingListVisualFragment();
		fragment.createBundle(sectionId, subsectionIndex);
		return fragment;
	}
}
