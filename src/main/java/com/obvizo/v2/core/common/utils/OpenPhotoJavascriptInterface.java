/*
 * Bridges a tap on an image inside a WebView page to the full-screen photo gallery. Page script
 * calls showDetailGalleryImage with the tapped item's key and its on-screen geometry. The call is
 * moved to the UI thread, the gallery items are copied from the shared map in insertion order, and
 * the tapped item's position in that copy is found. Then the concrete type of the hosting fragment
 * picks which layout extras (web view offset, scroll, padding, header flags) are read from that
 * fragment and sent with the intent to OpenPhotoGalleryActivity. The activity, map and fragment
 * are fixed at construction and read again on every tap.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.about.fragments.AboutListClassicFragment;
import com.obvizo.v2.core.about.fragments.AboutListImageFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.common.activities.OpenPhotoGalleryActivity;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OpenPhotoJavascriptInterface {

    public static final String TAG = "OpenPhotoJavascriptInterface";
    public Activity mActivity;
    /**
     * Keyed by the id the page passes as mID; the order of values() is the insertion order, and it
     * becomes the gallery order.
     */
    public LinkedHashMap<String, GBPhotoGalleryContent> mContentList;
    public Fragment mFrag;

    public static final String JAVASCRIPT_INTERFACE_NAME = "GalleryPicture";

    /**
     * Stores the three references as given, without copying. The map is only read when a tap
     * arrives, so entries added to it after construction are still seen.
     */
    public OpenPhotoJavascriptInterface(Activity activity, LinkedHashMap<String, GBPhotoGalleryContent> mList, Fragment frag) {
        this.mActivity = activity;
        this.mContentList = mList;
        this.mFrag = frag;
    }

    /**
     * Returns the same map instance the interface reads from, so changes made through it affect
     * later taps.
     */
    public LinkedHashMap<String, GBPhotoGalleryContent> getmList() {
        return mContentList;
    }

    /**
     * Runs when page script calls it, on a WebView thread rather than the main thread.
     * imageRealWidth is sent under the "imageMarginLeft" key and realOffsetLeft under
     * "imageMarginRight" in every branch that sends them, except the sound header branch, which
     * sends imageRealWidth as "realWidth".
     */
    @JavascriptInterface
    public void showDetailGalleryImage(String mID, boolean isHeader, int imgOffsetTop, int imageHeight, int imageRealWidth, int realOffsetLeft) {
        // Posts all the work to the main thread, so the fragment getters and startActivity run
        // there and not on the WebView thread.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {

                // Stays null when the map is null, and a null list is then put into the intent as
                // "itemList".
                ArrayList<GBPhotoGalleryContent> clonedList = null;

                // Snapshot of the map's values, in insertion order, so the index found below
                // matches the list the gallery receives.
                if (mContentList != null)
                    clonedList = new ArrayList<GBPhotoGalleryContent>(mContentList.values());

                // Default used when mID is not a key or the map is null, so the gallery then opens
                // on the first item.
                int clickedIndex = 0;
                // mContentList is only dereferenced once clonedList is known to be non-null, which
                // means the map was non-null.
                GBPhotoGalleryContent clickedContent = clonedList != null ? mContentList.get(mID) : null;
                // Matches by image URL rather than by object, and the loop does not stop at the
                // first hit, so with duplicate URLs the last one wins. For example, items [A url
                // x, B url y, C url x] with A tapped give clickedIndex 2. Each item up to the end
                // is asked for getImageUrl() and has equals called on it, so the items are
                // expected to have a non-null URL.
                for (int i = 0; clickedContent != null && i < clonedList.size(); i++) {
                    if (clonedList.get(i).getImageUrl().equals(clickedContent.getImageUrl()))
                        clickedIndex = i;
                }

                // Every branch sets this to mActivity. Both variables are assigned in all branches
                // of the chain below, so they are always initialized before startActivity.
                Activity actToUse;
                Intent intent;
                // The instanceof checks are tried in order, and the first match decides the
                // extras. An article banner passes isHeader through and uses the fragment's web
                // view scroll as "webViewTop".
                if (mFrag instanceof ArticleDetailBannerFragment) {
                    actToUse = mActivity;
                    intent = new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((ArticleDetailBannerFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList", clonedList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("isHeader", isHeader)
                            .putExtra("fragClass", ArticleDetailBannerFragment.class.getSimpleName())
                            .putExtra("webViewTop", ((ArticleDetailBannerFragment) mFrag).getWebViewScrollY())
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("imageMarginLeft", imageRealWidth)
                            .putExtra("imageMarginRight", realOffsetLeft);
                } else if (mFrag instanceof ArticleDetailClassicFragment) {
                    // Same extras as the article banner branch, except that isHeader is always
                    // sent as false.
                    actToUse = mActivity;
                    intent = new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((ArticleDetailClassicFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList", clonedList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("isHeader", false)
                            .putExtra("fragClass", ArticleDetailClassicFragment.class.getSimpleName())
                            .putExtra("webViewTop", ((ArticleDetailClassicFragment) mFrag).getWebViewScrollY())
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("imageMarginLeft", imageRealWidth)
                            .putExtra("imageMarginRight", realOffsetLeft);
                } else if (mFrag instanceof EventDetailClassicFragment) {
                    // "webViewTop" is the fragment's web view top plus the section's top margin
                    // from Settings. For example, a web view top of 300 and a margin of 20 give
                    // 320. This branch also sends the scroll position and web view paddings, and
                    // it sends the isHeader flag under the key "isCover" instead of "isHeader".
                    actToUse = mActivity;
                    intent = new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((EventDetailClassicFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList", clonedList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", EventDetailClassicFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft", imageRealWidth)
                            .putExtra("webViewTop", ((EventDetailClassicFragment) mFrag).getWebViewTop() + Settings.getGbsettingsSectionsMarginTop(((EventDetailClassicFragment) mFrag).getSectionId() ,true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll", ((EventDetailClassicFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", realOffsetLeft)
                            .putExtra("isCover", isHeader)
                            .putExtra("webViewPaddingLeft", ((EventDetailClassicFragment) mFrag).getPaddingLeftOfWebView())
                            .putExtra("webViewPaddingRight", ((EventDetailClassicFragment) mFrag).getPaddingRightOfWebView());
                } else if (mFrag instanceof EventDetailBannerFragment) {
                    // Same extras as the classic event branch, but the flag goes under "isHeader".
                    actToUse = mActivity;
                    intent = new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((EventDetailBannerFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList", clonedList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", EventDetailBannerFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft", imageRealWidth)
                            .putExtra("webViewTop", ((EventDetailBannerFragment) mFrag).getWebViewTop() + Settings.getGbsettingsSectionsMarginTop(((EventDetailBannerFragment) mFrag).getSectionId() ,true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll", ((EventDetailBannerFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", realOffsetLeft)
                            .putExtra("isHeader", isHeader)
                            .putExtra("webViewPaddingLeft", ((EventDetailBannerFragment) mFrag).getPaddingLeftOfWebView())
                            .putExtra("webViewPaddingRight", ((EventDetailBannerFragment) mFrag).getPaddingRightOfWebView());
                } else if (mFrag instanceof EventDetailCoverFragment) {
                    // Builds the same extras as the event banner branch, reading each value from
                    // the cover fragment.
                    actToUse = mActivity;
                    intent = new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((EventDetailCoverFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList", clonedList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", EventDetailCoverFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft", imageRealWidth)
                            .putExtra("webViewTop", ((EventDetailCoverFragment) mFrag).getWebViewTop() + Settings.getGbsettingsSectionsMarginTop(((EventDetailCoverFragment) mFrag).getSectionId() ,true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll", ((EventDetailCoverFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", realOffsetLeft)
                            .putExtra("isHeader", isHeader)
                            .putExtra("webViewPaddingLeft", ((EventDetailCoverFragment) mFrag).getPaddingLeftOfWebView())
                            .putExtra("webViewPaddingRight", ((EventDetailCoverFragment) mFrag).getPaddingRightOfWebView());

                } else if (mFrag instanceof BaseSoundDetailFragment && (((BaseSoundDetailFragment) mFrag).getSound().getOriginalThumbnail()==null || clickedIndex != 0)) {
                    // Sound detail image inside the web content (not the leading thumbnail)
                    actToUse = mActivity;
                    // Taken when the sound has no original thumbnail, or the tapped item is not at
                    // index 0. No header flag is sent here, so the gallery gets whatever default
                    // it applies to a missing "isHeader".
                    intent = new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((BaseSoundDetailFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList", clonedList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", BaseSoundDetailFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft", imageRealWidth)
                            .putExtra("webViewTop", ((BaseSoundDetailFragment) mFrag).getWebViewTop() + Settings.getGbsettingsSectionsMarginTop(((BaseSoundDetailFragment) mFrag).getSectionId() ,true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll", ((BaseSoundDetailFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", realOffsetLeft);
                } else if (mFrag instanceof BaseSoundDetailFragment) {
                    // Leading sound thumbnail, shown as header
                    actToUse = mActivity;
                    // Reached only when the sound has an original thumbnail and clickedIndex is 0.
                    // This also covers an mID that was not found, because clickedIndex then stays
                    // 0. Offsets, margins and "webViewTop" are sent as 0, isHeader is forced to
                    // true, and the width goes under "realWidth".
                    intent = new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((BaseSoundDetailFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList", clonedList)
                            .putExtra("offsetTop", 0)
                            .putExtra("fragClass", BaseSoundDetailFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft", 0)
                            .putExtra("webViewTop", 0)
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll", ((BaseSoundDetailFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", 0)
                            .putExtra("isHeader", true)
                            .putExtra("realWidth", imageRealWidth);
                } else if (mFrag instanceof VideoDetailBannerFragment) {

                    // "webViewTop" comes from the fragment's own getScrollY, and isHeader is
                    // always false. No "scroll" extra is sent.
                    actToUse = mActivity;
                    intent = new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((VideoDetailBannerFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList", clonedList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("isHeader", false)
                            .putExtra("fragClass", VideoDetailBannerFragment.class.getSimpleName())
                            .putExtra("webViewTop", ((VideoDetailBannerFragment) mFrag).getScrollY())
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("imageMarginLeft", imageRealWidth)
                            .putExtra("imageMarginRight", realOffsetLeft);

                } else if (mFrag instanceof VideoDetailClassicFragment) {
                    // Same extras as the video banner branch, read from the classic video
                    // fragment.
                    actToUse = mActivity;
                    intent = new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((VideoDetailClassicFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList", clonedList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("isHeader", false)
                            .putExtra("fragClass", VideoDetailClassicFragment.class.getSimpleName())
                            .putExtra("webViewTop", ((VideoDetailClassicFragment) mFrag).getScrollY())
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("imageMarginLeft", imageRealWidth)
                            .putExtra("imageMarginRight", realOffsetLeft);
                } else if (mFrag instanceof MapsDetailFragment) {
                    // Builds the extras the same way as the event banner branch, with the section
                    // margin added to the web view top, but without the web view padding extras.
                    actToUse = mActivity;
                    intent = new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((MapsDetailFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList", clonedList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", MapsDetailFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft", imageRealWidth)
                            .putExtra("webViewTop", ((MapsDetailFragment) mFrag).getWebViewTop() + Settings.getGbsettingsSectionsMarginTop(((MapsDetailFragment) mFrag).getSectionId() ,true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll", ((MapsDetailFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", realOffsetLeft)
                            .putExtra("isHeader", isHeader);
                } else if (mFrag instanceof AboutListClassicFragment) {
                    // Has the same shape as the video branches: the fragment's getScrollY is sent
                    // as "webViewTop", and isHeader is forced to false.
                    actToUse = mActivity;
                    intent = new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((AboutListClassicFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList", clonedList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("isHeader", false)
                            .putExtra("fragClass", AboutListClassicFragment.class.getSimpleName())
                            .putExtra("webViewTop", ((AboutListClassicFragment) mFrag).getScrollY())
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("imageMarginLeft", imageRealWidth)
                            .putExtra("imageMarginRight", realOffsetLeft);

                } else if (!(mFrag instanceof AboutListImageFragment)) {
                    // Catches every fragment type not matched above, including a null mFrag,
                    // because instanceof is false for null. It sends only the index, list, offset,
                    // height and an "unknown" class name, with no "sectionID" or margin extras.
                    actToUse = mActivity;
                    intent = new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putParcelableArrayListExtra("itemList", clonedList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("fragClass", "unknown");
                } else {
                    // Only an AboutListImageFragment reaches this branch. Its extras follow the
                    // maps branch, with the section margin added to "webViewTop".
                    actToUse = mActivity;
                    intent = new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((AboutListImageFragment) mFrag).getSectionId())
                            .putParcelableArrayListExtra("itemList", clonedList)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", AboutListImageFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft", imageRealWidth)
                            .putExtra("webViewTop", ((AboutListImageFragment) mFrag).getWebViewTop() + Settings.getGbsettingsSectionsMarginTop(((AboutListImageFragment) mFrag).getSectionId() ,true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll", ((AboutListImageFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", realOffsetLeft)
                            .putExtra("isHeader", isHeader);
                }

                // Starts the gallery from the activity given at construction, on the main thread
                // because this runs inside the posted Runnable.
                actToUse.startActivity(intent);

            }
        });

    }

}
