package com.obvizo.v2.core.data.content;

/**
 * Progress of PluginFilesManager's downloads: told how many more files are done (downloaded,
 * already cached or failed).
 */
public interface OnDownloadCallback {
	public void progressIncrementation(int increment);
}
