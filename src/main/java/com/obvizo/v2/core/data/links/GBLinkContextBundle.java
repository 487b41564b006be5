package com.obvizo.v2.core.data.links;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The GBLinkContextBundle contains a context and infos and details about the given external, internal or online link.
 */
public class GBLinkContextBundle {

	/** Get a browsing mode context bundle */
	public static GBLinkContextBundle createBrowsingModeContext(Context context, String originLink) {
		// A browsing mode context sets only isFromBrowsingMode. The section id stays null and the
		// other flags stay false.
		GBLinkContextBundle itemCreated = new GBLinkContextBundle.Builder(context, originLink).setFromBrowsingMode(true).build();
		return itemCreated;
	}
	
	/**  Get an external or online link context bundle */
	public static GBLinkContextBundle createExternContext(Context context, String originLink) {
		GBLinkContextBundle itemCreated = new GBLinkContextBundle.Builder(context, originLink).setFromOtherApp(true).build();
		return itemCreated;
	}
	
	/** Get a section context bundle */
	public static GBLinkContextBundle createSectionContext(Context context, String originLink, String currentSectionId) {
		// currentSectionId may be null. The navigation controller always passes null when it
		// builds a section context.
		GBLinkContextBundle itemCreated = new GBLinkContextBundle.Builder(context, originLink).setFromSection(true).setCurrentSectionId(currentSectionId).build();
		return itemCreated;
	}

	/** Get a detail context bundle */
	public static GBLinkContextBundle createWebviewContext(Context context, String originLink, String currentActivityId) {
		// The activity id goes into the same sectionId field as a section id, so getSectionId
		// returns it for webview contexts as well.
		GBLinkContextBundle itemCreated = new GBLinkContextBundle.Builder(context, originLink).setFromWebview(true).setCurrentSectionId(currentActivityId).build();
		return itemCreated;
	}

	// Attributes
	private WeakReference contextRef;
	/**
	 * The constructor always overwrites this default, so the value is whatever the caller passed,
	 * null included.
	 */
	private String originalLink = "";

	/**
	 * True if the link is present in a section (listing) : It contains the sectionId
	 */
	private boolean isFromSection = false;

	/**
	 * True if the link is present in a webview (detail)
	 */
	private boolean isFromWebview = false;

	private boolean isFromOtherApp = false;
	private boolean isFromBrowsingMode = false;

	// The linkScheme object which contains infos about the link
	private GBLinkScheme gbLinkScheme;

	// The section or activityId
	private String sectionId;

	/**
	 * Builder used to instanciate a GBLinkContextBundle object
	 */
	public static class Builder {

		/**
		 * Every setter changes this one instance, and build returns that same object. A setter
		 * called after build therefore changes a bundle that has already been handed out.
		 */
		protected GBLinkContextBundle itemBuilt;

		public Builder(Context context, String originalLink) {
			itemBuilt = new GBLinkContextBundle(context, originalLink);
		}

		/**
		 * Returns the object built
		 */
		public GBLinkContextBundle build() {
			return itemBuilt;
		}

		public Builder setCurrentSectionId(String currentSectionId) {
			this.itemBuilt.setSectionId(currentSectionId);
			return this;
		}

		public Builder setFromBrowsingMode(boolean fromBrowsingMode) {
			this.itemBuilt.setFromBrowsingMode(fromBrowsingMode);
			return this;
		}

		public Builder setFromOtherApp(boolean fromOtherApp) {
			this.itemBuilt.setFromOtherApp(fromOtherApp);
			return this;
		}

		public Builder setFromSection(boolean fromSection) {
			this.itemBuilt.setFromSection(fromSection);
			return this;
		}

		public Builder setFromWebview(boolean fromWebview) {
			this.itemBuilt.setFromWebview(fromWebview);
			return this;
		}
		
	}

	/**
	 * Private constructor, keeps a weak reference on the context
	 * @param context
	 */
	private GBLinkContextBundle(Context context, String originalLink) {
		// The reference is weak so a bundle kept after its screen is gone does not keep the
		// context alive.
		contextRef = new WeakReference(context);
		this.originalLink = originalLink;
	}

	/**
	 * This returns null once the context has been collected, so callers must check the result
	 * before using it.
	 */
	public Context getContext() {
		Context context = null;
		if(null != contextRef){
			context = (Context) contextRef.get();
		}
		return context;
	}

	public GBLinkScheme getGbLinkScheme() {
		return gbLinkScheme;
	}

	public String getOriginalLink() {
		return originalLink;
	}
	
	public String getSectionId() {
		return sectionId;
	}

	public boolean isFromBrowsingMode() {
		return isFromBrowsingMode;
	}

	/**
	 * This reports the webview flag, which the webview context factory sets.
	 */
	public boolean isFromDetail() {
		return isFromWebview;
	}

	public boolean isFromOtherApp() {
		return isFromOtherApp;
	}

	public void setFromBrowsingMode(boolean fromBrowsingMode) {
		this.isFromBrowsingMode = fromBrowsingMode;
	}

	public void setFromOtherApp(boolean fromOtherApp) {
		this.isFromOtherApp = fromOtherApp;
	}

	public void setFromSection(boolean fromSection) {
		this.isFromSection = fromSection;
	}

	public void setFromWebview(boolean fromWebview) {
		this.isFromWebview = fromWebview;
	}

	public void setGbLinkScheme(GBLinkScheme gbLinkScheme) {
		this.gbLinkScheme = gbLinkScheme;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

}
