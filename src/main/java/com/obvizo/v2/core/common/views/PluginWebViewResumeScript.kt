/*
 * Exposes a PluginWebView as a suspend function that, when invoked, runs the page's
 * gbViewDidAppear() script through a javascript: URL.
 */
package com.obvizo.v2.core.common.views

import kotlinx.coroutines.CoroutineScope

internal class PluginWebViewResumeScript(
  private val webView: PluginWebView
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    webView.loadUrl("javascript:gbViewDidAppear();")
  }
}
