package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerClassic;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerMinimal;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerPolaroid;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerVisual;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleHighlightGrid;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListCard;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListClassic;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListSplit;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListUneClassic;
import com.obvizo.v2.core.widgets.content.events.loaders.BaseWidgetLoaderEvent;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerMinimal;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerPolaroid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerVisual;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventHighlightGrid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListCard;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListClassic;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListSplit;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListUneClassic;
import com.obvizo.v2.core.widgets.content.live.loaders.WidgetLoaderLiveBannerClassic;
import com.obvizo.v2.core.widgets.content.live.loaders.WidgetLoaderLiveBannerMinimal;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapBannerMinimal;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapBannerPolaroid;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapBannerVisual;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapHighlightGrid;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListCard;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListClassic;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListSplit;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListVisual;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapView;
import com.obvizo.v2.core.widgets.content.newsletter.loaders.WidgetLoaderNewsletterClassic;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerClassic;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerMinimal;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerPolaroid;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerVisual;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosHighlightGrid;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosListEdgeToEdge;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosListGrid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerMinimal;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerPolaroid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerVisual;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastHighlightGrid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListCard;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListCardSplit;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListClassic;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListUneClassic;
import com.obvizo.v2.core.widgets.content.separator.loaders.WidgetLoaderSeparator;
import com.obvizo.v2.core.widgets.content.users.loaders.WidgetLoaderUserBannerClassicRounded;
import com.obvizo.v2.core.widgets.content.users.loaders.WidgetLoaderUsersListClassic;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerClassic;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerMinimal;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerPolaroid;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerVisual;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoHighlightGrid;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListCard;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListClassic;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListSplit;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListUneClassic;
import com.obvizo.v2.core.widgets.custom.loaders.WidgetLoaderHtmlClassic;
import com.obvizo.v2.core.widgets.legal.WidgetLoaderLegal;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderBannerNavigationBigCarousel;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderBannerNavigationBigSlideshow;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderBannerNavigationSmallCarousel;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderBannerNavigationSmallSlideshow;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationGrid;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationGridIcon;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationShortcuts;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationVisual;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationVisualIcon;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderRemoteNavigationGrid;
import com.obvizo.v2.core.widgets.search.loaders.WidgetLoaderSearchClassic;
import com.obvizo.v2.core.widgets.social.loaders.WidgetLoaderSocial;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

/**
 * Factory allowing to create all existing widgets.
 *
 */
public abstract class WidgetsFactory {

    /**
     * Inner method allowing to build an article widget with its template.
     *
     * @param context Context used to build the widget.
     * @param id Id of the widget to build.
     * @param listener Listener to set on the widget for the feed updates.
     * @param template Template to use for the widget.
     * @return Widget loader build with corresponding type and template.
     */
    private static WidgetLoader createArticleWidget(final Context context, final String id, final WidgetLoader.WidgetLoaderListener listener, final int template){
        WidgetLoader widget;
        // An unknown template falls back to the classic list, the same loader as template 2, so
        // this method never returns null.
        switch (template){
            case 2:
                widget = new WidgetLoaderArticleListClassic(context, id, listener);
                break;
            case 1:
                widget = new WidgetLoaderArticleListUneClassic(context, id, listener);
                break;
            case 4:
                widget = new WidgetLoaderArticleListCard(context, id, listener);
                break;
            case 3:
                widget = new WidgetLoaderArticleListSplit(context, id, listener);
                break;
            case 10:
                widget = new WidgetLoaderArticleBannerVisual(context, id, listener);
                break;
            case 11:
                widget = new WidgetLoaderArticleBannerMinimal(context, id, listener);
                break;
            case 12:
                widget = new WidgetLoaderArticleBannerPolaroid(context, id, listener);
                break;
            // Template 13, the classic banner, is accepted for articles but not for events or
            // maps, which route it to their default.
            case 13:
                widget = new WidgetLoaderArticleBannerClassic(context, id, listener);
                break;
            case 18:
                widget = new WidgetLoaderArticleHighlightUneGrid(context, id, listener);
                break;
            case 19:
                widget = new WidgetLoaderArticleHighlightGrid(context, id, listener);
                break;
            default:
                widget = new WidgetLoaderArticleListClassic(context, id, listener);
                break;
        }
        return widget;
    }

    /**
     * Inner method allowing to build an event widget with its template.
     *
     * @param context Context used to build the widget.
     * @param id Id of the widget to build.
     * @param listener Listener to set on the widget for the feed updates.
     * @param template Template to use for the widget.
     * @return Widget loader build with corresponding type and template.
     */
    private static WidgetLoader createEventWidget(final Context context, final String id, final WidgetLoader.WidgetLoaderListener listener, final int template){
        // Declared as BaseWidgetLoaderEvent, so every loader assigned here must extend that class
        // and not just WidgetLoader.
        BaseWidgetLoaderEvent widget;
        switch (template){
            case 2:
                widget = new WidgetLoaderEventListClassic(context, id, listener);
                break;
            case 1:
                widget = new WidgetLoaderEventListUneClassic(context, id, listener);
                break;
            case 4:
                widget = new WidgetLoaderEventListCard(context, id, listener);
                break;
            case 3:
                widget = new WidgetLoaderEventListSplit(context, id, listener);
                break;
            case 10:
                widget = new WidgetLoaderEventBannerVisual(context, id, listener);
                break;
            case 11:
                widget = new WidgetLoaderEventBannerMinimal(context, id, listener);
                break;
            case 12:
                widget = new WidgetLoaderEventBannerPolaroid(context, id, listener);
                break;
            case 18:
                widget = new WidgetLoaderEventHighlightUneGrid(context, id, listener);
                break;
            case 19:
                widget = new WidgetLoaderEventHighlightGrid(context, id, listener);
                break;
            // An unknown event template falls back to the minimal banner, the same loader as
            // template 11, rather than to the classic list used by articles, maps, photos,
            // podcasts and videos. There is no case 13 here, so template 13 also lands on the
            // minimal banner. This method never returns null.
            default:
                widget = new WidgetLoaderEventBannerMinimal(context, id, listener);
                break;
        }
        return widget;
    }

    /**
     * Inner method allowing to build a live widget with its template.
     * Only sections of the LIVEPLUS service get a widget.
     *
     * @param context Context used to build the widget.
     * @param id Id of the widget to build.
     * @param listener Listener to set on the widget for the feed updates.
     * @param template Template to use for the widget.
     * @return Widget loader build with corresponding type and template.
     */
    private static WidgetLoader createLiveWidget(final Context context, final String id, final WidgetLoader.WidgetLoaderListener listener, final int template){
        // Stays null unless the section's service is LIVEPLUS. A type 3 widget on any other
        // service returns null whatever its template, which leaves it to the fallbacks in
        // createWidgetLoader.
        WidgetLoader widget = null;
        // The widget id is first resolved to its section id, and the service is looked up from
        // that section, not from the widget itself.
        if (Settings.getGbsettingsSectionsService(WidgetsSettings.getGbsettingsWidgetsSectionid(id)) == SettingsConstants.Service.LIVEPLUS) {
            switch (template){
                // Template 11 gives the minimal banner. Template 13 and every other value give the
                // classic banner, so a LIVEPLUS section always gets a widget.
                case 11:
                    widget = new WidgetLoaderLiveBannerMinimal(context, id, listener);
                    break;
                case 13:
                    widget = new WidgetLoaderLiveBannerClassic(context, id, listener);
                    break;
                default:
                    widget = new WidgetLoaderLiveBannerClassic(context, id, listener);
                    break;
            }
        }
        return widget;
    }

    /**
     * Inner method allowing to build a map widget with its template.
     *
     * @param context Context used to build the widget.
     * @param id Id of the widget to build.
     * @param listener Listener to set on the widget for the feed updates.
     * @param template Template to use for the widget.
     * @return Widget loader build with corresponding type and template.
     */
    private static WidgetLoader createMapWidget(final Context context, final String id, final WidgetLoader.WidgetLoaderListener listener, final int template){
        WidgetLoader widget;
        // Template 21, the map view, and template 6, the visual list, are accepted only for maps
        // among the content types here. Any other unknown value gives the classic list, so this
        // method never returns null.
        switch (template){
            case 21:
                widget = new WidgetLoaderMapView(context, id, listener);
                break;
            case 2:
                widget = new WidgetLoaderMapListClassic(context, id, listener);
                break;
            case 4:
                widget = new WidgetLoaderMapListCard(context, id, listener);
                break;
            case 3:
                widget = new WidgetLoaderMapListSplit(context, id, listener);
                break;
            case 6:
                widget = new WidgetLoaderMapListVisual(context, id, listener);
                break;
            case 10:
                widget = new WidgetLoaderMapBannerVisual(context, id, listener);
                break;
            case 11:
                widget = new WidgetLoaderMapBannerMinimal(context, id, listener);
                break;
            case 12:
                widget = new WidgetLoaderMapBannerPolaroid(context, id, listener);
                break;
            case 18:
                widget = new WidgetLoaderMapHighlightUneGrid(context, id, listener);
                break;
            case 19:
                widget = new WidgetLoaderMapHighlightGrid(context, id, listener);
                break;
            default:
                widget = new WidgetLoaderMapListClassic(context, id, listener);
                break;
        }
        return widget;
    }

    /**
     * Inner method allowing to build a navigation widget with its template.
     *
     * @param context Context used to build the widget.
     * @param id Id of the widget to build.
     * @param listener Listener to set on the widget for the feed updates.
     * @param template Template to use for the widget.
     * @return Widget loader build with corresponding type and template.
     */
    private static WidgetLoader createNavigationWidget(final Context context, final String id, final WidgetLoader.WidgetLoaderListener listener, final int template){
        WidgetLoader widget = null;
        // There is no default branch. Only templates 6 to 9, 14 to 17, 20 and 25 give a navigation
        // widget, and any other value returns null.
        switch (template){
            case 6:
                widget = new WidgetLoaderListNavigationVisual(context, id, listener);
                break;
            case 7:
                widget = new WidgetLoaderListNavigationVisualIcon(context, id, listener);
                break;
            case 8:
                widget = new WidgetLoaderListNavigationGrid(context, id, listener);
                break;
            case 9:
                widget = new WidgetLoaderListNavigationGridIcon(context, id, listener);
                break;
            // Template 25 is used only by navigation widgets in this factory.
            case 25:
                widget = new WidgetLoaderListNavigationShortcuts(context, id, listener);
                break;
            // Template 20 is the only remote navigation layout, and it is used by no other type
            // here.
            case 20:
                widget = new WidgetLoaderRemoteNavigationGrid(context, id, listener);
                break;
            // Templates 14 to 17 are navigation banners: 14 and 15 are slideshows, 16 and 17
            // carousels, with the small variant on the lower code of each pair.
            case 16:
                widget = new WidgetLoaderBannerNavigationSmallCarousel(context, id, listener);
                break;
            case 17:
                widget = new WidgetLoaderBannerNavigationBigCarousel(context, id, listener);
                break;
            case 14:
                widget = new WidgetLoaderBannerNavigationSmallSlideshow(context, id, listener);
                break;
            case 15:
                widget = new WidgetLoaderBannerNavigationBigSlideshow(context, id, listener);
                break;
        }
        return widget;
    }

    /**
     * Inner method allowing to build a newsletter widget with its template.
     *
     * @param context Context used to build the widget.
     * @param id Id of the widget to build.
     * @param listener Listener to set on the widget for the feed updates.
     * @param template Template to use for the widget.
     * @return Widget loader build with corresponding type and template.
     */
    private static WidgetLoader createNewsletterWidget(final Context context, final String id, final WidgetLoader.WidgetLoaderListener listener, final int template){
        WidgetLoader widget = null;
        switch (template){
            // Templates 2 and 22 both give the classic newsletter. Every other template returns
            // null and falls through to the module checks.
            case 2:
            case 22:
                widget = new WidgetLoaderNewsletterClassic(context, id, listener);
                break;
            default:
                break;
        }
        return widget;
    }

    /**
     * Inner method allowing to build a photo widget with its template.
     *
     * @param context Context used to build the widget.
     * @param id Id of the widget to build.
     * @param listener Listener to set on the widget for the feed updates.
     * @param template Template to use for the widget.
     * @return Widget loader build with corresponding type and template.
     */
    private static WidgetLoader createPhotoWidget(final Context context, final String id, final WidgetLoader.WidgetLoaderListener listener, final int template){
        WidgetLoader widget;
        // Template 8 is the grid and 5 is edge to edge. Template 5 is used only by photos here,
        // and the photo code for 8 differs from navigation, where 8 is a navigation grid.
        switch (template){
            case 8:
                widget = new WidgetLoaderPhotosListGrid(context, id, listener);
                break;
            case 5:
                widget = new WidgetLoaderPhotosListEdgeToEdge(context, id, listener);
                break;
            case 13:
                widget = new WidgetLoaderPhotosBannerClassic(context, id, listener);
                break;
            case 10:
                widget = new WidgetLoaderPhotosBannerVisual(context, id, listener);
                break;
            case 11:
                widget = new WidgetLoaderPhotosBannerMinimal(context, id, listener);
                break;
            case 12:
                widget = new WidgetLoaderPhotosBannerPolaroid(context, id, listener);
                break;
            case 18:
                widget = new WidgetLoaderPhotosHighlightUneGrid(context, id, listener);
                break;
            case 19:
                widget = new WidgetLoaderPhotosHighlightGrid(context, id, listener);
                break;
            // Unknown templates fall back to the grid, the same loader as template 8, rather than
            // to a classic list. This method never returns null.
            default:
                widget = new WidgetLoaderPhotosListGrid(context, id, listener);
                break;
        }
        return widget;
    }

    /**
     * Inner method allowing to build a search widget with its template.
     *
     * @param context Context used to build the widget.
     * @param id Id of the widget to build.
     * @param listener Listener to set on the widget for the feed updates.
     * @param template Template to use for the widget.
     * @return Widget loader build with corresponding type and template.
     */
    private static WidgetLoader createSearchWidget(final Context context, final String id, final WidgetLoader.WidgetLoaderListener listener, final int template){
        WidgetLoader widget = null;
        switch (template){
            // Only template 2 gives a search widget; any other template returns null.
            case 2:
                widget = new WidgetLoaderSearchClassic(context, id, listener);
                break;
            default:
                break;
        }
        return widget;
    }

    /**
     * Inner method allowing to build a separator widget with its template.
     *
     * @param context Context used to build the widget.
     * @param id Id of the widget to build.
     * @param listener Listener to set on the widget for the feed updates.
     * @param template Template to use for the widget.
     * @return Widget loader build with corresponding type and template.
     */
    private static WidgetLoader createSeparatorWidget(final Context context, final String id, final WidgetLoader.WidgetLoaderListener listener, final int template){
        WidgetLoader widget = null;
        switch (template){
            // Only template 2 gives a separator; any other template returns null.
            case 2:
                widget = new WidgetLoaderSeparator(context, id, listener);
                break;
            default:
                break;
        }
        return widget;
    }

    /**
     * Inner method allowing to build a social widget with its template.
     *
     * @param context Context used to build the widget.
     * @param id Id of the widget to build.
     * @param listener Listener to set on the widget for the feed updates.
     * @param template Template to use for the widget.
     * @return Widget loader build with corresponding type and template.
     */
    private static WidgetLoader createSocialWidget(final Context context, final String id, final WidgetLoader.WidgetLoaderListener listener, final int template){
        WidgetLoader widget = null;
        switch (template){
            // Only template 2 gives a social widget; any other template returns null.
            case 2:
                widget = new WidgetLoaderSocial(context, id, listener);
                break;
            default:
                break;
        }
        return widget;
    }

    /**
     * Inner method allowing to build a sound widget with its template.
     * SoundCloud sections get no widget.
     *
     * @param context Context used to build the widget.
     * @param id Id of the widget to build.
     * @param listener Listener to set on the widget for the feed updates.
     * @param template Template to use for the widget.
     * @return Widget loader build with corresponding type and template.
     */
    private static WidgetLoader createSoundWidget(final Context context, final String id, final WidgetLoader.WidgetLoaderListener listener, final int template){
        WidgetLoader widget;
        // A SoundCloud section yields null before the template is read, so no template value can
        // give it a core widget.
        if (Settings.getGbsettingsSectionsService(WidgetsSettings.getGbsettingsWidgetsSectionid(id)) == SettingsConstants.Service.SOUNDCLOUD) {
            widget = null;
        } else {
            switch (template){
                case 1:
                    widget = new WidgetLoaderPodcastListUneClassic(context, id, listener);
                    break;
                case 2:
                    widget = new WidgetLoaderPodcastListClassic(context, id, listener);
                    break;
                case 4:
                    widget = new WidgetLoaderPodcastListCard(context, id, listener);
                    break;
                // Template 3 maps to the card split loader here, whereas articles, events, maps
                // and videos use a plain split loader for the same code.
                case 3:
                    widget = new WidgetLoaderPodcastListCardSplit(context, id, listener);
                    break;
                case 10:
                    widget = new WidgetLoaderPodcastBannerVisual(context, id, listener);
                    break;
                case 12:
                    widget = new WidgetLoaderPodcastBannerPolaroid(context, id, listener);
                    break;
                case 11:
                    widget = new WidgetLoaderPodcastBannerMinimal(context, id, listener);
                    break;
                case 18:
                    widget = new WidgetLoaderPodcastHighlightUneGrid(context, id, listener);
                    break;
                case 19:
                    widget = new WidgetLoaderPodcastHighlightGrid(context, id, listener);
                    break;
                // Any other template, including 13, falls back to the classic list. So for a
                // non-SoundCloud section this method never returns null.
                default:
                    widget = new WidgetLoaderPodcastListClassic(context, id, listener);
                    break;
            }
        }
        return widget;
    }

    /**
     * Inner method allowing to build a users widget with its template.
     *
     * @param context Context used to build the widget.
     * @param id Id of the widget to build.
     * @param listener Listener to set on the widget for the feed updates.
     * @param template Template to use for the widget.
     * @return Widget loader build with corresponding type and template.
     */
    private static WidgetLoader createUserWidget(final Context context, final String id, final WidgetLoader.WidgetLoaderListener listener, final int template){
        WidgetLoader widget;
        // Template 13 gives the rounded classic banner. Template 2 and every other value give the
        // classic users list, so this method never returns null.
        switch (template){
            case 13:
                widget = new WidgetLoaderUserBannerClassicRounded(context, id, listener);
                break;
            case 2:
                widget = new WidgetLoaderUsersListClassic(context, id, listener);
                break;
            default:
                widget = new WidgetLoaderUsersListClassic(context, id, listener);
                break;
        }
        return widget;
    }

    /**
     * Inner method allowing to build a video widget with its template.
     *
     * @param context Context used to build the widget.
     * @param id Id of the widget to build.
     * @param listener Listener to set on the widget for the feed updates.
     * @param template Template to use for the widget.
     * @return Widget loader build with corresponding type and template.
     */
    private static WidgetLoader createVideoWidget(final Context context, final String id, final WidgetLoader.WidgetLoaderListener listener, final int template){
        WidgetLoader widget;
        // This accepts the same template set as articles: 1 to 4, 10 to 13, 18 and 19.
        switch (template) {
            case 1:
                widget = new WidgetLoaderVideoListUneClassic(context, id, listener);
                break;
            case 2:
                widget = new WidgetLoaderVideoListClassic(context, id, listener);
                break;
            case 4:
                widget = new WidgetLoaderVideoListCard(context, id, listener);
                break;
            case 3:
                widget = new WidgetLoaderVideoListSplit(context, id, listener);
                break;
            case 10:
                widget = new WidgetLoaderVideoBannerVisual(context, id, listener);
                break;
            case 12:
                widget = new WidgetLoaderVideoBannerPolaroid(context, id, listener);
                break;
            case 11:
                widget = new WidgetLoaderVideoBannerMinimal(context, id, listener);
                break;
            case 13:
                widget = new WidgetLoaderVideoBannerClassic(context, id, listener);
                break;
            case 18:
                widget = new WidgetLoaderVideoHighlightUneGrid(context, id, listener);
                break;
            case 19:
                widget = new WidgetLoaderVideoHighlightGrid(context, id, listener);
                break;
            // An unknown template gives the classic list, the same loader as template 2, so this
            // method never returns null.
            default:
                widget = new WidgetLoaderVideoListClassic(context, id, listener);
                break;
        }
        return widget;
    }

    /**
     * Inner method allowing to build a legal widget.
     *
     * @param context Context used to build the widget.
     * @param id Id of the widget to build.
     * @param listener Listener to set on the widget for the feed updates.
     * @return Widget loader build with corresponding type.
     */
    private static WidgetLoader createLegalWidget(final Context context, final String id, final WidgetLoader.WidgetLoaderListener listener){
        // The template is not read for legal widgets, so every type 22 widget gets the same loader
        // and never null.
        WidgetLoader widget;
        widget = new WidgetLoaderLegal(context, id, listener);
        return widget;
    }

    /**
     * Inner method allowing to build a html widget with its template.
     *
     * @param context Context used to build the widget.
     * @param id Id of the widget to build.
     * @param listener Listener to set on the widget for the feed updates.
     * @param template Template to use for the widget.
     * @return Widget loader build with corresponding type and template.
     */
    private static WidgetLoader createHtmlWidget(final Context context, final String id, final WidgetLoader.WidgetLoaderListener listener, final int template){
        WidgetLoader widget;
        // Both branches build the same loader, so every template, including an unknown one, gives
        // the classic HTML widget and this method never returns null.
        switch (template) {
            case 26:
                widget = new WidgetLoaderHtmlClassic(context, id, listener);
                break;
            default:
                widget = new WidgetLoaderHtmlClassic(context, id, listener);
                break;
        }
        return widget;
    }

    /******************************************* Public Methods ****************************************************/

    /**
     * Creates a widget basing on its id, using the appropriate factories basing on its widget type.
     * When no core widget matches, the activated modules are asked in turn.
     *
     * @param context Context used to build the widget.
     * @param id Id of the widget to build.
     * @param listener Listener to set on the widget for the feed updates.
     * @return Widget loader build with corresponding type and template.
     */
    public static WidgetLoader createWidgetLoader(final Context context, final String id, final WidgetLoader.WidgetLoaderListener listener){
        // Starts null so that an unmatched type, or a sub-factory that returns null, is detected
        // by the fallback checks below.
        WidgetLoader widget = null;
        // The type chooses the sub-factory and the template chooses the layout inside it. Template
        // numbers are shared across content types: 1 is the "Une" classic list, 2 the classic
        // list, 3 split, 4 card, 10 visual banner, 11 minimal banner, 12 polaroid banner, 13
        // classic banner, 18 "Une" highlight grid and 19 highlight grid. Not every type accepts
        // every code.
        int type = WidgetsSettings.getGbsettingsWidgetsType(id);
        int template = WidgetsSettings.getGbsettingsWidgetsTemplate(id);
        // Type codes not listed here leave widget null, for example 11 to 16, 21, or anything
        // above 22. So do sub-factories that reject their template. Both cases go on to the module
        // checks below.
        switch (type){
            case 1:
                widget = createArticleWidget(context, id, listener, template);
                break;
            case 2:
                widget = createVideoWidget(context, id, listener, template);
                break;
            case 3:
                widget = createLiveWidget(context, id, listener, template);
                break;
            case 4:
                widget = createMapWidget(context, id, listener, template);
                break;
            case 5:
                widget = createEventWidget(context, id, listener, template);
                break;
            case 6:
                widget = createPhotoWidget(context, id, listener, template);
                break;
            case 7:
                widget = createSoundWidget(context, id, listener, template);
                break;
            case 8:
                widget = createUserWidget(context, id, listener, template);
                break;
            case 9:
                widget = createNavigationWidget(context, id, listener, template);
                break;
            case 10:
                widget = createNewsletterWidget(context, id, listener, template);
                break;
            case 17:
                widget = createSearchWidget(context, id, listener, template);
                break;
            case 18:
                widget = createSeparatorWidget(context, id, listener, template);
                break;
            case 19:
                widget = createSocialWidget(context, id, listener, template);
                break;
            case 20:
                widget = createHtmlWidget(context, id, listener, template);
                break;
            case 22:
                widget = createLegalWidget(context, id, listener);
                break;
        }
        // Module factories are asked only when the core switch produced nothing, so a core loader
        // always takes precedence. The commerce module is asked first, then the ads module, then
        // ClassicV3, and the first non-null result is the one returned.
        if (widget == null && GBCommerceModuleManager.getInstance().isModuleActivated())
            widget = ((ICommerceModuleInterface) GBCommerceModuleManager.getInstance().getBridgeImplementation()).getWidgetFactory().createWidgetLoader(context, id, listener);
        if (widget == null && AdsModuleManager.getInstance().isModuleActivated())
            widget = ((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).getWidgetFactory().createWidgetLoader(context, id, listener);
        // ClassicV3 is the last fallback. It is gated on the user helper rather than on a module
        // activation flag, and if it also yields null the caller receives null.
        if (widget == null && GBApiUserHelper.INSTANCE.isClassicV3())
            widget = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3WidgetsModule().createWidgetLoader(context, id, listener);
        return widget;
    }

}
