/*
 * Entry point for an external link passed in the "externalLinkIntentData" extra: the links manager
 * first tries to handle it as an internal link, and if that returns false the app's navigation
 * screen is opened instead. The activity finishes when the extra is missing or empty, when no
 * navigation intent exists, or when processing throws.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;

public class DeepLinkActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deep_link_activity);

        Intent intent = getIntent();
        String url = intent.getStringExtra("externalLinkIntentData");
        if (url == null || url.length() == 0) {
            finish();
            return;
        }

        try {
            // When processInternalLink returns true, this activity does not finish itself here.
            if (!GBLinksManager.instance().processInternalLink(url,
                    GBLinkContextBundle.createExternContext(DeepLinkActivity.this, url))) {
                Intent deepLinkIntent = NavigationAndDetailsFactory
                        .getNavigationIntent(DeepLinkActivity.this, null);
                if (deepLinkIntent != null) {
                    startActivity(deepLinkIntent);
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            // Any exception during processing is swallowed and the activity closes.
            finish();
        }

    }

}
