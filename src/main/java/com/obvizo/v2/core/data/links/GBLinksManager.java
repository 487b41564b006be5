/*
 * Routes links tapped in the app or arriving from another app to the right screen. An app URL or
 * custom-scheme link is translated into a GBLinkScheme, checked, and dispatched by type to home,
 * section, item detail, login, coupon, loyalty, commerce or browser screens; other links go to the
 * system viewer or an in-app browser. processInternalLink is the main entry: it filters with
 * shouldProcessInternalLink, picks a translator, then calls interpretInternalLink. Item links are
 * fetched asynchronously through DataManager with this object as listener, so results return
 * through itemRetrieved or itemNotRetrieved and end in navigateToItem or processItemNotFound. Two
 * static maps, built from the section settings when the singleton is first created, tie section
 * ids to base URLs and rewritten URLs to section ids, and both static and instance methods read
 * them.
 */
package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.NotFoundActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimation;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.stats.UTMParamsManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GBLinksManager implements IDataManager.OneItemListener {

	private static final String TAG = GBLinksManager.class.getSimpleName();
	/**
	 * Substrings removed by ignoreUrlPrefix before translation; each is replaced by a single slash
	 * so the rest of the path stays joined.
	 */
	private static final String[] prefixesToIgnore = new String[]{
		"/amp/" // Please add any new prefix following this one
	};

	/**
	 * Created lazily by instance(); creating it is what fills the two section maps below.
	 */
	private static GBLinksManager instance;
	/**
	 * Section id to that section's base URL, held as String keys and values; only sections whose
	 * base URL is valid get an entry. It is empty at class load, so the static
	 * shouldProcessInternalLink sees no section base URLs until instance() has run once.
	 */
	private static Map sectionIdToBaseurl = new HashMap();
	/**
	 * Rewritten URL to section id, filled in the same pass; if two sections share a rewritten URL,
	 * the one met later in the settings' field order wins, because put overwrites.
	 */
	private static Map rewritedUrlToSectionId = new HashMap();

	/**
	 * Private so instances come only from instance(); loads the section maps from the settings as
	 * they are at that moment, and nothing here rebuilds them later.
	 */
	private GBLinksManager() {
        initBaseUrlData();
	}

    public static String buildAbsoluteUrl(String url, String baseUrl) {
		if (Utils.isStringValid(url) && url.startsWith("/")) {
            url = baseUrl + url;
		}

		if (!isResourceUrlValid(url))
			return null;

		return url;
	}

	public static List getAllVersionsOfBaseUrl(String baseUrl) {
		List allVersions = new ArrayList();

		if (Utils.isStringValid(baseUrl)) {
			allVersions.add(baseUrl);
			String baseUrlOtherWww = baseUrl.contains("www.") ? baseUrl.replace("www.", "") : baseUrl.replace("://", "://www.");
			allVersions.add(baseUrlOtherWww);

			if (baseUrl.startsWith("http://")) {
				allVersions.add(baseUrl.replace("http://", "https://"));
				allVersions.add(baseUrlOtherWww.replace("http://", "https://"));

			} else if (baseUrl.startsWith("https://")) {
				allVersions.add(baseUrl.replace("https://", "http://"));
				allVersions.add(baseUrlOtherWww.replace("https://", "http://"));
			}
		}
		return allVersions;
	}

	/**
	 * Picks the first valid value in this order: white-label CDN, mobile URL, base URL from the
	 * stored settings, and finally the base_url string resource.
	 */
	public static String getAppBaseURL() {
        String baseUrl = Settings.getWhiteLabelCDN();

        if (!Utils.isStringValid(baseUrl)) {
            baseUrl = Settings.getMobileUrl();
        }

        if (!Utils.isStringValid(baseUrl)) {
            baseUrl = Settings.getBaseUrl();
        }

        if (!Utils.isStringValid(baseUrl)) {
            baseUrl = GBApplication.getAppResources().getString(R.string.base_url);
        }

        return baseUrl;
	}

    /**
     * Returns the matching variant itself rather than the configured value, so callers get the
     * prefix exactly as it appears in url; returns an empty string when nothing matches. url must
     * not be null, because startsWith is called on it directly.
     */
    public static String getBaseUrlCorrespondingToUrl(String url) {
		//We check here to which base url the link belongs to (white label, mobile url, base url, secondary domain or webview base url)
		if (Utils.isStringValid(Settings.getWhiteLabelCDN())) {
			List whiteLabelCDNVersions = getAllVersionsOfBaseUrl(Settings.getWhiteLabelCDN());

			for (Object currentWhiteLabel : whiteLabelCDNVersions) {
				if (url.startsWith((String) currentWhiteLabel)) {
					return (String) currentWhiteLabel;
				}
			}
		}

		if (Utils.isStringValid(Settings.getMobileUrl())) {
			List mobileUrlVersions = getAllVersionsOfBaseUrl(Settings.getMobileUrl());

			for (Object currentMobileUrl : mobileUrlVersions) {
				if (url.startsWith((String) currentMobileUrl)) {
					return (String) currentMobileUrl;
				}
			}
		}

		if (Utils.isStringValid(Settings.getBaseUrl())) {
			List baseUrlVersions = getAllVersionsOfBaseUrl(Settings.getBaseUrl());

			for (Object currentBaseUrl : baseUrlVersions) {
				if (url.startsWith((String) currentBaseUrl)) {
					return (String) currentBaseUrl;
				} else if (url.startsWith("https://" + (String) currentBaseUrl)) {
					return "https://" + (String) currentBaseUrl;
				}
			}
		}

		// Same prefix test against the compile-time secondary domain, tried only after every
		// settings-based URL above.
		if (Utils.isStringValid(CommonConstants.SECONDARY_APP_DOMAIN)) {
			List secondaryDomainVersions = getAllVersionsOfBaseUrl(CommonConstants.SECONDARY_APP_DOMAIN);

			for (Object currentSecondaryUrl : secondaryDomainVersions) {
				if (url.startsWith((String) currentSecondaryUrl)) {
					return (String) currentSecondaryUrl;
				} else if (url.startsWith("https://" + (String) currentSecondaryUrl)) {
					return "https://" + (String) currentSecondaryUrl;
				}
			}
		}

		// The webview base URL is checked last, so a URL matching both it and an earlier base URL
		// resolves to the earlier one.
		if (Utils.isStringValid(Settings.getGbsettingsWebviewbaseurl())) {
			List webviewbaseUrlVersions = getAllVersionsOfBaseUrl(Settings.getGbsettingsWebviewbaseurl());

			for (Object currentWebviewbaseUrl : webviewbaseUrlVersions) {
				if (url.startsWith((String) currentWebviewbaseUrl)) {
					return (String) currentWebviewbaseUrl;
				} else if (url.startsWith("https://" + (String) currentWebviewbaseUrl)) {
					return "https://" + (String) currentWebviewbaseUrl;
				}
			}
		}

		return "";
	}

    /**
     * Same fallback order as getAppBaseURL, but read from the given configuration JSON instead of
     * the stored settings; the resource string is used when none of the three keys holds a valid
     * value.
     */
    public static String getResourceBaseURLFromSettings(JsonNode configurationJson) {
		String baseUrl = Settings.getString(configurationJson, "whiteLabelCDN", null);

		if (!Utils.isStringValid(baseUrl)) {
            baseUrl = Settings.getString(configurationJson, "mobileUrl", null);
            if (!Utils.isStringValid(baseUrl)) {
                baseUrl = Settings.getString(configurationJson, "baseUrl", null);
            }
        }

		if (!Utils.isStringValid(baseUrl)) {
			baseUrl = GBApplication.getAppResources().getString(R.string.base_url);
        }

        return baseUrl;
	}

    private void initBaseUrlData() {
        // New maps replace the old ones rather than being cleared, so any earlier reference to
        // them keeps the old content.
        sectionIdToBaseurl = new HashMap();
        rewritedUrlToSectionId = new HashMap();

        JsonNode sectionsJson = Settings.getGbsettingsSections();

        if (sectionsJson != null) {
            Iterator<String> names = sectionsJson.fieldNames();

            while(names.hasNext()) {
                String currentSectionId = names.next();

				// Sections with no valid base URL get no entry, so URL-to-section lookups never
				// return them.
				String baseurl = Settings.getGbsettingsSectionBaseUrl(currentSectionId);
                if (Utils.isStringValid(baseurl)) {
                    sectionIdToBaseurl.put(currentSectionId, baseurl);
                }

                String rewritedurl = Settings.getGbsettingsSectionRewritedurl(currentSectionId);
                // Stored without a validity check, so a section lacking a rewritten URL is still
                // keyed by whatever the settings return for it.
                rewritedUrlToSectionId.put(rewritedurl, currentSectionId);
            }
        }
	}

	/**
	 * The first call builds the object and its section maps; every later call returns that same
	 * object.
	 */
	public static GBLinksManager instance() {
		if (instance == null) {
			instance = new GBLinksManager();
		}
		return instance;
	}

	private boolean isGBOpenExternal(String link) {
		if (Utils.isStringValid(link)) {
			Pattern pattern = Pattern.compile(".*([?&]gbOpenExternal=1)");
			Matcher matcher = pattern.matcher(link);
			return matcher.find();
		}
		return false;
	}

	private boolean isGBSchemeValid(GBLinkScheme scheme) {
		if (scheme == null)
			return false;

		String schemeStr = scheme.getScheme();
		// A scheme counts only when its string begins with the configured deep-link scheme or the
		// fixed custom scheme, and the translator gave it a known type; UNKNOWN always fails here.
		boolean isValid = Utils.isStringValid(schemeStr) && (schemeStr.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || (schemeStr.startsWith("obvizo://")))
				&& scheme.getType() != GBLinkScheme.GBLinkType.UNKNOWN;
		return isValid;
	}

	/**
	 * These prefix tests are case-sensitive and call startsWith directly, so the link must not be
	 * null.
	 */
	private boolean isMailLink(String link) {
		return link.startsWith("mailto:");
	}

	private static boolean isResourceUrlValid(String url) {
		return (Utils.isStringValid(url) && (url.startsWith("http://") || url.startsWith("https://")));
	}

	private boolean isSMSLink(String link) {
		return link.startsWith("sms:");
	}

	/**
	 * A store link is the app base URL, as chosen by getAppBaseURL at call time, followed by
	 * '/download'.
	 */
	private boolean isStoreLink(String link) {
		return link.startsWith(getAppBaseURL() + "/download");
	}

	private boolean isTelLink(String link) {
		return link.startsWith("tel:");
	}

	/**
	 * Does nothing unless the bundle holds an Activity. The detail intent gets a one-item list
	 * with the item at index 0; the extras mark the screen as opened from a link and carry the
	 * scheme and whether the link came from another app.
	 */
	private void navigateToItem(GBLinkContextBundle contextBundle, String sectionId, GBItem item) {
		if (contextBundle.getContext() != null && contextBundle.getContext() instanceof Activity) {
			Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(contextBundle.getContext(), sectionId, new ArrayList(Arrays.asList(item)), 0, -1);
            if (intent != null) {
				intent.putExtra("isFromLink", true);
				intent.putExtra("EXTRA_LINK_SCHEME", contextBundle.getGbLinkScheme());
				intent.putExtra("isExternalDeepLink", contextBundle.isFromOtherApp());

				// The section's detail-opening setting decides whether the cover transition is
				// used instead of the context's forward animation.
				startActivityWithAnimation(intent, contextBundle, (Settings.getGbsettingsSectionsDetailopeninganimation(sectionId) == SettingsConstants.DetailOpeningAnimationType.COVER));
            }
        }
	}

    /**
     * Uses the animation type derived from the bundle; a non-Activity context is ignored.
     */
    private void openInternalBrowser(GBLinkContextBundle contextBundle, String sectionId, String url) {
		if (contextBundle.getContext() != null && contextBundle.getContext() instanceof Activity) {
			NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(contextBundle);
			IntentUtils.startInternalBrowser((Activity) contextBundle.getContext(), url, sectionId, animationType);
		}
	}

    private void processItemByIdLink(final GBLinkContextBundle contextBundle) {
		// Dispatches on the type of the section named in the scheme. User lists and default
		// sections go through DataManager with this object as listener, commerce sections go to
		// the commerce module, and coupons are fetched from the couponing API.
		switch (Settings.getGbsettingsSectionsType(contextBundle.getGbLinkScheme().getSectionId())) {
			case USERLIST:
				DataManager.instance().getUser(contextBundle.getGbLinkScheme().getItemId(), this, contextBundle);
				break;

			case COMMERCE:
			case PROFILE_COMMERCE:
				// If the commerce module is not active, the link is dropped and no not-found page
				// is shown.
				if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
					GBCommerceModuleManager.getInstance().getBridgeImplementation().manageItemByIdLinkInCommerce(contextBundle);
				}
				break;

			case COUPONING:
				// A failed coupon lookup only logs a message, so the user sees no screen; on
				// success the details screen opens with the returned coupon.
				GBCouponingApiManager.getInstance(contextBundle.getContext()).getCouponDetails(contextBundle.getSectionId(), contextBundle.getGbLinkScheme().getItemId(),
																								false, new GBCouponingApiManager.OnCouponingApiResponseListener() {
					@Override
					public void onFailedResponse(GBCouponingApiManager.RequestType queryType, GBCouponingResponse apiResponse) {
						Log.d(TAG, "The coupon was not found");
					}

					@Override
					public void onSuccessResponse(GBCouponingApiManager.RequestType queryType, GBCouponingResponse apiResponse, boolean isCache) {
						CouponingDetailsActivity.startActivityFromLink(contextBundle.getContext(), contextBundle.getGbLinkScheme().getSectionId(), (GBCoupon) apiResponse.getResponseObject());
					}
				});
				break;

			default:
				// Asynchronous; the answer arrives in itemRetrieved or itemNotRetrieved with the
				// same bundle.
				DataManager.instance().getItemById(this, contextBundle.getGbLinkScheme().getSectionId(), contextBundle.getGbLinkScheme().getItemId(), contextBundle);
				break;
		}
	}

    private void processItemByUrlLink(final GBLinkContextBundle contextBundle) {
		final String itemUrl = contextBundle.getGbLinkScheme().getSectionId() + "/" + contextBundle.getGbLinkScheme().getUrl();
        String url = getAppBaseURL() + "/apiv3/getItemByUrl/" + itemUrl;
        DataManager.instance().getItemByUrl(this, url, contextBundle);
	}

    private void processSectionByTypeLink(final GBLinkContextBundle contextBundle) {
		// Only profile-commerce sections act on a type link, and only while the commerce module is
		// active; every other type does nothing.
		SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(contextBundle.getGbLinkScheme().getSectionId());
		switch (sectionType) {
			case PROFILE_COMMERCE:
				if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
					GBCommerceModuleManager.getInstance().getBridgeImplementation().manageSectionTypeCommerceLinkInCommerce(contextBundle);
				}
				break;
			default:
				break;
		}
    }

	/**
	 * Removes the last gbOpenExternal=1 parameter, since the greedy '.*' makes group 1 the final
	 * occurrence.
	 */
	private String removeOpenExternalParamFromUrl(String link) {
		String cleanLink = link;

		if (Utils.isStringValid(cleanLink)) {
			Pattern pattern = Pattern.compile(".*([?&]gbOpenExternal=1)");
			Matcher matcher = pattern.matcher(cleanLink);
			if (matcher.find()) {
				String param = matcher.group(1);
				// If the parameter is the first of several, its '?' must survive:
				// 'p?gbOpenExternal=1&x=2' becomes 'p?x=2'. Otherwise the parameter is dropped
				// with its leading separator: 'p?x=2&gbOpenExternal=1' becomes 'p?x=2', and
				// 'p?gbOpenExternal=1' becomes 'p'. replace removes every identical occurrence,
				// not only the matched one.
				if (param.startsWith("?") && cleanLink.contains(param + "&")) {
					cleanLink = cleanLink.replace(param + "&", "?");
				} else {
					cleanLink = cleanLink.replace(param, "");
				}
			}
		}
		return cleanLink;
	}

    /**
     * Every link is shown except a restore-purchase link when the store selector reports in-app
     * purchases disabled; a null navigation is shown.
     */
    public static boolean shouldDisplayLink(GBLinkNavigation linkNavigation) {
		if (linkNavigation != null && linkNavigation.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_RESTORE_PURCHASE) {
			if (!((ClassicAppInfoStoreSelector) ClassicAppInfoStoreManagement.INSTANCE.getSelectorStore()).getIAPEnabled()) {
				return false;
			}
		}

		return true;
	}

    /**
     * Static gate for processInternalLink: false means the link is not one of the app's own and is
     * left to the caller.
     */
    private static boolean shouldProcessInternalLink(String url) {
		if (!Utils.isStringValid(url)) {
			return false;
		}

		// A relative path qualifies only if the translator finds a V4 section id, a main slug or a
		// protected action in it.
		if (url.startsWith("/")) {
            return (Utils.isStringValid(GBSchemeFromUrlTranslator.retrieveV4SectionIdFromRelativeUrl(url))
					|| Utils.isStringValid(GBSchemeFromUrlTranslator.getMainSlugUrl(url))
					|| GBSchemeFromUrlTranslator.isProtectedActionWithRelativePath(url));
		} else {
			boolean webviewbaseurl = Settings.getGbsettingsWebviewbaseurl() != null && url.startsWith(Settings.getGbsettingsWebviewbaseurl());

			// Both the configured deep-link scheme and its lower-case form are accepted, as are
			// the fixed custom scheme and the webview base URL.
			boolean shouldLoad = url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)
					|| url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME.toLowerCase())
					|| url.startsWith("obvizo://") || webviewbaseurl;

			// Also accepted when any known base URL variant prefixes the URL;
			// getBaseUrlCorrespondingToUrl returns an empty string otherwise.
			shouldLoad |= Utils.isStringValid(getBaseUrlCorrespondingToUrl(url));

			// Last chance is a prefix match against any section's own base URL, which works only
			// after instance() has filled the map.
			if (!shouldLoad) {
				Set entriesValues = sectionIdToBaseurl.entrySet();
				for (Object currentValue : entriesValues) {
					Map.Entry currentEntry = (Map.Entry) currentValue;

					if (Utils.isStringValid((String)currentEntry.getValue())) {
						shouldLoad = url.startsWith((String) currentEntry.getValue());
						if (shouldLoad) {
							break;
						}
					}
				}
			}
			return shouldLoad;
		}
	}

    private void startActivityWithAnimation(Intent intent, GBLinkContextBundle contextBundle) {
		startActivityWithAnimation(intent, contextBundle, false);
	}

    /**
     * Only an Activity context can start the screen and set its transition; any other context
     * makes this a no-op. The forward animation is read from the bundle before the start.
     */
    private void startActivityWithAnimation(Intent intent, GBLinkContextBundle contextBundle, boolean isCoverAnimation) {
		if (contextBundle.getContext() != null && contextBundle.getContext() instanceof Activity) {
			Activity activity = (Activity) contextBundle.getContext();

			NavigationAnimation animation = NavigationAnimationUtils.getForwardAnimationFromContext(contextBundle);

            intent.putExtra("navigationAnimation", NavigationAnimationUtils.getAnimationType(contextBundle));
			activity.startActivity(intent);

			if (isCoverAnimation) {
				// overridePendingTransition must follow startActivity directly to apply to this
				// transition; the cover case uses the stay animation for both enter and exit.
				activity.overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
			} else {
				activity.overridePendingTransition(animation.getEnterAnimation(), animation.getExitAnimation());
			}
		}
	}

    private void startExternalBrowser(Context context, String link) {
		IntentUtils.doActionView(context, link);
	}

    private void startMail(Context context, String link) {
		IntentUtils.sendMail(context, "", "", link);
	}

    /**
     * Checks only that the context is non-null, but startActivityWithAnimation still does nothing
     * unless the context is an Activity.
     */
    private void startNotFoundPage(GBLinkContextBundle contextBundle) {
		if (contextBundle.getContext() != null) {
            Intent intent = new Intent(contextBundle.getContext(), NotFoundActivity.class);
            intent.putExtra("sectionId", contextBundle.getSectionId());
			intent.putExtra("isExternalDeepLink", contextBundle.isFromOtherApp());
			startActivityWithAnimation(intent, contextBundle);
		}
	}

    /**
     * manageContactLink passes the whole 'sms:' link as the number, with an empty message.
     */
    private void startSMS(Context context, String toPhoneNumber, String msg) {
		IntentUtils.sendSMS(context, toPhoneNumber, msg);
	}

    private void startTel(Context context, String telNumber) {
		IntentUtils.dialNumber(context, telNumber);
	}

	//https://url/* -> sectionId
	public String getSectionIdCorresponding(String currentUrl, String previousCorrespondence) {
		// The previous section is kept while its base URL still prefixes the URL. This matters
		// because HashMap iteration order is undefined, so with overlapping base URLs the loop
		// below could pick another section. Returns null if no section matches.
		if (Utils.isStringValid(previousCorrespondence)) {
			String baseurl = (String) sectionIdToBaseurl.get(previousCorrespondence);

			if (Utils.isStringValid(baseurl)) {
				if (currentUrl.startsWith(baseurl)) {
					return previousCorrespondence;
				}
			}
		}

		Set entriesValues = sectionIdToBaseurl.entrySet();
		for (Object currentValue : entriesValues) {
			Map.Entry currentEntry = (Map.Entry) currentValue;

			if (Utils.isStringValid((String)currentEntry.getValue())) {
				if (currentUrl.startsWith((String) currentEntry.getValue())) {
					return (String) currentEntry.getKey();
				}
			}
		}

		return null;
	}

	//rewritedurl -> sectionId
	public String getSectionIdCorrespondingToRewritedUrl(String rewritedurl) {
		// Exact-key lookup; an unknown rewritten URL gives null.
		return (String) rewritedUrlToSectionId.get(rewritedurl);
	}

	/**
	 * Extracts the value of a '#!section_type=' parameter, e.g. 'page#!section_type=shop&x=1'
	 * gives 'shop'. The value must be followed by '&': 'page#!section_type=shop' returns null, as
	 * does a null src or one without the marker.
	 */
	public String getSectionTypeUrl(String src) {

		if(src!=null && src.contains("#!section_type="))
		{
			int pos = src.indexOf("#!section_type=");
			String substrSecId = src.substring(pos);
			if(substrSecId!=null && substrSecId.contains("&")){
				int ampersandPos = substrSecId.indexOf("&");
				substrSecId = substrSecId.substring(0,ampersandPos);
				if(substrSecId!=null && substrSecId.contains("=")) {
					// Splitting '#!section_type=shop' on '=' gives ['#!section_type', 'shop'], and
					// the second element is the value.
					String[] splittedStr = substrSecId.split("=");
					if(splittedStr!=null && splittedStr.length >1)
					{
						substrSecId = splittedStr[1];
					}
				}
				return substrSecId;
			}
		}
		return null;
	}

	/**
	 * Defaults to the vertical animation.
	 */
	public void goToCustomOrExternalWeb(Activity activity, String link, String sectionId) {
		goToCustomOrExternalWeb(activity, link, sectionId, NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
	}

	public void goToCustomOrExternalWeb(Activity activity, String link, String sectionId, NavigationAnimationUtils.NavigationAnimationType animationType) {
		// External opening is chosen either per section in settings or per link by the
		// gbOpenExternal=1 parameter, which is stripped before the system browser sees the link;
		// the internal browser gets the link unchanged.
		boolean isOpenExternal = Settings.getGbsettingsSectionsOpenexternal(sectionId) || isGBOpenExternal(link);

		if (!isOpenExternal) {
			IntentUtils.startInternalBrowser(activity, link, sectionId, animationType);
        } else {
            startExternalBrowser(activity, removeOpenExternalParamFromUrl(link));
        }
	}

	public String ignoreUrlPrefix(String url) {
		String cleanUrl = url;
		for (String prefix : prefixesToIgnore) {
			if (cleanUrl.contains(prefix)) {
				cleanUrl = cleanUrl.replace(prefix, "/");
			}
		}
		return cleanUrl;
	}

	/**
	 * Dispatches the scheme already attached to the bundle; processInternalLink attaches it after
	 * validating it.
	 */
	public void interpretInternalLink(GBLinkContextBundle context) {
        GBLinkScheme scheme = context.getGbLinkScheme();

		if (scheme == null) {
			GBLog.e(TAG, "LINK is NOT VALID");
			return;
		}

		switch (scheme.getType()) {
			// These types are accepted but do nothing in this method.
			case ACTION_MAILTO:
			case ACTION_SHARE:
			case SCREEN_CHAT_MESSAGE:
			case SCREEN_CHAT_NEW_MESSAGE:
			case UNKNOWN:
			case ACTION_SMS:
			case ACTION_SMSTO:
			case ACTION_CALL:
			case STORE:
				break;

			case HOME:
				navigateToHome(context.getContext());
				break;

			case SECTION:
			case PLUGIN_DEEP_VIEW:
				// Section and plugin-view links open the section with its category index, and use
				// the cover transition when the section's detail-opening setting says so.
				boolean isCoverAnimation = (Settings.getGbsettingsSectionsDetailopeninganimation(context.getGbLinkScheme().getSectionId()) == SettingsConstants.DetailOpeningAnimationType.COVER);
				navigateToSection(context, context.getGbLinkScheme().getSectionId(), context.getGbLinkScheme().getCategoryIndexString(), isCoverAnimation);
				break;

			case ACTION_LOGIN:
			case PROFILE:
				// Both login and profile links need a configured profile section; without one
				// nothing happens. A valid user goes to the profile; otherwise the login screen
				// opens with request code 1000, and the scheme is passed along.
				if (Utils.isStringValid(Settings.getProfileSectionId())) {
					if(GBAppUser.instance().isValid()){
						navigateToSection(context, Settings.getProfileSectionId(), null);
					} else {
						GBLoginActivity.startActivity(context.getContext(), 1000, false, context.getGbLinkScheme(), context.getSectionId(), context.isFromDetail());
					}
				}
				break;

			case ACTION_LOGOUT:
				// Asks for confirmation only when a user is logged in; otherwise the link is
				// ignored. Showing the dialog needs an Activity context.
				if(GBApiUserManager.instance().isLoggedIn()){
					AlertDialog.Builder logoutDialog = new AlertDialog.Builder(context.getContext());

					logoutDialog.setMessage(Languages.getLogout());
					logoutDialog.setPositiveButton(Languages.getYes(),new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
                            // When GBApiUserHelper reports classic V3, logout goes through that
                            // module. Otherwise the API user manager handles it, and both its
                            // success and failure callbacks refresh the root screen's login state.
                            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                                IClassicV3ModuleInterface classicV3ModuleInterface = (IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation();
                                classicV3ModuleInterface.getClassicV3UserManager().doLogout();
                            } else {
                                GBApiUserManager.instance().doLogout(context.getContext(), new GBApiUserManager.GBApiUserListener() {

                                    @Override
                                    public void onRequestSuccess() {
                                        if (context.getContext() instanceof RootActivity) {
                                            ((RootActivity) context.getContext()).refreshLoginState();
                                        }
                                    }

                                    @Override
                                    public void onRequestFailed(final String error) {
                                        if (context.getContext() instanceof RootActivity) {
                                            ((RootActivity) context.getContext()).refreshLoginState();
                                        }
                                    }
                                });
                            }
							dialog.dismiss();
						};
					});

					logoutDialog.setNegativeButton(Languages.getNo(),new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						};
					});
					logoutDialog.show();
				}
				break;

			case ACTION_SUBSCRIBE:
                // Subscription and restore links act only when GBApiUserHelper reports classic V3;
                // otherwise they do nothing.
                if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                    IClassicV3ModuleInterface classicV3ModuleInterface = (IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation();
					classicV3ModuleInterface.getSubscriptionsManager().initSubscriptionNavigation(context.getContext(), true);
				}
				break;

			case ACTION_RESTORE:
                if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                    IClassicV3ModuleInterface classicV3ModuleInterface = (IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation();
					classicV3ModuleInterface.getSubscriptionsManager().initRestorePurchase(context.getContext());
				}
				break;

			case SCREEN_PUSH_HISTORY:
                // Push history and push settings share one list screen, told apart by the final
                // boolean: false for history, true for settings.
                if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                    IClassicV3ModuleInterface classicV3ModuleInterface = (IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation();
					classicV3ModuleInterface.getNavigationController().openPushHistoryActivity(context.getContext(), context.getGbLinkScheme().getSectionId());
				} else {
					ProfilePushsListActivity.startActivity(context.getContext(), context.getGbLinkScheme().getSectionId(), false);
				}
				break;

			case SCREEN_PUSH_SETTINGS:
                if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                    IClassicV3ModuleInterface classicV3ModuleInterface = (IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation();
					classicV3ModuleInterface.getNavigationController().openPushSettingsActivity(context.getContext(), context.getGbLinkScheme().getSectionId());
				} else {
					ProfilePushsListActivity.startActivity(context.getContext(), context.getGbLinkScheme().getSectionId(), true);
				}
				break;

			case ITEM_BY_URL:
				processItemByUrlLink(context);
				break;

			case ITEM_BY_ID:
				processItemByIdLink(context);
				break;

            case CUSTOM_TYPELINK:
                processSectionByTypeLink(context);
                break;

			case EXTERN_BROWSER:
				// Uses the scheme's URL, which processInternalLink set to the whole clicked link.
				startExternalBrowser(context.getContext(), scheme.getUrl());
				break;

			case INTERN_BROWSER:
				// Uses the bundle's section id, not the scheme's.
				openInternalBrowser(context, context.getSectionId(), scheme.getUrl());
				break;

			case COMMERCE_PRODUCT_DETAIL:
				if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
					// The last path parameter holds either 'uuid#skuref' or just 'skuref':
					// 'abc#S1' gives uuid 'abc' and skuref 'S1', while 'S1' gives a null uuid.
					// Parts after a second '#' are ignored.
					String[] params = scheme.getLastPathParam().split("#");
					String uuid = params.length > 1 ? params[0] : null;
					String skuref = params.length > 1 ? params[1] : params[0];
                    GBCommerceModuleManager.getInstance().getBridgeImplementation().navigateToFinalItem(context, uuid, skuref);
                }
                break;

			case SCREEN_SAVED_COUPONS:
				CouponingFavoritesSavedActivity.startActivity(context.getContext(), scheme.getSectionId());
				break;

			case SCREEN_COUPON_HISTORY:
				CouponingHistoricalActivity.startActivity(context.getContext(), scheme.getSectionId());
				break;

			case SCREEN_CLUBCARD:
				// Opens the loyalty section with the club card tab preselected; the cast below
				// requires an Activity context.
				Intent intent = NavigationAndDetailsFactory.createSectionIntent(context.getContext(), scheme.getSectionId());
				if (intent != null) {
					intent.putExtra("EXTRA_TAB_SELECTION", LoyaltyListMainFragment.LoyaltyPunchTabSelection.CLUBCARD);
					context.getContext().startActivity(intent);
					NavigationAnimationUtils.overrideForwardAnimation((Activity) context.getContext(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
				}
				break;
			case SCREEN_MYGIFTS:
				LoyaltyGiftListActivity.startActivity(context.getContext(), scheme.getSectionId());
				break;

			default:
                // Any type not listed above shows the not-found page.
                startNotFoundPage(context);
				break;
        }
    }

	/**
	 * True only when the retrieved item's class matches the section's content type. Every other
	 * section type, including commerce and couponing, yields false, so such items end at
	 * processItemNotFound.
	 */
	public boolean isSectionTypeValid(GBItem item, String sectionId) {
		boolean isValid = false;

		SettingsConstants.ModuleType moduleType = Settings.getGbsettingsSectionsType(sectionId);
		switch (moduleType) {
			case ARTICLE:
				isValid = item instanceof GBArticle;
				break;

			case MAPS_DISTANT:
				isValid = item instanceof GBMaps;
				break;

			case PHOTO:
				isValid = item instanceof GBPhoto;
				break;

			case TWITTER:
				isValid = item instanceof GBTwitter;
				break;

			case VIDEO:
				isValid = item instanceof GBVideo;
				break;

			case SOUND:
				isValid = item instanceof GBSound;
				break;

			case EVENT:
				isValid = item instanceof GBEvent;
				break;

			case USERLIST:
				isValid = item instanceof GBUser;
				break;

			default:
				break;
		}
		return isValid;
	}

    /**
     * itemNotRetrieved and itemRetrieved are the DataManager callbacks for the requests made in
     * processItemByIdLink and processItemByUrlLink.
     */
    @Override
    public void itemNotRetrieved(GBLinkContextBundle contextBundle) {
		processItemNotFound(contextBundle);
	}

    @Override
    public void itemRetrieved(GBLinkContextBundle contextBundle, GBItem item) {
        // An item of the wrong kind for its section is treated as not found; a null bundle also
        // goes there and is ignored.
        if (contextBundle != null && isSectionTypeValid(item, contextBundle.getGbLinkScheme().getSectionId())) {
			navigateToItem(contextBundle, contextBundle.getGbLinkScheme().getSectionId(), item);
		} else {
            processItemNotFound(contextBundle);
        }
	}

	/**
	 * A click-to section opens its configured navigation link instead of a screen.
	 */
	public void manageClickToCallLink(Context context, final String sectionId) {
		GBLinkNavigationController.openLinkNavigation(context, Settings.getGbsettingsSectionNavigationLink(sectionId), false);
	}

	public void manageContactLink(final Activity activity, final String link) {
		// Checks run in order tel, mail, SMS, store, then everything else; each compares the raw
		// link prefix.
		if (isTelLink(link)) {
			startTel(activity, link);
		} else if (isMailLink(link)) {
			startMail(activity, link);
		} else if (isSMSLink(link)) {
			startSMS(activity, link, "");
		} else if (isStoreLink(link)) {
			try {
				// Tries the platform store app for this package first, and falls back to opening
				// the download link itself when no activity handles market: URIs.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GBApplication.getApplicationPackageName())));
			} catch (ActivityNotFoundException anfe) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}
		} else {
			// Anything else is tried as an internal link from a section. If that fails, the system
			// viewer gets the link, and a toast says no application is installed when nothing can
			// resolve it.
			GBLinkContextBundle context = new GBLinkContextBundle.Builder(activity, link).setFromSection(true).build();
            if (!processInternalLink(link, context)) {
                if (!IntentUtils.doActionViewAndGetCanResolveIntent(activity, link)) {
                    Toast.makeText(activity, Languages.getApplicationNotInstalledPopup(), Toast.LENGTH_LONG).show();
                }
            }
        }
	}

    /**
     * Home, profile and root navigation share one pattern: CLEAR_TOP with SINGLE_TOP brings back
     * an existing instance of the target and drops the screens above it, then a lateral back
     * animation plays. Home and root both use a null section id and differ only in the boolean
     * extra they set.
     */
    public void navigateToHome(Context context) {
        if (context != null && context instanceof Activity) {
            Intent intent = NavigationAndDetailsFactory.getNavigationIntent(context, null);

            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("navigateToHome", true);
                NavigationAnimation animation = NavigationAnimationUtils.getBackAnimation(NavigationAnimationUtils.NavigationAnimationType.LATERAL);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(animation.getEnterAnimation(), animation.getExitAnimation());
            }
        }
    }

	public void navigateToNotfound(Context context, String urlToRetry) {
		NotFoundActivity.startActivity(context, urlToRetry);
	}

	public void navigateToProfile(Context context) {
		if(context != null && context instanceof Activity) {

			// Targets the profile section id from settings, yet still flags the intent as
			// navigateToHome.
			Intent intent = NavigationAndDetailsFactory.getNavigationIntent(context, Settings.getProfileSectionId());

			if(intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("navigateToHome", true);
				NavigationAnimation animation = NavigationAnimationUtils.getBackAnimation(NavigationAnimationUtils.NavigationAnimationType.LATERAL);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(animation.getEnterAnimation(), animation.getExitAnimation());
			}
		}
	}

    public void navigateToRoot(Context context) {
        if (context != null && context instanceof Activity) {

            Intent intent = NavigationAndDetailsFactory.getNavigationIntent(context, null);

            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("navigateToRoot", true);
                NavigationAnimation animation = NavigationAnimationUtils.getBackAnimation(NavigationAnimationUtils.NavigationAnimationType.LATERAL);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(animation.getEnterAnimation(), animation.getExitAnimation());
            }
        }
    }

	public void navigateToSection(GBLinkContextBundle contextBundle, final String sectionId, String categoryId) {
		navigateToSection(contextBundle, sectionId, categoryId, false);
	}

	/**
	 * Needs an Activity context. A click-to section runs its navigation link and opens nothing.
	 */
	public void navigateToSection(GBLinkContextBundle contextBundle, final String sectionId, String categoryId, boolean isCoverAnimation) {
		if (contextBundle.getContext() != null && contextBundle.getContext() instanceof Activity) {
            Activity activity = (Activity) contextBundle.getContext();

			if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
				instance().manageClickToCallLink(activity, sectionId);
			} else {
                Intent intent = null;
                // Links from another app get the factory's navigation intent; in-app links always
                // open HomeRootActivity with the section and the cover flag as extras.
                if (contextBundle.isFromOtherApp()) {
                    intent = NavigationAndDetailsFactory.getNavigationIntent(contextBundle.getContext(), sectionId);
                } else {
                    intent = new Intent(activity, HomeRootActivity.class);
                    intent.putExtra("sectionId", sectionId);
					intent.putExtra("coverAnimation", isCoverAnimation);
                }

                // The category extra is added only when a valid value is given.
                if (Utils.isStringValid(categoryId)) {
                    intent.putExtra("EXTRA_CATEGORY_SUBSECTION", categoryId);
                }

                intent.putExtra("EXTRA_LINK_SCHEME", contextBundle.getGbLinkScheme());

                startActivityWithAnimation(intent, contextBundle, isCoverAnimation);
            }
        }
    }

	/**
	 * Returns true when the link was handled here, either sent to the system viewer because of
	 * gbOpenExternal=1 or interpreted as an internal scheme; false tells the caller to handle the
	 * link itself.
	 */
	public boolean processInternalLink(String clickedUrl, GBLinkContextBundle context) {

		GBLog.d(TAG , "Clicked url: " + clickedUrl);

		// Checked first, so an app URL carrying the parameter still leaves the app;
		// isGBOpenExternal returns false for null.
		if (isGBOpenExternal(clickedUrl)) {
			String cleanLink = removeOpenExternalParamFromUrl(clickedUrl);
			IntentUtils.doActionView(context.getContext(), cleanLink);
			return true;

		} else if (clickedUrl != null && !clickedUrl.startsWith("obvizo://openExternal")) {

			if (!shouldProcessInternalLink(clickedUrl)) {
				return false;
			}

			GBLinkScheme scheme = null;

			// we ignore some of the url prefix in order to process them properly
			clickedUrl = ignoreUrlPrefix(clickedUrl);

			// Web and relative URLs go to the URL translator, and custom-scheme links to the
			// custom translator; any other form leaves scheme null, and the method returns false.
			if (clickedUrl.startsWith("/") || clickedUrl.startsWith("http://") || clickedUrl.startsWith("https://")) {
				scheme = new GBSchemeFromUrlTranslator().translateIntoScheme(clickedUrl, context);
			} else if (clickedUrl.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || clickedUrl.startsWith("obvizo://")) {
				scheme = new GBSchemeFromCustomTranslator().translateIntoScheme(clickedUrl, context);
			}

			if (scheme != null) {
				// Overwrites whatever URL the translator set with the cleaned clicked link.
				scheme.setUrl(clickedUrl);
			}

			if (isGBSchemeValid(scheme)) {
				// Only a valid scheme is recorded for UTM statistics and attached to the bundle,
				// where interpretInternalLink reads it.
				UTMParamsManager.getInstance().openedLink(scheme);
				context.setGbLinkScheme(scheme);
				interpretInternalLink(context);
				return true;
			}
		}
		return false;
	}

    /**
     * Needs a non-null bundle with an Activity context; otherwise nothing happens. A URL item
     * whose original link is a web URL opens in the internal browser, and an id item is looked up
     * in the cache and shown if found. Any other miss returns to the root when the link came from
     * another app, or shows the not-found page.
     */
    public void processItemNotFound(GBLinkContextBundle contextBundle) {
        if (contextBundle != null && contextBundle.getContext() != null && contextBundle.getContext() instanceof Activity) {
            if (Utils.isStringValid(contextBundle.getOriginalLink()) && isResourceUrlValid(contextBundle.getOriginalLink())
					&& contextBundle.getGbLinkScheme().getType() == GBLinkScheme.GBLinkType.ITEM_BY_URL) {
				IntentUtils.startInternalBrowser((Activity) contextBundle.getContext(), contextBundle.getOriginalLink(), contextBundle.getGbLinkScheme().getSectionId(), NavigationAnimationUtils.getAnimationType(contextBundle));
			} else {
				if (contextBundle.getGbLinkScheme().getType() == GBLinkScheme.GBLinkType.ITEM_BY_ID && Utils.areStringValid(contextBundle.getGbLinkScheme().getItemId(), contextBundle.getGbLinkScheme().getSectionId())) {
					// The cache key is the section's item-type string followed by the item id.
					String cacheId = DataManager.getTypeStringOfItemFromCache(contextBundle.getGbLinkScheme().getSectionId()) + contextBundle.getGbLinkScheme().getItemId();
					GBItem item = DataManager.instance().getItemByIdInCache(cacheId);

					if (item != null) {
						navigateToItem(contextBundle, contextBundle.getGbLinkScheme().getSectionId(), item);
                    } else if (contextBundle.isFromOtherApp()) {
                        navigateToRoot(contextBundle.getContext());
                    } else {
						startNotFoundPage(contextBundle);
					}
				} else if (contextBundle.isFromOtherApp()) {
                    navigateToRoot(contextBundle.getContext());
                } else {
					startNotFoundPage(contextBundle);
				}
			}
		}
	}

	/**
	 * Defaults to external, so unhandled links go to the system viewer.
	 */
	public boolean processLink(Context context, String url, String previousCorrespondence) {
		return processLink(context, url, previousCorrespondence, true);
	}
	// Same as above; when external is false and the context is an Activity, links that are not internal go through goToCustomOrExternalWeb instead of the system viewer
	public boolean processLink(Context context, String url, String previousCorrespondence, boolean external) {
		// Returns true whenever a valid url was handed off without an exception, even if it left
		// the app; returns false for an invalid url or when an exception was caught and logged.
		if (Utils.isStringValid(url)) {
			try {
				GBLinksManager linksManager = GBLinksManager.instance();
				// previousCorrespondence is passed to the bundle factory and, on the non-external
				// path, used as the section id for goToCustomOrExternalWeb.
				GBLinkContextBundle contextBundle = GBLinkContextBundle.createSectionContext(context, url, previousCorrespondence);

				if(!linksManager.processInternalLink(url, contextBundle)) {

					if(!external && context instanceof Activity){
						linksManager.goToCustomOrExternalWeb((Activity)context, url, previousCorrespondence);
                    } else {
                        IntentUtils.doActionView(context, url);
                    }
				}
				return true;
			} catch (Exception e) {
				GBLog.w(TAG, e.getMessage());
			}
		}
		return false;
	}
}
