/*
 * Builds the Android intents that open item detail screens and root browsing screens. The activity
 * class is chosen from the per-section settings (module type, service, detail template) or from
 * the app-wide root browsing mode. Detail intents carry the same payload: the ids taken from the
 * GBItem list, the selected position, and the section id. The class also keeps a static map from
 * each section to its slash-separated navigation path. That map is built by walking section
 * targets from the root targets, and instance() must run first because it creates the map.
 */
package com.obvizo.v2.core.common.routes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.activities.GhostRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.OldGridRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.ScratchRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SlateRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSlideGrenadineActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSwipeActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpBannerActivity;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.openpublic.routes.OpenPublicNavigationFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationAndDetailsFactory {

	private static final String TAG = NavigationAndDetailsFactory.class.getSimpleName();
	private static NavigationAndDetailsFactory mInstance;
	/**
	 * Holds entries such as section "c" mapped to "a/b/c". The map is static and shared by every
	 * caller. It is created only by instance() and filled only by
	 * createNavigationPathForEachSection.
	 */
	private static Map mPathForSections;

	/**
	 * Private, so the single instance comes only from instance().
	 */
	private NavigationAndDetailsFactory() {

	}

	// Returns false as soon as a section is reached a second time
	private boolean continueNavigationCreation(String srcSectionId, String outPath) {
		// Each target of the source section is stored with outPath plus "/" plus its own id.
		String[] targetsTab = Settings.getGbsettingsSectionsTargets(srcSectionId);

		for (String targetSec : targetsTab) {

			// A target that is already mapped was reached twice, through a shared child, another
			// root or a cycle back to an ancestor. Stopping here also keeps the recursion finite
			// when targets form a cycle.
			if (mPathForSections.get(targetSec) != null) {
				return false;
			}

			// Example: with outPath "a" and target "b", the map stores "a/b". If b targets "c",
			// the recursive call stores "a/b/c".
			StringBuilder longPath = new StringBuilder(outPath);
			longPath.append("/" + targetSec);
			mPathForSections.put(targetSec, longPath.toString());
			String[] newTargetsTab = Settings.getGbsettingsSectionsTargets(targetSec);

			if (newTargetsTab.length > 0) {
				// A failure deep in the tree is passed straight up without visiting the remaining
				// siblings, so the top caller sees false and clears the map.
				if (!continueNavigationCreation(targetSec, longPath.toString())) return false;
			}
		}

		return true;
	}

	/**
	 * Same as the five-argument form, with subsectionIndex set to -1.
	 */
	public static Intent createArticleDetailIntent(String sectionId, ArrayList items, int selectedItem, Context ctx) {
		return createArticleDetailIntent(sectionId, items, selectedItem, ctx, -1);
	}

	/**
	 * Three toolbar templates each have their own activity. Any other template value falls back to
	 * the classic activity, and so does null, since only == comparisons are made.
	 */
	public static Intent createArticleDetailIntent(String sectionId, ArrayList items, int selectedItem, Context ctx, int subsectionIndex) {
		Intent intent;
		SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(sectionId);

		if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
			intent = new Intent(ctx, ArticleDetailToolbarUpActivity.class);
		} else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
			intent = new Intent(ctx, ArticleDetailToolbarSwipeActivity.class);
		} else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
			intent = new Intent(ctx, ArticleDetailToolbarAndroidActivity.class);
		} else {
			intent = new Intent(ctx, ArticleDetailClassicActivity.class);
		}

		// Ids keep the order of items, so selectedItem stays a valid index into items_ids. The
		// section id string is stored under the key sectionIndex.
		ArrayList idsList = NavigationAndDetailsFactory.getListOfIds(items);
		intent.putStringArrayListExtra("items_ids", idsList);
		intent.putExtra("subsectionIndex", subsectionIndex);
		intent.putExtra("selectedItem", selectedItem);
		intent.putExtra("sectionIndex", sectionId);
		return intent;
	}

	public static Intent createDetailActivityIntentToDisplayItem(Context ctx, String sectionId, ArrayList items, int selectedItem) {
		return createDetailActivityIntentToDisplayItem(ctx, sectionId, items, selectedItem, -1);
	}

	/**
	 * Dispatches on the section's module type to the matching create method. The type must be
	 * non-null, because switching on a null enum throws NullPointerException.
	 */
	public static Intent createDetailActivityIntentToDisplayItem(Context ctx, String sectionId, ArrayList items, int selectedItem, int subsectionIndex) {

		Intent intent = null;
		ModuleType type;

		GBLog.d(TAG, "creating detail activity intent");

		type = Settings.getGbsettingsSectionsType(sectionId);
		Service service = Settings.getGbsettingsSectionsService(sectionId);

		switch (type) {

			case ARTICLE:
				intent = NavigationAndDetailsFactory.createArticleDetailIntent(sectionId, items, selectedItem, ctx);
				break;
			case PHOTO:
				intent = NavigationAndDetailsFactory.createPhotoDetailIntent(sectionId, items, selectedItem, ctx);
				break;
			case VIDEO:
				intent = NavigationAndDetailsFactory.createVideoDetailIntent(sectionId, items, selectedItem, ctx);
				break;

			case TWITTER:
				intent = NavigationAndDetailsFactory.createTweetDetailIntent(sectionId, items, selectedItem, ctx);
				break;

			// Only the sound path receives the section's service and subsectionIndex. The article
			// path goes through its overload, which always sends -1.
			case SOUND:
				intent = NavigationAndDetailsFactory.createSoundDetailIntent(sectionId, items, selectedItem, ctx, service, subsectionIndex);
				break;

			case EVENT:
				intent = NavigationAndDetailsFactory.createEventDetailIntent(sectionId, items, selectedItem, ctx);
				break;

			case MAPS_DISTANT:
				intent = NavigationAndDetailsFactory.createMapDetailIntent(sectionId, items, selectedItem, ctx);
				break;

                case USERLIST:
                    intent = NavigationAndDetailsFactory.createUserDetailIntent(sectionId, items, selectedItem, ctx);
                    break;

			// An UNKNOWN type opens the splash screen instead of a detail screen. A type with no
			// case falls to default, and the method then returns null.
			case UNKNOWN:
				GBLog.w(TAG, "Cannot instanciate list TYPE for section" + sectionId);
				intent = new Intent(ctx, SplashscreenActivity.class);
				break;

			default:
				break;
		}
		return intent;
	}

	public static Intent createEventDetailIntent(String sectionId, ArrayList items, int selectedItem, Context ctx) {
		Intent intent = new Intent(ctx, EventDetailActivity.class);

		ArrayList idsList = NavigationAndDetailsFactory.getListOfIds(items);
		intent.putStringArrayListExtra("items_ids", idsList);
		intent.putExtra("selectedItem", selectedItem);
		intent.putExtra("sectionIndex", sectionId);
		return intent;
	}

	public static Intent createMapDetailIntent(String sectionId, ArrayList items, int selectedItem, Context ctx) {
		Intent intent = new Intent(ctx, MapsDetailClassicActivity.class);

		List<String> itemsIds = new ArrayList<String>(items.size());

		for (int i = 0, size = items.size(); i < size; i++) {
			itemsIds.add(((GBItem) items.get(i)).getId());
		}

		// The extras come from getListOfIds and use the same keys as the event, photo and tweet
		// intents.
		ArrayList idsList = NavigationAndDetailsFactory.getListOfIds(items);
		intent.putStringArrayListExtra("items_ids", idsList);
		intent.putExtra("selectedItem", selectedItem);
		intent.putExtra("sectionIndex", sectionId);
		return intent;
	}

	/**
	 * Accepts any List rather than only ArrayList, because getListOfIds needs nothing more than a
	 * List.
	 */
	public static Intent createPhotoDetailIntent(String sectionId, List items, int selectedItem, Context ctx) {
		Intent intent = new Intent(ctx, PhotoDetailActivity.class);
		ArrayList idsList = NavigationAndDetailsFactory.getListOfIds(items);

		intent.putStringArrayListExtra("items_ids", idsList);
		intent.putExtra("selectedItem", selectedItem);
		intent.putExtra("sectionIndex", sectionId);
		return intent;
	}

	/**
	 * Returns an intent only when ctx is an Activity and the section type is not CLICKTO. A
	 * CLICKTO section is handled at once by the links manager and yields null, as does a
	 * non-Activity context. Callers therefore have to check for null before starting the intent.
	 */
	public static Intent createSectionIntent(Context ctx, String srcSectionId) {

		if (ctx instanceof Activity) {
			Activity activity = (Activity) ctx;
			SettingsConstants.ModuleType actualSectionType = Settings.getGbsettingsSectionsType(srcSectionId);

			if (actualSectionType == SettingsConstants.ModuleType.CLICKTO) {
				GBLinksManager.instance().manageClickToCallLink(activity, srcSectionId);
			} else {
				Intent intent = new Intent(activity, HomeRootActivity.class);
				intent.putExtra("sectionId", srcSectionId);

				return intent;
			}
		}

		return null;
	}

	/**
	 * Chooses a sound detail activity first by service and then by detail template. The section id
	 * is added after both branches, so every sound intent carries it.
	 */
	public static Intent createSoundDetailIntent(String sectionId, ArrayList items, int selectedItem, Context ctx, Service service, int subsectionIndex) {

		Intent intent;

		// SoundCloud items always use one activity and get no subsectionIndex extra.
		if (service == Service.SOUNDCLOUD) {
			intent = new Intent(ctx, SoundCloudDetailActivity.class);

			ArrayList idsList = NavigationAndDetailsFactory.getListOfIds(items);

			intent.putStringArrayListExtra("items_ids", idsList);
			intent.putExtra("selectedItem", selectedItem);

		} else {
			SettingsConstants.TemplateType detailTemplate = Settings.getGbsettingsSectionDetailTemplate(sectionId);

			// Some article templates share the sound activities. For example,
			// ARTICLE_DETAIL_TOOLBAR_SWIPE opens the swipe sound activity. A template not listed
			// opens the toolbar-up activity, while a null template throws NullPointerException at
			// this switch.
			switch (detailTemplate) {
				case SOUND_DETAIL_TOOLBARUP_BANNER:
					intent = new Intent(ctx, SoundPodcastDetailToolbarUpBannerActivity.class);
					break;
				case SOUND_DETAIL_TOOLBAR_SLIDE:
				// SOUND_DETAIL_TOOLBAR_SLIDE opens the Android toolbar activity, together with the
				// article Android template.
				case ARTICLE_DETAIL_TOOLBAR_ANDROID:
					intent = new Intent(ctx, SoundPodcastDetailToolbarAndroidActivity.class);
					break;
				case SOUND_DETAIL_TOOLBAR_SWIPE:
				case ARTICLE_DETAIL_TOOLBAR_SWIPE:
					intent = new Intent(ctx, SoundPodcastDetailToolbarSwipeActivity.class);
					break;
				case SOUND_DETAIL_TOOLBAR_SLIDE_GRENADINE:
				case ARTICLE_DETAIL_TOOLBAR_SLIDE_GRENADINE:
					intent = new Intent(ctx, SoundPodcastDetailToolbarSlideGrenadineActivity.class);
					break;
				default:
					intent = new Intent(ctx, SoundPodcastDetailToolbarUpActivity.class);
					break;
			}

			ArrayList idsList = NavigationAndDetailsFactory.getListOfIds(items);

			intent.putStringArrayListExtra("items_ids", idsList);
			intent.putExtra("selectedItem", selectedItem);
			intent.putExtra("subsectionIndex", subsectionIndex);

		}

		intent.putExtra("sectionIndex", sectionId);

		return intent;
	}

	public static Intent createTweetDetailIntent(String sectionId, ArrayList items, int selectedItem, Context ctx) {
		Intent intent = new Intent(ctx, TweetDetailActivity.class);

		ArrayList idsList = NavigationAndDetailsFactory.getListOfIds(items);
		intent.putStringArrayListExtra("items_ids", idsList);
		intent.putExtra("selectedItem", selectedItem);
		intent.putExtra("sectionIndex", sectionId);
		return intent;
	}

	public static Intent createUserDetailIntent(String sectionId, ArrayList items, int selectedItem, Context ctx) {
		Intent intent = new Intent(ctx, ProfilPublicDetailActivity.class);

		ArrayList idsList = NavigationAndDetailsFactory.getListOfIds(items);

		intent.putStringArrayListExtra("items_ids", idsList);
		intent.putExtra("selectedItem", selectedItem);
		intent.putExtra("sectionIndex", sectionId);
		return intent;
	}

	public static Intent createVideoDetailIntent(String sectionId, ArrayList items, int selectedItem, Context ctx) {
		Intent intent;
		SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(sectionId);

		if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
			intent = new Intent(ctx, VideoDetailToolbarUpActivity.class);
		} else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
			intent = new Intent(ctx, VideoDetailToolbarSwipeActivity.class);
		} else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
			intent = new Intent(ctx, VideoDetailToolbarAndroidActivity.class);
		} else {
			intent = new Intent(ctx, VideoDetailClassicActivity.class);
		}

		ArrayList idsList = NavigationAndDetailsFactory.getListOfIds(items);
		intent.putStringArrayListExtra("items_ids", idsList);
		intent.putExtra("selectedItem", selectedItem);
		intent.putExtra("sectionIndex", sectionId);
		return intent;
	}

	/**
	 * Every element must be a GBItem, or the cast throws ClassCastException. An empty list gives
	 * an empty id list.
	 */
	private static ArrayList getListOfIds(List items) {
		ArrayList idsList = new ArrayList(items.size());

		for (Object item : items) {
			GBItem gbItem = (GBItem) item;
			idsList.add(gbItem.getId());
		}

		return idsList;
	}

	/**
	 * An open-public route for the section takes priority. Otherwise the activity depends only on
	 * the app-wide root browsing mode, not on the section.
	 */
	public static Intent getNavigationIntent(Context ctx, String sectionId) {

		Intent intent = OpenPublicNavigationFactory.getNavigationIntent(sectionId);
		if (intent != null) {
			return intent;
		}


		GBBrowsingModeType rootType = Settings.getGbsettingsRootType();

		switch (rootType) {
			case BROWSING_MODE_SWIPE:
				intent = new Intent(ctx, SwipeRootBrowsingActivity.class);
				break;

			case BROWSING_MODE_TABBAR:
				intent = new Intent(ctx, TabBarRootBrowsingActivity.class);
				break;

			case BROWSING_MODE_SLATE:
				intent = new Intent(ctx, SlateRootBrowsingActivity.class);
				break;

			case BROWSING_MODE_OLDGRID:
				intent = new Intent(ctx, OldGridRootBrowsingActivity.class);
				break;

			case BROWSING_MODE_SCRATCH:
				intent = new Intent(ctx, ScratchRootBrowsingActivity.class);
				break;
			case BROWSING_MODE_LITTLE_SWIPE:
				intent = new Intent(ctx, LittleSwipeRootBrowsingActivity.class);
				break;
			case BROWSING_MODE_GHOST:
				intent = new Intent(ctx, GhostRootBrowsingActivity.class);
				break;
			case BROWSING_MODE_FLOATINGTABBAR:
				intent = new Intent(ctx, FloatingTabBarRootBrowsingActivity.class);
				break;
			// An unlisted mode falls back to the ghost root activity and logs a warning, so each
			// branch of this switch leaves a non-null intent.
			default:
				intent = new Intent(ctx, GhostRootBrowsingActivity.class);
				GBLog.w(TAG, "No activity for root type " + rootType);
				break;
		}

		// With a null sectionId the extra is simply left out.
		if (sectionId != null) {
			intent.putExtra("sectionId", sectionId);
		}

		return intent;

	}

	/**
	 * Lazily creates the singleton and the shared path map. If the map alone is missing, both are
	 * recreated and the earlier instance is replaced.
	 */
	public static NavigationAndDetailsFactory instance() {

		if (mInstance == null || mPathForSections == null) {
			mInstance = new NavigationAndDetailsFactory();
			mPathForSections = new HashMap();
		}

		return mInstance;
	}

	/**
	 * Rebuilds the whole path map. Each root target maps to its own id, and its subtree is then
	 * walked by continueNavigationCreation.
	 */
	public void createNavigationPathForEachSection() {
		if (!mPathForSections.isEmpty()) mPathForSections.clear();
		String[] items = Settings.getGbsettingsRootTargets();
		boolean success = true;
		for (String item : items) {
			if (mPathForSections.get(item) == null) {
				mPathForSections.put(item, item);
				String[] targetsTab = Settings.getGbsettingsSectionsTargets(item);
				if (targetsTab.length > 0) {
					success = continueNavigationCreation(item, item);
					// A failed walk leaves the map empty rather than partly filled.
					if (!success) {
						mPathForSections.clear();
						return;
					}
				}
			} else {
				// A root that is already mapped also aborts with an empty map. This happens when
				// it is listed twice or was reached from an earlier root's subtree.
				mPathForSections.clear();
				return;
			}
		}
	}

	/**
	 * Returns null for a section that has no path, which after a failed build means every section.
	 */
	public String getPathToSection(String srcSectionId) {
		return (String) NavigationAndDetailsFactory.mPathForSections.get(srcSectionId);
	}
}
