package com.obvizo.v2.externalstats.core.providers;

import android.app.Activity;
import android.location.Location;

import com.obvizo.v2.core.data.stats.StatsManager;

import java.util.HashMap;

/**
 * The classes that will be used to keep track of stats should all extend this abstract class
 *
 */
public abstract class AbsBaseStatsProvider {


	/******************************************************/
	/************Stats tracking methods********************/
	/******************************************************/

	/**
	 * Begin the tracking of stats (ex: starting a timer) for @currentActivity
	 * @param currentActivity
	 */
	public abstract void startTrackingStats(Activity currentActivity);

	/**
	 * Stop the tracking of stats for @currentActivity. (ex: stopping a timer)
	 * @param currentActivity
	 */
	public abstract void stopTrackingStats(Activity currentActivity);


	/******************************************************/
	/************Events Related Stats tracking methods*****/
	/******************************************************/

	public abstract void trackEvent(String category, String action, String label);

	/**
	 * The raw HashMap puts no limit on keys or value types, so each provider maps them itself.
	 */
	public abstract void trackEventWithCustomParams(String eventName, HashMap params);

	/**
	 * Records a screen view together with the page it was reached from.
	 */
	public abstract void trackPageView(String pageName, String referringPage);

	public abstract void trackLocation(Location location);

	/**
	 * Login and sign-up receive the login string, but logout receives nothing, so a provider that
	 * needs the identity at logout must keep it from trackLogin.
	 */
	public abstract void trackLogin(String login);

	public abstract void trackLogout();

	public abstract void trackSignUp(String login);

	/**
	 * Share and search details arrive as StatsManager item objects rather than loose strings.
	 */
	public abstract void trackSharing (StatsManager.SharedStatsItem shareparams);

	public abstract void trackSearch(StatsManager.SearchStatsItem searchParams);





	/******************************************************/
	/************Stats Setup methods***********************/
	/******************************************************/

	/**
	 * Initialize the provider.
	 */
	public abstract void initProvider();


}
