/*
 * Turns a URL into a GBLinkScheme. translateIntoScheme hands the URL to processLinkCreation, which
 * first swaps a single-segment CMS path for its configured main-slug URL and then picks a base
 * URL. When a base URL is found, processCMSLink classifies the link by its query parameters, its
 * first path segment and the section's module type from Settings. A URL with no base URL is
 * matched to a section through GBLinksManager and becomes an item-URL scheme, or UNKNOWN if no
 * section matches. The static helpers split paths and query strings with plain string splitting
 * and do no URL decoding, and the resolved URL is always stored on the returned scheme.
 */
package com.obvizo.v2.core.data.links;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.PluginFilesManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GBSchemeFromUrlTranslator extends GBSchemeBaseTranslator {

    /**
     * First-segment values that isProtectedActionWithRelativePath treats as protected; they are
     * compared case-sensitively.
     */
    private static final String[] PRIVATE_ACTIONS = new String[]{"login", "logout"};

    /**
     * Collects every key=value pair of the query string into lists, so a repeated key keeps all
     * its values in order: "a?x=1&x=2&y" yields {x=[1,2]}. The "y" is dropped because it has no
     * '=', and pairs with more than one '=' are dropped too. Only the text between the first and
     * second '?' is read.
     */
    private static Map exportFullQParamsUrl(String link) {
        String[] splitArray;
        Map<String, ArrayList<String>> map = new HashMap<>();

        splitArray = link.split("\\?");
        if (1 < splitArray.length) {
            splitArray = splitArray[1].split("&");
            if (splitArray.length > 0) {
                for (String qParams : splitArray) {
                    String[] qParamsSplitted = qParams.split("=");
                    if (qParamsSplitted.length == 2) {
                        ArrayList<String> values = new ArrayList<>();
                        if (map.get(qParamsSplitted[0]) != null) {
                            values = map.get(qParamsSplitted[0]);
                        }
                        values.add(qParamsSplitted[1]);
                        map.put(qParamsSplitted[0], values);
                    }
                }
            }
        }
        return map;
    }


    /**
     * Parses the query string the same way as exportFullQParamsUrl but keeps one value per key, so
     * a later duplicate overwrites an earlier one: "x=1&x=2" gives x=2.
     */
    private static Map exportQParamsUrl(String link) {

        String[] splitArray;
        Map<String, String> qParamsMap = new HashMap<>();

        splitArray = link.split("\\?");
        if (1 < splitArray.length) {
            splitArray = splitArray[1].split("&");
            if (splitArray.length > 0) {
                for (String qParams : splitArray) {
                    String[] qParamsSplitted = qParams.split("=");
                    if (qParamsSplitted.length == 2) {
                        qParamsMap.put(qParamsSplitted[0], qParamsSplitted[1]);
                    }
                }
            }
        }
        return qParamsMap;
    }

    /**
     * Strips the base URL that GBLinksManager matches, then one leading slash, so "/news/a"
     * returns "news/a". An absolute URL with no matching base returns null. The replace removes
     * every occurrence of the base URL, not just the prefix.
     */
    public static String getCMSRelativeUrl(String url) {
        String tmpUrl = url;

        if (!tmpUrl.startsWith("/")) {
            String baseURL = GBLinksManager.getBaseUrlCorrespondingToUrl(tmpUrl);
            if (Utils.isStringValid(baseURL)) {
                tmpUrl = tmpUrl.replace(baseURL, "");
            } else {
                tmpUrl = null;
            }
        }
        if (Utils.isStringValid(tmpUrl) && tmpUrl.startsWith("/")) {
            tmpUrl = tmpUrl.replaceFirst("/", "");
        }
        return tmpUrl;
    }

    /**
     * Returns every path segment that doesn't equal firstPath, ignoring case; every matching
     * segment is dropped, not just the first. Query text stays attached to the last segment, so
     * "news/i/42?x=1" with firstPath "news" gives [i, 42?x=1].
     */
    private static List getExtraParams(String linkNoDomain, String firstPath) {
        List<String> paramsList = new ArrayList<>();

        if (linkNoDomain.startsWith("/")) {
            linkNoDomain = linkNoDomain.replaceFirst("/", "");
        }

        String[] paths = linkNoDomain.split("/");
        if (paths.length > 0) {
            for (String path : paths) {
                if (!path.equalsIgnoreCase(firstPath)) {
                    paramsList.add(path);
                }
            }
        }
        return paramsList;
    }

    /**
     * Drops one leading slash and the query string, then returns the text before the next slash,
     * so "/news/i/42?x=1" gives "news". It returns null only when the remaining text is made of
     * slashes alone, since split then yields an empty array.
     */
    private static String getFirstPathOfRelativeUrl(String url) {
        String[] paths;
        String[] qParamsSplitArray;
        String link = url;
        if (link.startsWith("/")) {
            link = link.replaceFirst("/", "");
        }
        qParamsSplitArray = link.split("\\?");
        if (1 < qParamsSplitArray.length) {
            link = qParamsSplitArray[0];
        }
        paths = link.split("/");
        if (paths.length > 0) {
            return paths[0];
        }
        return null;
    }

    /**
     * Only a CMS URL whose relative path is a single segment is looked up as a main slug in
     * Settings. Deeper paths, and URLs that getCMSRelativeUrl can't resolve, give null.
     */
    public static String getMainSlugUrl(String url) {
        String mainSlug;
        String relativeURL;

        relativeURL = getCMSRelativeUrl(url);
        if (Utils.isStringValid(relativeURL)) {
            //is CMS link
            String[] paths = relativeURL.split("/");
            if (paths.length == 1) {
                mainSlug = Settings.getGbsettingsMainslugsLinkUrl(paths[0]);
                return mainSlug;
            }
        }

        return null;
    }

    /**
     * Cuts any '#' fragment from the segment before asking GBLinksManager for the section id
     * mapped to that rewritten name; an invalid segment yields null.
     */
    private static String getV4SectionIdFromSectionPath(String sectionPath) {
        String id;
        if (Utils.isStringValid(sectionPath)) {
            String name = sanitizeSectionName(sectionPath);
            id = GBLinksManager.instance().getSectionIdCorrespondingToRewritedUrl(name);
        } else {
            id = null;
        }

        return id;
    }

    /**
     * Returns true only when the path, after one leading slash is removed, is a single segment
     * exactly equal to login or logout. "login/x", "Login" and "login?x" all give false.
     */
    public static boolean isProtectedActionWithRelativePath(String url) {
        String path;
        String[] slugs;

        path = url;
        if (path.startsWith("/")) {
            path = path.replaceFirst("/", "");
        }

        slugs = path.split("/");
        if (slugs.length == 1) { //only check the first slugs
            for (String PRIVATE_ACTION : PRIVATE_ACTIONS) {
                if (slugs[0].contentEquals(PRIVATE_ACTION)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Classifies a link under a known base URL. A section query parameter takes precedence: when
     * it is present, the result is an item scheme (item, or user when item is missing) or a
     * category scheme (cat), whatever the path. Otherwise the first path segment is mapped to a
     * section id. The /i/ and /c/ markers, the built-in action names or the section's module type
     * then decide the scheme.
     */
    private GBLinkScheme processCMSLink(String link, String baseURL) {
        GBLinkScheme linkScheme;

        String firstPath;
        String sectionID;
        String relativePath;
        String sectionParam;
        String storyID;
        String storyparam;
        String categoryParam;

        linkScheme = new GBLinkScheme();
        // The remaining path keeps its query string, which is why the query maps below are parsed
        // from it.
        relativePath = link.replace(baseURL, "");

        // sep param
        sectionParam = Utils.findParamInUrl(link, ".*[?&]section=([^&]+)", null);
        storyparam = Utils.findParamInUrl(link, ".*[?&]item=([^&]+)", null);
        if (!Utils.isStringValid(storyparam)) {
            //QA param for user scheme
            storyparam = Utils.findParamInUrl(link, ".*[?&]user=([^&]+)", null);
        }
        categoryParam = Utils.findParamInUrl(link, ".*[?&]cat=([^&]+)", null);

        firstPath = getFirstPathOfRelativeUrl(relativePath);
        sectionID = getV4SectionIdFromSectionPath(firstPath);

        // Extra path params and query maps are set before any branch so that later checks, such as
        // hasExtraPathParams and the PLUGIN branch, can read them.
        linkScheme.setExtraPathParams(getExtraParams(relativePath, firstPath));
        linkScheme.setQparams(exportQParamsUrl(relativePath));
        linkScheme.parceAndSetqFullparams(exportFullQParamsUrl(relativePath));
        if (Utils.isStringValid(sectionParam)) {
            //we are in a v3 context, just check if story or category
            if (Utils.isStringValid(storyparam)) {
                //story link
                linkScheme.generateItemScheme(sectionParam, storyparam);
            } else {
                linkScheme.generateCategoryScheme(sectionParam, categoryParam);
            }
            return linkScheme;

        } else if (relativePath.contains("/i/") && Utils.isStringValid(sectionID)) {
            //item link
            storyID = Utils.findParamInUrl(link, ".*\\/i\\/([^\\/]+)", null);
            // The item pattern captures the text after the last "/i/" up to the next slash, so
            // ".../news/i/42" gives "42". A match without an id is marked UNKNOWN.
            if (Utils.isStringValid(storyID)) {
                linkScheme.generateItemScheme(sectionID, storyID);
            } else {
                linkScheme.setType(GBLinkScheme.GBLinkType.UNKNOWN);
            }
        } else if (relativePath.contains("/c/") && Utils.isStringValid(sectionID)) {
            //category link
            storyID = Utils.findParamInUrl(link, ".*\\/c\\/([^\\/]+)", null);
            // A /c/ link with no id after the marker falls back to a scheme for the section
            // itself.
            if (Utils.isStringValid(storyID)) {
                linkScheme.generateCategoryScheme(sectionID, storyID);
                return linkScheme;
            }
            linkScheme.generateSectionScheme(sectionID);
        } else if (!Utils.isStringValid(sectionID)) {

            // check internal v3 action param
            if (Utils.isStringValid(firstPath)) {
                // With no section matched, the first segment is compared case-sensitively against
                // the built-in action names. An unmatched name leaves the scheme as constructed,
                // with only its params and later its url set.
                if (firstPath.contentEquals("login")) {
                    linkScheme.generateLoginScheme();
                    return linkScheme;
                } else if (firstPath.contentEquals("logout")) {
                    linkScheme.generateLogoutScheme();
                    return linkScheme;
                } else if (firstPath.contentEquals("root")) {
                    linkScheme.generateHomeScheme();
                    return linkScheme;
                } else if (firstPath.contentEquals("products")) {
                    linkScheme.generateCommerceProductDetailLink();
                    return linkScheme;
                } else if (firstPath.contentEquals("subscribe")) {
                    linkScheme.generateSubscribeScheme();
                    return linkScheme;
                } else if (firstPath.contentEquals("restorepurchase")) {
                    linkScheme.generateRestoreScheme();
                    return linkScheme;
                }
            } else if (link.startsWith(GBLinksManager.getAppBaseURL())) {
                // When no usable first segment exists and the link starts with the app base URL,
                // such as the bare base URL, the link points to home.
                linkScheme.generateHomeScheme();
                return linkScheme;
            }
        } else {

            SettingsConstants.ModuleType sectionType;

            // From here on, sectionID is valid and the link carries no /i/ or /c/ marker, so the
            // section's module type picks the target screen.
            sectionType = Settings.getGbsettingsSectionsType(sectionID);
            //v4 section
            //check for a specific target by this one is only implemented for club card
            if (sectionType == SettingsConstants.ModuleType.LOYALTY && link.contains("#clubcard")) {
                linkScheme.generateClubCardScreenScheme(sectionID);
                return linkScheme;
            }

            if (sectionType == SettingsConstants.ModuleType.PROFILE
                    || sectionType == SettingsConstants.ModuleType.PROFILE_COMMERCE
                    || sectionType == SettingsConstants.ModuleType.PROFILE_ADVANCED) {

                // For commerce profiles, any extra path segment opens profile details before the
                // push checks are made.
                if (sectionType == SettingsConstants.ModuleType.PROFILE_COMMERCE
                        && linkScheme.hasExtraPathParams()) {
                    linkScheme.generateCommerceProfileDetailsScheme(sectionID);
                } else if (link.contains("/push")) {
                    // Push settings and push history are told apart only by the literal
                    // "(panel:settings)" in the link.
                    if (link.contains("(panel:settings)")) {
                        linkScheme.generatePushSettingsScreenScheme(sectionID);
                    } else {
                        linkScheme.generatePushHistoryScreenScheme(sectionID);
                    }
                } else {
                    linkScheme.generateProfileScheme(sectionID);
                }
            } else if (sectionType == SettingsConstants.ModuleType.COUPONING && link.contains("/history")) {
                linkScheme.generateCouponingHistoryScreenScheme(sectionID);
            } else if (sectionType == SettingsConstants.ModuleType.COUPONING && link.contains("/saved")) {
                linkScheme.generateCouponingSavedScreenScheme(sectionID);
            } else if (sectionType == SettingsConstants.ModuleType.PLUGIN && !linkScheme.getExtraPathParams().isEmpty()) {
                //slugs count above 2 because main slugs is excluded
                if (relativePath.split("/").length > 2) {
                    String html;
                    String suffix = "";
                    // The plugin page is named by the first extra segment without its query, with
                    // .html appended when missing. Under section 12, "/myplugin/page?x=1" splits
                    // into three parts, passes the length check above and loads
                    // "/plugins/12/page.html". A page that PluginFilesManager can't supply becomes
                    // a not-found scheme.
                    if (!linkScheme.getExtraPathParams().get(0).split("\\?")[0].endsWith(".html")) {
                        suffix = ".html";
                    }
                    html = PluginFilesManager.getInstance().getHTML("/plugins/" + sectionID + "/" + linkScheme.getExtraPathParams().get(0).split("\\?")[0] + suffix, false);
                    if (Utils.isStringValid(html)) {
                        linkScheme.generatePluginDeepViewScheme(sectionID);
                    } else {
                        linkScheme.generateNotFoundScheme(sectionID);
                    }
                } else {
                    linkScheme.generateSectionScheme(sectionID);
                }

            } else if (sectionType == SettingsConstants.ModuleType.HOME) {
                linkScheme.generateHomeScheme();
            } else {
                linkScheme.generateSectionScheme(sectionID);
            }
        }
        return linkScheme;
    }

    /**
     * A path starting with "/" is read against the app base URL, and anything else against the
     * base URL that GBLinksManager matches. A link with neither goes through section lookup using
     * contextBundle's section id, so contextBundle must be non-null.
     */
    private GBLinkScheme processLinkCreation(String link, GBLinkContextBundle contextBundle) {
        GBLinkScheme linkScheme;
        String baseURL;
        String url;
        String sectionID;
        String slugsUrl;

        url = link;

        linkScheme = new GBLinkScheme();

        // A single-segment CMS link configured as a main slug is replaced by its target URL. That
        // target is what gets classified and stored on the scheme.
        slugsUrl = getMainSlugUrl(url);
        if (Utils.isStringValid(slugsUrl)) {
            url = slugsUrl;
        }

        if (url.startsWith("/")) {
            baseURL = GBLinksManager.getAppBaseURL();
        } else {
            baseURL = GBLinksManager.getBaseUrlCorrespondingToUrl(url);
        }

        if (Utils.isStringValid(baseURL)) {
            linkScheme = processCMSLink(url, baseURL);
        } else {
            //check if internal link
            sectionID = GBLinksManager.instance().getSectionIdCorresponding(url, contextBundle.getSectionId());
            if (Utils.isStringValid(sectionID)) {
                //generate item scheme with the link itself as item
                linkScheme.generateItemUrlScheme(sectionID, url);
            } else {
                linkScheme.setType(GBLinkScheme.GBLinkType.UNKNOWN);
            }
        }
        // append the resolved url
        linkScheme.setUrl(url);

        return linkScheme;
    }

    /**
     * Looks up the section id for the first segment of a relative URL, ignoring the query string
     * and any '#' fragment.
     */
    public static String retrieveV4SectionIdFromRelativeUrl(String url) {
        String firstPath = getFirstPathOfRelativeUrl(url);
        return getV4SectionIdFromSectionPath(firstPath);
    }

    /**
     * Cuts at the first '#', so "news#clubcard" gives "news". processCMSLink checks for #clubcard
     * on the full link instead.
     */
    private static String sanitizeSectionName(String sectionName) {
        int index = sectionName.indexOf("#");
        return index != -1 ? sectionName.substring(0, index) : sectionName;
    }

    @Override
    public GBLinkScheme translateIntoScheme(String url, GBLinkContextBundle contextBundle) {
        return processLinkCreation(url, contextBundle);
    }
}
