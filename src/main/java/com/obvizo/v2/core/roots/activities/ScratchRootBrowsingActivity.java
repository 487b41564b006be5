/*
 * Root browsing screen that shows an HTML page in a PluginWebView instead of a native menu, so
 * getRootMenuView returns null. onCreate loads the page's HTML from DataManager, using the
 * controller URL from settings. It adds a small script before the closing body tag that forwards
 * gbGoToSection calls to the ScratchJavaScriptInterface registered as "AndroidFunction", and loads
 * the page against the scratch base URL. Section requests come either through that bridge or
 * through intercepted URLs, and both end in openSectionId, which starts a new HomeRootActivity.
 * onPause and onResume pass the lifecycle on to the web view.
 */
package com.obvizo.v2.core.roots.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.data.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScratchRootBrowsingActivity extends AbsRootBrowsingActivity {
	private final static String TAG = ScratchRootBrowsingActivity.class.getSimpleName();
	private PluginWebView webView;

	/**
	 * Built when the field is initialised, so it already exists when onCreate registers it with
	 * the web view and when the URL handler calls it.
	 */
	final ScratchJavaScriptInterface javaScriptInterface = new ScratchJavaScriptInterface(this);

	@Override
	protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
		return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SCRATCH;
	}

	@Override
	protected int getInitialNavigationDepth() {
		return 0;
	}

	@Override
	protected AbsRootMenuView getRootMenuView() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getLayoutInflater().inflate(R.layout.browsing_root_scratch_activity, getMenuContainer(), true);
		
		webView = (PluginWebView) findViewById(R.id.from_scratch_webview);

		PluginParams pluginParams = new PluginParams();
		pluginParams.setAllMethodsAccess(true);
		// The web view is set up with the root section id and with params allowing all plugin
		// methods before any content is loaded.
		PluginWebView.PluginSettings pluginSettings = new PluginWebView.PluginSettings(getRootSectionId(), -1, pluginParams);
		webView.init(pluginSettings);
		
		String data = DataManager.instance().getHTML(Settings.getGbsettingsRootScratchControllerurl());

		// A null page skips the injection and is passed on unchanged. replaceAll adds the script
		// before every closing body tag, and a page with no closing body tag gets no gbGoToSection
		// function.
		if (data != null) {
			// Inject the JS bridge so the page can call gbGoToSection()
			data = data.replaceAll("</body>", getJavascriptForScratchHome() +"</body>");
		}
		
		GBLog.d(TAG, data);
		// This name must match the one called in the injected script and the one listed in
		// getJavascriptInterfaceNames.
		webView.addJavascriptInterface(javaScriptInterface, "AndroidFunction");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		// The trailing slash makes relative paths in the page resolve under the scratch base URL
		// rather than its parent.
		webView.loadDataWithBaseURL(DataManager.instance().getRootScratchBaseUrl() + "/", data,
                "text/html", "UTF-8", null);

		webView.setWebViewClient(new CustomWebViewClient() {

            @Override
            protected String[] getJavascriptInterfaceNames() {
                return new String[] {PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "AndroidFunction"};
            }

            @Override
			public void onPageFinished(WebView view, String url) {
				webView.onPageFinish();
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The first run of digits in the URL is taken as the section id, and the whole URL
				// must then equal one of two forms exactly. Example: "gbGoToSection('42')" yields
				// 42, matches, and opens section 42. A gotosection URL with an extra parameter
				// also yields 42 but fails the exact check, so it falls through.
				final Pattern pattern = Pattern.compile("(\\d+)");
				final Matcher matcher = pattern.matcher(url);

				if (matcher.find()) {
					final String sectionId = matcher.group(1);
					if (isRequestFormatCorrect(sectionId, url)) {
						javaScriptInterface.gbGoToSection(sectionId);
						return true;
					}
				}
				// Any URL not handled above goes to the web view's own interpretUrl, whose result
				// decides whether the load is overridden.
				return webView.interpretUrl(url);
			}
		});

		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		webView.setVerticalScrollBarEnabled(false);

        if (Utils.hasLollipop_API21()) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

		// A sectionId extra given at start is forwarded straight to openSectionId, which reads the
		// same key in the activity it starts.
		String sectionIdAtStartup = getIntent().getStringExtra("sectionId");
		if (sectionIdAtStartup != null) {
		    openSectionId(sectionIdAtStartup);
        }

	}

	@Override
	protected void onPause() {
		webView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
        webView.onResume();
	}

	/**
	 * Open a new section in a new HomeRootActivity
	 * @param sectionId id of the section to open
	 */
	@Override
	public void openSectionId(String sectionId) {
		// Both the JavaScript bridge and the intercepted URLs arrive here, and the extra key
		// matches the one onCreate reads.
		Intent intent = new Intent(this, HomeRootActivity.class);
		intent.putExtra("sectionId", sectionId);
		startActivity(intent);
	}

	private String getJavascriptForScratchHome() {
		// Defines a global gbGoToSection in the page that calls the bridge registered as
		// "AndroidFunction", so page code only needs to call that function.
		String jsInterface = "<script language=\"javascript\">";

		jsInterface += "function gbGoToSection(id_section) {";
		jsInterface += "AndroidFunction.gbGoToSection(id_section);";
		jsInterface += "}";
		jsInterface += "</script>";

		return jsInterface;

	}

	private boolean isRequestFormatCorrect(String sectionIdFromURL, String urlRequested) {
		// contentEquals compares the full character sequence, so any extra characters around
		// either accepted form make the check fail.
		return urlRequested.contentEquals("gbGoToSection('" + sectionIdFromURL + "')") || urlRequested.contentEquals("obvizo://gotosection?id=" + sectionIdFromURL);
	}

	public static class ScratchJavaScriptInterface {

		/**
		 * The activity that bridge calls are forwarded to; it is set once in the constructor.
		 */
		public AbsRootBrowsingActivity mActivity;

		ScratchJavaScriptInterface(AbsRootBrowsingActivity activity) {
			mActivity = activity;
		}

		@JavascriptInterface
		public void gbGoToSection(final String sectionId) {
			GBLog.d(TAG, "Going to section " + sectionId);
			mActivity.openSectionId(sectionId);
		}

	}

}
