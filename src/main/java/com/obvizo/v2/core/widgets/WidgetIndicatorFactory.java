/*
 * Turns widget descriptions into indicator objects, one per recognised numeric widget type. The
 * list method walks the items in order and passes each to the single-item method, keeping only
 * non-null results, so the output keeps the input order minus unhandled items. The single-item
 * method maps built-in type codes to concrete indicator classes, sometimes the same class with a
 * different layout argument. Every other code is sent to optional modules. Those lookups read
 * shared singletons (the commerce, ads and classic V3 managers and the user helper), so the result
 * for an unknown code depends on which of them report active at call time.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.widgets.common.header.indicators.GBWidgetHeaderListIndicator;
import com.obvizo.v2.core.widgets.common.indicators.GBWidgetCommonHighlightStaticGridIndicator;
import com.obvizo.v2.core.widgets.common.indicators.GBWidgetCommonHighlightStaticUneGridIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleListCardIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleListClassicIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleListVisualIndicator;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListCardCell;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListCardIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListClassicIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListUneIndicator;
import com.obvizo.v2.core.widgets.content.events.views.WEventListCardCell;
import com.obvizo.v2.core.widgets.content.live.indicators.GBWidgetLiveBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.live.indicators.GBWidgetLiveBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapListCardIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapListClassicIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapListVisualIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapViewIndicator;
import com.obvizo.v2.core.widgets.content.maps.views.WMapListCardCell;
import com.obvizo.v2.core.widgets.content.newsletter.indicators.GBWidgetNewsletterClassicIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoEdgeToEdgeIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoListGridIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWIdgetPodcastBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListCardIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListClassicIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListUneIndicator;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListCardCell;
import com.obvizo.v2.core.widgets.content.separator.indicators.GBWidgetSeparatorIndicator;
import com.obvizo.v2.core.widgets.content.users.indicators.GBWidgetUserBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.users.indicators.GBWidgetUserListClassicIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoListCardIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoListClassicIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoListVisualIndicator;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListCardCell;
import com.obvizo.v2.core.widgets.custom.indicators.GBWidgetHtmlClassicIndicator;
import com.obvizo.v2.core.widgets.legal.GBWidgetLegalIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetBannerNavigationCarouselIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetBannerNavigationSlideshowIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationGridIconIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationGridIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationShortcutsIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationVisualIconIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationVisualIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetRemoteNavigationGridIndicator;
import com.obvizo.v2.core.widgets.search.indicators.GBWidgetSearchIndicator;
import com.obvizo.v2.core.widgets.social.indicators.GBWidgetSocialClassicIndicator;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract and holds only static methods, so it is used through the class name and never
 * instantiated; any state added here would be shared by every caller.
 */
public abstract class WidgetIndicatorFactory {

    /**
     * Builds the indicators for a whole widget list by sending each item through
     * getWidgetIndicator in index order. An item whose type no branch or module handles yields
     * null and is dropped, so the result can be shorter than the input: items of types 2, 80 and
     * 90, with no module claiming 80, give two indicators, for 2 and 90. An empty input gives an
     * empty list, while a null list or null element throws NullPointerException. The return type
     * is a raw List, though it only ever holds WidgetBaseIndicator objects.
     */
    public static List getGBWidgetIndicatorsList(List<GBWidgetItem> widgetitems) {
        // Collects every kind of indicator, not only banners; a fresh list is built on each call,
        // so the caller owns it.
        List<WidgetBaseIndicator> bannerIndicators          = new ArrayList<>();

        for(int i = 0; i < widgetitems.size(); i++) {
            // Built-in types get a newly constructed indicator on every call, so calling the list
            // method twice yields distinct objects for those items.
            WidgetBaseIndicator bannerBase = getWidgetIndicator(widgetitems.get(i));
            // Null is the signal that nothing handled the type; filtering here keeps null entries
            // out of the returned list.
            if (bannerBase != null){
                bannerIndicators.add(bannerBase);
            }
        }
        return bannerIndicators;
    }

    /**
     * Maps one widget to an indicator by its integer type code. Codes 1 to 74, 76, 89 to 93 and 96
     * are built in; any other code, such as 75 or 80, falls to the default branch and may return
     * null. Java rejects duplicate case values at compile time, so each code maps to exactly one
     * branch.
     */
    public static WidgetBaseIndicator getWidgetIndicator(GBWidgetItem widgetModel) {
        // The type is read once per call; a null widgetModel throws NullPointerException here
        // before any branch runs.
        switch (widgetModel.getWidgetItemType()) {
            // Each branch hands the widget itself to the constructor and returns at once, so there
            // is no fall-through between cases.
            case 1:
                return new GBWidgetHeaderListIndicator(widgetModel);

            case 2:
                return new GBWidgetArticleListClassicIndicator(widgetModel);

            case 3:
                return new GBWidgetArticleListVisualIndicator(widgetModel);

            // Codes 4 and 5 share one article card indicator and differ only in the cell layout
            // passed in: SPLIT for 4 and CARD for 5. Podcasts at 10/11 and videos at 14/15 follow
            // the same SPLIT-then-CARD order.
            case 4:
                return new GBWidgetArticleListCardIndicator(widgetModel, WArticleListCardCell.CardViewType.SPLIT);

            case 5:
                return new GBWidgetArticleListCardIndicator(widgetModel, WArticleListCardCell.CardViewType.CARD);

            case 6:
                return new GBWidgetPhotoEdgeToEdgeIndicator(widgetModel);

            case 7:
                return new GBWidgetPhotoListGridIndicator(widgetModel);

            case 8:
                return new GBWidgetPodcastListUneIndicator(widgetModel);

            case 9:
                return new GBWidgetPodcastListClassicIndicator(widgetModel);

            case 10:
                return new GBWidgetPodcastListCardIndicator(widgetModel, WPodcastListCardCell.CardViewType.SPLIT);

            case 11:
                return new GBWidgetPodcastListCardIndicator(widgetModel, WPodcastListCardCell.CardViewType.CARD);

            case 12:
                return new GBWidgetVideoListClassicIndicator(widgetModel);

            case 13:
                return new GBWidgetVideoListVisualIndicator(widgetModel);

            case 14:
                return new GBWidgetVideoListCardIndicator(widgetModel, WVideoListCardCell.CardViewType.SPLIT);

            case 15:
                return new GBWidgetVideoListCardIndicator(widgetModel, WVideoListCardCell.CardViewType.CARD);

            case 16:
                return new GBWidgetMapListClassicIndicator(widgetModel);

            // For maps the order is reversed: 17 builds the CARD layout and 18 the SPLIT one, as
            // do events at 27 and 28, so check the pairing before renumbering anything.
            case 17:
                return new GBWidgetMapListCardIndicator(widgetModel, WMapListCardCell.CardViewType.CARD);

            case 18:
                return new GBWidgetMapListCardIndicator(widgetModel, WMapListCardCell.CardViewType.SPLIT);

            case 19:
                return new GBWidgetMapListVisualIndicator(widgetModel);

            case 20:
                return new GBWidgetBannerIndicator(widgetModel);

            case 21:
                return new GBWidgetArticleBannerClassicIndicator(widgetModel);

            case 22:
                return  new GBWidgetArticleBannerVisualIndicator(widgetModel);

            case 23:
                return  new GBWidgetArticleBannerMinimalIndicator(widgetModel);

            case 24:
                return  new GBWidgetArticleBannerPolaroidIndicator(widgetModel);

            case 25:
                return new GBWidgetEventListClassicIndicator(widgetModel);

            case 26:
                return new GBWidgetEventListUneIndicator(widgetModel);

            case 27:
                return new GBWidgetEventListCardIndicator(widgetModel, WEventListCardCell.CardViewType.CARD);

            case 28:
                return new GBWidgetEventListCardIndicator(widgetModel, WEventListCardCell.CardViewType.SPLIT);

            case 29:
                return new GBWidgetUserListClassicIndicator(widgetModel);

            case 30:
                return new GBWidgetPhotoBannerMinimalIndicator(widgetModel);

            case 31:
                return new GBWidgetPhotoBannerPolaroidIndicator(widgetModel);

            case 32:
                return new GBWidgetPhotoBannerClassicIndicator(widgetModel);

            case 33:
                return new GBWidgetPhotoBannerVisualIndicator(widgetModel);

            case 34:
                return new GBWidgetVideoBannerClassicIndicator(widgetModel);

            case 35:
                return new GBWidgetVideoBannerMinimalIndicator(widgetModel);

            case 36:
                return new GBWidgetVideoBannerPolaroidIndicator(widgetModel);

            case 37:
                return new GBWidgetVideoBannerVisualIndicator(widgetModel);

            case 38:
                return new GBWidgetEventBannerVisualIndicator(widgetModel);

            case 39:
                return new GBWidgetEventBannerMinimalIndicator(widgetModel);

            case 40:
                return new GBWidgetEventBannerPolaroidIndicator(widgetModel);

            case 41:
                return new GBWidgetLiveBannerClassicIndicator(widgetModel);

            case 42:
                return new GBWidgetLiveBannerMinimalIndicator(widgetModel);

            case 43:
                return new GBWidgetPodcastBannerMinimalIndicator(widgetModel);

            case 44:
                return new GBWIdgetPodcastBannerPolaroidIndicator(widgetModel);

            case 45:
                return new GBWidgetPodcastBannerVisualIndicator(widgetModel);

            // Codes 46 and 47 build the same user banner class, passing 0 and 1 respectively as
            // its second argument.
            case 46:
                return new GBWidgetUserBannerClassicIndicator(widgetModel, 0);

            case 47:
                return new GBWidgetUserBannerClassicIndicator(widgetModel, 1);

            case 48:
                return new GBWidgetMapBannerVisualIndicator(widgetModel);

            case 49:
                return new GBWidgetMapBannerMinimalIndicator(widgetModel);

            case 50:
                return new GBWidgetMapBannerPolaroidIndicator(widgetModel);

            // 51 and 52 are the common highlight grids. From 53 to 64 each content kind (podcast,
            // photo, event, article, video, map) takes two consecutive codes, the lower with
            // GRID_CELL and the higher with UNEGRID_CELL; for example, 59 gives the article grid
            // and 60 the article UNEGRID variant.
            case 51:
                return new GBWidgetCommonHighlightStaticGridIndicator(widgetModel);

            case 52:
                return new GBWidgetCommonHighlightStaticUneGridIndicator(widgetModel);

            case 53:
                return new GBWidgetPodcastHighlightGridIndicator(widgetModel, GBWidgetPodcastHighlightGridIndicator.PodcastHighlightGridType.GRID_CELL);

            case 54:
                return new GBWidgetPodcastHighlightGridIndicator(widgetModel, GBWidgetPodcastHighlightGridIndicator.PodcastHighlightGridType.UNEGRID_CELL);

            case 55:
                return new GBWidgetPhotoHighlightGridIndicator(widgetModel, GBWidgetPhotoHighlightGridIndicator.PhotoHighlightGridType.GRID_CELL);

            case 56:
                return new GBWidgetPhotoHighlightGridIndicator(widgetModel, GBWidgetPhotoHighlightGridIndicator.PhotoHighlightGridType.UNEGRID_CELL);

            case 57:
                return new GBWidgetEventHighlightGridIndicator(widgetModel, GBWidgetEventHighlightGridIndicator.EventHighlightGridType.GRID_CELL);

            case 58:
                return new GBWidgetEventHighlightGridIndicator(widgetModel, GBWidgetEventHighlightGridIndicator.EventHighlightGridType.UNEGRID_CELL);

            case 59:
                return new GBWidgetArticleHighlightGridIndicator(widgetModel, GBWidgetArticleHighlightGridIndicator.ArticleHighlightGridType.GRID_CELL);

            case 60:
                return new GBWidgetArticleHighlightGridIndicator(widgetModel, GBWidgetArticleHighlightGridIndicator.ArticleHighlightGridType.UNEGRID_CELL);

            case 61:
                return new GBWidgetVideoHighlightGridIndicator(widgetModel, GBWidgetVideoHighlightGridIndicator.VideoHighlightGridType.GRID_CELL);

            case 62:
                return new GBWidgetVideoHighlightGridIndicator(widgetModel, GBWidgetVideoHighlightGridIndicator.VideoHighlightGridType.UNEGRID_CELL);

            case 63:
                return new GBWidgetMapHighlightGridIndicator(widgetModel, GBWidgetMapHighlightGridIndicator.MapHighlightGridType.GRID_CELL);

            case 64:
                return new GBWidgetMapHighlightGridIndicator(widgetModel, GBWidgetMapHighlightGridIndicator.MapHighlightGridType.UNEGRID_CELL);

            case 65:
                return new GBWidgetListNavigationVisualIndicator(widgetModel);

            case 66:
                return new GBWidgetListNavigationGridIndicator(widgetModel);

            case 67:
                return new GBWidgetListNavigationVisualIconIndicator(widgetModel);

            case 68:
                return new GBWidgetListNavigationGridIconIndicator(widgetModel);

            // 69 and 70 give the small and big slideshow views of the navigation banner; 71 and 72
            // give the small and big carousel views.
            case 69:
                return new GBWidgetBannerNavigationSlideshowIndicator(widgetModel, GBWidgetBannerNavigationSlideshowIndicator.TypeView.SMALL_SLIDE);

            case 70:
                return new GBWidgetBannerNavigationSlideshowIndicator(widgetModel, GBWidgetBannerNavigationSlideshowIndicator.TypeView.BIG_SLIDE);

            case 71:
                return new GBWidgetBannerNavigationCarouselIndicator(widgetModel, GBWidgetBannerNavigationCarouselIndicator.TypeView.SMALL_CARROUSSEL);

            case 72:
                return new GBWidgetBannerNavigationCarouselIndicator(widgetModel, GBWidgetBannerNavigationCarouselIndicator.TypeView.BIG_CARROUSSEL);

            case 73:
                return new GBWidgetRemoteNavigationGridIndicator(widgetModel);

            case 74:
                return new GBWidgetMapViewIndicator(widgetModel);

            // Cases after 74 are not in numeric order. Switch matching ignores the order in which
            // cases are listed, so 92 appearing before 76 has no effect on which branch runs.
            case 92:
                return new GBWidgetListNavigationShortcutsIndicator(widgetModel);

            case 76:
                return new GBWidgetNewsletterClassicIndicator(widgetModel);

            case 96:
                return new GBWidgetLegalIndicator(widgetModel);

            case 91:
                return new GBWidgetSocialClassicIndicator(widgetModel);

            case 90:
                return new GBWidgetSeparatorIndicator(widgetModel);

            case 93:
                return new GBWidgetHtmlClassicIndicator(widgetModel);

            case 89:
                return new GBWidgetSearchIndicator(widgetModel);

            // Reached for 75, 77 to 88, 94, 95, and any value above 96 or below 1. The result
            // stays null unless an optional module returns an indicator.
            default:

                // Unknown types are delegated to the optional modules
                WidgetBaseIndicator indicator = null;

                // Commerce is asked first. Because of the else-if, when commerce reports active
                // the ads module is not consulted at all, even if commerce returns null.
                if(GBCommerceModuleManager.getInstance().isModuleActivated()) {
                    // The bridge implementation is cast to the module interface, so a bridge of
                    // any other type would throw ClassCastException at this point.
                    indicator =  ((ICommerceModuleInterface) GBCommerceModuleManager.getInstance().getBridgeImplementation()).getWidgetFactory().getWidgetIndicator(widgetModel);
                } else if(AdsModuleManager.getInstance().isModuleActivated()) {
                    // Ads is reached only when commerce is inactive, and its factory may also
                    // return null.
                    indicator =  ((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).getWidgetFactory().getWidgetIndicator(widgetModel);
                }

                // Classic V3 is a fallback, tried only when the commerce or ads step produced
                // nothing. For a code that both an earlier module and classic V3 handle, the
                // earlier module wins.
                if(indicator == null) {
                    // This gate uses the user helper's classic V3 flag rather than a module
                    // manager's activation state, which is what the other two modules are checked
                    // with.
                    if(GBApiUserHelper.INSTANCE.isClassicV3()) {
                        indicator =  ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3WidgetsModule().getWidgetIndicator(widgetModel);

                    }
                }

                // May be null. getGBWidgetIndicatorsList drops such results, but direct callers
                // must check for null themselves.
                return indicator;
        }
    }
}
