/*
 * Shows the login terms from settings full-screen under a collapsed navbar with a close button.
 * When the terms string is valid, formatHtml fills a raw HTML template with viewport, margins,
 * paddings, font, colors and the content, and a web view loads it, sending each link click to the
 * browser or to a view intent. Otherwise the web view is hidden and the text appears in a TextView
 * styled with the login font settings. onStart and onStop keep the shared application counter that
 * controls stats tracking.
 */
package com.obvizo.v2.core.users.v1.login.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.regex.Pattern;

public class TermsDetailClassicActivity extends GBNavbarActivity {
	
	/**
	 * Html Format before use
	 * @return (String) formatted text in HTML
	 */
	private String formatHtml() {
		
		// The template holds bracketed placeholders. replaceAll calls wrap them in Pattern.quote,
		// because an unquoted "[MARGINLEFT]" would be a regex character class matching single
		// letters, not the marker.
		String html = DataManager.instance().getStringFromResources(R.raw.settings_credits_html);
		
		String content = Utils.formatNewLinesInContent(Settings.getGbsettingsLoginTerms());
		// Inserts max-width and height attributes right after the tag name of every img and iframe
		// tag in the terms.
		content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		content = content.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
		
		// Fixes the page to device width with zoom locked at scale 1.
		String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
        
        int marginTop, marginBottom, marginLeft, marginRight;
		// All four margins take the section's top-margin value. A top margin of 12 gives "12px" on
		// every side.
		marginTop = marginBottom = marginLeft = marginRight = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
		
		html = html.replace("[VIEWPORT]", viewport);
		html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
		html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
		html = html.replaceAll(Pattern.quote("[MARGINTOP]"), marginTop + "px");
		html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");
		
		// Inner padding is a fixed 10px on every side, independent of settings.
		html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), 10 + "px");
		html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), 10 + "px");
		html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), 10 + "px");
		html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), 10 + "px");
		
		String textFontType = Settings.getGbsettingsLoginTextfontFonttype();
		float textFontSize = Settings.getGbsettingsLoginTextfontSize();
		// The web text is always black on the white background set below. The plain-text fallback
		// instead uses the color from settings.
		int textFontColor = Color.BLACK;
		String fontStyle = Utils.fontCss(textFontType, textFontSize, textFontColor);
		
		//add text-align if RTL
		if(Settings.getGbsettingsIsrtl()){
			// In RTL mode the overload that adds right text alignment replaces the default style.
			fontStyle = Utils.fontCss(textFontType, textFontSize, textFontColor, "right");
		}
		
		// The font-face rule points at the settings font URL, made absolute by DataManager.
		html = html.replace("[FONT-FACE]", String.format("%s", Utils.fontFaceCss(textFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsLoginTextfontUrl()))));
		html = html.replaceAll(Pattern.quote("[TEXTFONT]"), fontStyle);
		html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.WHITE));
		
		int color = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(color));
		html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), 1 + "px");
		// [GLOBAL_MARGIN] becomes an empty string when the section disables global margins, and "0
		// !important" otherwise.
		html = html.replaceAll(Pattern.quote(Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId) ? "[GLOBAL_MARGIN]" : "[GLOBAL_MARGIN]") , Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)? "" : "0 !important");
		// The content goes in last, with literal replace(). Placeholder-like text inside the terms
		// therefore stays untouched by the substitutions above, and regex characters in it are not
		// interpreted.
		html = html.replace("[CONTENT]", content);
		
		return html;
	}
	
	/**
	 * Activity Launcher
	 * @param context (Activity)
	 */
	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, TermsDetailClassicActivity.class);
		// Passes the fixed value "none" under the key "sectionId", then slides the screen up while
		// the caller stays in place.
		intent.putExtra("sectionId", "none");
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Set after super.finish() so the slide-down exit plays whenever the screen closes.
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}
	
	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated into the base class's content container, below the navbar it manages.
		getLayoutInflater().inflate(R.layout.settings_detail_classic_activity, mContent, true);

		CommonNavbarButton closeBtn = CommonNavbarButton.createCloseButton(this, mSectionId);
		mNavBar.addLeftButton(closeBtn, new View.OnClickListener() {
			public void onClick(View v) { finish(); }
		});
	
		ImageView bg = (ImageView) findViewById(R.id.main_background);
		Drawable d = DataManager.getDefaultDrawable(null, Color.WHITE);
		bg.setImageDrawable(d);
		
		//use scroll margins
		int marginLeft = Settings.getGbsettingsMarginLeft(true);
        int marginTop =  Settings.getGbsettingsMarginTop(true);
        int marginRight = Settings.getGbsettingsMarginRight(true);
        int marginBottom =  Settings.getGbsettingsMarginBottom(true);
		
		FrameLayout scrollViewContainer = (FrameLayout) findViewById(R.id.settings_detail_classic_container);
		scrollViewContainer.setPadding(marginLeft, marginTop, marginRight, marginBottom);
		
		final ObservableWebView webText = (ObservableWebView) findViewById(R.id.settings_detail_classic_webview);

		//handle navbar height
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)webText.getLayoutParams();
		// The web view and the scroll view are both pushed below the navbar by its height. Only
		// one of them remains visible.
		layoutParams.topMargin = mNavBar.getNavBarHeight();
		webText.setLayoutParams(layoutParams);
		
		final TextView text = (TextView) findViewById(R.id.settings_detail_classic_textview);
		//handle navbar height
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)findViewById(R.id.settings_detail_classic_scrollview).getLayoutParams();
		layoutParams2.topMargin = mNavBar.getNavBarHeight();
		findViewById(R.id.settings_detail_classic_scrollview).setLayoutParams(layoutParams2);
		
		if(Settings.getGbsettingsIsrtl()){
			text.setGravity(Gravity.RIGHT); 
		}

		// display the terms in the web view when they are set
		if (Utils.isStringValid(Settings.getGbsettingsLoginTerms())) {

			String html = formatHtml();
			
			// Hides the TextView's scroll container so only the web view shows.
			findViewById(R.id.settings_detail_classic_scrollview).setVisibility(View.GONE);

			GBLog.bigString("html", new StringBuilder(html)); 
			webText.setWebChromeClient(new CustomWebChromeClient());
			webText.setWebViewClient(new CustomWebViewClient() {

				@Override
				protected String[] getJavascriptInterfaceNames() {
					return new String[0];
				}
				
				@Override
	            public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
	            }
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true keeps the web view on the terms page for every link. URLs
					// that URLUtil accepts open in the default browser; other schemes such as
					// mailto go through a view intent. Null or empty URLs are ignored.
					if (url != null && url.length() > 0) {
						
						if(URLUtil.isValidUrl(url))
						//open in browser
						IntentUtils.startDefaultBrowser(TermsDetailClassicActivity.this, url, mSectionId);
						else//open external
							IntentUtils.doActionView(TermsDetailClassicActivity.this, url);
					}
					return true;
				}
			});

			
	    	WebSettings settings = webText.getSettings();
	    	
	    	// JavaScript and file access are enabled for the loaded page; the class annotation
	    	// silences the JavaScript lint warning.
	    	settings.setJavaScriptEnabled(true);
	    	settings.setAllowFileAccess(true);
	    	webText.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			
	    	// Relative URLs in the HTML resolve against the app base URL, and the markup is read
	    	// as UTF-8.
	    	webText.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), html, "text/html", "UTF-8", null);
	    	// A transparent background lets the white background image show through around the
	    	// page.
	    	webText.setBackgroundColor(Color.TRANSPARENT);
		    	
	    	//HTTPS and HTTP enable loading
	    	if(Utils.hasLollipop_API21()){
	    		// Compatibility mode: HTTP images still load in the page, HTTP scripts do not. The
	    		// setter exists only from API 21.
	    		webText.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
	    	}
	    	
	    	// Draws the web view with a software layer instead of hardware acceleration.
	    	webText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		} else {
			// Fallback: the raw terms go into the TextView, with color, typeface and size taken
			// from the login text font settings.
			webText.setVisibility(View.GONE);
			text.setText(Settings.getGbsettingsLoginTerms());

			text.setTextColor(Settings.getGbsettingsLoginTextfontColor());
			text.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTextfontFonttype()));
			text.setTextSize(Settings.getGbsettingsLoginTextfontSize());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume logs a page view for the section and a "settings_detail_view" event.
		StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
		StatsManager.getInstance().trackEvent("settings_detail_view", "Did Appear", "/");
		FacebookManager.getInstance().activateInstallTracker(this);
	}

	@Override
	public void onStart() {
		// The counter is incremented before super.onStart and balanced by the decrement in onStop.
		// Tracking starts only if it is not already running.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}
    
	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		// Global tracking stops when the shared counter reaches zero. External stats stop for this
		// activity on every stop.
		if (GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
}
