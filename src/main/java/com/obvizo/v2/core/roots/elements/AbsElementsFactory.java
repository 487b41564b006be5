/*
 * Builds and caches the browsing elements of one browsing mode from BrowsingSettings, in four
 * groups: header, body, footer and root. Each group getter reads that group's ordered array of
 * element ids, looks up each id's JSON node and element type, and asks the subclass's
 * parseJsonNodeToElement to build an item. It keeps the non-null items in settings order and
 * stamps each with its location. The four lists and two lookup maps are built on first use and
 * reused until resetData clears them. The maps are built from all four lists, so calling a finder
 * also builds every list.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.BrowsingSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsElementsFactory {

	/**
	 * Each list stays null until its getter first runs, then holds the parsed items in settings
	 * order.
	 */
	protected List mListHeaderElements;
	protected List mListBodyElements;
	protected List mListFooterElements;
	protected List mListRootElements;
	
	/**
	 * Section id to element, built on the first findElementBySectionId call with a usable id.
	 */
	protected Map mapSectionElements;
	/**
	 * Element id to element, built on the first findElementByElementId call with a usable id.
	 */
	protected Map mapElementsById;

	/**
	 * Mode passed to every BrowsingSettings lookup, so one factory only ever reads its own mode's
	 * settings.
	 */
	private BrowsingSettings.GBBrowsingModeType mGBBrowsingModeType;

	/**
	 * Subclass hook that turns one settings node into an item. Returning null drops that id from
	 * the group without stopping the loop.
	 */
	protected abstract GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode elementJsonNode, GBBaseBrowsingElementItem.ElementItemType elementType, String elementId);
	
	public AbsElementsFactory(BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
		super();
		mGBBrowsingModeType = gbBrowsingModeType;
	}
	
	/**
	 * Drops every cache together, so the next getter or finder call re-parses from current
	 * settings. Clearing the maps along with the lists keeps them from pointing at items that are
	 * no longer in any list.
	 */
	public void resetData() {
		mapSectionElements = null;
		mapElementsById = null;
		mListFooterElements = null;
		mListHeaderElements = null;
		mListBodyElements = null;
		mListRootElements = null;
	}
	
	public List getRootListElements() {
		if (mListRootElements == null) {
			mListRootElements = new ArrayList();
			String[] gbSettingsRootBrowsingElementNodes = BrowsingSettings.getGBSettingsRootBrowsingElementsorderNode(mGBBrowsingModeType);
			// A missing or empty order array leaves the cached list empty, and the empty list is
			// still cached, so it is not re-read until resetData.
			if (gbSettingsRootBrowsingElementNodes != null && gbSettingsRootBrowsingElementNodes.length > 0) {
				for (int i = 0; i < gbSettingsRootBrowsingElementNodes.length; i++) {

					String elementId = gbSettingsRootBrowsingElementNodes[i];
					JsonNode elementNode = BrowsingSettings.getGBSettingsRootBrowsingElementNodeById(mGBBrowsingModeType, elementId);
					GBBaseBrowsingElementItem.ElementItemType elementType = BrowsingSettings.getGBSettingsRootBrowsingElementTypeById(mGBBrowsingModeType, elementId);
					GBBaseBrowsingElementItem gbBaseBrowsingElementItem = parseJsonNodeToElement(elementNode, elementType, elementId);

					if (gbBaseBrowsingElementItem != null) {

						mListRootElements.add(gbBaseBrowsingElementItem);
						// The location is set after the item is added; the same item object stays
						// in the list, so the stamp is visible to callers.
						gbBaseBrowsingElementItem.setBrowsingElementLocation(GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);
					}
				}
			}
		}
		return mListRootElements;
	}

	/**
	 * Same steps as getRootListElements but reads the body order, nodes and types, and stamps
	 * BODY.
	 */
	public List getBodyListElements() {
		if (mListBodyElements == null) {
			mListBodyElements = new ArrayList();
			String[] gbSettingsRootBrowsingElementNodes = BrowsingSettings.getGBSettingsRootBrowsingBodyElementsorderNode(mGBBrowsingModeType);
			if (gbSettingsRootBrowsingElementNodes != null && gbSettingsRootBrowsingElementNodes.length > 0) {

				for (int i = 0; i < gbSettingsRootBrowsingElementNodes.length; i++) {

					String elementId = gbSettingsRootBrowsingElementNodes[i];
					JsonNode elementNode = BrowsingSettings.getGBSettingsRootBrowsingBodyElementNodeById(mGBBrowsingModeType, elementId);
					GBBaseBrowsingElementItem.ElementItemType elementType = BrowsingSettings.getGBSettingsRootBrowsingBodyElementTypeById(mGBBrowsingModeType, elementId);
					GBBaseBrowsingElementItem gbBaseBrowsingElementItem = parseJsonNodeToElement(elementNode, elementType, elementId);

					if (gbBaseBrowsingElementItem != null) {

						mListBodyElements.add(gbBaseBrowsingElementItem);
						gbBaseBrowsingElementItem.setBrowsingElementLocation(GBBaseBrowsingElementItem.BrowsingElementLocation.BODY);
					}
				}
			}
		}
		return mListBodyElements;
	}
	
	/**
	 * Same steps as getRootListElements but reads the header order, nodes and types, and stamps
	 * HEADER.
	 */
	public List getHeaderListElements() {
		if (mListHeaderElements == null) {
			mListHeaderElements = new ArrayList();
			String[] gbSettingsRootBrowsingElementNodes = BrowsingSettings.getGBSettingsRootBrowsingHeaderElementsorderNode(mGBBrowsingModeType);
			if (gbSettingsRootBrowsingElementNodes != null && gbSettingsRootBrowsingElementNodes.length > 0) {
				for (int i = 0; i < gbSettingsRootBrowsingElementNodes.length; i++) {

					String elementId = gbSettingsRootBrowsingElementNodes[i];
					JsonNode elementNode = BrowsingSettings.getGBSettingsRootBrowsingHeaderElementNodeById(mGBBrowsingModeType, elementId);
					GBBaseBrowsingElementItem.ElementItemType elementType = BrowsingSettings.getGBSettingsRootBrowsingHeaderElementTypeById(mGBBrowsingModeType, elementId);
					GBBaseBrowsingElementItem gbBaseBrowsingElementItem = parseJsonNodeToElement(elementNode, elementType, elementId);

					if (gbBaseBrowsingElementItem != null) {

						mListHeaderElements.add(gbBaseBrowsingElementItem);
						gbBaseBrowsingElementItem.setBrowsingElementLocation(GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER);
					}
				}
			}
		}
		return mListHeaderElements;
	}

	/**
	 * Same steps as getRootListElements but reads the footer order, nodes and types, and stamps
	 * FOOTER.
	 */
	public List getFooterListElements() {
		if (mListFooterElements == null) {
			mListFooterElements = new ArrayList();
			String[] gbSettingsRootBrowsingElementNodes = BrowsingSettings.getGBSettingsRootBrowsingFooterElementsorderNode(mGBBrowsingModeType);
			if (gbSettingsRootBrowsingElementNodes != null && gbSettingsRootBrowsingElementNodes.length > 0) {

				for (int i = 0; i < gbSettingsRootBrowsingElementNodes.length; i++) {

					String elementId = gbSettingsRootBrowsingElementNodes[i];
					JsonNode elementNode = BrowsingSettings.getGBSettingsRootBrowsingFooterElementNodeById(mGBBrowsingModeType, elementId);
					GBBaseBrowsingElementItem.ElementItemType elementType = BrowsingSettings.getGBSettingsRootBrowsingFooterElementTypeById(mGBBrowsingModeType, elementId);
					GBBaseBrowsingElementItem gbBaseBrowsingElementItem = parseJsonNodeToElement(elementNode, elementType, elementId);

					if (gbBaseBrowsingElementItem != null) {

						mListFooterElements.add(gbBaseBrowsingElementItem);
						gbBaseBrowsingElementItem.setBrowsingElementLocation(GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER);
					}
				}
			}
		}
		return mListFooterElements;
	}

	/**
	 * Returns null when Utils.isStringNonNull rejects the id; in that case the map is not built.
	 */
	public GBBaseBrowsingElementItem findElementBySectionId(String sectionId) {
		GBBaseBrowsingElementItem gbBaseBrowsingElementItem = null;
		if (Utils.isStringNonNull(sectionId)) {
			if (mapSectionElements == null) {
				mapSectionElements = new HashMap();
				// The order header, body, footer, root decides duplicates: a later put replaces an
				// earlier one. If header and root items share a section id, the root item is
				// returned.
				List allElements = new ArrayList();
				allElements.addAll(getHeaderListElements());
				allElements.addAll(getBodyListElements());
				allElements.addAll(getFooterListElements());
				allElements.addAll(getRootListElements());
				for (GBBaseBrowsingElementItem elementItem : (List<GBBaseBrowsingElementItem>) allElements) {
					// Only items with a link navigation and an accepted section id are indexed;
					// any other item cannot be found by section.
					if (elementItem.getLinkNavigation() != null && Utils.isStringNonNull(elementItem.getLinkNavigation().getSectionid())) {
						mapSectionElements.put(elementItem.getLinkNavigation().getSectionid(), elementItem);
					}
				}
			}
			gbBaseBrowsingElementItem = (GBBaseBrowsingElementItem) mapSectionElements.get(sectionId);
		}
		return gbBaseBrowsingElementItem;
	}

	/**
	 * Returns null for an id rejected by Utils.isStringNonNull, without building the map.
	 */
	public GBBaseBrowsingElementItem findElementByElementId(String elementId) {
		GBBaseBrowsingElementItem gbBaseBrowsingElementItem = null;
		if (Utils.isStringNonNull(elementId)) {
			if (mapElementsById == null) {
				mapElementsById = new HashMap<>();
				List allElements = new ArrayList();
				allElements.addAll(getHeaderListElements());
				allElements.addAll(getBodyListElements());
				allElements.addAll(getFooterListElements());
				allElements.addAll(getRootListElements());
				for (GBBaseBrowsingElementItem item : (List<GBBaseBrowsingElementItem>) allElements) {
					// Only items that have a link navigation are indexed, so an item without one
					// is not found even when its element id matches. Duplicate ids resolve the
					// same way as in findElementBySectionId: the last in header, body, footer,
					// root order wins.
					if (item.getLinkNavigation() != null && Utils.isStringNonNull(item.getElementId())) {
						mapElementsById.put(item.getElementId(), item);
					}
				}
			}
			gbBaseBrowsingElementItem = (GBBaseBrowsingElementItem) mapElementsById.get(elementId);
		}
		return gbBaseBrowsingElementItem;
	}
}
