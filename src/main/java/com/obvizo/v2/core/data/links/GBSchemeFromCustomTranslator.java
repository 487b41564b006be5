package com.obvizo.v2.core.data.links;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Translates custom scheme links into a {@link GBLinkScheme}
 */
public class GBSchemeFromCustomTranslator extends GBSchemeBaseTranslator{
	//region Members
    private static final String TAG = "GBSchemeFromCustomTranslator";
	//endregion Members

	//region Methods
    private String getUrlByRegex(String url) {
        // Vérification de la présence d'une url externe à ouvrir
        String urlToGo = Utils.findParamInUrl(url, ".*url=([^&]+)", null);
        if (urlToGo != null && urlToGo.length() != 0) {
            try {
                urlToGo = URLDecoder.decode(urlToGo, "utf8");
                return urlToGo;
            } catch (UnsupportedEncodingException e) {
                GBLog.e(TAG, "problem while decoding urlToGo", e);
            }
        }
        return null;
    }

    private boolean isOpenExternal(String url) {
        String urlToOpenExternal = Utils.findParamInUrl(url, ".*[?&]external=(\\d)", null);
        // True for external=1, or for "openExternal" appearing anywhere, including inside the
        // encoded target.
        if ((Utils.isStringValid(urlToOpenExternal) && urlToOpenExternal.contentEquals("1")) || url.contains("openExternal")) {
            return true;
        }
        return false;
    }

    private GBLinkScheme processLinkCreation(String url, GBLinkContextBundle contextBundle) {
        String protocol = "";
        GBLinkScheme goodLink = new GBLinkScheme();
        if (url.startsWith("obvizo://")) {
            protocol = "obvizo://";
        } else if (url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)) {
            protocol = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME;
        }

        if (Utils.isStringValid(protocol)) {
            goodLink = processLinkRecognition(url, protocol, contextBundle);
        } else {
            goodLink.setType(GBLinkScheme.GBLinkType.UNKNOWN);
        }
        return goodLink;
    }

    private GBLinkScheme processLinkRecognition(String url, String protocol, GBLinkContextBundle contextBundle) {
        GBLinkScheme goodLink = new GBLinkScheme();
        String sectionID = "";
        String itemID = "";
        String categoryID = "";
        String typeLink = "";
        String urlToGo = "";

        url.replace(protocol, "");

        // Recupération de la section dans l'url
        sectionID = Utils.findParamInUrl(url, ".*section=([^&]+)", null);

        // Recuperation de l'id dans l'url
        itemID = Utils.findParamInUrl(url, ".*[?&]item=([^&]+)", null);

        // Recuperation du typeLink dans l'url
        typeLink = Utils.findParamInUrl(url, ".*[?&]typeLink=([^&]+)", null);
        // The user parameter is used as the item id only when item is absent.
        if (!Utils.isStringValid(itemID)){
            // Recupération de l'id dans l'url
            itemID = Utils.findParamInUrl(url, ".*[?&]user=([^&]+)", null);
        }

        // Vérification de la présence d'une category
        categoryID = Utils.findParamInUrl(url, ".*[?&]cat=([^&]+)", null);
        // category is read only when cat is absent or invalid.
        if (!Utils.isStringValid(categoryID)) {
            // Vérification de la présence d'une category
            categoryID = Utils.findParamInUrl(url, ".*[?&]category=([^&]+)", null);
        }

        urlToGo = getUrlByRegex(url);

        // Precedence: a section wins over a url. Within a section, item comes first, then
        // category, then typeLink, then the plain section.
        if (Utils.isStringValid(sectionID))
        {
            // S'il y a un ITEM
            if (Utils.isStringValid(itemID))
            {
                goodLink.generateItemScheme(sectionID, itemID);
                // S'il y a une CATÉGORIE
            } else if (Utils.isStringValid(categoryID))
            {
                goodLink.generateCategoryScheme(sectionID, categoryID);
                // S'il n'y a qu'un typeLink, on le traite
            } else if (Utils.isStringValid(typeLink))
            {
                goodLink.generateTypeLinkScheme(sectionID, typeLink);
                // Aucun autre paramètre disponible, on en déduit que c'est une section qui est à lancer
            } else {
                goodLink.generateSectionScheme(sectionID);
            }

        } else if (Utils.isStringValid(urlToGo)) { // On recherche une URL à ouvrir
            // URL à ouvrir à l'extérieur
            if (isOpenExternal(url)) {
                goodLink.generateExternBrowserScheme(urlToGo);
            } else {
                // The target URL is translated again. Only an UNKNOWN result falls back to the
                // in-app browser.
                GBLinkScheme goodIntentFromNewUrl = new GBSchemeFromUrlTranslator().translateIntoScheme(urlToGo, contextBundle);
                if (goodIntentFromNewUrl.getType() != GBLinkScheme.GBLinkType.UNKNOWN) {
                    goodLink = goodIntentFromNewUrl;
                } else {
                    goodLink.generateInternBrowserScheme(urlToGo);
                }
            }
        } else {
            // Vérification de la présence du root
            if (url.contains("root")) {
                // "root" is matched anywhere in the url. Without it the link stays UNKNOWN.
                goodLink = goodLink.generateHomeScheme();
            }
        }
        return goodLink;
    }

	/**
	 * Take the given url as scheme and translate it into a {@link GBLinkScheme}
	 */
	public GBLinkScheme translateIntoScheme(String customUrl, GBLinkContextBundle contextBundle)
	{
		return processLinkCreation(customUrl, contextBundle);
	}

	//endregion Methods
}
