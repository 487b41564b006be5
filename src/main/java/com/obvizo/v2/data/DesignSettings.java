/*
 * Finds the design JSON for a section by combining two sources in the settings tree. One is a
 * shared designCommon block keyed per design type; the other is a set of paths inside the
 * section's own settings. DesignType decides which source is tried first and which paths to
 * follow. Results are memoized in CacheSettingsManager when caching is on, and
 * getGbsettingsSectionsDesignTemplate reads the template from whatever node this lookup returns.
 */
package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;

public abstract class DesignSettings {

	/**
	 * Public and mutable. When false, getGbsettingsSectionsDesign neither reads from nor writes to
	 * the cache.
	 */
	public static boolean CACHE_MECHANISM_ENABLED = true;
	
	public static JsonNode getGbsettingsDesignCommon() {
		return Settings.getObject(Settings.getGbsettings(), "designCommon");
	}
	
	public static JsonNode getGbsettingsDesignCommonByType(DesignType designType) {
		JsonNode designCommonByType = null;
		
		// NONE returns the whole designCommon block instead of a per-type child.
		if (designType != DesignType.NONE) {
			designCommonByType = Settings.getObject(getGbsettingsDesignCommon(), designType.getDesignCommonKey());
		}
		else {
			designCommonByType = getGbsettingsDesignCommon();
		}
		
		return designCommonByType;
	}
	
	public static JsonNode getGbsettingsSectionsDesign(String sectionCode, DesignType designType) {
		
		JsonNode design = null;

		// The cache key is built from the type as passed, before NONE is resolved from the section
		// type below.
		String sectionKey = sectionCode + "_" + designType.getDesignCommonKey();
		
		if (designType == DesignType.NONE) {
			String sectionTypeStr = Settings.getGbsettingsSectionsTypeString(sectionCode);
			designType = DesignType.getModuleTypeByName(sectionTypeStr);
		}
		
		design = CACHE_MECHANISM_ENABLED ? CacheSettingsManager.getInstance().getCacheKeyNode(sectionKey) : null;
		if (design == null) {
			// For example, COMMERCE_BAG checks designCommon first and falls back to the section's
			// design path, while COMMERCE does the opposite.
			if (designType.isDesignCommonPrimarySource()) {
				design = DesignSettings.getGbsettingsDesignCommonByType(designType);
				
				if (design == null) {
					design = getGbsettingsSectionsDesignFromSectionPath(sectionCode, designType.getSectionPaths());
				}
			}
			else {
				design = getGbsettingsSectionsDesignFromSectionPath(sectionCode, designType.getSectionPaths());
				
				if (design == null) {
					design = DesignSettings.getGbsettingsDesignCommonByType(designType);
				}
			}
			// Only non-null results are cached, so a missing design is looked up again on every
			// call.
			if (CACHE_MECHANISM_ENABLED && design != null) {
				CacheSettingsManager.getInstance().putJsonNodeOnCache(sectionKey, design);
			}
		}

		return design;
	}
	
	private static JsonNode getGbsettingsSectionsDesignFromSectionPath(String sectionCode, String[] sectionPaths) {
		
		JsonNode section = null;
		
		if (sectionPaths != null && sectionPaths.length > 0) {
			for (String sectionPath : sectionPaths) {
				section = Settings.getGbsettingsSections(sectionCode);
				// A path containing slashes is walked one segment at a time from the section root
				// and stops at the first missing segment. A single segment such as detail is read
				// directly from the section.
				String[] sectionPaths2 = sectionPath.split("/");
				if (sectionPaths2 != null && sectionPaths2.length > 1) {
					for (String path : sectionPaths2) {
						section = Settings.getObject(section, path);
						if (section == null) {
							break;
						}
					}
				}
				else if (Utils.isStringValid(sectionPath) && sectionPath.length() > 0) {
					section = Settings.getObject(Settings.getGbsettingsSections(sectionCode), sectionPath);
				}

			}
		}
		
		return section;
	}
	
	public static SettingsConstants.TemplateType getGbsettingsSectionsDesignTemplate(String sectionCode, DesignType sectionType) {
		return Settings.getTemplateType(getGbsettingsSectionsDesign(sectionCode, sectionType), "template"); 
	}
	
	public static enum DesignType {
		COMMERCE					(false, "GBModuleTypeCommerce", "design"),
		COMMERCE_COLLECTIONLIST		(false, "GBModuleTypeCommercecollectionslist", "design"),
		COMMERCE_SEARCH				(false, "GBModuleTypeCommercesearch", "design"),
		COMMERCE_TOS				(false, "GBModuleTypeCommercetos", "design"),
		COMMERCE_PROFILE			(false, "GBModuleTypeCommerceprofile", "design"),
		COMMERCE_BAG				(true, "GBModuleTypeCommercebag", "design"),
		COMMERCE_PRODUCTDETAILS		(true, "GBCommerceProductDetail", "detail"),
		NONE						(false, "", "");
		
		private String designCommonKey;
		private String[] sectionPaths;
		private boolean isDesignCommonPrimarySource;
		
		
		
		/**
		 * Paths are varargs, and every current constant passes exactly one path.
		 */
		private DesignType(boolean isDesignCommonPrimarySource, String designCommonKey, String... sectionPaths) {
			this.designCommonKey = designCommonKey;
			this.sectionPaths = sectionPaths;
			this.isDesignCommonPrimarySource = isDesignCommonPrimarySource;
		}
		
		public static DesignType getModuleTypeByName(String typeName) {
			if (Utils.isStringValid(typeName)) {
				DesignType[] enumTypeArray = DesignType.values();
				if (enumTypeArray != null) {
					for (DesignType enumType : enumTypeArray) {
						// Matching ignores case, and a name that matches no key falls back to
						// NONE.
						if (enumType.designCommonKey.equalsIgnoreCase(typeName)) {
							return enumType;
						}
					}
				}
			}
			return DesignType.NONE;
		}
		
		public String getDesignCommonKey() {
			return designCommonKey;
		}
		
		public String[] getSectionPaths() {
			return sectionPaths;
		}
		
		public boolean isDesignCommonPrimarySource() {
			return isDesignCommonPrimarySource;
		}
	}
}
