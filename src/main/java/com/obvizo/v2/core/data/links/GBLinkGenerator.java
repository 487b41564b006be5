package com.obvizo.v2.core.data.links;

import com.obvizo.v2.CommonConstants;

/**
 * Class used to generate custom GB links by appending the sectionid and the item
 * id in a well defined format to the deep linking custom scheme
 * 
 */
public abstract class GBLinkGenerator {

	/**
	 * For section "12" and item "34" this gives the deep linking scheme followed by
	 * "section=12&item=34". The ids are appended as they are, without escaping.
	 */
	public static String generateItemLink(String sectionId, String itemId) {
		return generateSectionLink(sectionId) + "&item=" + itemId;
	}

	public static String generateSectionLink(String sectionId) {
		return CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + sectionId;
	}

}
