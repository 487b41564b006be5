/*
 * Records where the current app launch came from as campaign parameters, kept in one shared map
 * keyed by header labels such as Utm-Source. startSession clears the map and classifies the
 * launching Intent: notification launches are skipped, deep-link query parameters come next, then
 * a web referrer, and anything else counts as a direct launch. openedLink later merges parameters
 * from an in-app link into the same session, and every path that records values also stamps a
 * launch date once per session.
 */
package com.obvizo.v2.core.data.stats;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinkScheme;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UTMParamsManager {

	private static UTMParamsManager instance;

	private Map utmParamsMap = new HashMap();

	private static final String[] SEARCH_ENGINES = { "baidu", "bing", "duckduckgo", "ecosia", "exalead", "gigablast",
			"google", "munax", "qwant", "soso", "yahoo", "yandex", "youdao" };

	private UTMParamsManager() {

	}

	public static UTMParamsManager getInstance() {
		if (instance == null) {
			instance = new UTMParamsManager();
		}

		return instance;
	}

	/**
	 * Used below API 22: it tries the Uri in EXTRA_REFERRER first, then parses the
	 * EXTRA_REFERRER_NAME string, and returns null when neither extra is set.
	 */
	private Uri getReferrerCompatible(Activity activity) {
		Intent intent = activity.getIntent();

		Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
		if (referrer != null) {
			return referrer;
		}
		String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
		if (referrerName != null) {
			try {
				return Uri.parse(referrerName);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	private void initUtmParams(Intent intent, Activity activity) {
		if (intent != null) {

			String notif_id = intent.getStringExtra("notif_id");

			Uri data = intent.getData();

			// Returning here leaves the map empty, so not even the direct-launch defaults are set.
			if (Utils.isStringValid(notif_id)) {
				// Si le lancement provient d'une notification, ce serait
				// inexact de reprendre le referer en considerant que l'app a
				// été lancée par un site referer. On exclu donc a priori les
				// lancements depuis notif de obvizo de cette analyse (
				// cependant un lancement initational depuis un site avec une
				// notif
				// gb de l'user ne sera
				// pas pris en compte ...)
				return;
			}

			if (data != null) {

				// The branch test is case-sensitive on utm_source, while the copy loop matches
				// labels ignoring case, so ?utm_source=news&UTM_MEDIUM=mail stores Utm-Source=news
				// and Utm-Medium=mail, and unknown parameters are ignored.
				if (data.getQueryParameter(UtmConstant.UTM_SOURCE.queryParamLabel) != null) {
					// UTMs parameters in deep-link
					Set<String> queryLabels = data.getQueryParameterNames();

					for (String queryLabel : queryLabels) {
						for (UtmConstant utm : UtmConstant.values()) {
							if (queryLabel.equalsIgnoreCase(utm.queryParamLabel)) {
								setUtmParam(utm, data.getQueryParameter(queryLabel));
								break;
							}
						}
					}

					setUtmDate();
					return;
				} else if (data.getQueryParameter(UtmConstant.UTM_GCLID.queryParamLabel) != null) {
					// gclid utm in deep-link
					setGclidUtm(data.getQueryParameter(UtmConstant.UTM_GCLID.queryParamLabel));

					// Only utm_date and utm_term can be added here, because source, medium,
					// campaign, gclid and referrer are skipped, which keeps the google and cpc
					// values from being overwritten.
					setSecondaryUrlParams(data);

					setUtmDate();
					return;
				}

				// The referrer is read only when the Intent carries a data Uri, so a launch with a
				// referrer but no data falls through to the direct-launch values.
				Uri referrer = getReferrer(activity);

				// check if a websearch referrer here
				if (referrer != null) {
					String referrerHost = referrer.getHost();

					if (Utils.isStringValid(referrerHost)) {

						String engine = null;

						for (String searchEngine : SEARCH_ENGINES) {
							if (referrerHost.contains(searchEngine)) {
								engine = searchEngine;
								break;
							}
						}

						if (Utils.isStringValid(engine)) {
							// website search utm params
							setUtmParam(UtmConstant.UTM_SOURCE, engine);
							setUtmParam(UtmConstant.UTM_MEDIUM, "organic");
						} else {
							// standard website referer
							setUtmParam(UtmConstant.UTM_SOURCE, referrerHost);
							setUtmParam(UtmConstant.UTM_MEDIUM, "referral");
						}
						setUtmParam(UtmConstant.UTM_CAMPAIGN, "(not set)");

						setUtmParam(UtmConstant.UTM_REFERRER, referrer.toString());

						setUtmDate();
						return;
					}
				}
			}
		}

		// Open the app with icon
		setClassicLaunchUtm();
	}

	private void setClassicLaunchUtm() {
		utmParamsMap.put(UtmConstant.UTM_SOURCE.headerParamLabel, "(direct)");
		utmParamsMap.put(UtmConstant.UTM_MEDIUM.headerParamLabel, "(none)");
		utmParamsMap.put(UtmConstant.UTM_CAMPAIGN.headerParamLabel, "(none)");
		setUtmDate();
	}

	private void setGclidUtm(String gclid) {
		utmParamsMap.put(UtmConstant.UTM_SOURCE.headerParamLabel, "google");
		utmParamsMap.put(UtmConstant.UTM_MEDIUM.headerParamLabel, "cpc");
		utmParamsMap.put(UtmConstant.UTM_GCLID.headerParamLabel, gclid);
	}

	private void setSecondaryUrlParams(Uri data) {
		Set<String> queryLabels = data.getQueryParameterNames();

		for (String queryLabel : queryLabels) {
			for (UtmConstant utm : UtmConstant.values()) {
				switch (utm) {
				case UTM_REFERRER:
				case UTM_SOURCE:
				case UTM_MEDIUM:
				case UTM_CAMPAIGN:
				case UTM_GCLID:
					break;
				default:
					if (queryLabel.equalsIgnoreCase(utm.queryParamLabel)) {
						setUtmParam(utm, data.getQueryParameter(queryLabel));
					}
					break;
				}
			}
		}
	}

	private void setUtmDate() {

		// Keeps an existing date, so a utm_date taken from the link or set earlier in the session
		// survives; the pattern gives second precision with a numeric zone offset such as +0200.
		if (utmParamsMap.get(UtmConstant.UTM_DATE.headerParamLabel) != null) {
			return;
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		Date currentDate = new Date();
		String sDate = dateFormat.format(currentDate);

		setUtmParam(UtmConstant.UTM_DATE, sDate);
	}

	private void setUtmParam(UtmConstant key, String value) {

		utmParamsMap.put(key.headerParamLabel, value);

	}

	/**
	 * Each constant pairs the query parameter name read from links with the header label used as
	 * the map key.
	 */
	public static enum UtmConstant {
		UTM_DATE("utm_date", "Utm-Date"), UTM_REFERRER("utm_referrer", "Utm-Referrer"), UTM_SOURCE("utm_source",
				"Utm-Source"), UTM_MEDIUM("utm_medium", "Utm-Medium"), UTM_CAMPAIGN("utm_campaign", "Utm-Campaign"), UTM_TERM(
				"utm_term", "Utm-Term"), UTM_GCLID("gclid", "Utm-Gclid");

		public String queryParamLabel;
		public String headerParamLabel;

		private UtmConstant(String queryParamLabel, String headerParamLabel) {
			this.queryParamLabel = queryParamLabel;
			this.headerParamLabel = headerParamLabel;
		}

	}

	public Uri getReferrer(Activity activity) {
		if (Utils.hasLollipopMR1_API22()) {
			return activity.getReferrer();
		} else {
			return getReferrerCompatible(activity);
		}
	}

	/**
	 * Merges into the current session without clearing it, and turns hyphens into underscores
	 * before matching, so utm-source matches UTM_SOURCE. The referrer is written last, so the link
	 * URL replaces any utm_referrer parameter.
	 */
	public void openedLink(GBLinkScheme linkScheme) {
		if (linkScheme != null) {
			if (linkScheme.getQparams() != null && !linkScheme.getQparams().isEmpty()) {
				Set<String> queryKeys = linkScheme.getQparams().keySet();

				for (String queryKey : queryKeys) {
					for (UtmConstant utm : UtmConstant.values()) {
						if (queryKey.replaceAll("-", "_").equalsIgnoreCase(utm.queryParamLabel)) {
							setUtmParam(utm, (String) linkScheme.getQparams().get(queryKey));
							break;
						}
					}
				}
			}
			setUtmDate();
			setUtmParam(UtmConstant.UTM_REFERRER, linkScheme.getUrl());
		}
	}

	/**
	 * Meant for each new launch: clearing first drops the previous launch's values, its date
	 * included, so setUtmDate stamps a fresh one.
	 */
	public void startSession(Intent intent, Activity activity) {
		utmParamsMap.clear();
		initUtmParams(intent, activity);
	}
}
