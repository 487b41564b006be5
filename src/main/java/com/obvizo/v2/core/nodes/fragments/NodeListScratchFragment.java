/*
 * Shows a section as a web page and opens child sections from it. onCreateView loads the page's
 * HTML by the section's controller URL and appends a gbGoToSection function before the closing
 * body tag. That function forwards the id to the AndroidFunction bridge, and the page is loaded
 * against the scratch base URL. Requests reach openSection by two routes: URL interception in
 * shouldOverrideUrlLoading, or the bridge, which posts to the main thread. openSection hands
 * click-to-call sections to the links manager and starts HomeRootActivity for all others. The web
 * view is resumed and paused together with the fragment.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Node section designed "from scratch": an HTML page (settings scratch.controllerUrl of the
 * section, with its files in the scratch cache) whose links open the child sections, through the
 * gbGoToSection(id) function or "obvizo://gotosection?id=ID" links.
 */
public class NodeListScratchFragment extends SimpleNavbarFragment {

	private static final String TAG = NodeListScratchFragment.class.getSimpleName();
	/**
	 * The bridge object's name must match in three places: addJavascriptInterface, the client's
	 * interface list and the injected script.
	 */
	private static final String JS_INTERFACE_NAME = "AndroidFunction";

	/**
	 * Assigned in onCreateView; onResume and onPause use it, so they depend on the view having
	 * been created.
	 */
	private PluginWebView mWebView;

	public NodeListScratchFragment() {
		super();
		recoverBundle(getArguments());
	}

	public static NodeListScratchFragment newInstance(String sectionId) {
		NodeListScratchFragment fragment = new NodeListScratchFragment();
		fragment.createBundle(sectionId, -1);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.node_list_scratch_fragment, getContentView(), true);

		mWebView = (PluginWebView) v.findViewById(R.id.node_scratch_webview);
		mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, new PluginParams().setAllMethodsAccess(true)));

		// The page starts below the navbar.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
		// Keeps the page's top clear of the navbar area.
		params.topMargin = mUnderNavbarHeight;
		mWebView.setLayoutParams(params);

		mWebView.addJavascriptInterface(new ScratchJavaScriptInterface(), JS_INTERFACE_NAME);
		WebSettings settings = mWebView.getSettings();
		// Needed for the injected gbGoToSection function and the bridge to run.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Lets the page reach files under the scratch base URL.
		settings.setAllowFileAccess(true);
		// setMixedContentMode exists only from API 21.
		if (Utils.hasLollipop_API21()) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
			protected String[] getJavascriptInterfaceNames() {
				// Tells the client which bridge objects the page may reach: the generic post
				// interface and this fragment's own bridge.
				return new String[]{PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), JS_INTERFACE_NAME};
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The plugin web view is notified before the client's own handling.
				mWebView.onPageFinish();
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Matcher matcher = Pattern.compile("(\\d+)").matcher(url);
				if (matcher.find()) {
					String sectionId = matcher.group(1);
					if (url.contentEquals("gbGoToSection('" + sectionId + "')") || url.contentEquals("obvizo://gotosection?id=" + sectionId)) {
						openSection(sectionId);
						return true;
					}
				}
				// Any other URL is handed to the plugin web view, whose result decides whether
				// loading is overridden.
				return mWebView.interpretUrl(url);
			}
		});

		String controllerUrl = Settings.getGbsettingsSectionsScratchControllerurl(mSectionId);
		// An invalid controller URL yields null HTML, and an empty page is then loaded.
		String html = Utils.isStringValid(controllerUrl) ? DataManager.instance().getHTML(controllerUrl) : null;
		if (html != null) {
			// The page calls gbGoToSection(id); the function hands the id to the app.
			html = html.replace("</body>", "<script type=\"text/javascript\">function gbGoToSection(id_section) { "
					+ JS_INTERFACE_NAME + ".gbGoToSection('' + id_section); }</script></body>");
		} else {
			GBLog.w(TAG, "No scratch page for section " + mSectionId);
			// The empty string still goes through loadDataWithBaseURL below.
			html = "";
		}
		// The trailing slash resolves the page's relative links inside the scratch folder.
		mWebView.loadDataWithBaseURL(DataManager.instance().getRootScratchBaseUrl() + "/", html, "text/html", "UTF-8", null);

		// Lets the drag layout follow the page's scrolling.
		mDragLayout.attachScrollableView(mWebView);
		return v;
	}

	private void openSection(String sectionId) {
		// Posted bridge calls can run after the fragment has left its activity; those calls, and
		// empty or invalid ids, do nothing.
		if (getActivity() == null || !Utils.isStringValid(sectionId)) {
			return;
		}
		// Click-to-call sections go to the links manager and open no new screen.
		if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
			GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
		} else {
			Intent intent = new Intent(getActivity(), HomeRootActivity.class);
			intent.putExtra("sectionId", sectionId);
			startActivity(intent);
			// Set right after startActivity so the new screen slides in sideways.
			getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumed after the fragment; on pause the web view stops first.
		mWebView.onResume();
	}

	@Override
	public void onPause() {
		mWebView.onPause();
		super.onPause();
	}

	/**
	 * Bridge of the page's gbGoToSection(id).
	 */
	public class ScratchJavaScriptInterface {

		@JavascriptInterface
		public void gbGoToSection(final String sectionId) {
			// The id arrives as a string because the injected script prefixes it with ''.
			GBLog.d(TAG, "Going to section " + sectionId);
			// Bridge calls arrive on a web view thread; screens open on the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					openSection(sectionId);
				}
			});
		}
	}
}
