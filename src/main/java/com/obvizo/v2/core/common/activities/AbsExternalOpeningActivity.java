package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsExternalOpeningActivity extends Activity {

	/**
	 * These are matched with startsWith on the URI path. For example, "/admin/users" matches
	 * "/admin/", but "/admin" with no trailing slash does not.
	 */
	private static final String[] prefixPathBlackList = {
			"/admin/",
			"/manage/",
			"/apiv3/",
			"/apiv4/",
			"/phalcon/",
			"/_public/",
			"/apps/",
			"/front/",
			"/back/",
			"/userapi/",
			"/couponapi/",
			"/loyaltyapi/",
			"/statsapi/",
			"/pushapi/",
			"/resizeapi/",
			"/xml/",
			"/upload/",
			"/upload2010/",
			"/cgi-bin/",
			"/svideo/",
			"/video/",
			"/_adminV5/",
			"/_images/",
			"/fileuploader/",
			"/api/",
			"/superstatic/",
			"/loyalty/",
			"/ads/",
			"/docs/",
			"/oauth/",
			"/gbpreviewv4/",
			"/pview/",
			"/front-js/",
			"/front-css/",
			"/null/",
			"/.well-known/",
			"/payment_callback/",
			"/signinwithapple/redirect/",
			"/signinwithapple/",
			"/deletewithapple/"
	};

	/**
	 * Links whose path starts with one of the blacklisted prefixes (admin or dashboard URLs)
	 * are not opened in the app but handed over to another app.
	 *
	 * @return false if the url path starts with a blacklisted prefix
	 */
	private boolean redirectToSplashscreen(){
		// check incoming message
		Uri path = getIntent().getData();

		// A missing URI or an empty path counts as not blacklisted, so the app starts normally.
		if (path !=null && Utils.isStringValid(path.getPath())) {
			for (String prefix : prefixPathBlackList) {
				if (path.getPath().startsWith(prefix)) {
					return false;
				}
			}
		}
		return true;
	}
	
	protected abstract Intent getStartupActivityIntent();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity finishes in both branches; it only routes the incoming link.
		if (redirectToSplashscreen()){
			Intent intent = getStartupActivityIntent();

			// Extras and data are both copied so the startup activity can open the page the link
			// points to.
			if (getIntent().getExtras() != null)
				intent.putExtras(getIntent().getExtras());

			// forward data for deeplink (in order to open the correct page)
			intent.setData(getIntent().getData());

			// Restart the app on the root activity
			startActivity(intent);
		} else {
			openAppExceptCurrentApp();
		}
		finish();
	}

	public void openAppExceptCurrentApp() {
		// OPEN LINK
		Uri uriData = getIntent().getData();
		// Links outside the app's base URL are dropped here, and the activity still finishes.
		if (uriData != null
				&& uriData.toString().startsWith(GBLinksManager.getAppBaseURL())) {

			Intent browserIntent = new Intent();
			browserIntent.setAction(Intent.ACTION_VIEW);
			browserIntent.setData(uriData);
			PackageManager packageManager = getPackageManager();
			List<ResolveInfo> list = packageManager.queryIntentActivities(
					browserIntent, 0);
			String ownPackageName = GBApplication.getAppContext()
					.getPackageName();
			Intent finalIntent = null;
			List<Intent> appChooserIntentsList = new ArrayList<Intent>();

			for (ResolveInfo resolveInfo : list) {
				String packageName = resolveInfo.activityInfo.packageName;
				// Excludes this app's own package so the link is not handed back to it again.
				if (!ownPackageName.equals(packageName)) {
					Intent intentForSelectorActivity = new Intent(
							Intent.ACTION_VIEW);
					intentForSelectorActivity.setData(this.getIntent().getData());
					intentForSelectorActivity.setPackage(packageName);
					appChooserIntentsList.add(intentForSelectorActivity);
				}
			}
			// With exactly one other app able to open the link, it is started directly with no
			// chooser.
			if (appChooserIntentsList.size() == 1) {
				finalIntent = appChooserIntentsList.get(0);
			} else {
				if (appChooserIntentsList.size() > 0) {
					// The first candidate becomes the chooser target and the rest are added as
					// initial intents. For example, 3 apps give 1 target plus 2 extras, so all 3
					// are offered.
					finalIntent = Intent.createChooser(appChooserIntentsList.remove(0), Languages.getChooseAnApp());
					finalIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, appChooserIntentsList.toArray(new Parcelable[]{}));
				}
			}
			if (finalIntent != null) {
				startActivity(finalIntent);
				return;
			} else {
				//handle bad URL
				if (URLUtil.isValidUrl(uriData.toString())) {
					// Fallback when no other app claimed the link: try any browser app, but only
					// for a URL that URLUtil accepts as valid.
					Intent browser = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
					browser.setData(Uri.parse(uriData.toString()));
					//if there is no browser installed to handle this URL we don't do anything
					if (Utils.canResolveIntent(this, browser)) {
						startActivity(browser);
						return;
					}
				}
			}
			// if we are here it means that no browser was found, we show a Toast
			Toast.makeText(this, Languages.getCantOpenLink(), Toast.LENGTH_SHORT).show();


		}
	}
}
