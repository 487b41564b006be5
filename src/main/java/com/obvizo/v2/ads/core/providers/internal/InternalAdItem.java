/*
 * Describes one internal ad campaign: it is created with a campaign id, either directly or from
 * the idCamp field of a JSON node, and later filled by completeAdItemWithJson with the creatives
 * for four placements: banner, splash, home banner and home rectangle. Each placement keeps three
 * parallel lists of image, link and internal URLs indexed by creative position. Getters hand out
 * those lists, getIdentifier reports the campaign id, and resetCampain drops every creative list
 * while keeping the id, after which another completeAdItemWithJson call can fill them again.
 */
package com.obvizo.v2.ads.core.providers.internal;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;

import java.util.ArrayList;

public class InternalAdItem extends AdItem {

    private static final String TAG = InternalAdItem.class.getSimpleName();

    private String campaignId;
    /**
     * Lists for one placement share a length and index: element i of the image, link and internal
     * lists all describe the i-th creative of that section.
     */
    private ArrayList bannerImageUrl;
    private ArrayList bannerLinkUrl;
    private ArrayList bannerInternalUrl;
    private ArrayList homeBannerLinkUrl;
    private ArrayList homeBannerImageUrl;
    private ArrayList homeBannerInternalUrl;
    private ArrayList splashImageUrl;
    private ArrayList splashLinkUrl;
    private ArrayList splashInternalUrl;
    private ArrayList homeRectangleLinkUrl;
    private ArrayList homeRectangleImageUrl;
    private ArrayList homeRectangleInternalUrl;
    private boolean downloadFinished;
    /**
     * Set to true by completeAdItemWithJson for any non-null node, even one with none of the four
     * sections, and not cleared by resetCampain.
     */
    private boolean isPreloadedData = false;

    /**
     * A missing idCamp makes get return null, and the resulting exception is caught and logged,
     * leaving campaignId null; a non-text value also gives null.
     */
    public InternalAdItem(JsonNode node) {
        super();
        mType = SettingsConstants.AdType.INTERNAL;
        downloadFinished = false;
        try {
            campaignId = node.get("idCamp").textValue();
        } catch (Exception e) {
            GBLog.w(TAG, "CampId impossible to get, campaign not retrieved");
        }
    }

    /**
     * Leaves every creative list null until completeAdItemWithJson runs.
     */
    public InternalAdItem(String campaignId) {
        super();
        mType = SettingsConstants.AdType.INTERNAL;
        downloadFinished = false;
        this.campaignId = campaignId;
    }

    /**
     * A null node changes nothing. For each section key present, the three lists of that placement
     * are replaced by new ones sized to the array; sections not present keep their earlier lists,
     * which are null after construction or resetCampain.
     */
    public void completeAdItemWithJson(JsonNode node) {
        if (node != null) {
            int size;
            isPreloadedData = true;
            GBLog.v(TAG, "after banner and splash request");

            if (node.has("banner")) {
                JsonNode bannerNode = node.get("banner");
                // For a JSON array, size is its element count and get(i) its i-th element.
                size = bannerNode.size();
                bannerImageUrl = new ArrayList(size);
                bannerLinkUrl = new ArrayList(size);
                bannerInternalUrl = new ArrayList(size);

                for (int i = 0; i < size; i++) {
                    // A missing key adds null rather than skipping, so the lists stay aligned, and
                    // add(i, x) appends because i equals the list size on each pass; for example a
                    // banner array whose first entry has imageUrl a and linkUrl l and whose second
                    // has only imageUrl b gives image [a, b], link [l, null] and internal [null,
                    // null].
                    if (bannerNode.get(i).has("imageUrl"))
                        bannerImageUrl.add(i, bannerNode.get(i).get("imageUrl").textValue());
                    else
                        bannerImageUrl.add(i, null);
                    if (bannerNode.get(i).has("linkUrl"))
                        bannerLinkUrl.add(i, bannerNode.get(i).get("linkUrl").textValue());
                    else
                        bannerLinkUrl.add(i, null);
                    if (bannerNode.get(i).has("internalUrl"))
                        bannerInternalUrl.add(i, bannerNode.get(i).get("internalUrl").textValue());
                    else
                        bannerInternalUrl.add(i, null);
                }
            }
            // Splash entries use the same imageUrl, linkUrl and internalUrl keys as banner
            // entries.
            if (node.has("splash")) {
                JsonNode splashNode = node.get("splash");
                size = splashNode.size();
                splashImageUrl = new ArrayList(size);
                splashLinkUrl = new ArrayList(size);
                splashInternalUrl = new ArrayList(size);

                for (int i = 0; i < size; i++) {
                    if (splashNode.get(i).has("imageUrl"))
                        splashImageUrl.add(i, splashNode.get(i).get("imageUrl").textValue());
                    else
                        splashImageUrl.add(i, null);
                    if (splashNode.get(i).has("linkUrl"))
                        splashLinkUrl.add(i, splashNode.get(i).get("linkUrl").textValue());
                    else
                        splashLinkUrl.add(i, null);
                    if (splashNode.get(i).has("internalUrl"))
                        splashInternalUrl.add(i, splashNode.get(i).get("internalUrl").textValue());
                    else
                        splashInternalUrl.add(i, null);
                }
            }
            // The lowercase homebanner key fills the homeBanner lists.
            if (node.has("homebanner")) {
                JsonNode homeBannerNode = node.get("homebanner");
                size = homeBannerNode.size();
                homeBannerImageUrl = new ArrayList(size);
                homeBannerLinkUrl = new ArrayList(size);
                homeBannerInternalUrl = new ArrayList(size);

                for (int i = 0; i < size; i++) {
                    if (homeBannerNode.get(i).has("imageUrl"))
                        homeBannerImageUrl.add(i, homeBannerNode.get(i).get("imageUrl").textValue());
                    else
                        homeBannerImageUrl.add(i, null);
                    if (homeBannerNode.get(i).has("linkUrl"))
                        homeBannerLinkUrl.add(i, homeBannerNode.get(i).get("linkUrl").textValue());
                    else
                        homeBannerLinkUrl.add(i, null);
                    if (homeBannerNode.get(i).has("internalUrl"))
                        homeBannerInternalUrl.add(i, homeBannerNode.get(i).get("internalUrl").textValue());
                    else
                        homeBannerInternalUrl.add(i, null);
                }
            }
            // The lowercase homerectangle key fills the homeRectangle lists.
            if (node.has("homerectangle")) {
                JsonNode homerectangleNode = node.get("homerectangle");
                size = homerectangleNode.size();
                homeRectangleImageUrl = new ArrayList(size);
                homeRectangleLinkUrl = new ArrayList(size);
                homeRectangleInternalUrl = new ArrayList(size);

                for (int i = 0; i < size; i++) {
                    if (homerectangleNode.get(i).has("imageUrl"))
                        homeRectangleImageUrl.add(i, homerectangleNode.get(i).get("imageUrl").textValue());
                    else
                        homeRectangleImageUrl.add(i, null);
                    if (homerectangleNode.get(i).has("linkUrl"))
                        homeRectangleLinkUrl.add(i, homerectangleNode.get(i).get("linkUrl").textValue());
                    else
                        homeRectangleLinkUrl.add(i, null);
                    if (homerectangleNode.get(i).has("internalUrl"))
                        homeRectangleInternalUrl.add(i, homerectangleNode.get(i).get("internalUrl").textValue());
                    else
                        homeRectangleInternalUrl.add(i, null);
                }
            }
        }
    }

    /**
     * Getters return the stored list itself, which is null until its section has been loaded or
     * after resetCampain.
     */
    public ArrayList getBannerImageUrl() {
        return bannerImageUrl;
    }

    public ArrayList getBannerInternalUrl() {
        return bannerInternalUrl;
    }

    public ArrayList getBannerLinkUrl() {
        return bannerLinkUrl;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public ArrayList getHomeBannerImageUrl() {
        return homeBannerImageUrl;
    }

    public ArrayList getHomeBannerInternalUrl() {
        return homeBannerInternalUrl;
    }

    public ArrayList getHomeBannerLinkUrl() {
        return homeBannerLinkUrl;
    }

    public ArrayList getHomeRectangleImageUrl() {
        return homeRectangleImageUrl;
    }

    public ArrayList getHomeRectangleInternalUrl() {
        return homeRectangleInternalUrl;
    }

    public ArrayList getHomeRectangleLinkUrl() {
        return homeRectangleLinkUrl;
    }

    /**
     * The campaign id serves as this item's identifier, so two items with the same id report the
     * same identifier.
     */
    @Override
    public String getIdentifier() {
        return getCampaignId();
    }

    public ArrayList getSplashImageUrl() {
        return splashImageUrl;
    }

    public ArrayList getSplashInternalUrl() {
        return splashInternalUrl;
    }

    public ArrayList getSplashLinkUrl() {
        return splashLinkUrl;
    }

    public boolean isPreloadedData() {
        return isPreloadedData;
    }

    /**
     * Nulls all twelve creative lists; campaignId, isPreloadedData and downloadFinished are left
     * as they are, so isPreloadedData can stay true with no lists loaded.
     */
    public void resetCampain() {
        bannerImageUrl = null;
        bannerLinkUrl = null;
        bannerInternalUrl = null;
        splashImageUrl = null;
        splashLinkUrl = null;
        splashInternalUrl = null;
        homeBannerImageUrl = null;
        homeBannerLinkUrl = null;
        homeBannerInternalUrl = null;
        homeRectangleImageUrl = null;
        homeRectangleLinkUrl = null;
        homeRectangleInternalUrl = null;
    }
}
