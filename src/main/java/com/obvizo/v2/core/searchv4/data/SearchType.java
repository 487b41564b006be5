/*
 * Links each search tab to a module type string and to the item type its results are filtered to.
 */
package com.obvizo.v2.core.searchv4.data;

import com.obvizo.v2.core.data.models.content.GBItem;

public enum SearchType {

    SEARCH_ARTICLE( "GBModuleTypeArticle" , GBItem.GBItemType.ARTICLE),
    SEARCH_SOUND("GBModuleTypeSound", GBItem.GBItemType.SOUND),
    SEARCH_VIDEO("GBModuleTypeVideo", GBItem.GBItemType.VIDEO),
    SEARCH_PHOTO("GBModuleTypePhoto", GBItem.GBItemType.PHOTO),
    SEARCH_MAP("GBModuleTypeMaps", GBItem.GBItemType.MAPS),
    SEARCH_EVENT("GBModuleTypeAgenda", GBItem.GBItemType.EVENT);

    private String typeValue;
    private GBItem.GBItemType itemType;

    SearchType(String typeValue, GBItem.GBItemType itemType) {
        this.typeValue = typeValue;
        this.itemType = itemType;
    }

    /**
     * SearchResultRecyclerAdapter keeps only items of this type for the tab.
     */
    public GBItem.GBItemType getItemType() {
        return itemType;
    }

    public String getTypeValue() {
        return typeValue;
    }


    /**
     * Matching is exact and case-sensitive; a null typeValue throws NullPointerException, because
     * equals is called on it.
     */
    public static SearchType getSearchTypeByTypeValue(String typeValue) {
        if (typeValue.equals(SearchType.SEARCH_ARTICLE.getTypeValue()) ) {
            return SEARCH_ARTICLE;
        }

        if (typeValue.equals(SearchType.SEARCH_EVENT.getTypeValue()) ) {
            return SEARCH_EVENT;
        }

        if (typeValue.equals(SearchType.SEARCH_SOUND.getTypeValue()) ) {
            return SEARCH_SOUND;
        }

        if (typeValue.equals(SearchType.SEARCH_PHOTO.getTypeValue()) ) {
            return SEARCH_PHOTO;
        }

        if (typeValue.equals(SearchType.SEARCH_MAP.getTypeValue()) ) {
            return SEARCH_MAP;
        }

        if (typeValue.equals(SearchType.SEARCH_VIDEO.getTypeValue()) ) {
            return SEARCH_VIDEO;
        }

        // Any unrecognised string, for example "GBModuleTypeVideos", falls back to SEARCH_ARTICLE
        // rather than failing.
        return SEARCH_ARTICLE;
    }
}
