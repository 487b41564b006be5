package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays a Dailymotion video through the embedded web player.
 */
public class DailymotionVideoView extends WebView {

	private static final String EMBED_URL = "https://www.dailymotion.com/embed/video/";

	public DailymotionVideoView(Context context) {
		super(context);
		init();
	}

	public DailymotionVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DailymotionVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Without this the autoplay request is ignored.
		settings.setMediaPlaybackRequiresUserGesture(false);
		// The player stays in the view instead of opening a browser.
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient());
	}

	/**
	 * Loads the player of a video.
	 *
	 * @param videoId  the Dailymotion id, last segment of the video url
	 * @param autoPlay whether the video starts at once
	 */
	public void setVideoId(String videoId, boolean autoPlay) {
		Uri uri = Uri.parse(EMBED_URL + Uri.encode(videoId))
				.buildUpon()
				.appendQueryParameter("autoplay", autoPlay ? "1" : "0")
				.build();
		loadUrl(uri.toString());
	}
}
