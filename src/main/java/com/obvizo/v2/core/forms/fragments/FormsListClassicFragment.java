/*
 * Builds a form screen for one section and sends the answers. onCreate renders the section
 * description into HTML from a template filled with settings. onCreateView inflates the layout
 * once, loads that HTML into a web view, fills a RecyclerView with one field view per entry of the
 * configured field order, and appends a submit button. On submit, the existing field views are
 * validated, and the form is then sent at once, after a yes/no dialog, or through a preview
 * activity that reports back through a shared live data object. File fields call
 * startActivityPicker, which remembers the requesting field, checks permissions and launches
 * pickers whose results arrive in onActivityResult.
 */
package com.obvizo.v2.core.forms.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableNestedScrollView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.forms.FormFieldsDataManager;
import com.obvizo.v2.core.forms.GBFormData;
import com.obvizo.v2.core.forms.GBFormFieldData;
import com.obvizo.v2.core.forms.GBFormFieldsAdapter;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldFile;
import com.obvizo.v2.core.forms.preview.activity.FormPreviewClassicActivity;
import com.obvizo.v2.core.forms.utils.FormSendAsyncTask;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * This fragment gives the view to display the forms => it displays a webview for the description region and a
 * recyclerview for the field form region. It also gives the form validation listeners in order to check if all fields
 * are ok, before sending the form answers. Next, it allows to send the form or to check the form submission (confirmation box)
 */

public class FormsListClassicFragment extends SimpleNavbarFragment implements GBFieldFile.FormFileFieldListener,
		FormSendAsyncTask.OnSendFormListener {

	private static final String TAG = FormsListClassicFragment.class.getSimpleName();
	/**
	 * Layout inflated into getContentView() by onCreateView; it holds the main and form
	 * containers, the title, the description web view and the field list.
	 */
	private static final int ID = R.layout.form_list_classic;

	/**
	 * Shows the HTML produced by formatHtml; configureWebView installs its client and settings and
	 * then loads the page.
	 */
	private PluginWebView mSubtitleWebview;
	private GBRecyclerView mRecyclerView;
	/**
	 * Created in onCreateView; checkAllFields, cleanAllFields, sendForm, getFormFieldsData and
	 * setDefaultFieldsValues all walk its positions and read the matching field views.
	 */
	private GBFormFieldsAdapter mAdapter;
	/**
	 * Cached root view: onCreateView builds the hierarchy only while this is null, so a re-created
	 * view reuses the same views, adapter and submit button.
	 */
	private ViewGroup containerView;
	private LinearLayout mFormContainer;
	private FrameLayout mMainContainer;
	private ObservableNestedScrollView mFormScrollView;
	/**
	 * Created by formatHtml during onCreate and registered as "GalleryPicture" in
	 * configureWebView, so onCreate must have run before the view is built.
	 */
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
	/**
	 * Runs the delayed second iframe pass scheduled in onPageFinished.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Built once in onCreate by formatHtml and passed to loadDataWithBaseURL by loadWV.
	 */
	private String htmlContent;
	private boolean mIsRtl;
	/**
	 * True when the left or right template margin is positive; applyTemplateBottomPadding then
	 * pads the main container instead of the form container.
	 */
	private boolean mHasMargin = false;
	private boolean mWasPreview;
	/**
	 * Template bottom margin; keyboard and inset padding is always added on top of this base
	 * value.
	 */
	private int mMarginBottom;
	// Used when user is taking picture from camera => it contains the generated file.
	// Not null only if a handling intent is currently in progress
	private Uri mCameraPhotoUri = null;
	/**
	 * File field that last asked for a picker; onActivityResult and onRequestPermissionsResult
	 * deliver their results to it, and it stays set after a result.
	 */
	private GBFieldFile tempGBFieldFieldFile;
	/**
	 * Allocated in onCreateView with the field count as capacity and refilled on each
	 * getFormFieldsData call, so that method needs the view to have been created.
	 */
	private ArrayList<GBFormFieldData> mFieldsContent;

	/**
	 * Stores the section id through createBundle; onCreate and onCreateView read all their
	 * settings with that id.
	 */
	public static FormsListClassicFragment newInstance(String sectionId) {
		FormsListClassicFragment dia = new FormsListClassicFragment();
		dia.createBundle(sectionId, -1);
		return dia;
	}

	/**
	 * Dynamically take into account the template margins and change the layout padding (according to soft keyboard or not)
	 * @param bottomPadding the bottom padding, 0 if no padding
	 */
	private void applyTemplateBottomPadding(int bottomPadding) {
		// The bottom padding is the template margin plus the inset. For example, a margin of 10
		// and an inset of 300 give a bottom padding of 310, applied to the main container when
		// side margins exist and to the form container otherwise.
		if (mHasMargin) {
			mMainContainer.setPadding(mMainContainer.getPaddingLeft(), mMainContainer.getPaddingTop(), mMainContainer.getPaddingRight(), mMarginBottom + bottomPadding);
		}
		else {
			mFormContainer.setPadding(mFormContainer.getPaddingLeft(), mFormContainer.getPaddingTop(), mFormContainer.getPaddingRight(), mMarginBottom + bottomPadding);
		}
	}

	/**
	 * Checks every adapter position, skipping positions without a view holder. Each field view
	 * that is not ready to be sent shows its error animation, so all failing fields are flagged,
	 * while the scroll moves only to the first one. An empty adapter returns true.
	 */
	private boolean checkAllFields() {
		boolean isValid = true;
		if (mAdapter != null && mAdapter.getItemCount() > 0) {
			for (int i = 0; i < mAdapter.getItemCount(); i++) {
				final RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
				if (holder != null && holder.itemView instanceof GBFieldCommon && !((GBFieldCommon) holder.itemView).isFieldReadyToBeSent()) {
					if (isValid) {  // only scroll to the first error
						// The scroll target is the field's top offset inside the scroll view minus
						// the navbar height, so the field is not left under the navbar. A field
						// 800 px down with a 56 px navbar scrolls to 744.
						mFormScrollView.smoothScrollTo(0, UiUtils.calculateTopOffsetChildToParent((GBFieldCommon) holder.itemView, mFormScrollView) - mNavbar.getNavBarHeight());
					}
					((GBFieldCommon) holder.itemView).animateFieldError();
					isValid = false;
				}
			}
		}
		return isValid;
	}

	/**
	 * Resets each existing field view; handleFormFinished calls it only after a successful send.
	 */
	private void cleanAllFields() {
		if (mAdapter != null && mAdapter.getItemCount() > 0) {
			for (int i = 0; i < mAdapter.getItemCount(); i++) {
				final RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
				if (holder != null) {
					final View view = holder.itemView;
					if (view instanceof GBFieldCommon) {
						((GBFieldCommon) view).cleanField();
					}
				}
			}
		}
	}

	/**
	 * Must run after formatHtml, because it registers mOpenPhotoJavascriptInterface and ends by
	 * loading htmlContent through loadWV.
	 */
	private void configureWebView() {
		mSubtitleWebview.setWebViewClient(new CustomWebViewClient() {

			@Override
			protected String[] getJavascriptInterfaceNames() {
				return new String[]{ PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME() };
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Rebuilds the section images from settings with an empty large URL, since only
				// the id and URL are needed for the fadeIn calls below.
				final int imagesCount = Settings.getGbsettingsSectionsInfosImagesCount(mSectionId);
				final List<GBItemPhoto> images = new ArrayList<>(imagesCount);

				for (int i = 0; i < imagesCount; i++) {
					images.add(new GBItemPhoto(Settings.getGbsettingsSectionsInfosImagesId( mSectionId, i), Settings.getGbsettingsSectionsInfosImagesImageurl( mSectionId, i), ""));
				}

				// The iframe handling runs as soon as the page finishes, and runs again one second
				// later through mHandler.
				Utils.handleDetailIframes(mSubtitleWebview, mSectionId);
				for (GBItemPhoto image : images) {
					if (mSubtitleWebview != null) {
						final String imageUrl = "file://" + DataManager.instance().getItemsAbsoluteUrl(image.getUrl());
						final String url2 = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", image.getId(), imageUrl, 100, -1);
						GBLog.d(TAG, "Load image in Webview : " + url2);
						mSubtitleWebview.loadUrl(url2);
					}
				}
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Utils.handleDetailIframes(mSubtitleWebview, mSectionId);
					}
				}, 1000);
				// Tells the PluginWebView that the page is done before the base client's
				// onPageFinished runs.
				mSubtitleWebview.onPageFinish();
				super.onPageFinished(view, url);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the web view from loading the URL itself. Null or empty
				// URLs and any exception are therefore blocked. Otherwise internal app links are
				// handled first, and PluginWebView.interpretUrl decides for the rest.
				if (url != null && url.length() > 0) {
					try {
						//first check if the link is internal to the app
						if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
							return true;
						} else {
							return mSubtitleWebview.interpretUrl(url);
						}
					} catch (Exception e) {
						GBLog.w(TAG, e.getMessage());
						return true;
					}
				}
				return true;
			}
		});


		mSubtitleWebview.getSettings().setJavaScriptEnabled(true);
		mSubtitleWebview.getSettings().setDomStorageEnabled(true);
		mSubtitleWebview.getSettings().setLoadWithOverviewMode(true);
		mSubtitleWebview.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
		mSubtitleWebview.getSettings().setAllowFileAccess(true);
		mSubtitleWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mSubtitleWebview.setBackgroundColor(Color.parseColor("#01FFFFFF"));
		if (Utils.hasLollipop_API21()) {
			// Mixed content compatibility mode is set only on API 21 and above.
			mSubtitleWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		loadWV();
	}

	/**
	 * Builds a full-width button with 15 dp top and bottom margins and the section's submit text.
	 * A styling exception is only logged, so the button is still returned unstyled.
	 */
	private GBButton createSubmitButton() {
		GBButton btnSubmit = new GBButton(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = UiUtils.convertDpToPixel(15, getActivity());
		layoutParams.bottomMargin = UiUtils.convertDpToPixel(15, getActivity());
		btnSubmit.setLayoutParams(layoutParams);
		btnSubmit.setText(Settings.getGbsettingsSectionsSubmitbuttontext(mSectionId));
		btnSubmit.setGravity(Gravity.CENTER);
		btnSubmit.setMaxLines(1);

		// Styling submit button
		GBSettingsButton gbSettingsButton = Settings.getGbsettingsSectionsSubmitbutton(mSectionId);
		try {
			GBButtonGlobalStyleHelper
					.startHelperButton(btnSubmit)
					.styleButtonWithLevel(1, gbSettingsButton);
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage());
		}

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens unless every existing field is valid. POPUP asks for
				// confirmation, PREVIEW opens the preview activity, and any other confirmation
				// type sends the form at once.
				if (checkAllFields()) {
					switch (Settings.getGbsettingsSectionsConfirmationtype(mSectionId)) {
						case POPUP:
							showConfirmationDialog();
							break;
						case PREVIEW:
							startPreview();
							break;
						default:
							sendForm(false);
							break;
					}
				}
			}
		});

		return btnSubmit;
	}

	/**
	 * Format the description content in the webview
	 * @return the formated description as an html string
	 */
	private String formatHtml() {
		// Fills the raw about_html template step by step: content wrapper, custom CSS, viewport,
		// zero paddings, four font sets, colors, separators, global margins, RTL handling, the
		// content itself, and finally image cleanup and shape CSS.
		GBLog.i(TAG, "formatHtml ");
		// Separate the header and the content for the template
		String txt = "<div class=\"content\">" + Utils.formatNewLinesInContent(Settings.getGbsettingsSectionsInfosContent(mSectionId))
				+ "</div>";
		// Replace all <image> tags for generic styling
		txt = txt.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		// Replace all <iframe> tags for generic styling
		txt = txt.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
		// Get the html template
		String format = DataManager.instance().getStringFromResources(R.raw.about_html);
		// Hacking the template for custom CSS
		final String customCss = Settings.getGbsettingsSectionsCustomcss(mSectionId);
		if (customCss != null) {
			final String openStyleTag = "</style>";
			// String.replace changes every occurrence, so the custom style block is inserted after
			// each closing style tag found in the template.
			format = format.replace(openStyleTag, openStyleTag + "<style type=\"text/css\">" + customCss + "</style>");
		}

		String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
		format = format.replace("[VIEWPORT]", viewport);
		// Put 0 to the margins since it's handled by the Android layout
		String marginLeft = 0 + "px";
		String marginRight = 0 + "px";
		String marginTop = 0 + "px";
		String marginBottom = 0 + "px";
		// Pattern.quote is required because the brackets are regex metacharacters. Without it,
		// "[PADDINGLEFT]" would match any single one of those letters instead of the placeholder.
		format = format.replaceAll(Pattern.quote("[PADDINGLEFT]"), marginLeft);
		format = format.replaceAll(Pattern.quote("[PADDINGRIGHT]"), marginRight);
		format = format.replaceAll(Pattern.quote("[PADDINGTOP]"), marginTop);
		format = format.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), marginBottom);
		// Get and setup the font infos
		String titleFontType = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
		int titleSize;
		titleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		int titleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		// Each font CSS block aligns text right in RTL sections and left otherwise.
		String titleFont = Utils.fontCss(titleFontType, titleSize, titleColor, mIsRtl ? "right" : "left");
		String titleFontFace = Utils.fontFaceCss(titleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

		String subtitleFontType = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
		int subtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		int subtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		String subTitleFont = Utils.fontCss(subtitleFontType, subtitleSize, subtitleColor, mIsRtl ? "right" : "left");
		String subtitleFontFace = Utils.fontFaceCss(subtitleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

		String textFontType = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
		int textFontColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
		int textFontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
		String textFont = Utils.fontCss(textFontType, textFontSize, textFontColor, mIsRtl ? "right" : "left");
		String textFontFace = Utils.fontFaceCss(textFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));

		String infosfontType = Settings.getGbsettingsSectionsInfosfontFonttype(mSectionId);
		int infosfontColor = Settings.getGbsettingsSectionsInfosfontColor(mSectionId);
		int infosfontSize = Settings.getGbsettingsSectionsInfosfontSize(mSectionId);
		String infosfont = Utils.fontCss(infosfontType, infosfontSize, infosfontColor, mIsRtl ? "right" : "left");
		String infosfontFace = Utils.fontFaceCss(infosfontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsInfosfontUrl(mSectionId)));

		//Creating the final fonts face css
		String fontsFace = String.format("%s\n%s\n%s\n%s\n", titleFontFace, subtitleFontFace, textFontFace, infosfontFace);
		format = format.replace("[FONT-FACE]", fontsFace);

		// Setup the fonts in the template
		format = format.replaceAll(Pattern.quote("[TITLEFONT]"), titleFont);
		format = format.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subTitleFont);
		format = format.replaceAll(Pattern.quote("[TEXTFONT]"), textFont);
		format = format.replaceAll(Pattern.quote("[INFOSFONT]"), infosfont);
		// The [FONTSIZE] slot reuses the text font size, so a size of 16 becomes "16px".
		format = format.replaceAll(Pattern.quote("[FONTSIZE]"), textFontSize + "px");

		// Link color
		int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
		// Replace if zero by an arbitrary color
		if (linkColor == 0) {
			linkColor = 0xFF0000FF;
		}
		format = format.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
		// Background color
		format = format.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.parseColor("#01FFFFFF")));
		// Line color
		int borderColor = 0x00000000;
		format = format.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
		int borderWidth = 1;
		format = format.replaceAll(Pattern.quote("[BORDER_WIDTH]"), borderWidth + "px");
		int sepColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		format = format.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(sepColor));
		String separatorType = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
		format = format.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorType);
		// Global margins
		if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
			// Disabled global margins clear the placeholder, and enabled ones force "0
			// !important".
			format = format.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
		} else {
			format = format.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
		}
		// RTL-ise the blockquote quote left/right border
		String quote = mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat();
		format = format.replace("[BLOCKQUOTE]", quote);
		// RTL-ise the main container (the fonts are already RTL-ised)
		format = mIsRtl ? format.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">") : format;
		// Making the webview template relative to the content
		format = format.replace("[CONTENT]", txt);
		// This list also carries the large image URLs, which the gallery bridge needs.
		final int imagesCount = Settings.getGbsettingsSectionsInfosImagesCount(mSectionId);
		final ArrayList<GBItemPhoto> images = new ArrayList<>(imagesCount);

		for (int i = 0; i < imagesCount; i++) {
			images.add(new GBItemPhoto(Settings.getGbsettingsSectionsInfosImagesId( mSectionId, i), Settings.getGbsettingsSectionsInfosImagesImageurl( mSectionId, i), Settings.getGbsettingsSectionsInfosLargeImageUrl(mSectionId, i)));
		}
		//Show pictures in html text
		final LinkedHashMap<String, GBPhotoGalleryContent> imagesMap = new LinkedHashMap<>();
		// Images with a valid URL are mapped by id for the GalleryPicture bridge, and every
		// literal occurrence of their URL is stripped from the HTML. onPageFinished then shows
		// them again through fadeIn. The LinkedHashMap keeps settings order, and a duplicate id
		// keeps its first position but its last value.
		for (GBItemPhoto image : images) {
			if (Utils.isStringValid(image.getUrl())) {
				imagesMap.put(image.getId(), new GBPhotoGalleryContent(image.getUrl(), image.getLargeUrl()));
				format = format.replaceAll(Pattern.quote(image.getUrl()), "");
			}
		}
		// The shape CSS for the images is placed before every closing style tag, including the
		// custom-CSS one added earlier.
		format = format.replaceAll("</style>", Utils.generateDetailImagesShapeCss(images, Settings.getGbsettingsSectionsShape(mSectionId)) + "\n </style>");
		// Built here so that configureWebView can register it. Each formatHtml call replaces the
		// previous instance.
		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imagesMap, this);
		return format;
	}

	/**
	 * Method called when a form has been successfully submitted => it first cleans all the fields if possible
	 * and then it displays the url associated to the form (as a setting) if it is defined.
	 * @param hasSucceed true if the form has been successfully sent, false otherwise
	 */
	private void handleFormFinished(boolean hasSucceed) {
		// Reached from onSendFormFinished and from the live data observer used by the preview
		// path. A failed send changes nothing here.
		if (hasSucceed) {
			cleanAllFields();
			//open the url if it is defined in the forms section
			final String url = Settings.getGbsettingsSectionEndingurl(mSectionId);
			if (Utils.isStringNonNull(url)) {
				try {
					// The ending URL goes to the app's link manager first, and opens in the
					// internal browser only when that manager does not handle it. Exceptions are
					// only logged.
					if (!GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
						IntentUtils.startInternalBrowser(getActivity(), url, mSectionId);
					}
				} catch (Exception e) {
					GBLog.w(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * PHOTO and VIDEO need storage permission of their media type, plus camera permission only
	 * when the flag is true. Every other type, PDF included, returns true. startActivityPicker
	 * passes true and onRequestPermissionsResult passes false, so after the permission dialog a
	 * refused camera alone does not block the picker.
	 */
	private boolean hasPermissionByType(SettingsConstants.FormsFieldFileType formsFieldFileType, boolean isChoosingChooserPhotoFromCamera) {
		switch (formsFieldFileType) {
			case PHOTO:
				return PermissionsUtils.isStoragePermissionGranted(PermissionsUtils.StoragePermissionType.IMAGE)
						&& (!isChoosingChooserPhotoFromCamera || PermissionsUtils.isCameraPermissionGranted());
			case VIDEO:
				return PermissionsUtils.isStoragePermissionGranted(PermissionsUtils.StoragePermissionType.VIDEO)
						&& (!isChoosingChooserPhotoFromCamera || PermissionsUtils.isCameraPermissionGranted());
		}
		return true;
	}

	// Load the html content in the webview
	private void loadWV()
	{
		// The app base URL is the origin against which relative links and resources in the HTML
		// resolve.
		mSubtitleWebview.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
	}

	/**
	 * Process the photo taken with the camera
	 */
	private void processPhotoCaptured() {
		try {
			// Wraps the camera output URI stored by startActivityPicker or
			// onRequestPermissionsResult. If wrapping fails, the gallery insert is skipped and a
			// generic error toast is shown.
			final GBFileToUpload fieldData2Upload = new GBFileToUpload(mCameraPhotoUri);
			tempGBFieldFieldFile.setFileToUpload(fieldData2Upload);

			// add the files in mediastore
			ImageUtils.addMediaToGallery(getActivity(), mCameraPhotoUri);

		} catch (Exception e) {
			GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
			Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Process the file (gallery) chosen
	 *
	 * @param uri the result of the intent
	 */
	private void processPhotoPicked(Uri uri) {
		try {
			// A picked gallery URI is attached to the pending field; any failure ends in the same
			// generic toast as the camera path.
			final GBFileToUpload fieldData2Upload = new GBFileToUpload(uri);
			tempGBFieldFieldFile.setFileToUpload(fieldData2Upload);

		} catch (Exception e) {
			GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
			Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Retrieves the adapter data i.e. the fields data and sends it to server
	 */
	private void sendForm(boolean isFromPreview) {
		// Serializes the field views into one brace-wrapped string. Fragments F1 and F2 from two
		// text fields give "{F1,F2}", and an empty adapter gives "{}". File fields add to a map
		// keyed by field id only when a file is chosen, and unknown fields and section breaks add
		// nothing.
		mWasPreview = isFromPreview;
		Map<String, GBFileToUpload> files = new HashMap<>();
		StringBuilder jsonForm = new StringBuilder("{");
		if (mAdapter != null && mAdapter.getItemCount() > 0) {
			boolean appendComma = false;
			for (int i = 0; i < mAdapter.getItemCount(); i++) {
				final RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
				if (holder != null && holder.itemView instanceof GBFieldCommon) {
					switch (((GBFieldCommon) holder.itemView).getFormsFieldType()) {
						// Placing default first is legal Java; FILES, UNKNOWN and SECTIONBREAK
						// still go to their own labels.
						default:
							if (appendComma) {
								jsonForm.append(",");
							} else {
								appendComma = true;
							}
							jsonForm.append(((GBFieldCommon) holder.itemView).getFieldData());
							break;
						case FILES:
							final GBFileToUpload fieldData = ((GBFieldFile) holder.itemView).getFieldDataToUpload();
							if (fieldData != null) {
								files.put((((GBFieldCommon) holder.itemView).getFieldId()), fieldData);
							}
							break;
						case UNKNOWN:
							//ignoring
							break;
						case SECTIONBREAK:
							break;
					}
				}
			}
		}
		jsonForm.append("}");

		// Each newline becomes the two characters backslash and n before the string reaches
		// FormSendAsyncTask, which reports back through onSendFormFinished.
		new FormSendAsyncTask(getActivity(), mSectionId, files, this).execute(jsonForm.toString().replace("\n", "\\n"));
	}

	/**
	 * Use it after the restoration of the field to add default values.
	 */
	private void setDefaultFieldsValues() {
		// Only positions with an existing view holder get their defaults reapplied.
		if (mAdapter != null && mAdapter.getItemCount() > 0) {
			for (int i = 0; i < mAdapter.getItemCount(); i++) {
				final RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
				if (holder != null) {
					mAdapter.setDefaultFieldValues(holder);
				}
			}
		}
	}

	private void showConfirmationDialog() {
		AlertDialog.Builder altdial = new AlertDialog.Builder(getActivity());
		altdial.setMessage(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId));

		altdial.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Yes dismisses the dialog and sends without preview; No only dismisses it.
				sendForm(false);
			}
		});

		altdial.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		altdial.show();
	}

	/**
	 * Method to open the preview activity => it reinitializes first the value of the live data object used in the FormPreviewActivity
	 * in order to know when a form has been sent.
	 */
	private void startPreview() {
		// The observer in onCreateView acts on any non-null value, so clearing it first means only
		// a result posted after this preview is handled.
		FormFieldsDataManager.INSTANCE.getMFormSentLiveData().setValue(null);
		FormFieldsDataManager.INSTANCE.setMCurrentFormData(getFormFieldsData());
		FormPreviewClassicActivity.Companion.startActivity(getContext(), mSectionId);
	}

	/**
	 * Retrieve all the forms fields options
	 */
	public GBFormData getFormFieldsData() {
		// Uses the same serialization as sendForm. It also records a GBFormFieldData for every
		// field view, including file fields, unknown fields and section breaks, each with its own
		// fragment wrapped in braces. The list is cleared and refilled on each call.
		if (!mFieldsContent.isEmpty()) {
			mFieldsContent.clear();
		}
		Map<String, GBFileToUpload> files = new HashMap<>();
		StringBuilder jsonForm = new StringBuilder("{");
		if (mAdapter != null && mAdapter.getItemCount() > 0) {
			boolean appendComma = false;
			for (int i = 0; i < mAdapter.getItemCount(); i++) {
				final RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
				if (holder != null && holder.itemView instanceof GBFieldCommon) {
					mFieldsContent.add(new GBFormFieldData(mSectionId, ((GBFieldCommon) holder.itemView).getFormsFieldType(), "{" + ((GBFieldCommon) holder.itemView).getFieldData() + "}"));
					switch (((GBFieldCommon) holder.itemView).getFormsFieldType()) {
						default:
							if (appendComma) {
								jsonForm.append(",");
							} else {
								appendComma = true;
							}
							jsonForm.append(((GBFieldCommon) holder.itemView).getFieldData());
							break;
						case FILES:
							final GBFileToUpload fieldData = ((GBFieldFile) holder.itemView).getFieldDataToUpload();
							if (fieldData != null) {
								files.put((((GBFieldCommon) holder.itemView).getFieldId()), fieldData);
							}
							break;
						case UNKNOWN:
							//ignoring
							break;
						case SECTIONBREAK:
							break;
					}
				}
			}
		}
		jsonForm.append("}");
		return new GBFormData(mFieldsContent, files , jsonForm.toString().replace("\n", "\\n"));
	}

	public void hideSoftKeyboard() {
		// Returns early when no view has focus, since the window token comes from the focused
		// view.
		if (getActivity().getCurrentFocus() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Works only for an OK result with a pending field. mCameraPhotoUri is reset at the end in
		// every case, so a camera URI serves a single result.
		if (resultCode == Activity.RESULT_OK && tempGBFieldFieldFile != null) {
			// 1001: photo, 1002: video, 1003: pdf
			if (requestCode == 1001) {
				if (data != null) {
					// A gallery pick returns a data URI. A camera capture returns either no intent
					// or an intent without a URI, and then the URI stored before launching is
					// used. If both are missing, an error toast is shown.
					final Uri uri = data.getData();
					// This is the result of an action picker : may be null if the result comes from the camera
					// (data may be not null but uri is)
					if (uri != null) {
						processPhotoPicked(data.getData());
					}
					else {
						if (mCameraPhotoUri == null) {
							Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
						} else {
							// picture from camera
							processPhotoCaptured();
						}
					}
				}
				else {
					if (mCameraPhotoUri == null) {
						Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
					} else {
						// picture from camera
						processPhotoCaptured();
					}
				}
			} else if (data != null && requestCode == 1002) {
				final Uri selectedVideoUri = data.getData();
				try {

					final GBFileToUpload fieldData2Upload = new GBFileToUpload(selectedVideoUri);
					tempGBFieldFieldFile.setFileToUpload(fieldData2Upload);
				} catch (Exception e) {
					Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
					GBLog.e(TAG, e.getMessage(), e);
				}
			} else if (data != null && requestCode == 1003) {
				// A PDF result without a URI is ignored silently.
				if (data.getData() != null) {
					final Uri selectedPdfUrl = data.getData();
					try {
						final GBFileToUpload fieldData2Upload = new GBFileToUpload(selectedPdfUrl);
						tempGBFieldFieldFile.setFileToUpload(fieldData2Upload);
					} catch (Exception e) {
						Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
						GBLog.e(TAG, e.getMessage(), e);
					}
				}

			}
		}

		mCameraPhotoUri = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// RTL must be known before formatHtml, because text alignment, the blockquote format and
		// the dir attribute depend on it.
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		htmlContent= formatHtml();

		GBLog.bigString(TAG, new StringBuilder(htmlContent));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only on the first call. The two observers below are registered on
		// every call, because they are bound to the current view lifecycle.
		if (containerView == null) {
			containerView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

			final View formView = inflater.inflate(ID, getContentView(), true);
			// Template margins
			int margins = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
			int margint = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
			int marginr = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
			int marginb = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
			int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
			// Each border view is colored only when its side has a nonzero template margin.
			if (margint != 0) {
				final View border_top =  containerView.findViewById(R.id.cell_border_top);
				border_top.setBackgroundColor(borderColor);
			}
			if (margins != 0) {
				final View border_left =  containerView.findViewById(R.id.cell_border_left);
				border_left.setBackgroundColor(borderColor);
			}
			if (marginr != 0) {
				final View border_right =  containerView.findViewById(R.id.cell_border_right);
				border_right.setBackgroundColor(borderColor);
			}
			if (marginb != 0) {
				final View border_bottom =  containerView.findViewById(R.id.cell_border_bottom);
				border_bottom.setBackgroundColor(borderColor);
			}

			int navbarsize = NavbarUtils.getNavbarHeight(mSectionId);

			// The top padding also covers the navbar, so a 10 px margin with a 56 px navbar gives
			// 66 px.
			margint = margint + navbarsize;
			mMarginBottom = marginb;
			mHasMargin = margins > 0 || marginr > 0;

			mMainContainer = formView.findViewById(R.id.main_container);
			mMainContainer.setPadding(margins, margint, marginr, mMarginBottom);

			mFormContainer = formView.findViewById(R.id.form_container);
			mFormContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));
			mRecyclerView = formView.findViewById(R.id.form_field_list);
			mFormScrollView = containerView.findViewById(R.id.scrollview_container);
			// Not clipping to padding lets the content scroll through the padded band under the
			// navbar.
			mFormScrollView.setClipToPadding(false);
			attachNavbarToScroll(mFormScrollView);
			//Form Title textview
			GBTextView mTitle = mFormContainer.findViewById(R.id.form_title);
			mTitle.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
			if (Utils.isStringValid(Settings.getGbsettingsSectionsInfosTitle(mSectionId))) {
				mTitle.setText(Settings.getGbsettingsSectionsInfosTitle(mSectionId));
			} else {
				mTitle.setVisibility(View.GONE);
			}
			int align = mIsRtl ? Gravity.END : Gravity.START;
			mTitle.setGravity(align);
			mTitle.setTextAlignment(mIsRtl ? View.TEXT_ALIGNMENT_VIEW_END  : View.TEXT_ALIGNMENT_VIEW_START);
			//Description Webview
			mSubtitleWebview = formView.findViewById(R.id.form_webview);
			PluginParams params = new PluginParams();
			params.setAllMethodsAccess(true);
			mSubtitleWebview.init(new PluginWebView.PluginSettings(mSectionId, -1, params));

			//Retrieve parameters included to the deeplinks
			if (getActivity().getIntent().getExtras() != null) {
				GBLinkScheme scheme = (GBLinkScheme)getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
				if (scheme != null && !scheme.getqFullparams().isEmpty()) {
					mSubtitleWebview.setPageParams(scheme.getqFullparams());
				}
			}
			configureWebView();

			//GBRecyclerView for form fields
			final String[] elems = Settings.getGbsettingsSectionsFieldsorder(mSectionId);

			// One field per entry of the configured order; the same count sizes the list that
			// getFormFieldsData fills.
			mFieldsContent = new ArrayList<>(elems.length);

			mAdapter = new GBFormFieldsAdapter(getContext(), mSectionId, this);
			mAdapter.addListData(Arrays.asList(elems), true);
			mRecyclerView.setGBAdapter(mAdapter);
			// With nested scrolling off, the outer ObservableNestedScrollView scrolls the whole
			// form, title, description and fields together.
			mRecyclerView.setNestedScrollingEnabled(false);

			//We add the submit button as last child of form_container linear layout
			mFormContainer.addView(createSubmitButton());
		}

		// the live data object can send only one event for every  form that will be sent
		FormFieldsDataManager.INSTANCE.getMFormSentLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean isFormSent) {
				if (isFormSent != null) {
					handleFormFinished(isFormSent);
					// we set the live data to null to avoid doing anything when the back button is pressed in the preview activity
					FormFieldsDataManager.INSTANCE.getMFormSentLiveData().setValue(null);
				}
			}
		});

		InsetsManager.INSTANCE.getKeyboardVisibility().observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenVisibility>() {
			@Override
			public void onChanged(InsetsManager.OnScreenVisibility onScreenVisibility) {
				// The second argument is true unless the keyboard is visible, and the returned
				// inset is added to the template bottom margin.
				applyTemplateBottomPadding(InsetsManager.INSTANCE.getInsetValue(mSectionId, onScreenVisibility != InsetsManager.OnScreenVisibility.VISIBLE, true, false, true));
			}
		});

		return containerView;
	}

	@Override
	public void onPause() {
		// The keyboard is hidden before the fragment pauses, and the web view is paused
		// afterwards.
		hideSoftKeyboard();
		super.onPause();
		mSubtitleWebview.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permissions are checked again without the camera requirement. If storage access is still
		// missing, a toast is shown and neither a picker nor super runs.
		if (tempGBFieldFieldFile != null && !hasPermissionByType(tempGBFieldFieldFile.getFormsFieldFileType(), false)) {
			PermissionsUtils.showToastForStoragePermission();
		} else {
			// Only request code 4 with a pending field launches a picker here; every other case
			// goes to super.
			if (requestCode == 4 && tempGBFieldFieldFile != null) {
				Intent chooserIntent = null;
				int requestCode1 = 0;
				switch (tempGBFieldFieldFile.getFormsFieldFileType()) {
					case PHOTO:
						// Photo returns early because IntentUtils launches the chooser itself and
						// returns the camera output URI that onActivityResult needs.
						mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(this, 1001);
						return;
					case VIDEO:
						// Here video uses a plain pick from the external video store, without the
						// capture option offered in startActivityPicker.
						chooserIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
						requestCode1 = 1002;
						break;
					case PDF:
						chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
						chooserIntent.setType("application/pdf");
						chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
						requestCode1 = 1003;
						break;
				}

				if (chooserIntent != null) {
					startActivityForResult(chooserIntent, requestCode1);
				}
			} else {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mSubtitleWebview.onResume();
	}

	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
		// Passes the same value that the keyboard observer passes when the keyboard is hidden.
		applyTemplateBottomPadding(InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true));
	}

	/**
	 * Method callback after sent the form data
	 *
	 * @param hasSucceed  true if the send went OK, false otherwise
	 */
	@Override
	public void onSendFormFinished(boolean hasSucceed, String errorDetailed) {
		final String formSentMessage;
		// Success shows the section's ending message. The exact server text about answering
		// several times maps to the localized max-answers message, and any other failure shows the
		// section's error message.
		if (hasSucceed) {
			formSentMessage = Settings.getGbsettingsSectionsEndingmessage(mSectionId);
		}
		else if (Utils.isStringValid(errorDetailed) && errorDetailed.equals("You have already answered several times")) {
			formSentMessage = Languages.getFormUserMaxAnswers();
		}
		else {
			formSentMessage = Settings.getGbsettingsSectionsErrormessage(mSectionId);
		}
		Toast.makeText(GBApplication.getAppContext(), formSentMessage, Toast.LENGTH_SHORT).show();
		handleFormFinished(hasSucceed);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		// Field defaults are reapplied after the framework restores view state.
		super.onViewStateRestored(savedInstanceState);
		setDefaultFieldsValues();
	}

	@Override
	public void startActivityPicker(GBFieldFile fieldFormField) {
		// The field is stored before anything else so that permission and activity results can
		// reach it.
		tempGBFieldFieldFile = fieldFormField;
		if (hasPermissionByType(fieldFormField.getFormsFieldFileType(), true)) {
			Intent chooserIntent = null;
			int requestCode = 0;
			switch (fieldFormField.getFormsFieldFileType()) {
				case PHOTO:
					mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(this, 1001);
					return;

				case VIDEO:
					Intent pickVideoIntent = new Intent();
					pickVideoIntent.setAction(Intent.ACTION_GET_CONTENT);
					pickVideoIntent.setType("video/*");
					Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					// The chooser offers content selection and also, through
					// EXTRA_INITIAL_INTENTS, video capture.
					chooserIntent = Intent.createChooser(pickVideoIntent, Languages.getSelectOrTakeVideo());
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takeVideoIntent});
					requestCode = 1002;
					break;

				case PDF:
					chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
					chooserIntent.setType("application/pdf");
					chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
					requestCode = 1003;
					break;
			}

			if (chooserIntent != null) {
				startActivityForResult(chooserIntent, requestCode);
			}
		} else {
			// request all necessary permissions
			List<String> permissionsToShow = new ArrayList<String>();
			// PDF never reaches this branch, since hasPermissionByType returns true for it. For
			// photo and video, the request lists READ_MEDIA permissions on API 33 and above, write
			// storage whenever storage access is missing, and camera when it is not granted.
			switch (fieldFormField.getFormsFieldFileType()) {
				case PHOTO:
					if (!PermissionsUtils.isStoragePermissionGranted(PermissionsUtils.StoragePermissionType.IMAGE)) {
						if (Utils.has_API33()) {
							permissionsToShow.add(Manifest.permission.READ_MEDIA_IMAGES);
						}
						permissionsToShow.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}

					if (!PermissionsUtils.isCameraPermissionGranted()) {
						permissionsToShow.add(Manifest.permission.CAMERA);
					}
					break;

				case VIDEO:
					if (!PermissionsUtils.isStoragePermissionGranted(PermissionsUtils.StoragePermissionType.VIDEO)) {
						if (Utils.has_API33()) {
							permissionsToShow.add(Manifest.permission.READ_MEDIA_VIDEO);
						}
						permissionsToShow.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}

					if (!PermissionsUtils.isCameraPermissionGranted()) {
						permissionsToShow.add(Manifest.permission.CAMERA);
					}
					break;
			}
			// The outcome arrives in onRequestPermissionsResult, which launches the picker only
			// for request code 4.
			PermissionsUtils.requestMultiplePermissionFromFragment(this, permissionsToShow.toArray(new String[permissionsToShow.size()]));
		}
	}
}
