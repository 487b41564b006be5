/*
 * Builds the screen fragment for an app section: the main entry reads the section's module type,
 * template type and service from Settings, applies a tabbar "others" shortcut and a ClassicV3
 * access gate, then dispatches by module type to a private builder. Each builder maps the template
 * type to one concrete SimpleNavbarFragment subclass, usually with a default branch that logs a
 * warning and uses a classic layout. Separate public entries build login screens from global login
 * settings, the not-authorized screen, and live screens described by a type string plus extra
 * properties. Every path keeps no state of its own; whenever the main and params entries find no
 * fragment, they return NotFoundFragment for the section.
 */
package com.obvizo.v2.core.common.routes;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.about.fragments.AboutListClassicFragment;
import com.obvizo.v2.core.about.fragments.AboutListImageFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListMinimalFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListPagerFragment;
import com.obvizo.v2.core.bookmarks.fragments.BookmarkListClassicFragment;
import com.obvizo.v2.core.chat.list.fragments.ChatListClassicFragment;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.contact.fragments.ContactListButtonFragment;
import com.obvizo.v2.core.contact.fragments.ContactListClassicFragment;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventListPagerFragment;
import com.obvizo.v2.core.forms.fragments.FormsListClassicFragment;
import com.obvizo.v2.core.home.fragments.HomeListFragment;
import com.obvizo.v2.core.html.fragments.CustomClassicFragment;
import com.obvizo.v2.core.html.fragments.CustomShopUrlClassicFragment;
import com.obvizo.v2.core.html.fragments.CustomUrlFragment;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassicFragment;
import com.obvizo.v2.core.live.fragments.LiveRadioClassicFragment;
import com.obvizo.v2.core.live.fragments.LiveVideoClassicFragment;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.maps.list.fragments.MapSingleFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsBottomSheetPagerFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsListPagerFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsSplitBottomSheetPagerFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListClassicFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListGridFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListScratchFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListSlideshowFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListUneGridFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListVisuelsFragment;
import com.obvizo.v2.core.photos.list.fragments.PhotoListPagerFragment;
import com.obvizo.v2.core.qrcode.QRCodeReaderFragment;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.fragments.TabbarRootOtherMenuFragment;
import com.obvizo.v2.core.searchv4.fragments.SearchSectionFragment;
import com.obvizo.v2.core.settings.fragments.SettingsListClassicFragment;
import com.obvizo.v2.core.sounds.list.fragments.SoundListPagerFragment;
import com.obvizo.v2.core.submit.list.fragments.SubmitListClassicFragment;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListPagerFragment;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListPagerFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginLongFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginShortFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginSocialFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.core.users.v1.profile.fragments.ProfileListClassicFragment;
import com.obvizo.v2.core.videos.list.fragments.VideoListPagerFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListMinimalFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.Properties;

/**
 * Holds only static factory methods and, being abstract, cannot be instantiated directly; callers
 * use the four public entry points, and each private builder is reached only through them.
 */
public abstract class FragmentFactory {

    /**
     * Log tag shared by every debug, info and warning message this factory emits.
     */
    private static final String TAG = "FragmentFactory";
	
	/*
	 * -------------------------------------------------------------------------------------
	 * INSTANTIATE SPECIFIC FRAGMENTS
	 * -------------------------------------------------------------------------------------
	 */

	private static SimpleNavbarFragment createAboutFragment(String sectionId, SettingsConstants.TemplateType templateType) {
		// Banner and banner-with-title templates both map to the image list; ABOUT_LIST_CLASSIC
		// and every other template map to the classic list, and only the unexpected ones log the
		// fallback warning. A null template makes the switch throw NullPointerException.
		SimpleNavbarFragment frag = null;
		
		switch (templateType) {
			case ABOUT_LIST_BANNER:
			case ABOUT_LIST_BANNER_TITLE:
                frag = AboutListImageFragment.newInstance(sectionId);
                break;
			case ABOUT_LIST_CLASSIC:
			default:
				// ABOUT_LIST_CLASSIC
				if (!(templateType == SettingsConstants.TemplateType.ABOUT_LIST_CLASSIC)) {
					GBLog.w(TAG, "Cannot instantiate list template for section "+sectionId+". Fallback on classic template.");
				}
				frag = AboutListClassicFragment.newInstance(sectionId);
				break;
		}
		return frag;
	}
	
	/**
	 * The two minimal article templates share one fragment and differ only in the MinimalMode
	 * passed, PICTURE for the photo template and COLOR for the color one. MAP_LIST_CLASSIC on an
	 * article section goes to the same single-map screen that createMapFragment builds.
	 */
	private static SimpleNavbarFragment createArticleFragment(String sectionId, int subsectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;
				
		switch (templateType) {
		case ARTICLE_LIST_MINIMAL_PHOTOS:
			frag = ArticleListMinimalFragment.newInstance(sectionId, subsectionId, CommonConstants.MinimalMode.PICTURE);
			break;
		case ARTICLE_LIST_MINIMAL_COLOR:
			frag = ArticleListMinimalFragment.newInstance(sectionId, subsectionId, CommonConstants.MinimalMode.COLOR);
			break;
		case MAP_LIST_CLASSIC:
			frag = MapSingleFragment.newInstance(sectionId);
			break;
		default:
			// Every template not matched above logs this warning and then reaches the pager, which
			// receives the template type unchanged.
			GBLog.w(TAG, "Cannot instanciate list template for section"+sectionId);
			
			frag = ArticleListPagerFragment.newInstance(sectionId, subsectionId, templateType);	
		}
		
		return frag;
	}

	/**
	 * Always returns the classic chat list for the section and subsection, whatever template is
	 * configured.
	 */
	private static SimpleNavbarFragment createChatlistFragment(String sectionId, int subsectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;

		frag = ChatListClassicFragment.newInstance(sectionId, subsectionId);

		return frag;
	}
	
	/**
	 * CONTACT_LIST_BUTTON gets the button layout; anything else, including the explicit classic
	 * value, falls through to the classic list, and only a value other than CONTACT_LIST_CLASSIC
	 * logs the warning.
	 */
	private static SimpleNavbarFragment createContactFragment(String sectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;
		
		switch (templateType) {
		case CONTACT_LIST_BUTTON:
			frag = ContactListButtonFragment.newInstance(sectionId);
			break;
		case CONTACT_LIST_CLASSIC:
		default:
			// CONTACT_LIST_CLASSIC
			if (!(templateType == SettingsConstants.TemplateType.CONTACT_LIST_CLASSIC)) {
				GBLog.w(TAG, "Cannot instantiate list template for section "+sectionId+". Fallback on classic template.");
			}
			frag = ContactListClassicFragment.newInstance(sectionId);
			break;	
		}
		return frag;
	}
	
	/**
	 * Visual and classic templates go to the same pager; the default branch adds a warning but
	 * still builds that pager with the original template type, so the pager receives whatever
	 * value arrived.
	 */
	private static SimpleNavbarFragment createCouponingFragment(String sectionId, int subsectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;
		
		switch (templateType) {
		case COUPONING_LIST_VISUAL:
		case COUPONING_LIST_CLASSIC:
			frag = CouponingListPagerFragment.newInstance(sectionId, subsectionId, templateType);
			break;
		default:
			GBLog.w(TAG, "Cannot instantiate list template for section "+sectionId+". Fallback on classic template.");
			
			frag = CouponingListPagerFragment.newInstance(sectionId, subsectionId, templateType);
			break;
		}
		return frag;
	}
	
	/**
	 * The raw default-template string from Settings is checked here, separately from the parsed
	 * template type; equals is called on the literal, so a null setting fails the match instead of
	 * throwing, and any non-matching value takes the plugin path.
	 */
	private static SimpleNavbarFragment createCustomFragment(String sectionId, int subsectionId, SettingsConstants.TemplateType templateType, SettingsConstants.ModuleType moduleType) {

        // Si le template par défaut de cette section est "CustomUrl",
        // on affiche le fragment CustomUrlFragment
		String sectionTemplateType = Settings.getGbsettingsSectionsDefaulttemplate(sectionId);
		if("GBModuleTypeCustomUrl".equals(sectionTemplateType)){
			return CustomUrlFragment.newInstance(sectionId, subsectionId);
		}
        else
        {
            // The plugin path receives the module type, which is CUSTOM when reached from
            // createSimpleNavbarFragment, and a null template type.
            return createPluginFragment(sectionId, subsectionId, null, moduleType);
        }
	}
	
	/**
	 * AGENDA_LIST_MAP_EXPANDABLE picks the map pager; every other template uses the expandable
	 * list pager, and both pagers receive the template type unchanged.
	 */
	private static SimpleNavbarFragment createEventFragment(String sectionId, int subsectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;
		
		switch (templateType) {
		case AGENDA_LIST_MAP_EXPANDABLE:
			frag = EventListMapPagerFragment.newInstance(sectionId, subsectionId, templateType);
			break;
		case AGENDA_LIST_EXPANDABLE:			
		default:
			if (!(templateType == SettingsConstants.TemplateType.AGENDA_LIST_EXPANDABLE)) {
				GBLog.w(TAG, "Cannot instantiate list template for section "+sectionId+". Fallback on list expandable template.");
			}
			frag = EventListPagerFragment.newInstance(sectionId, subsectionId, templateType);
			break;
		}
		return frag;
	}
	
	/**
	 * Every template yields the classic bookmark list; the switch only decides whether a warning
	 * is logged.
	 */
	private static SimpleNavbarFragment createFavoritesFragment(String sectionId, int subsectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;
		
		switch (templateType) {
		case BOOKMARK_LIST_CLASSIC:
		default:
			// BOOKMARK_LIST_CLASSIC
			if (!(templateType == SettingsConstants.TemplateType.BOOKMARK_LIST_CLASSIC)) {
				GBLog.w(TAG, "Cannot instantiate list template for section "+sectionId+". Fallback on classic template.");
			}
			frag = BookmarkListClassicFragment.newInstance(sectionId, subsectionId);
			break;
		}
		return frag;
	}
	
	/**
	 * The template is logged before dispatch, so a null template throws at toString rather than in
	 * the switch; every value produces the classic forms list.
	 */
	private static SimpleNavbarFragment createFormFragment(String sectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;

        GBLog.i(TAG, "TemplateType " + templateType.toString()+" sectionId "+sectionId);
		
		switch (templateType) {
		case FORM_LIST_CLASSIC:
		default:
			frag = FormsListClassicFragment.newInstance(sectionId);
			break;
		}
		return frag;
	}
	
	/**
	 * Single-outcome switch: every template returns the home list for the section.
	 */
	private static SimpleNavbarFragment createHomeFragment(String sectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;
		
		switch (templateType) {
		case HOME_LIST_CLASSIC:
		default:
			frag = HomeListFragment.newInstance(sectionId);
			break;
		}
		return frag;
	}
	
	/**
	 * LIVE_LIST_PLUS forces the plus radio screen regardless of service; any other template lets
	 * the service choose the fragment through getLiveFragment.
	 */
	private static SimpleNavbarFragment createLiveFragment(String sectionId, SettingsConstants.TemplateType templateType, SettingsConstants.Service service) {
		SimpleNavbarFragment frag = null;
		
		switch (templateType) {
		case LIVE_LIST_PLUS:
			frag = LivePlusRadioClassicFragment.newInstance(sectionId);
			break;
		case LIVE_LIST_CLASSIC:
		default:
			// LIVE_LIST_CLASSIC
			if (!(templateType == SettingsConstants.TemplateType.LIVE_LIST_CLASSIC)) {
				// The warning concatenates service.toString(), so an unexpected template with a
				// null service throws here; a null service with LIVE_LIST_CLASSIC skips the log
				// and reaches getLiveFragment, which returns the radio fragment.
				GBLog.w(TAG, "Cannot instantiate list template for section "+sectionId+". Fallback on classic template for "+service.toString()+" service.");
			}
			frag = getLiveFragment(sectionId, service);
			break;
		}
		return frag;
	}
	
	/**
	 * Only the exact, case-sensitive string "livePlus" (compared with contentEquals) yields a live
	 * fragment, and this is the only builder that forwards extraParams; any other value returns
	 * NotFoundFragment directly, and a null type throws NullPointerException.
	 */
	private static SimpleNavbarFragment createLiveFragmentWithParams(String sectionId, String type, Properties extraParams) {
		SimpleNavbarFragment frag = null;
		
		if (type.contentEquals("livePlus")) {
			frag = LivePlusRadioClassicFragment.newInstance(sectionId, extraParams);
		} else {
			GBLog.w(TAG, "Cannot instantiate list template for section"+sectionId);
			frag = NotFoundFragment.newInstance(sectionId);
		}
		return frag;
	}
	
	/**
	 * Chooses the login screen in priority order: the commerce API check first, then a CLASSICV3
	 * login type from Settings, else the v1 templates. When the chosen module is not activated, a
	 * NotFoundFragment is built through its constructor, so unlike the other fallbacks it is given
	 * no section id.
	 */
	public static SimpleNavbarFragment createLoginFragment(String sectionId, UserLoginFragment.GBUserApiLoginListener loginListener, boolean onLogoutDone) {

        if (GBApiUserManager.isCommerceAPI()) {
            if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
                // The commerce bridge type is missing from this build: an existing bridge fails the cast, a missing one fails on use
                if (GBCommerceModuleManager.getInstance().getBridgeImplementation() != null) {
                    throw new ClassCastException();
                }
                throw new NullPointerException();
            } else {
                return new NotFoundFragment();
            }
        } else if (Settings.getGbsettingsLoginType() == SettingsConstants.UserApiType.CLASSICV3){

            // ClassicV3 builds its own login fragment through the module bridge; the cast requires
            // the bridge to implement IClassicV3ModuleInterface, otherwise it throws
            // ClassCastException.
            GBClassicV3ModuleManager manager = GBClassicV3ModuleManager.INSTANCE;
            if (manager.isModuleActivated()) {
                return ((IClassicV3ModuleInterface) manager.getBridgeImplementation()).getClassicV3UserLogin().createLoginFragment(sectionId, onLogoutDone, false);
            } else {
                return new NotFoundFragment();
            }
        } else{
            return createLoginV1Fragment(sectionId, loginListener, onLogoutDone);

        }
	}

    /**
     * The layout comes from the global login template setting, not from the section: LONG, SHORT
     * and SOCIAL map to their fragments and any other value falls back to the long form. The log
     * line calls toString, so a null setting throws before the switch.
     */
    private static SimpleNavbarFragment createLoginV1Fragment(String sectionId, UserLoginFragment.GBUserApiLoginListener loginListener, boolean onLogoutDone) {
        SimpleNavbarFragment frag = null;

        SettingsConstants.LoginTemplate templateType = Settings.getGbsettingsLoginTemplate();

        GBLog.i(TAG, "TemplateType " + templateType.toString() + " sectionId " + sectionId);

        switch (templateType) {
            case LONG: {
                // The fully qualified name refers to the same class as the imported
                // UserLoginLongFragment, so this case and the default build the same fragment.
                frag = com.obvizo.v2.core.users.v1.login.fragments.UserLoginLongFragment.newInstance(sectionId, loginListener, onLogoutDone);
                break;
            }
            case SHORT: {
                frag = UserLoginShortFragment.newInstance(sectionId, loginListener, onLogoutDone);
                break;
            }
            case SOCIAL: {
                frag = UserLoginSocialFragment.newInstance(sectionId, loginListener, onLogoutDone);
                break;
            }
            default: {
                frag = UserLoginLongFragment.newInstance(sectionId, loginListener, onLogoutDone);
            }
        }
        return frag;
    }
	
	/**
	 * Loyalty sections have a single layout built from the section id alone.
	 */
	private static SimpleNavbarFragment createLoyaltyFragment(String sectionId) {
		SimpleNavbarFragment frag = null;
		
		frag = LoyaltyListMainFragment.newInstance(sectionId);
		
		return frag;
	}
	
	/**
	 * Every template ends on the single-map fragment; the switch only decides whether the fallback
	 * warning is logged.
	 */
	private static SimpleNavbarFragment createMapFragment(String sectionId, int subsectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;
		
		switch (templateType) {
		case MAP_LIST_CLASSIC:
		default:
			// MAP_LIST_CLASSIC
			if (!(templateType == SettingsConstants.TemplateType.MAP_LIST_CLASSIC)) {
				GBLog.w(TAG, "Cannot instantiate list template for section "+sectionId+". Fallback on classic template.");
			}
			frag = MapSingleFragment.newInstance(sectionId);
			break;
		}
		return frag;
	}
	
	/**
	 * MAP_LIST_SPLIT and MAP_LIST_VISUAL get bottom-sheet pagers created through their Companion
	 * objects; grid, classic and any unknown template get the list pager, with the warning limited
	 * to unknown ones. All three fragments receive the template type.
	 */
	private static SimpleNavbarFragment createMapsDistantFragment(String sectionId, int subsectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;
		
		switch (templateType) {
		case MAP_LIST_SPLIT:
            frag = MapsSplitBottomSheetPagerFragment.Companion.newInstance(sectionId, subsectionId, templateType);
			break;
		case MAP_LIST_VISUAL:
            frag = MapsBottomSheetPagerFragment.Companion.newInstance(sectionId, subsectionId, templateType);
			break;
		case MAP_LIST_GRID:
		case MAP_LIST_CLASSIC:
		default:
			if (!(templateType == SettingsConstants.TemplateType.MAP_LIST_GRID || templateType == SettingsConstants.TemplateType.MAP_LIST_CLASSIC)) {
				GBLog.w(TAG, "Cannot instantiate list template for section "+sectionId+". Fallback on classic template.");
			}
			frag = MapsListPagerFragment.newInstance(sectionId, subsectionId, templateType);
			break;
		}
		return frag;
	}
	
	/**
	 * Each layout family has a plain and a _COLOR template that differ only in the boolean passed,
	 * true for _COLOR; for example NODE_LIST_GRID_COLOR builds NodeListGridFragment(sectionId,
	 * true) and NODE_LIST_GRID builds it with false. Slideshow and scratch take no flag.
	 */
	private static SimpleNavbarFragment createNodeFragment(String sectionId, SettingsConstants.TemplateType templateType) {		
		SimpleNavbarFragment frag = null;

        GBLog.i(TAG, "TemplateType " + templateType.toString()+" sectionId "+sectionId);
		
		switch (templateType) {
		case NODE_LIST_CLASSIC_COLOR:
			frag = NodeListClassicFragment.newInstance(sectionId, true);
			break;
		case NODE_LIST_SLIDESHOW:
			frag = NodeListSlideshowFragment.newInstance(sectionId);
			break;
		case NODE_LIST_SCRATCH:
			frag = NodeListScratchFragment.newInstance(sectionId);
			break;
		case NODE_LIST_GRID:
			frag = NodeListGridFragment.newInstance(sectionId, false);
			break;
		case NODE_LIST_GRID_COLOR:			
			frag = NodeListGridFragment.newInstance(sectionId, true);
			break;
		case NODE_LIST_VISUELS:
			frag = NodeListVisuelsFragment.newInstance(sectionId, false);
			break;
		case NODE_LIST_VISUELS_COLOR:
			frag = NodeListVisuelsFragment.newInstance(sectionId, true);
			break;
		case NODE_LIST_UNE_GRID:
			frag = NodeListUneGridFragment.newInstance(sectionId, false);
			break;
		case NODE_LIST_UNE_GRID_COLOR:
			frag = NodeListUneGridFragment.newInstance(sectionId, true);
			break;
		case NODE_LIST_CLASSIC:
		default:
			// Unknown node templates land on the non-color classic list, not the color one.
			if (!(templateType == SettingsConstants.TemplateType.NODE_LIST_CLASSIC)) {
				GBLog.w(TAG, "Cannot instantiate list template for section "+sectionId+". Fallback on classic template.");
			}
			frag = NodeListClassicFragment.newInstance(sectionId, false);
			break;
		}
		return frag;
	}
	
	/**
	 * Public entry that performs no settings lookup and hands the onLogoutDone flag and the logout
	 * listener unchanged to the not-authorized screen.
	 */
	public static SimpleNavbarFragment createNotAuthorizedFragmentNavbarFragment(String sectionId, boolean onLogoutDone, UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener logout) {		
		SimpleNavbarFragment frag = null;
		
		frag = UserNotAuthorizedClassicFragment.newInstance(sectionId, onLogoutDone, logout);
		
		return frag;
	}	
		
	/**
	 * One pager serves every photo template, with the template type forwarded to it.
	 */
	private static SimpleNavbarFragment createPhotoFragment(String sectionId, int subsectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;
		
		frag = PhotoListPagerFragment.newInstance(sectionId, subsectionId, templateType);
		
		return frag;
	}

    /**
     * Builds a CustomClassicFragment with the module type, a newly constructed PluginParams and
     * two null trailing arguments; templateType is not forwarded, so callers may pass null, as
     * createCustomFragment does.
     */
    private static SimpleNavbarFragment createPluginFragment(String sectionId, int subsectionId, SettingsConstants.TemplateType templateType, SettingsConstants.ModuleType moduleType) {
        SimpleNavbarFragment frag = null;
        frag = CustomClassicFragment.newInstance(sectionId, subsectionId, moduleType, new PluginParams(), null, null);
        return frag;
    }

	/**
	 * Every profile template gives the classic profile list.
	 */
	private static SimpleNavbarFragment createProfileFragment(String sectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;

		switch (templateType) {

		case PROFILE_LIST_CLASSIC:
		default:
			frag = ProfileListClassicFragment.newInstance(sectionId);
			break;
		}
		return frag;
	}
	
	/**
	 * The QR reader needs only the section id; the template has no effect.
	 */
	private static SimpleNavbarFragment createQRCodeReaderFragment(String sectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;
		
		frag = QRCodeReaderFragment.newInstance(sectionId);
		
		return frag;
	}
	
	/**
	 * Every template yields the classic settings list, with a warning for values other than
	 * SETTINGS_LIST_CLASSIC.
	 */
	private static SimpleNavbarFragment createSettingsFragment(String sectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;
		
		switch (templateType) {
		case SETTINGS_LIST_CLASSIC:
		default:
			// SETTINGS_LIST_CLASSIC
			if (!(templateType == SettingsConstants.TemplateType.SETTINGS_LIST_CLASSIC)) {
				GBLog.w(TAG, "Cannot instantiate list template for section "+sectionId+". Fallback on classic template.");
			}
			frag = SettingsListClassicFragment.newInstance(sectionId);
			break;
		}
		return frag;
	}
	
	/**
	 * Shop sections render through CustomShopUrlClassicFragment for any template; the template
	 * only decides whether the warning is logged.
	 */
	private static SimpleNavbarFragment createShopFragment(String sectionId, int subsectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;
		
		switch (templateType) {
		case SHOP_LIST_CLASSIC:
		default:
			// SHOP_LIST_CLASSIC
			if (!(templateType == SettingsConstants.TemplateType.SHOP_LIST_CLASSIC)) {
				GBLog.w(TAG, "Cannot instantiate list template for section "+sectionId+". Fallback on classic template.");
			}
			frag = CustomShopUrlClassicFragment.newInstance(sectionId, subsectionId);
			break;
		}
		return frag;
	}
	
	/**
	 * Instantiate correct SimpleNavbarFragment according to ModuleType and TemplateType
	 * 
	 * @param sectionId id of the section
	 * @param subsectionId id of the subsection
	 * @param isroot root screen flag, not used by this factory
	 * 
	 * @return Specific SimpleNavbarFragment
	 */
	public static SimpleNavbarFragment createSimpleNavbarFragment(String sectionId, int subsectionId, boolean isroot) {
		// Steps run in a fixed order: the tabbar "others" shortcut, then the three settings
		// lookups, then the ClassicV3 access gate, then dispatch by module type, and finally the
		// NotFoundFragment fallback for any path that left frag null.
		SimpleNavbarFragment frag = null;
		
		GBLog.d(TAG, "Section " + sectionId + " subsection " + subsectionId);
		
		// Récupération du menu “Autres” lorsqu’on arrive dans les sections autres.
        if (sectionId != null && sectionId.equalsIgnoreCase("others") && Settings.getGbsettingsRootType().equals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR)) {

            // "others" is matched case-insensitively and only in tabbar browsing mode; in any
            // other mode a section with that id goes through the normal settings lookup below.
            frag = new TabbarRootOtherMenuFragment();
        } else{

            // The module type picks the builder, the template type picks the layout inside it, and
            // the service decides the fragment only on the LIVE path.
            SettingsConstants.ModuleType moduleType = Settings.getGbsettingsSectionsType(sectionId);
            // Logging with toString means a null module type throws NullPointerException here,
            // before the switch is reached; the same holds for the template type two lines below.
            GBLog.i(TAG, "ModuleType " + moduleType.toString());
            SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionsTemplate(sectionId);
            GBLog.i(TAG, "TemplateType " + templateType.toString());
            SettingsConstants.Service service = Settings.getGbsettingsSectionsService(sectionId);
            // The access gate runs after the lookups and only for a non-null id with ClassicV3
            // activated; a section its user manager reports as inaccessible returns
            // NotFoundFragment at once, skipping the dispatch and the final warning.
            if(sectionId != null && GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && !((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().isSectionAccessible(sectionId)) {
                return NotFoundFragment.newInstance(sectionId);
            } else{
                // Cases that leave frag null, such as module types with no case here or optional
                // modules that are not activated, reach the NotFoundFragment fallback at the end.
                switch (moduleType) {

                    case ABOUT:
                        frag = createAboutFragment(sectionId, templateType);
                        break;
                    case ARTICLE:
                        frag = createArticleFragment(sectionId, subsectionId, templateType);

                        break;
                    case BOOKMARK:
                        frag = createFavoritesFragment(sectionId, subsectionId, templateType);
                        break;
                    case CONTACT:
                        frag = createContactFragment(sectionId, templateType);
                        break;
                    case COUPONING:
                        frag = createCouponingFragment(sectionId, subsectionId, templateType);
                        break;
                    case CUSTOM:
                        frag = createCustomFragment(sectionId, subsectionId, templateType, moduleType);
                        break;
                    case FORM:
                        frag = createFormFragment(sectionId, templateType);
                        break;
                    case EVENT:
                        frag = createEventFragment(sectionId, subsectionId, templateType);
                        break;
                    case HOME:
                        frag = createHomeFragment(sectionId, templateType);
                        break;
                    case LIVE:
                        frag = createLiveFragment(sectionId, templateType, service);
                        break;
                    case LOYALTY:
                        frag = createLoyaltyFragment(sectionId);
                        break;
                    case MAP:
                        frag = createMapFragment(sectionId, subsectionId, templateType);
                        break;
                    case MAPS_DISTANT:
                        frag = createMapsDistantFragment(sectionId, subsectionId, templateType);
                        break;
                    case NODE:
                        frag = createNodeFragment(sectionId, templateType);
                        break;
                    case PHOTO:
                        frag = createPhotoFragment(sectionId, subsectionId, templateType);
                        break;
                    case PLUGIN:
                        frag = createPluginFragment(sectionId, subsectionId, templateType, moduleType);
                        break;
                    case PROFILE:
                        frag = createProfileFragment(sectionId, templateType);
                        break;
                    case QRCODE:
                        frag = createQRCodeReaderFragment(sectionId, templateType);
                        break;
                    case SETTINGS:
                        frag = createSettingsFragment(sectionId, templateType);
                        break;
                    case SHOP:
                        frag = createShopFragment(sectionId, subsectionId, templateType);
                        break;
                    case SOUND:
                        frag = createSoundFragment(sectionId, subsectionId, templateType, service);
                        break;
                    case SUBMIT:
                        frag = createSubmitFragment(sectionId, templateType);
                        break;
                    case TWITTER:
                        frag = createTwitterFragment(sectionId, subsectionId, templateType);
                        break;
                    case VIDEO:
                        frag = createVideoFragment(sectionId, subsectionId, templateType);
                        break;
                    case USERLIST:
                        frag = createUserlistFragment(sectionId, subsectionId, templateType);
                        break;
                    case COMMERCE:
                    case COMMERCE_BAG:
                    case COMMERCE_COLLECTIONS:
                    case COMMERCE_SEARCH:
                    case COMMERCE_TOS:
                    case PROFILE_COMMERCE:
                        if(GBCommerceModuleManager.getInstance().isModuleActivated()) {
                            // The commerce bridge type is missing from this build: an existing bridge fails the cast, a missing one fails on use
                            if (GBCommerceModuleManager.getInstance().getBridgeImplementation() != null) {
                                throw new ClassCastException();
                            }
                            throw new NullPointerException();
                        } else {
                            // With the commerce module inactive, every commerce module type leaves
                            // frag null and ends on the NotFoundFragment fallback.
                            frag = null;
                            break;
                        }
                    case PROFILE_ADVANCED:
                    case TOS:
                        if(GBClassicV3ModuleManager.INSTANCE.isModuleActivated()) {
                            // PROFILE_ADVANCED and TOS are delegated to the ClassicV3 fragment
                            // factory and returned directly, so its result bypasses the null
                            // fallback below; without the module they leave frag null like the
                            // commerce types.
                            return ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3FragmentFactory().buildFragment(moduleType, sectionId, templateType);
                        } else {
                            frag = null;
                            break;
                        }
                    case CHAT:
                        frag = createChatlistFragment(sectionId, subsectionId, templateType);
                        break;

                    case SEARCH:
                        // Search sections go straight to their fragment with no template handling.
                        frag = SearchSectionFragment.newInstance(sectionId, subsectionId);
                        break;

                    default:
                        break;
                }
            }
        }
		
		// Example: a section whose module type matches no case, or a COMMERCE section with the
		// module off, arrives here with null, logs the warning and gets NotFoundFragment for that
		// id.
		if (frag == null) {
			GBLog.w(TAG, "Cannot instantiate list TYPE for section"+sectionId);
			frag = NotFoundFragment.newInstance(sectionId);
		}
		return frag;
	}
	
	/**
	 * Alternative entry for routes that carry a type string and extra properties instead of
	 * configured settings; only "live" is recognised, and extracontent, not type, chooses the live
	 * variant. For example, type "live" with extracontent "livePlus" yields
	 * LivePlusRadioClassicFragment carrying extraParams, while type "live" with any other
	 * extracontent already gets NotFoundFragment from createLiveFragmentWithParams.
	 */
	public static SimpleNavbarFragment createSimpleNavbarFragmentWithParams(String sectionId, String type, String extracontent, Properties extraParams) {
		SimpleNavbarFragment frag = null;
		
		if (type.contentEquals("live")) {
			frag = createLiveFragmentWithParams(sectionId, extracontent, extraParams);
		} else {
			frag = null;
		}
		
		// Only a type other than "live" reaches this branch, and it then logs and gets
		// NotFoundFragment; a null type has already thrown at contentEquals above.
		if (frag == null) {
			GBLog.w(TAG, "Cannot instanciate list TYPE for section "+type);
			frag = NotFoundFragment.newInstance(sectionId);
		}
		return frag;
	}
	
	/**
	 * Every template uses the sound pager, with the template type forwarded to it.
	 */
	private static SimpleNavbarFragment createSoundFragment(String sectionId, int subsectionId, SettingsConstants.TemplateType templateType, SettingsConstants.Service service) {
		SimpleNavbarFragment frag = null;
		
		frag = SoundListPagerFragment.newInstance(sectionId, subsectionId, templateType);
		
		return frag;
	}
	
	/**
	 * Every template yields the classic submit list, with a warning for values other than
	 * SUBMIT_LIST_CLASSIC.
	 */
	private static SimpleNavbarFragment createSubmitFragment(String sectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;
		
		switch (templateType) {
		case SUBMIT_LIST_CLASSIC:
		default:
			// SUBMIT_LIST_CLASSIC
			if (!(templateType == SettingsConstants.TemplateType.SUBMIT_LIST_CLASSIC)) {
				GBLog.w(TAG, "Cannot instantiate list template for section "+sectionId+". Fallback on classic template.");
			}
			frag = SubmitListClassicFragment.newInstance(sectionId);
			break;
		}
		return frag;
	}
	
	/**
	 * One pager serves every Twitter template, with the template type forwarded to it.
	 */
	private static SimpleNavbarFragment createTwitterFragment(String sectionId, int subsectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;
		
		frag = TwitterListPagerFragment.newInstance(sectionId, subsectionId, templateType);
		
		return frag;
	}
	
	/**
	 * Returns the user list pager directly, with no template switch or warning.
	 */
	private static SimpleNavbarFragment createUserlistFragment(String sectionId, int subsectionId, SettingsConstants.TemplateType templateType) {
		return UsersListPagerFragment.newInstance(sectionId, subsectionId, templateType);
	}
	
	/**
	 * Minimal templates from both the video and article families map onto the minimal video list,
	 * PICTURE for the photo variants and COLOR for the color ones, so a video section configured
	 * with an article minimal template still gets the minimal view.
	 */
	private static SimpleNavbarFragment createVideoFragment(String sectionId, int subsectionId, SettingsConstants.TemplateType templateType) {
		SimpleNavbarFragment frag = null;
		
		switch (templateType) {
		case VIDEO_LIST_MINIMAL_PHOTOS:
		case ARTICLE_LIST_MINIMAL_PHOTOS:
			frag = VideosListMinimalFragment.newInstance(sectionId, subsectionId, CommonConstants.MinimalMode.PICTURE);
			break;
		case VIDEO_LIST_MINIMAL_COLOR:
		case ARTICLE_LIST_MINIMAL_COLOR:
			frag = VideosListMinimalFragment.newInstance(sectionId, subsectionId, CommonConstants.MinimalMode.COLOR);
			break;
		default:
			// Every other template logs this message and goes to the video pager with the template
			// type forwarded.
			GBLog.w(TAG, "Video Pager Multicat fragment"); 
			frag = VideoListPagerFragment.newInstance(sectionId, subsectionId, templateType);
			break;
		}
		
		return frag;
	}
	
	/**
	 * Maps the service to its fragment: LIVERADIO gives the radio screen, LIVEPLUS the plus radio
	 * screen and LIVEVIDEO the video screen. The checks use ==, so a null or any other service
	 * does not throw and ends on the plain radio fragment.
	 */
	private static SimpleNavbarFragment getLiveFragment(String sectionId, SettingsConstants.Service service) {
		if (service == SettingsConstants.Service.LIVERADIO) {
			return LiveRadioClassicFragment.newInstance(sectionId);
		} else if (service == SettingsConstants.Service.LIVEPLUS) {
			return LivePlusRadioClassicFragment.newInstance(sectionId);
		} else if (service == SettingsConstants.Service.LIVEVIDEO) {
			return LiveVideoClassicFragment.newInstance(sectionId);
		}
		return LiveRadioClassicFragment.newInstance(sectionId);
	}
}
