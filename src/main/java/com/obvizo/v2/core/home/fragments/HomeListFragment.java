/*
 * Hosts the home screen as a pull-to-refresh recycler list whose content comes from a
 * WidgetsManager created in onCreateView. The manager notifies two listeners: the HomeListAdapter,
 * which fills the rows, and this fragment, which only adjusts the list's top padding from the
 * first widget's rank and whether it should begin under the navbar. isLoadingWidgets is set when a
 * load starts and cleared on success or error, and system UI visibility changes lead to a delayed
 * widget refresh only while it is set. Widgets also reload when an app-open ad is displayed and
 * when ClassicV3 subscriptions change, and ad widgets refresh when another fragment comes to the
 * foreground. Lifecycle callbacks are forwarded to the adapter.
 */
package com.obvizo.v2.core.home.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.banner_message.BannerMessageManager;
import com.obvizo.v2.core.common.banner_message.BannerMessageView;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.home.adapters.HomeListAdapter;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.OpenAdState;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.util.ArrayList;
import java.util.List;

public class HomeListFragment extends HomeBaseFragment implements SwipeRefreshLayout.Callbacks, WidgetsManager.WidgetManagerListener {

    //------------------------------------------------------------------------------------------------------------------------------------
    // Variables
    //------------------------------------------------------------------------------------------------------------------------------------

    private GBRecyclerView mRecyclerView;
    private HomeListAdapter mHomeListAdapter;
    private SwipeRefreshLayout mSwipeLayout;

    private WidgetsManager mWidgetsManager;
    private boolean mHasFirstWidgetAlreadyLoadedOnce = false; // Determine if we already have loaded the widget with rank 0
    /**
     * True from a loadWidgets call until onDataRefreshedSuccess or onDataRefreshedError runs, and
     * gates the system UI visibility refresh.
     */
    private boolean isLoadingWidgets =  false;
    /**
     * Holds the pending delayed refresh for system UI changes, so a newer change can cancel the
     * older one.
     */
    private Handler mHandler;
    private BannerMessageView mBannerMessageView;

    /**
     * Non-null once the subscriptions observer has been built, which keeps onCreateView from
     * registering it again when the view is recreated.
     */
    private Observer mSubscriptionsObserver;
    /**
     * Last seen subscriptions list, which the observer compares by reference to skip repeated
     * emissions of the same object.
     */
    private ArrayList mSubscriptions;

    /**
     * Last system UI visibility value acted on. The delayed runnable refreshes widgets only when a
     * new value differs from it.
     */
    private int systemUiVisibility;


    //------------------------------------------------------------------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------------------------------------------------------------------
    public static HomeListFragment newInstance(String screenDuplicationSectionId) {
        HomeListFragment fragment = new HomeListFragment();
        fragment.createBundle(screenDuplicationSectionId, -1);
        return fragment;
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    // Methods (Lifecycle methods overrides)
    //------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Attaches the recycler layout into the base class's content view, and the lookups below
        // find its views through the root view returned by super.
        inflater.inflate(R.layout.common_recyclerview_fragment, getContentView(), true);

        mRecyclerView = view.findViewById(R.id.list);
        mSwipeLayout = view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        // Only pull-to-refresh is used here, and onLoadMore is empty.
        mSwipeLayout.setLoadMoreEnabled(false);
        mSwipeLayout.setCallbacks(this);

        mRecyclerView.setScrollBarStyle(GBRecyclerView.SCROLLBARS_OUTSIDE_OVERLAY);
        // setRecyclerPadding casts the layout manager to LinearLayoutManager for its scroll call,
        // and GridLayoutManager also satisfies that cast.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        UiUtils.reinitRecyclerView(mRecyclerView);

        attachNavbarToScroll(mRecyclerView);

        mHomeListAdapter = new HomeListAdapter(getActivity(), mSectionId);
        mRecyclerView.setGBAdapter(mHomeListAdapter);

        // The fragment can outlive its view, so loaders of the previous view's manager are cleaned
        // before it is replaced.
        if (mWidgetsManager != null) {
            mWidgetsManager.cleanWidgetLoaders();
        }
        mWidgetsManager = new WidgetsManager(getActivity(), mSectionId);
        // Both the adapter and the fragment listen: the adapter adds rows, and the fragment sets
        // padding and clears the loading flag.
        mWidgetsManager.addListener(mHomeListAdapter);
        mWidgetsManager.addListener(this);
        mWidgetsManager.loadWidgets();
        isLoadingWidgets = true;

        // Forwards the create event with the saved state, as the other lifecycle overrides do with
        // their own events.
        mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONCREATE, savedInstanceState);

        // Baseline for the change check in the visibility observer below.
        systemUiVisibility = (Integer) UiUtils.getSystemUIVisibility().getValue();
        GBApplication.getForegroundFragmentNameLive().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Any foreground fragment other than this class, compared by simple class name,
                // triggers a refresh of the ad widgets only.
                if (!s.equals(HomeListFragment.this.getClass().getSimpleName())) {
                    mWidgetsManager.refreshAdWidgets();
                }
            }
        });


        // Watches the app-open ad state only when the ads module is active and exposes that
        // LiveData.
        if (AdsModuleManager.getInstance().isModuleActivated() && ((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).getAppOpenAdManagerInstance().getOpenAdStateLive() != null) {
            ((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).getAppOpenAdManagerInstance().getOpenAdStateLive().observe(getViewLifecycleOwner(), new Observer<OpenAdState>() {
                        @Override
                        public void onChanged(OpenAdState openAdState) {
                            // After an open ad has shown, home ads are switched off and the full
                            // widget list reloads. isLoadingWidgets is set so that UI visibility
                            // changes during that load can still refresh it.
                            if (openAdState == OpenAdState.DISPLAYED) {
                                ((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).getAppOpenAdManagerInstance().setShouldDisplayHomeAds(false);
                                // Reload widgets
                                isLoadingWidgets = true;
                                mWidgetsManager.loadWidgets();
                            }
                        }
                    }
            );
        }

        UiUtils.getSystemUIVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {

                // Cancels any refresh still pending from an earlier change, so quick successive
                // changes collapse into one that runs 500 ms after the last.
                if (mHandler != null) mHandler.removeCallbacksAndMessages(null);

                // Changes that arrive outside a widget load are dropped without scheduling
                // anything.
                if (!isLoadingWidgets) return;

                mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The boxed value is unboxed for the comparison. For example, with a
                        // baseline of 0 a new value of 4 refreshes once and moves the baseline,
                        // and a later 4 does nothing.
                        if (integer != systemUiVisibility) {
                            mWidgetsManager.refreshWidgets();
                            systemUiVisibility = integer;
                        }
                    }
                }, 500);

            }
        });

        mBannerMessageView = view.findViewById(R.id.view_top_banner);
        mBannerMessageView.attachNavbar(mNavbar);

        // Subscriptions are watched only for ClassicV3 users. The observer is bound to the
        // fragment's lifecycle rather than the view's, so the null check keeps it to a single
        // registration.
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            // Get User Subs only if ClassicV3
            if (mSubscriptionsObserver == null) {
                // The initial list is stored first, so a first emission carrying that same list
                // object triggers no refresh.
                mSubscriptions = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getUserSubscriptions();
                ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getUserSubscriptionsLiveData().observe(this, onSubscriptionsChanged());
            }
        }
        return view;
    }

    /**
     * Stores the new observer in mSubscriptionsObserver as a side effect, which is what the null
     * check in onCreateView tests.
     */
    private Observer onSubscriptionsChanged() {
        return mSubscriptionsObserver = new Observer<ArrayList>() {
            @Override
            public void onChanged(ArrayList subs) {
                // Reference comparison: a new list object refreshes widgets even when its contents
                // match the old one.
                if (mSubscriptions != subs) {
                    mSubscriptions = subs;
                    mWidgetsManager.refreshWidgets();
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mHomeListAdapter != null) {
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONSTART, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHomeListAdapter != null) {
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONRESUME, null);
        }
        // The banner's live data is attached again on every resume.
        mBannerMessageView.setBannerLiveData(BannerMessageManager.getInstance().attachBannerView(""));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHomeListAdapter != null) {
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONPAUSE, null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHomeListAdapter != null) {
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONSTOP, null);
        }
    }

    @Override
    public void onDestroy() {
        if (mWidgetsManager != null) mWidgetsManager.cleanWidgetLoaders();
        super.onDestroy();

        if (mHomeListAdapter != null) {
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONDESTROY, null);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mHomeListAdapter != null) {
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONLOWMEMORY, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mHomeListAdapter != null) {
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONSAVEINSTANCESTATE, outState);
        }
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        // Only the bottom padding follows the insets, and the top padding set by
        // setRecyclerPadding is kept.
        int footerInset = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                mRecyclerView.getPaddingTop(),
                mRecyclerView.getPaddingRight(),
                footerInset);
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    // Methods (Publics)
    //------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onRefresh() {
        // The spinner is stopped after a fixed 2 seconds, whenever the refresh itself finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(false);
            }
        }, 2000);
        mWidgetsManager.refreshWidgets();
    }

    @Override
    public void onLoadMore() {

    }

    //------------------------------------------------------------------------------------------------------------------------------------
    // Methods (Interfaces)
    //------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onDataRefreshedSuccess(List list, boolean isRefresh) {
        isLoadingWidgets = false;

        // A refresh clears the flag so the first widget's padding can be applied again.
        if (isRefresh) {
            mHasFirstWidgetAlreadyLoadedOnce = false;
        }

        if (list != null && !list.isEmpty()) {
            // With rows already present, the rank of the current first row decides whether the
            // padding may change.
            if (mHomeListAdapter.getGBItemsCount() > 0) {

                GBRecyclerViewIndicator lastFirstIndicator = mHomeListAdapter.getGBRecycleViewIndicator(0);
                int lastFirstWidgetRankPosition = ((GBWidgetItem) lastFirstIndicator.getObjectData()).getWidgetRankPosition();

                // Once a rank-0 widget has set the padding, later loads leave it alone while rank
                // 0 stays first.
                if (lastFirstWidgetRankPosition == 0 && mHasFirstWidgetAlreadyLoadedOnce) {
                    return;
                }

                // Any rank-0 widget in the new list sets the padding and marks the flag. For
                // example, a list with ranks 3, 0, 5 uses the rank-0 item.
                for (GBWidgetItem item : (List<GBWidgetItem>) list) {
                    if (item.getWidgetRankPosition() == 0) {
                        setRecyclerPadding(item);
                        mHasFirstWidgetAlreadyLoadedOnce = true;
                        return;
                    }
                }

                // Otherwise the new list's first item applies only if it ranks at or before the
                // current first row. For example, with a current first rank of 2, a new first rank
                // of 1 applies and a rank of 4 does not.
                if (((GBWidgetItem) (list.get(0))).getWidgetRankPosition() <= lastFirstWidgetRankPosition) {
                    setRecyclerPadding((GBWidgetItem) (list.get(0)));
                }
            } else {
                // With an empty adapter, the first item of the list decides the padding.
                setRecyclerPadding((GBWidgetItem) (list.get(0)));
            }
        }

        isLoadingWidgets = false;
    }

    @Override
    public void onDataRefreshedError() {
        isLoadingWidgets = false;
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    // Methods (Privates)
    //------------------------------------------------------------------------------------------------------------------------------------

    private void setRecyclerPadding(GBWidgetItem firstWidget) {

        int lastPadding = mRecyclerView.getPaddingTop();
        // Widgets meant to begin under the navbar get no top padding, and all others are pushed
        // down by mUnderNavbarHeight.
        int targetPadding = firstWidget.shouldBeginUnderNavbar() ? 0 : mUnderNavbarHeight;

        if (lastPadding != targetPadding) {
            // Left and right padding are set to 0 here, unlike onScreenStateChanged, which keeps
            // them.
            mRecyclerView.setPadding(0, targetPadding, 0, mRecyclerView.getPaddingBottom());

            // Only a growing top padding scrolls back to the first item, for example going from 0
            // to the navbar height.
            if (targetPadding > lastPadding) { // Scroll to top position
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
        }
    }

}
