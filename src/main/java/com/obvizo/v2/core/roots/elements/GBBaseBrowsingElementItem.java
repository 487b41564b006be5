/*
 * Holds the state shared by every configured menu element parsed from a JSON node: the raw node,
 * its element type, its id, the browsing mode, a link navigation built from the node's "link"
 * object, and where the element sits (header, body, footer or root). Each subclass reads its own
 * fields from the same node after this constructor has run. ElementItemType maps the type tags
 * found in the configuration to enum constants. isValidToDisplay decides visibility from the link
 * type and the current login state.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

public abstract class GBBaseBrowsingElementItem {
    private JsonNode jsonNode;
    private BrowsingSettings.GBBrowsingModeType gbBrowsingModeType;
    private ElementItemType elementItemType;
    private String elementId;
    private GBLinkNavigation linkNavigation;
    /**
     * Set to ROOT in the constructor and changed only through setBrowsingElementLocation, so an
     * element that is never placed elsewhere reports ROOT.
     */
    private BrowsingElementLocation browsingElementLocation;

    public enum BrowsingElementLocation {
        HEADER, BODY, FOOTER, ROOT
    }

    public GBBaseBrowsingElementItem(JsonNode jsonNode, ElementItemType elementItemType, String elementId, BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        this.jsonNode = jsonNode;
        this.elementItemType = elementItemType;
        this.elementId = elementId;
        // A link navigation is built for every element, whatever its type, from the node's "link"
        // object; getSectionId and isValidToDisplay read it later.
        this.linkNavigation = new GBLinkNavigation(Settings.getObject(jsonNode, "link"));
        this.gbBrowsingModeType = gbBrowsingModeType;
        this.browsingElementLocation = BrowsingElementLocation.ROOT;
    }

    public BrowsingElementLocation getBrowsingElementLocation() {
        return browsingElementLocation;
    }

    public String getElementId() {
        return elementId;
    }

    public ElementItemType getElementItemType() {
        return elementItemType;
    }

    public BrowsingSettings.GBBrowsingModeType getGbBrowsingModeType() {
        return gbBrowsingModeType;
    }

    public JsonNode getJsonNode() {
        return jsonNode;
    }

    public GBLinkNavigation getLinkNavigation() {
        return linkNavigation;
    }

    public String getSectionId() {
        return linkNavigation != null ? getLinkNavigation().getSectionid() : null;
    }

    /**
     * Returns whether the element can be displayed.
     * A logout link is only displayed when the user is logged in.
     */
    public boolean isValidToDisplay() {
        // The condition reduces to: show the element unless its link type is logout and no user is
        // logged in. For example, a classic link is always shown, while a logout link is shown
        // only while GBApiUserManager reports a session. The result can therefore change between
        // calls without the element itself changing.
        if (getLinkNavigation() == null ||
                ( getLinkNavigation().getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT ||
                        (getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT &&
                                GBApiUserManager.instance().isLoggedIn()))
                )
            return true;
        else return false;
    }

    public void setBrowsingElementLocation(BrowsingElementLocation browsingElementLocation) {
        this.browsingElementLocation = browsingElementLocation;
    }

    public enum ElementItemType {
        GBELEMENT_CLASSIC_LINK("GBMenuElementTypeLink"),
        GBELEMENT_COPYRIGHT("GBMenuElementTypeCopyright"),
        GBELEMENT_TITLEBREAK("GBMenuElementTypeTitlebreak"),
        GBELEMENT_LOGIN("GBMenuElementTypeLogin"),
        GBELEMENT_LOGO("GBMenuElementTypeLogo"),
        GBELEMENT_SEPARATOR("GBMenuElementTypeSeparator"),
        GBELEMENT_SHORTCUTS("GBMenuElementTypeShortcuts"),
        GBELEMENT_TABBAROTHERMENU("otherMeny"),
        GBELEMENT_BAG("GBMenuElementTypeBag"),
        UNKNOWN("");

        ElementItemType(String value) {
            typeValue = value;
        }

        /**
         * Tag string as it appears in the configuration; UNKNOWN carries the empty string.
         */
        private String typeValue;

        public String getTypeValue() {
            return typeValue;
        }

        /**
         * Compares the tag against each constant's typeValue in turn and returns the first match.
         * Matches are exact and case-sensitive, except for the bag tag, which uses
         * equalsIgnoreCase: "gbmenuelementtypebag" gives GBELEMENT_BAG, while
         * "gbmenuelementtypelink" gives UNKNOWN. The tab-bar tag and UNKNOWN have no branch here,
         * so this lookup never returns them.
         */
        public static ElementItemType getElementItemType(String value) {
            if (Utils.isStringNonNull(value)) {
                if (GBELEMENT_CLASSIC_LINK.getTypeValue().equals(value)) {
                    return GBELEMENT_CLASSIC_LINK;

                } else if (GBELEMENT_LOGO.getTypeValue().equals(value)) {
                    return GBELEMENT_LOGO;

                } else if (GBELEMENT_COPYRIGHT.getTypeValue().equals(value)) {
                    return GBELEMENT_COPYRIGHT;

                } else if (GBELEMENT_LOGIN.getTypeValue().equals(value)) {
                    return GBELEMENT_LOGIN;

                } else if (GBELEMENT_SEPARATOR.getTypeValue().equals(value)) {
                    return GBELEMENT_SEPARATOR;

                } else if (GBELEMENT_SHORTCUTS.getTypeValue().equals(value)) {
                    return GBELEMENT_SHORTCUTS;

                } else if (GBELEMENT_TITLEBREAK.getTypeValue().equals(value)) {
                    return GBELEMENT_TITLEBREAK;

                } else if (GBELEMENT_BAG.getTypeValue().equalsIgnoreCase(value)) {
                    return GBELEMENT_BAG;
                }
            }

            // Reached for input that fails Utils.isStringNonNull or matches no branch. The debug
            // log uses the browsing mode type's simple name as its tag, and the caller receives
            // UNKNOWN rather than an exception.
            GBLog.d(BrowsingSettings.GBBrowsingModeType.class.getSimpleName(), "Failed on getting the Enum Type of " + value);

            return UNKNOWN;
        }
    }


}
