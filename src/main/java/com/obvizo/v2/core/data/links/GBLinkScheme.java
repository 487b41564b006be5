package com.obvizo.v2.core.data.links;

import com.obvizo.v2.core.common.utils.MissingBridgeType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * class handling GoodIntent
 */
public class GBLinkScheme implements Serializable
{
	//region Constants

	private static final long serialVersionUID = 21L;

	/**
	 * Link recognised possible types
	 */
	public enum GBLinkType
	{
		// To a Section or a plugin Item
		SECTION,
		PLUGIN_DEEP_VIEW,
		ITEM_BY_ID,
		ITEM_BY_URL,

		// Le home
		HOME,

		// Les actions internes
		ACTION_LOGIN,
		ACTION_LOGOUT,
		ACTION_SMS,
		ACTION_SMSTO,
		ACTION_MAILTO,
		ACTION_CALL,
		ACTION_SHARE,
		ACTION_SUBSCRIBE,
		ACTION_RESTORE,

		// Les actions liées à chat
		SCREEN_CHAT_MESSAGE,
		SCREEN_CHAT_NEW_MESSAGE,

		// Les actions liées aux push
		SCREEN_PUSH_HISTORY,
		SCREEN_PUSH_SETTINGS,

		// Les actions liées au couponing
		SCREEN_SAVED_COUPONS,
		SCREEN_COUPON_HISTORY,

		SCREEN_MYGIFTS,

		SCREEN_CLUBCARD,

		// Cas d'un link avec un type de lien lié a un module
		CUSTOM_TYPELINK,

		//Les actions liées a la boutique de shopping
		STORE,

		//Ouvre le lien dans l'application
		INTERN_BROWSER,
		//Ouvre le lien a l'extérieur de l'app
		EXTERN_BROWSER,
		//Ouvre un detail produit
		COMMERCE_PRODUCT_DETAIL,
		//Ouvre le module profile
		PROFILE,

		/**
		 * NOT_FOUND comes from generateNotFoundScheme. UNKNOWN is the initial type and the result
		 * for unrecognised links.
		 */
		NOT_FOUND,
		//Default value
		UNKNOWN

	}

	/**
	 * Name of the id section parameter in links
	 */
	public static final String PARAM_SECTIONID = "section";

	/**
	 * Name of the id item parameter in links
	 */
	public static final String PARAM_ITEMID = "item";

	/**
	 * Name of the categoryIndex parameter in links
	 */
	public static final String PARAM_CATEGORYINDEX = "cat";
	//endregion Constants

	//region Members

	/**
	 * Expected type of the link
	 */
	private GBLinkType type = GBLinkType.UNKNOWN;

	private String scheme = "";

	private String itemId;
	private String sectionId;
	private String categoryIndexString;

	private String url;

	/**
	 * Extra path parameters of the link
	 */
	private List<String> extraPathParams = new ArrayList<String>();
	/**
	 * Values are a String for a single-valued key or the ArrayList for a repeated key.
	 */
	private Map<String, Object> qFullparams = new HashMap<>();
	/**
	 *  map containing all query parameters
	 */
	private Map<String, String> qparams;
	private String typeLink;

	//endregion Members

	//region Methods

	/**
	 * @return The type of the GoodIntent
	 */
	public GBLinkType getType()
	{
		return type;
	}

	/**
	 * Each generator rewrites the scheme string and type on this instance. Fields set by an
	 * earlier generator (itemId, url, categoryIndexString) are kept, so reuse an instance only for
	 * a single link.
	 */
	public GBLinkScheme generateCategoryScheme(@NonNull String sectionId,
											   @NonNull String categoryschemeIndexString)
	{

		this.setType(GBLinkType.SECTION);
		this.setAction("gotosection");
		appendParam(PARAM_SECTIONID, sectionId);
		// The cat parameter and categoryIndexString are only set for a valid index. Otherwise
		// categoryIndexString keeps its previous value, which is null on a new instance.
		if (Utils.isStringValid(categoryschemeIndexString))
		{
			appendParam(PARAM_CATEGORYINDEX, categoryschemeIndexString);
		}

		this.sectionId = sectionId;

		if (Utils.isStringValid(categoryschemeIndexString))
		{
			this.categoryIndexString = categoryschemeIndexString;
		}

		return this;
	}

	public GBLinkScheme generateClubCardScreenScheme(@NonNull String sectionId)
	{
		this.setType(GBLinkType.SCREEN_CLUBCARD);
		this.setAction("gotosection");
		this.appendParam(PARAM_SECTIONID, sectionId);
		// This flag is the only part that differs from a plain section link to the same section.
		this.appendParam("clubcard", "1");
		this.sectionId = sectionId;
		return this;
	}

	public GBLinkScheme generateCommerceProductDetailLink()
	{
		this.setType(GBLinkType.COMMERCE_PRODUCT_DETAIL);
		this.setAction("gotoitem");
		return this;
	}

	public GBLinkScheme generateCommerceProfileDetailsScheme(@NonNull String sectionId)
	{
		if (GBCommerceModuleManager.getInstance().isModuleActivated())
		{
			MissingBridgeType.checkCast(GBCommerceModuleManager.getInstance()
					.getBridgeImplementation());
			throw null;
		}
		return this;
	}

	public GBLinkScheme generateCouponingHistoryScreenScheme(@NonNull String sectionId)
	{
		this.setType(GBLinkType.SCREEN_COUPON_HISTORY);
		this.setAction("gotosection");
		this.appendParam(PARAM_SECTIONID, sectionId);
		this.sectionId = sectionId;
		return this;
	}

	public GBLinkScheme generateCouponingSavedScreenScheme(@NonNull String sectionId)
	{
		this.setType(GBLinkType.SCREEN_SAVED_COUPONS);
		this.setAction("gotosection");
		this.appendParam(PARAM_SECTIONID, sectionId);
		this.sectionId = sectionId;
		return this;
	}

	public GBLinkScheme generateExternBrowserScheme(@NonNull String url)
	{
		this.setType(GBLinkType.EXTERN_BROWSER);
		this.setAction("browser");
		appendParam("url", url);
		// external=1 is the flag GBSchemeFromCustomTranslator.isOpenExternal looks for, so
		// translating this scheme again gives an external browser link.
		appendParam("external", "1");

		this.url = url;

		return this;
	}

	public GBLinkScheme generateHomeScheme()
	{
		this.setType(GBLinkType.HOME);
		this.setAction("root");

		return this;
	}

	public GBLinkScheme generateInternBrowserScheme(@NonNull String url)
	{
		this.setType(GBLinkType.INTERN_BROWSER);
		this.setAction("browser");
		appendParam("url", url);

		this.url = url;

		return this;
	}

	/**
	 * Returns void, unlike most generators, so calls cannot be chained.
	 */
	public void generateItemScheme(@NonNull String sectionId, @NonNull String itemId)
	{
		this.setType(GBLinkType.ITEM_BY_ID);
		this.setAction("gotoitem");
		appendParam(PARAM_SECTIONID, sectionId);
		appendParam(PARAM_ITEMID, itemId);

		this.sectionId = sectionId;
		this.itemId = itemId;
	}

	public void generateItemUrlScheme(String sectionId, String itemUrl)
	{
		setType(GBLinkType.ITEM_BY_URL);
		setAction("gotoitem");
		appendParam(PARAM_SECTIONID, sectionId);
		appendParam("itemUrl", itemUrl);

		this.sectionId = sectionId;
		// The item URL goes in url, so getUrl and isCustomScheme read it.
		url = itemUrl;
	}

	public GBLinkScheme generateLoginScheme()
	{
		setType(GBLinkType.ACTION_LOGIN);
		setAction("login");
		return this;
	}

	public GBLinkScheme generateLogoutScheme()
	{
		setType(GBLinkType.ACTION_LOGOUT);
		setAction("logout");
		return this;
	}

	public GBLinkScheme generateNotFoundScheme(@Nullable String sectionId)
	{
		this.setType(GBLinkType.NOT_FOUND);
		this.sectionId = sectionId;
		this.setAction("gotosection");
		appendParam(PARAM_SECTIONID, sectionId);

		return this;
	}

	public GBLinkScheme generatePluginDeepViewScheme(@NonNull String pluginDeepLink)
	{
		// This reuses the section layout with an empty index and stores pluginDeepLink as
		// sectionId. setType must come after it, or the type would stay SECTION.
		generateCategoryScheme(pluginDeepLink, "");
		this.setType(GBLinkType.PLUGIN_DEEP_VIEW);
		return this;
	}

	public GBLinkScheme generateProfileScheme(@NonNull String sectionId)
	{
		this.setType(GBLinkType.PROFILE);
		this.setAction("gotosection");
		appendParam(PARAM_SECTIONID, sectionId);
		return this;
	}

	public GBLinkScheme generatePushHistoryScreenScheme(@NonNull String sectionId)
	{
		this.setType(GBLinkType.SCREEN_PUSH_HISTORY);
		this.setAction("gotosection");
		appendParam(PARAM_SECTIONID, sectionId);
		appendParam("push", "1");

		this.sectionId = sectionId;
		return this;
	}

	public GBLinkScheme generatePushSettingsScreenScheme(@NonNull String sectionId)
	{
		this.setType(GBLinkType.SCREEN_PUSH_SETTINGS);
		this.setAction("gotosection");
		appendParam(PARAM_SECTIONID, sectionId);
		// Gives "...gotosection?section=7&push=1&settings=1". The push flag alone means history.
		appendParam("push", "1");
		appendParam("settings", "1");

		this.sectionId = sectionId;

		return this;
	}

	public GBLinkScheme generateRestoreScheme()
	{
		this.setType(GBLinkType.ACTION_RESTORE);
		this.setAction("restorepurchase");
		return this;
	}

	public GBLinkScheme generateSectionScheme(@NonNull String sectionId)
	{
		return generateCategoryScheme(sectionId, "");
	}

	/**
	 * @return this
	 */
	public GBLinkScheme generateSubscribeScheme()
	{
		setType(GBLinkType.ACTION_SUBSCRIBE);
		setAction("subscribe");
		return this;
	}

	public void generateTypeLinkScheme(@NonNull String sectionID, @NonNull String typeLink)
	{
		this.setType(GBLinkType.CUSTOM_TYPELINK);
		this.typeLink = typeLink;
		this.setAction("gotoitem");
		appendParam(PARAM_SECTIONID, sectionID);
		// This appends the current url field, which this method does not set. Call setUrl first.
		appendParam("itemUrl", url);
		this.sectionId = sectionID;
	}


	/**
	 * set this {@link #type}
	 */
	public void setType(GBLinkType type)
	{
		this.type = type;
	}

	/**
	 * Append a param query string
	 */
	private void appendParam(String paramName, String value)
	{
		// The first parameter gets "?" and later ones get "&". For example, gotosection then
		// section=12 and cat=3 gives "<scheme>://gotosection?section=12&cat=3". Values are
		// appended as given, without encoding.
		scheme += scheme.contains("?") ? "&" : "?";
		scheme += paramName + "=" + value;
	}

	/**
	 * set this {@link #scheme}
	 */
	private void setAction(String action)
	{
		// This replaces the whole scheme string and drops any parameters appended before it, so it
		// must run before appendParam.
		scheme = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "://" + action;
	}

	public String getCategoryIndexString()
	{
		return categoryIndexString;
	}

	/**
	 * @return the extraPathParams
	 */
	public List<String> getExtraPathParams()
	{
		return extraPathParams;
	}

	public String getItemId()
	{
		return itemId;
	}

	/**
	 * @return the last extra path param, or an empty string if there is none
	 */
	public String getLastPathParam()
	{
		// Guards against null, since setExtraPathParams accepts null.
		if (getExtraPathParams() != null && getExtraPathParams().size() > 0)
		{
			return getExtraPathParams().get(getExtraPathParams().size() - 1);
		}

		return "";
	}

	/**
	 * @return the qparams
	 */
	public Map<String, String> getQparams()
	{
		return qparams;
	}

	public String getScheme()
	{
		return scheme;
	}

	public String getSectionId()
	{
		return sectionId;
	}

	public String getTypeLink()
	{
		return typeLink;
	}

	public String getUrl()
	{
		return url;
	}

	/**
	 * @param extraPathParams the extraPathParams to set
	 */
	public void setExtraPathParams(List<String> extraPathParams)
	{
		this.extraPathParams = extraPathParams;
	}

	/**
	 * @param qparams the qparams to set
	 */
	public void setQparams(Map<String, String> qparams)
	{
		this.qparams = qparams;
	}

	public void setTypeLink(String typeLink)
	{
		this.typeLink = typeLink;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public boolean isCustomScheme()
	{
		return (url != null && !url.startsWith("http"));
	}

	public boolean hasExtraPathParams()
	{
		return (extraPathParams != null && !extraPathParams.isEmpty());
	}

	public Map<String, Object> getqFullparams()
	{
		return qFullparams;
	}

	public void setqFullparams(Map<String, Object> qparams)
	{
		this.qFullparams = qparams;
	}

	/**
	 * méthode utilisée pour parser et transformer la map de liste en map d'objet
	 */
	public void parceAndSetqFullparams(Map<String, ArrayList<String>> qparams)
	{
		//FORMAT DES PARAMS
		//foo=bar&a=b&a=f&a=zz&x=y&baz=bux

		//CONVERT MAP<String, ARRAY<String>> TO MAP<String,OBJECT>
		Map<String, Object> parsedParams = new HashMap<>();

		// Throws on a null map. The result replaces qFullparams instead of merging with it.
		for (String key : qparams.keySet())
		{

			//array de String a transformer dans le bon type
			ArrayList<String> val = qparams.get(key);

			// Empty or missing values are skipped
			if (val != null && !val.isEmpty())
			{
				Object value;
				// For "foo=bar&a=b&a=f", foo maps to "bar" and a maps to the same list [b, f] that
				// was passed in.
				if (val.size() > 1)
				{
					value = val;
				} else
				{
					value = val.get(0);
				}

				parsedParams.put(key, value);
			}
		}
		this.qFullparams = parsedParams;
	}

	//endregion Methods

}
