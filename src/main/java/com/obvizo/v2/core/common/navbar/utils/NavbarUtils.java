/*
 * Builds navbar views and works out their height and transparency from per-section settings read
 * through NavbarSettings and Settings. generateNavbar turns the section's template number into a
 * concrete navbar class, initialises it and can attach it to a container. The height methods map
 * the same template numbers to pixels, either as a fraction of screen height or from dimension
 * resources. Both paths pass isSectionOnRootNavigation into the template rules, so a section's
 * navbar class and its computed height come from the same template.
 */
package com.obvizo.v2.core.common.navbar.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.core.common.navbar.templates.NavbarClassic;
import com.obvizo.v2.core.common.navbar.templates.NavbarCollapsed;
import com.obvizo.v2.core.common.navbar.templates.NavbarMedium;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public abstract class NavbarUtils {

	/**
	 * Fractions of screen height used by getNavbarHeight; on a 2000 px screen they give 380 px for
	 * medium, 760 px for big and 1540 px for huge.
	 */
	private static float NAVBAR_MEDIUM_PERCENTAGE = 0.19f;

	private static float NAVBAR_BIG_PERCENTAGE = 0.38f;

	private static float NAVBAR_HUGE_PERCENTAGE = 0.77f;

	/**
	 * Sections whose module type is in this list always get the collapsed height from
	 * getNavbarHeight, whatever their template.
	 */
	private static List mCollapsedModuletypeList = new ArrayList(){{
		add( SettingsConstants.ModuleType.MAPS_DISTANT );
	}};

	public static CommonNavbar generateNavbar( final Context context, final String id, final int position, final boolean collapsed, final boolean isRoot, final ViewGroup container ) {
		return generateNavbar( context, id, position, collapsed, isRoot, container, false );
	}

	public static CommonNavbar generateNavbar( final Context context, final String id, final int position, final boolean collapsed, final boolean isRoot, final ViewGroup container, final boolean isSearchMode ) {

		CommonNavbar navbar;

		// Search mode or a section on root navigation is passed to the template rules as the same
		// flag.
		int template = NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(id, isSearchMode || isSectionOnRootNavigation( id ));
		switch ( template ){
			// Medium
			case 1:
				// The collapsed flag only changes the result for templates 1 and 2; template 4 is
				// always collapsed, and any other value, including 3, gets NavbarClassic.
				if( collapsed ){
					navbar = new NavbarCollapsed( context );
				}
				else{
					navbar = new NavbarMedium( context );
				}
				break;
			// Big
			case 2:
				if( collapsed ){
					navbar = new NavbarCollapsed( context );
				}
				else{
					navbar = new NavbarBig( context );
				}
				break;
			// Collapsed
			case 4:
				navbar = new NavbarCollapsed( context );
				break;
			default:
				navbar = new NavbarClassic( context );
				break;
		}

		// initUI runs before the view is attached; with a null container the caller must add the
		// returned navbar itself.
		navbar.initUI( id, position, isRoot );

		if( container != null ) {
			container.addView(navbar);
		}

		return navbar;
	}

	/**
	 * Fournit la hauteur de la navbar réduite, quel que soit le template
	 */
	public static int getCollapsedNavbarHeight(int template){
		// The template argument is not read, so every template gets the small-height dimension.
		final Context context = GBApplication.getAppContext();
		return context.getResources().getDimensionPixelSize( R.dimen.navbar_template_small_height );
	}

	public static int getCollapsedNavbarHeight( String sectionId ){
		return getCollapsedNavbarHeight( NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules( sectionId ) );
	}

	/**
	 * Fournit la hauteur de la navbar selon son template
	 */
	public static int getNavbarHeight(int template){
		Context context = GBApplication.getAppContext();

		int height;
		switch ( template ){

			// Big
			case 2:
				height = (int)(UiUtils.getScreenHeight(context) * NAVBAR_BIG_PERCENTAGE);
				break;

			// Huge
			case 3:
				height = (int)(UiUtils.getScreenHeight(context) * NAVBAR_HUGE_PERCENTAGE);
				break;

			// Medium
			case 1:
				// Cast truncates, then the medium dimension acts as a floor: on a 1000 px screen
				// 0.19 gives 190 px, raised to the dimension if that is larger.
				height = (int)(UiUtils.getScreenHeight(context)*NAVBAR_MEDIUM_PERCENTAGE);
				if( height < context.getResources().getDimensionPixelSize( R.dimen.navbar_template_medium_height)){
					height = context.getResources().getDimensionPixelSize( R.dimen.navbar_template_medium_height);
				}
				break;

			// Any other template number, including 4, uses the small-height dimension.
			default:
				height = context.getResources().getDimensionPixelSize( R.dimen.navbar_template_small_height);
				break;
		}
		return height;
	}

	public static int getNavbarHeight( String sectionId ){
		return getNavbarHeight( sectionId, false );
	}

	public static int getNavbarHeight( String sectionId, final boolean isSearchEnabled ){
		// For collapsed module types isSearchEnabled is never consulted.
		if( mCollapsedModuletypeList.contains( Settings.getGbsettingsSectionsType( sectionId ) ) ){
			return getCollapsedNavbarHeight( sectionId );
		}
		else {
			return getNavbarHeight( NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules( sectionId, isSearchEnabled || isSectionOnRootNavigation( sectionId ) ) );
		}
	}

	/** Indique si le fond de la navbar est transparent, sans dégradé */
	public static boolean isNavbarBackgroundTransparent( String sectionId ){
		return isNavbarTransparent( sectionId ) && !NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient( sectionId ).isEnabled();
	}

	/** Indique si la navbar a un effet transparent, autrement dit avec ou sans couleurs */
	public static boolean isNavbarTransparent( String sectionId ){
		int navbarEffet = NavbarSettings.getGbsettingsSectionsNavbarEffect( sectionId );
		int navbarColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor( sectionId );
		String navbarUrl = NavbarSettings.getGbsettingsSectionsNavbarBackgroundimageImageUrl( sectionId );

		// Effet 2 : transparent
		return navbarEffet == 2 || navbarColor == Color.TRANSPARENT && !Utils.isStringNonNull( navbarUrl );
	}

	/** Indique si la navbar est transparente ou a un effet de hide (effet 1) */
	public static boolean isNavbarTransparentOrHasHideEffect( String sectionId ){
		// Grouped as (transparent without gradient) or effect 1, so effect 1 returns true even
		// with an opaque background.
		return isNavbarTransparent( sectionId ) && !NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient( sectionId ).isEnabled() || NavbarSettings.getGbsettingsSectionsNavbarEffect( sectionId ) == 1;
	}

	public static boolean isSectionOnRootNavigation(String sectionId) {
		// Home sections, a null section id, and sections listed among navigation elements all
		// count as root navigation.
		return (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.HOME
				|| sectionId == null || BrowsingUtils.hasSectionOnNavigationElements( sectionId ) );
	}
}
