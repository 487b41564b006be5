/*
 * Turns a GBLinkNavigation into the matching screen or action. A section access check runs first,
 * then a switch on the link type starts an activity, dials, texts or mails, hands a URL to
 * GBLinksManager, or asks for logout confirmation. The shorter openLinkNavigation overloads fill
 * in defaults and call the five-argument version. generateSectionLinkNavigation builds a section
 * or category navigation from ids, and openSectionNavigation feeds it straight into the opener.
 * Every method is static and holds no state, so each call works only on the context and navigation
 * it is given.
 */
package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import com.obvizo.v2.core.common.utils.MissingBridgeType;

import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.search.activities.ChatNewMessageActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.NotFoundActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyHistoricalListGiftsActivity;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.ArrayList;

/**
 * This class allows user to open different GbLinks
 * 
 */
public abstract class GBLinkNavigationController {

	/**
	 * Tag for the debug lines logged when a link cannot be opened.
	 */
	private static final String TAG = "GBLinkNavigationController";
	
	/**
	 * Open the first section through the browsing menu, or navigate back to the root
	 */
	public static void openLinkFirstSection(final Context currentContext, final boolean openFirstSection) {
		// True asks the browsing menu to open its first section; false leaves the screen and
		// returns to the root through GBLinksManager.
		if (openFirstSection) {
			BrowsingMenuControllerHelper.sendOpenFirstSectionAction(currentContext);
		} else {
			GBLinksManager.instance().navigateToRoot(currentContext);
		}
	}

	/**
	 * Opens the type of link included in the GBLinkNavigation.
	 */
	public static void openLinkNavigation(Context context, GBLinkNavigation linkNavigation) {
		// Defaults are clearTop false, startAnimation true and fromLateral true, so item and URL
		// links get a browsing mode context.
		openLinkNavigation(context, linkNavigation, false, true, true);
	}
	
	public static void openLinkNavigation(Context context, GBLinkNavigation linkNavigation, final boolean fromLateral) {
		// Same defaults as the two-argument form, except that the caller picks the context kind
		// for item and URL links.
		openLinkNavigation(context, linkNavigation, false, true, fromLateral);
	}

	/**
	 * Opens the type of link included in the GBLinkNavigation.
	 * 
	 * @param clearTop
	 *            if true, section and category links are opened with their
	 *            navigation intent instead of the home root activity
	 * @param fromLateral
	 *            if true, item and url links are opened with a browsing mode
	 *            context instead of a section context
	 */
	public static void openLinkNavigation(Context context, GBLinkNavigation linkNavigation, boolean clearTop, boolean startAnimation, final boolean fromLateral) {
		// A null navigation does nothing, which is what openSectionNavigation passes on when the
		// section id is empty.
		if (linkNavigation == null)
			return;
		
		// This runs before the type switch, so it guards every link type that carries a section
		// id, but only while the classic V3 module is active. An inaccessible section opens the
		// not-found screen and nothing else happens.
		if (Utils.isStringNonNull(linkNavigation.getSectionid()) && GBClassicV3ModuleManager.INSTANCE.isModuleActivated()) {
			if ( !((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().isSectionAccessible(linkNavigation.getSectionid()) ) {
				NotFoundActivity.startActivity(context, linkNavigation.getSectionid());
				return;
			}
		}
				
		// Unknown types are treated as plain URLs. This changes the caller's own object, so later
		// reads of its type see URL.
		if (linkNavigation.getType() == GBLinkNavigation.GBLinkNavigationType.UNKNOWN)
			linkNavigation.setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_URL);

		// Only the URL case reads this flag.
		boolean success = false;
		Intent intent;
		switch (linkNavigation.getType()) {
		case GBLINK_TYPE_HOME:
			GBLinksManager.instance().navigateToHome(context);
			break;
			
		case GBLINK_TYPE_SECTION:
		case GBLINK_TYPE_SCREEN_CHATMESSAGES:
			if (Utils.isStringNonNull(linkNavigation.getSectionid())) {
				// With clearTop the factory builds the section's navigation intent; otherwise
				// HomeRootActivity is started with the section id as an extra.
				if (clearTop) {
					intent = NavigationAndDetailsFactory.getNavigationIntent(context, linkNavigation.getSectionid());
				} else {
					
					// Click-to sections open no screen. GBLinksManager handles them and the method
					// returns. This check runs only when clearTop is false.
					if (Settings.getGbsettingsSectionsType(linkNavigation.getSectionid()) == SettingsConstants.ModuleType.CLICKTO) {
						GBLinksManager.instance().manageClickToCallLink(context, linkNavigation.getSectionid());
						return;
					}
					
					intent = new Intent(context, HomeRootActivity.class);
					intent.putExtra("sectionId", linkNavigation.getSectionid());
				}

				if (startAnimation) {
					startActivityWithAnim(context, intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
				} else {
					context.startActivity(intent);
				}
				// The early return skips the log below. Only an empty section id reaches it.
				return;
			}
			GBLog.d(TAG, "Impossible to open link " + linkNavigation.getType().getTypeValue());
			break;
		case GBLINK_TYPE_ITEM:
			// An internal item link needs both ids and an Activity context. For section "12" and
			// item "7" the link is the custom scheme followed by "section=12&item=7".
			if (Utils.isStringNonNull(linkNavigation.getSectionid()) && Utils.isStringNonNull(linkNavigation.getItemId()) && context instanceof Activity) {
				String link = GBLinkGenerator.generateItemLink(linkNavigation.getSectionid(), linkNavigation.getItemId());

				GBLinkContextBundle gblContext;
				// Non-lateral opens use a section context with no section id; lateral opens use a
				// browsing mode context.
				if (!fromLateral) {
					gblContext = GBLinkContextBundle.createSectionContext(context, link, null);
				} else {
					gblContext = GBLinkContextBundle.createBrowsingModeContext(context, link);
				}

				GBLinksManager.instance().processInternalLink(link, gblContext);
			} else if (Utils.isStringNonNull(linkNavigation.getSectionid()) && Utils.isStringNonNull(linkNavigation.getItemUrl())) {
				
				// This is the fallback when the item id is empty or the context is not an
				// Activity, as long as a section id and an item URL exist. The URL itself is
				// passed on as an internal link.
				String link =linkNavigation.getItemUrl();
				GBLinkContextBundle gblContext;
				if (!fromLateral) {
					gblContext = GBLinkContextBundle.createSectionContext(context, link, null);
				} else {
					gblContext = GBLinkContextBundle.createBrowsingModeContext(context, link);
				}

				// Unlike the URL case, the result is ignored here, so nothing else is tried if the
				// link is not handled.
				GBLinksManager.instance().processInternalLink(link, gblContext);
			} else {
				GBLog.d(TAG, "Impossible to open link " + linkNavigation.getType().getTypeValue());
			}
			break;

		// The section id is not checked here. The category index string is passed on unchanged as
		// EXTRA_CATEGORY_SUBSECTION.
		case GBLINK_TYPE_CATEGORY:
			if (clearTop) {
				intent = NavigationAndDetailsFactory.getNavigationIntent(context, linkNavigation.getSectionid());
			} else {
				intent = new Intent(context, HomeRootActivity.class);
				intent.putExtra("sectionId", linkNavigation.getSectionid());
			}
			intent.putExtra("EXTRA_CATEGORY_SUBSECTION", linkNavigation.getCategoryIndex());

			if (startAnimation) {
				startActivityWithAnim(context, intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
			} else {
				context.startActivity(intent);
			}
			return;

		case GBLINK_TYPE_ACTION_CALLUS:
			// Only URLs starting with "tel:" are dialed; anything else is just logged.
			if (Utils.isStringNonNull(linkNavigation.getUrl()) && linkNavigation.getUrl().startsWith("tel:")) {
				IntentUtils.dialNumber(context, linkNavigation.getUrl());
			} else {
				GBLog.d(TAG, "Impossible to open link " + linkNavigation.getType().getTypeValue());
			}
			break;

		case GBLINK_TYPE_ACTION_SMS:
			if (Utils.isStringNonNull(linkNavigation.getUrl()) && linkNavigation.getUrl().startsWith("sms:")) {
				// The "sms:" URL is sent on with an empty string as the last argument.
				IntentUtils.sendSMS(context, linkNavigation.getUrl(), "");
			} else {
				GBLog.d(TAG, "Impossible to open link " + linkNavigation.getType().getTypeValue());
			}
			break;

		case GBLINK_TYPE_ACTION_MAIL:
			if (Utils.isStringNonNull(linkNavigation.getUrl()) && linkNavigation.getUrl().startsWith("mailto:")) {
				// The "mailto:" URL is the last argument, after two empty strings.
				IntentUtils.sendMail(context, "", "", linkNavigation.getUrl());
			} else {
				GBLog.d(TAG, "Impossible to open link " + linkNavigation.getType().getTypeValue());
			}
			break;

		case GBLINK_TYPE_URL:
			GBLinkContextBundle gblContext;
			// The condition is the reverse of the item case, but the mapping is the same: lateral
			// gives browsing mode, otherwise a section context with a null section id.
			if (fromLateral) {
				gblContext = GBLinkContextBundle.createBrowsingModeContext(context, linkNavigation.getUrl());
			} else {
				gblContext = GBLinkContextBundle.createSectionContext(context, linkNavigation.getUrl(), null);
			}

			// The url is first tried as an internal link. When that fails, it opens as a custom or
			// external web page with a lateral animation. Any other context opens the url with a
			// view action.
			success = GBLinksManager.instance().processInternalLink(linkNavigation.getUrl(), gblContext);
			if ( success == false ) {
				if (context instanceof Activity)
					GBLinksManager.instance().goToCustomOrExternalWeb((Activity) context, linkNavigation.getUrl(), null, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
				else
					IntentUtils.doActionView(context, linkNavigation.getUrl());
			}
			
			break;

		case GBLINK_TYPE_STORES:
			// Only the Android store URL is used. Nothing happens when it is empty.
			if (Utils.isStringNonNull(linkNavigation.getUrlAndroid())) {
				IntentUtils.doActionView(context, linkNavigation.getUrlAndroid());
			}
			break;

		// couponing
		case GBLINK_TYPE_SCREEN_SAVEDCOUPONS:
			CouponingFavoritesSavedActivity.startActivity(context, linkNavigation.getSectionid());
			break;
		case GBLINK_TYPE_SCREEN_COUPONSHISTORY:
			CouponingHistoricalActivity.startActivity(context, linkNavigation.getSectionid());
			break;

		// loyalty
		case GBLINK_TYPE_SCREEN_CLUBCARD:
			// The section intent can be null, in which case nothing starts. When it starts, it
			// always animates, whatever startAnimation says, and the extra selects the club card
			// tab.
			intent = NavigationAndDetailsFactory.createSectionIntent(context, linkNavigation.getSectionid());
			if (intent != null) {
				intent.putExtra("EXTRA_TAB_SELECTION", LoyaltyListMainFragment.LoyaltyPunchTabSelection.CLUBCARD);
				startActivityWithAnim(context, intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
			}
			break;
		case GBLINK_TYPE_SCREEN_GIFTSHISTORY:
			LoyaltyHistoricalListGiftsActivity.startActivity(context, linkNavigation.getSectionid());
			break;
		case GBLINK_TYPE_SCREEN_MYGIFTS:
			LoyaltyGiftListActivity.startActivity(context, linkNavigation.getSectionid());
			break;

		// notifications
		case GBLINK_TYPE_SCREEN_PUSHHISTORY:
			// Classic V3 users go through the module's navigation controller. Everyone else gets
			// ProfilePushsListActivity, with false here and true for push settings in the next
			// case.
			if (GBApiUserHelper.INSTANCE.isClassicV3()) {
				((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getNavigationController().openPushHistoryActivity(context, linkNavigation.getSectionid());
			} else {
				ProfilePushsListActivity.startActivity(context, linkNavigation.getSectionid(), false);
			}
			break;
		case GBLINK_TYPE_SCREEN_PUSHSETTINGS:
			if (GBApiUserHelper.INSTANCE.isClassicV3()) {
				((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getNavigationController().openPushSettingsActivity(context, linkNavigation.getSectionid());
			} else {
				ProfilePushsListActivity.startActivity(context, linkNavigation.getSectionid(), true);
			}
			break;

		// login
		case GBLINK_TYPE_ACTION_LOGOUT:
			// Logout asks for confirmation only when a user is logged in; otherwise the link does
			// nothing.
			if (GBApiUserManager.instance().isLoggedIn()) {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
				alertbox.setMessage(Languages.getLogout());
				alertbox.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Classic V3 users log out through the module's user manager; everyone
						// else goes through the API user manager.
						if (GBApiUserHelper.INSTANCE.isClassicV3()) {
							((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().doLogout();
						} else {
							GBApiUserManager.instance().doLogout(context, new GBApiUserManager.GBApiUserListener() {
								@Override
								public void onRequestSuccess() {
									// Login state is refreshed after success and after failure
									// alike, but only when the context is a RootActivity.
									if (context instanceof RootActivity) {
										((RootActivity) context).refreshLoginState();
									}
								}
								@Override
								public void onRequestFailed(String error) {
									if (context instanceof RootActivity) {
										((RootActivity) context).refreshLoginState();
									}
								}
							});
						}
						// The dialog closes right away and does not wait for the logout request to
						// finish.
						dialog.dismiss();
					}
				});
				alertbox.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertbox.show();
			}
			break;

		// commerce
		case GBLINK_TYPE_MYCARDS:
		// When the commerce module is inactive, these commerce types do nothing.
		case GBLINK_TYPE_MYINFOS:
		case GBLINK_TYPE_MYORDERS:
		case GBLINK_TYPE_MYADDRESSES:
		case GBLINK_TYPE_MYREWARDS:
			if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
				MissingBridgeType.checkCast(GBCommerceModuleManager.getInstance().getBridgeImplementation());
				throw null;
			}
			break;
			
		// subscriptions
		case GBLINK_TYPE_ACTION_SUBSCRIBE:
			// Outside classic V3 the subscribe link does nothing; the same holds for restore
			// purchase below.
			if (GBApiUserHelper.INSTANCE.isClassicV3()) {
				((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().initSubscriptionNavigation(context, true);
			}
			break;

		case GBLINK_TYPE_ACTION_RESTORE_PURCHASE :
			if (GBApiUserHelper.INSTANCE.isClassicV3()) {
				((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().initRestorePurchase(context);
			}
			break;
			
		// chat
		case GBLINK_TYPE_SCREEN_CHATNEWMESSAGE :
			// The cached chat users are copied into a new list, so the screen does not get the
			// cache's own values view.
			ChatNewMessageActivity.startActivity(context, linkNavigation.getSectionid(), new ArrayList<>(GBChatApiManager.instance().getChatListUsersCache().values()));
			break;
			
		default:
			// Any type without a case is only logged.
			GBLog.d(TAG, "Was not possible to open the GBLinkNavigation Type: " + linkNavigation.getType().getTypeValue());
			break;
		}
	}

	/**
	 * Open the new section navigation based on the sectionId
	 */
	public static void openSectionNavigation(Context context, String sectionId) {
		// The "-1" index makes parseCategoryIndex return -1, which is below zero, so a plain
		// section link is built. An empty section id gives null, and the opener then does nothing.
		GBLinkNavigation linkNavigation = generateSectionLinkNavigation(sectionId, "-1");
		openLinkNavigation(context, linkNavigation);
	}

	private static void startActivityWithAnim(Context context, Intent intent, int enterAnim, int exitAnim) {
		// A null context starts nothing. The transition override must come right after
		// startActivity, and only an Activity can apply it.
		if (context == null)
			return;
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(enterAnim, exitAnim);
		}
	}

	/**
	 * Generate a new linkNavigation object for opening the sectionId and the
	 * categoryIndex
	 */
	public static GBLinkNavigation generateSectionLinkNavigation(String sectionId, String categoryIndex) {
		// An empty section id gives null instead of a navigation.
		if (Utils.isStringNonNull(sectionId)) {
			GBLinkNavigation.GBLinkNavigationType type;
			GBLinkNavigation linkNavigation = new GBLinkNavigation();

			linkNavigation.setSectionid(sectionId);

			// It becomes a category only when the index parses to zero or more. " 2 " trims to 2
			// and is stored untrimmed; "abc" and "-1" both give a section.
			if (Utils.isStringNonNull(categoryIndex) && parseCategoryIndex(categoryIndex) >= 0) {
				type = GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_CATEGORY;
				linkNavigation.setCategoryIndex(categoryIndex);
			} else {
				type = GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION;
			}
			linkNavigation.setType(type);

			return linkNavigation;

		} else {
			return null;
		}
	}

	// Returns -1 when the category index is not a number
	private static int parseCategoryIndex(String categoryIndex) {
		try {
			// Trimming lets padded numbers such as " 3 " parse; a null index never reaches here,
			// because the caller checks it first.
			return Integer.parseInt(categoryIndex.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

}
