/*
 * Exposes a PluginWebView as a plain (Uri) -> Unit function that passes each Uri to the view's
 * image loading.
 */
package com.obvizo.v2.core.common.views

import android.net.Uri

internal class PluginWebViewImageLoader(
  private val webView: PluginWebView
) : (Uri) -> Unit {

  override fun invoke(uri: Uri) {
    webView.loadImageToWebView(uri)
  }
}
