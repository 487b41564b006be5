/*
 * Builds the shared root screen that ties a content area to a menu view supplied by subclasses,
 * and routes section navigation between them. onCreate inflates the base layout and resets the
 * menu elements for the subclass's browsing mode; a subclass then calls initUI, which builds the
 * menu, opens the first section and may open the menu. The isMenuOpened flag holds the menu state:
 * showMenu and hideMenu change it only on a real transition and report that through their return
 * value, which subclasses use to drive their own widgets. Menu clicks flow through onClick to
 * openElementItem, which switches the section, selects the indicator and hides the menu.
 */
package com.obvizo.v2.core.roots.activities;

import android.content.Intent;
import android.os.Bundle;
import com.obvizo.v2.core.common.utils.MissingBridgeType;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.obvizo.v2.CustomTabsServiceController;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.viewmodels.BrowsingModeViewModel;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBClassicAppInfo;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.elements.ElementsFactoryManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

/**
 * Base Activity for browsing, using the browsing_root_base_activity layout. <br />
 * It is used to link the content and the menu classes.
 */
public abstract class AbsRootBrowsingActivity<RootMenuView extends AbsRootMenuView>
        extends RootActivity
        implements GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener {

    private static final String TAG = "AbsRootBrowsingActivity";

    /**
     * Filled from the inflated layout in onCreate; a subclass that calls setContentView again must
     * look them up anew, as the swipe activity does for the menu container.
     */
    protected ViewGroup mMenuContainer;
    protected ViewGroup mRootContainer;

    //Tell if the menu is currently opened or not
    private boolean isMenuOpened = false;
    //Tell if the menu must be opened at startup
    private boolean openMenuOnStart = false;
    /**
     * Receives the element the user clicked, set in onClick before that element is opened.
     */
    private BrowsingModeViewModel mBrowsingModeViewModel;

    protected abstract AbsRootMenuView getRootMenuView();

    protected abstract BrowsingSettings.GBBrowsingModeType getBrowsingModeType();

    /**
     * Registers the menu broadcast while the activity is resumed
     */
    private BrowsingMenuControllerHelper browsingMenuControllerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBrowsingModeViewModel = new ViewModelProvider(this).get(BrowsingModeViewModel.class);
        // Elements for this browsing mode are reset before any view is built, so later lookups by
        // element id or section id start from this reset state.
        ElementsFactoryManager.getInstance().resetElements(getBrowsingModeType());
        setContentView(R.layout.browsing_root_base_activity);
        mContent = findViewById(R.id.root_activity_content);
        mMenuContainer = findViewById(R.id.root_menu_activity_container);
        mRootContainer = findViewById(R.id.root_container);

        // Created once per activity instance; onResume registers its broadcast and onStop
        // unregisters it.
        if (browsingMenuControllerHelper == null) {
            browsingMenuControllerHelper = new BrowsingMenuControllerHelper();
        }
        // Subclasses give the starting depth, for example 1 for both the swipe and the ghost
        // activities.
        GBApplication.initNavigationDepth(getInitialNavigationDepth());
        // Bound here against the application context and unbound with the same context in
        // onDestroy.
        CustomTabsServiceController.instance().bindCustomTabsService(GBApplication.getAppContext());

    }

    /**
     * Provide the initial navigation depth for the current menu. For example, 1 for the swipe menu.
     *
     * @return the current depth
     */
    protected abstract int getInitialNavigationDepth();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CustomTabsServiceController.instance().unbindCustomTabsService(GBApplication.getAppContext());
    }

    /**
     * Handles navigation requests sent to the existing root activity, such as going back to the root or to the home section.
     */

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GBLog.d(TAG, "onNewIntent has just been called");
        // Both extras reopen the first section; navigateToRoot also reopens the menu when the
        // start-open setting is on, navigateToHome never does. If both extras are true, the first
        // section is opened twice.
        if(intent.getBooleanExtra("navigateToRoot", false)) {
            openFirstSection(true);
        }
        if(intent.getBooleanExtra("navigateToHome", false)) {
            openFirstSection(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: with back-to-menu enabled and the menu closed, back opens the menu; with it
        // disabled and the menu open, back closes the menu; in the two remaining cases the default
        // back handling runs.
        boolean backToMenu = BrowsingSettings.getGbsettingsRootBrowsingEnableBacktomenu(getBrowsingModeType());
        if (!backToMenu && isMenuOpened) {
            hideMenu();
        } else if (backToMenu && !isMenuOpened) {
            showMenu();
        } else{
            super.onBackPressed();
        }
    }

    /**
     * Initializes the menu UI, opens the first section and opens the menu at startup if needed
     */
    protected void initUI() {

        // A missing container is only logged; execution continues into the menu setup.
        if (mMenuContainer == null || mContent == null) {
            GBLog.e(TAG, "Not able to correctly initialize UI because mMenuContainer or mContent are not initialized");
        }


        // Builds the menu UI before anything below selects an indicator or opens the menu on it.
        getRootMenuView().initMenuUI(this);

        //Refresh the menu whenever the application info changes
        ((ClassicAppInfoStoreSelector) ClassicAppInfoStoreManagement.INSTANCE.getSelectorStore()).getAppInfoLiveData().observe(this, new Observer<GBClassicAppInfo>() {
            @Override
            public void onChanged(GBClassicAppInfo appInfo) {
                if(appInfo != null ) {
                    // Refreshes the menu, then re-selects the indicator of the current section;
                    // passing false only highlights it instead of reopening the section.
                    getRootMenuView().refreshMenu();
                    String elementId = BrowsingUtils.getNavigationElementWithSection(getCurrentMenuEntry());
                    if (elementId != null) {
                        openElementByElementId(elementId, false);
                    }
                }
            }

        });
        openFirstSection(false);


        if(AdsModuleManager.getInstance().isModuleActivated() && !GBApiUserManager.isCommerceAPI()){
            ((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).getTcfv2PopupManager().initTcfv2Popup(this, false);
        }

        if(GBCommerceModuleManager.getInstance().isModuleActivated()){
            MissingBridgeType.checkCast(GBCommerceModuleManager.getInstance().getBridgeImplementation());
            throw null;
        }

        // Example: start-open enabled but launched with a sectionId extra such as "news" gives
        // openMenuOnStart false, so the menu stays closed over the requested section.
        openMenuOnStart = BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType());
        if(Utils.isStringValid(this.getIntent().getStringExtra("sectionId"))){
            //In this case, we navigate to the current section and so we must not let the menu be displayed
            openMenuOnStart = false;
        }
        if (openMenuOnStart) {
            // With the blur effect, showing is deferred to a global layout pass of the content;
            // the listener removes itself once it has shown the menu. If showMenu already ran and
            // cleared openMenuOnStart, the listener does nothing.
            if (BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(getBrowsingModeType()) == BrowsingSettings.BrowsingBgEffectType.BLUR) {
                ViewTreeObserver vtObserverContent = mContent.getViewTreeObserver();
                vtObserverContent.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (openMenuOnStart) {
                            showMenu();
                            if (vtObserverContent.isAlive()) {
                                vtObserverContent.removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                });
            } else {
                showMenu();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (browsingMenuControllerHelper != null) {
            browsingMenuControllerHelper.registerBroadcast(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (browsingMenuControllerHelper != null) {
            browsingMenuControllerHelper.unregisterBroadcast();
        }
    }

    /**
     * Returns true only on the closed-to-open transition. Elements are refreshed before onShowMenu
     * so the menu displays current data, and clearing openMenuOnStart stops a pending blur layout
     * listener from opening it again.
     */
    public boolean showMenu() {
        if (!isMenuOpened) {

            getRootMenuView().refreshUIElements();
            getRootMenuView().onShowMenu();
            isMenuOpened = true;
            openMenuOnStart = false;

            return true;
        }

        return false;
    }

    /**
     * Returns true only on the open-to-closed transition, so a second call does not notify the
     * menu view again.
     */
    public boolean hideMenu() {
        if (isMenuOpened) {
            getRootMenuView().onHiddingMenu();
            isMenuOpened = false;

            return true;
        }

        return false;
    }

    /**
     * Toggle visibility of the menu
     */
    public void toggleMenu() {
        if (isMenuOpened) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    /**
     * Open a section by clicking on its corresponding indicator
     *
     * @param itemElementId The id of the indicator to be clicked
     */
    public void openElementByElementId(String itemElementId, boolean openItem) {
        // With openItem true the element is opened as if clicked; with false only its indicator is
        // highlighted and the section does not change. An id with no matching element opens
        // nothing, since openElementItem ignores null.
        if(Utils.isStringNonNull(itemElementId)) {
            if(openItem) {
                GBBaseBrowsingElementItem link = ElementsFactoryManager.getInstance().findElementByElementId(getBrowsingModeType(), itemElementId);
                openElementItem(link);
            } else {
                getRootMenuView().selectElementIndicator(itemElementId);
            }
        }
    }

    /**
     * Called when an indicator on the menu is clicked. This method will open the linked section and select this entry in the view
     *
     * @param elementItem the indicator that has been clicked
     */
    protected void openElementItem(GBBaseBrowsingElementItem elementItem) {
        if (elementItem!=null) {
            String navId;
            //The login element opens the profile section
            if (elementItem.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LOGIN) {
                navId = Settings.getProfileSectionId();
                switchMenuEntry(navId);
            } else if (elementItem.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_SHORTCUTS) {
                    GBLinkNavigationController.openLinkNavigation(this, elementItem.getLinkNavigation());
            }  else {

                // Section and chat-message links switch the content to their section; category
                // links switch to the category at the index parsed from getCategoryIndex, so "2"
                // gives 2 and a non-numeric value throws NumberFormatException; any other type is
                // handed to the link controller.
                if(elementItem.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION
                        || elementItem.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SCREEN_CHATMESSAGES){
                    //get the sectionId
                    navId = elementItem.getLinkNavigation().getSectionid();
                    switchMenuEntry(navId);
                } else if( elementItem.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_CATEGORY){
                    switchSwipeCategorieEntry(elementItem.getLinkNavigation().getSectionid(), Integer.parseInt(elementItem.getLinkNavigation().getCategoryIndex()));
                }else {
                    //Open external link
                    GBLinkNavigationController.openLinkNavigation(this, elementItem.getLinkNavigation());
                }
            }
            // The indicator stays unchanged for sections whose module type is CLICKTO; any other
            // element becomes selected. This line reads getLinkNavigation() for every type, login
            // included, so each element reaching here needs one.
            if (Settings.getGbsettingsSectionsType(elementItem.getLinkNavigation().getSectionid()) != SettingsConstants.ModuleType.CLICKTO) {
                getRootMenuView().selectElementIndicator(elementItem.getElementId());
            }
            // Hook run after every opened element; by default it closes the menu.
            postOpenElementItem(elementItem);
        }
    }

    @Override
    public void onClick(GBBaseBrowsingElementItem elementItemClicked) {
        // The selection is recorded in the view model before the element is opened.
        mBrowsingModeViewModel.setElementSelected(elementItemClicked);
        openElementItem(elementItemClicked);
    }

    /**
     * Subclasses can override this to keep the menu open or do more after an element opens.
     */
    protected void postOpenElementItem(GBBaseBrowsingElementItem elementItem) {
        hideMenu();
    }

    public void refreshMenuElementsUI() {
        getRootMenuView().refreshUIElements();
    }

    /**
     * Sets the flag without calling the menu view or any drawer, so it only records a state change
     * made elsewhere.
     */
    public void setMenuOpened(boolean opened) {
        isMenuOpened = opened;
    }


    protected ViewGroup getMenuContainer() {
        return mMenuContainer;
    }

    /**
     * Getter for the menu isOpened element
     *
     * @return whether the menu is opened or not
     */
    public boolean isMenuOpened() {
        return isMenuOpened;
    }


    public ViewGroup getRootContainer(){
        return mRootContainer;
    }

    /**
     * Open the first section according to the settings
     *
     * @param openMenuIfStartOpen If the menu is opened on startup, this boolean tells if we open the menu after having opened the first section
     */

    public void openFirstSection(boolean openMenuIfStartOpen) {

        // A valid sectionId extra from the launching intent wins; otherwise the first section from
        // the settings is used.
        String sectionId = getIntent().getStringExtra("sectionId");
        if(!Utils.isStringValid(sectionId)) {
            //Get the first section from the settings
            sectionId = BrowsingSettings.getRootFirstSectionSectionId();
        }
        // A null link navigation means no section could be resolved, which leads to the not-found
        // page below.
        GBLinkNavigation linkNavigation = GBLinkNavigationController.generateSectionLinkNavigation(sectionId, BrowsingSettings.getRootFirstSectionCategoryIndex());
        if(linkNavigation != null) {
            GBBaseBrowsingElementItem elementItem = ElementsFactoryManager.getInstance().findElementBySectionId(getBrowsingModeType(), linkNavigation.getSectionid());
            // The indicator is selected only when an element links to this section; the section
            // itself opens either way.
            if (elementItem != null) {
                String navId = elementItem.getElementId();
                getRootMenuView().selectElementIndicator(navId);
                if (openMenuIfStartOpen && BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType())) {
                    showMenu();
                }
            }

            //Open the first section
            switch (linkNavigation.getType()) {
                case GBLINK_TYPE_SCREEN_CHATMESSAGES:
                case GBLINK_TYPE_SECTION:
                    switchMenuEntry(linkNavigation.getSectionid());
                    break;
                case GBLINK_TYPE_CATEGORY:
                    switchSwipeCategorieEntry(linkNavigation.getSectionid(), Integer.parseInt(linkNavigation.getCategoryIndex()));
                    break;
                // Other link types open nothing here.
                default:
            }
        } else {
            //Display 404 page
            openFragment(sectionId, NotFoundFragment.newInstance(sectionId), false);
        }
    }

    /**
     * Prefers going through the menu element so its indicator is selected and the menu hidden; a
     * section with no element is still opened, with no indicator change.
     */
    public void openSectionId(final String sectionId) {
        if(Utils.isStringNonNull(sectionId)) {
            final GBBaseBrowsingElementItem link = ElementsFactoryManager.getInstance().findElementBySectionId(getBrowsingModeType(), sectionId);
            if(link != null) {
                openElementItem(link);
            } else {
                switchMenuEntry(sectionId);
            }
        }
    }


}
