/*
 * Lays out the navbar action buttons for one section in a horizontal row and moves the overflow
 * into a bottom-sheet menu. createActionButtons reads the section's ordered element ids from
 * NavbarSettings. It filters them through the whitelist and the in-app-purchase state, and uses
 * the current child count to decide whether each element becomes a toolbar button or an entry in
 * mActionSheetElements. Once the sheet is needed, a generated "more" button is added, and
 * openActionSheet builds the dialog from that list at click time. initUI must run first to set
 * mSectionId. In ClassicV3 mode it also rebuilds the buttons whenever the app info changes.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBBottomSheetDialog;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBClassicAppInfo;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class NavigationToolbar extends LinearLayout {

    /**
     * Elements shown in the bottom sheet rather than on the toolbar; it is rebuilt by every
     * createActionButtons call and read when the sheet opens.
     */
    private List mActionSheetElements = new ArrayList();
    /**
     * When empty, every element id is accepted; otherwise only ids that match an entry, ignoring
     * case, are kept.
     */
    private List mActionSheetElementsWhitelist = new ArrayList();

    private String mSectionId;

    public NavigationToolbar(Context context) {
        super(context);
        
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void addActionToToolbar(GBNavbarElement navbarElement, boolean isActionSheetButton) {

        // An element that yields no action view is dropped silently.
        GBToolbarActionView actionView = GBToolbarActionView.generateActionView(getContext(), navbarElement);

        if (actionView == null) {
            return;
        }


        // Initialised before it is added, so views such as the profile button can start observing.
        actionView.initElementView(mSectionId, navbarElement);
        // Only the generated "more" button gets the accessibility label and a click that opens the
        // sheet; other buttons keep their own behaviour.
        if (isActionSheetButton) {
            actionView.mImageView.setContentDescription(Languages.getAccessibilityNavbarMoreButton());
            actionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActionSheet();
                }
            });
        }

        addViewToToolbar(actionView);
    }


    private void addSpecificButtons(){

        SettingsConstants.ModuleType moduleType = Settings.getGbsettingsSectionsType(mSectionId);

        switch (moduleType){
            case USERLIST:
                break;
        }
    }

    private void addViewToToolbar(View view) {
        // Each button is as wide as its content and full height, with a right margin taken from
        // navbar_titleimage_topmargin.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);
        addView(view, params);
    }

    private View generateBottomSheetCancelButton() {
        GBNavbarElement cancelElement = GBElementGenerator.generateActionSheetCancelElement(mSectionId);
        GBBottomSheetCell cancelCell = GBBottomSheetCell.generateActionView(getContext(), cancelElement);
        cancelCell.iniUICancelButton(cancelElement);

        return cancelCell;
    }

    /**
     * Returns null when no cell type exists for the element; openActionSheet skips such elements.
     */
    private View generateBottomSheetView(GBNavbarElement navbarElement) {
        GBBottomSheetCell cell = GBBottomSheetCell.generateActionView(getContext(), navbarElement);
        if (cell != null) {
            cell.iniUI(navbarElement);
            return cell;
        } else return null;
    }

    /**
     * The expression is false only when the toolbar holds exactly one child and there are exactly
     * two ids. For example, with 2 ids the second one stays on the toolbar (1 != 1 and 1 != 1).
     * With 3 ids the second one goes to the sheet (1 != 2), and every later one does too, because
     * the child count is then at least 2.
     */
    private boolean isActionSheetElement(int currentChildCount, int numberOfElements) {

        // Display always the "other" button if we have more than 2 buttons
        if (currentChildCount >= 1) {
            // Don't display the "other" button when only two button + close button but the 2 buttons not the same
            return currentChildCount != 1 || currentChildCount != numberOfElements-1;
        }

        return false;
    }

    private void openActionSheet() {

        final View cancelButton = generateBottomSheetCancelButton();

        List actionSheetElementsView = new ArrayList();

        // Created before the cells so each click listener can dismiss this same dialog.
        final GBBottomSheetDialog dialog = new GBBottomSheetDialog(getContext());

        for (final GBNavbarElement element : (List<GBNavbarElement>) mActionSheetElements) {
            View v = generateBottomSheetView(element);

            if (v != null) {
                v.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap opens the element's link with the boolean argument false and then
                        // closes the sheet.
                        GBLinkNavigationController.openLinkNavigation(v.getContext(),
                                element.getLinkNavigation(),
                                false);
                        dialog.dismiss();
                    }
                });

                actionSheetElementsView.add(v);
            }

        }

        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.initUI(actionSheetElementsView, cancelButton);

        dialog.show();
    }

    public void createActionButtons(){
        // Clears both the sheet list and the existing buttons so a rebuild triggered by an
        // app-info change does not duplicate anything.
        mActionSheetElements.clear();
        removeAllViews();

        String[] buttonElements = NavbarSettings.getGbsettingsSectionsNavbarElementsOrder(mSectionId);

        // Counts every configured id, including ids that are later skipped, so the
        // isActionSheetElement result is based on the configured total rather than on the buttons
        // actually shown.
        int buttonCount = buttonElements.length;

        addSpecificButtons();

        for (int i = 0; i < buttonCount; i++) {
            // Sampled before this element is added; placement depends only on the buttons already
            // present.
            int currentChildCount = getChildCount();

            String elementId = buttonElements[i];

            if (isElementIdWhiteList(elementId)) {


                GBNavbarElement.ElementType elementType = isActionSheetElement(currentChildCount, buttonCount)
                        ? GBNavbarElement.ElementType.ACTION_SHEET
                        : GBNavbarElement.ElementType.NAVBAR;

                GBNavbarElement navbarElement = new GBNavbarElement(
                        NavbarSettings.getGbsettingsSectionNavbarElements(mSectionId, elementId),
                        mSectionId,
                        elementType);

                // Check if navbarElement should be added or not
                if (navbarElement.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_RESTORE_PURCHASE){
                    // A restore-purchase element is dropped when app info is not loaded yet or
                    // in-app purchase is disabled; the ClassicV3 observer in initUI rebuilds the
                    // buttons once that data changes.
                    if (((ClassicAppInfoStoreSelector) ClassicAppInfoStoreManagement.INSTANCE.getSelectorStore()).getStateData().getAppInfo() == null ||
                            !((ClassicAppInfoStoreSelector) ClassicAppInfoStoreManagement.INSTANCE.getSelectorStore()).getStateData().getAppInfo().getInAppPurchaseEnabled()){
                        continue;
                    }
                }

                // Fix cross-linking to home (for home button using the ids from another section)
                if (navbarElement.getLinkNavigation() != null &&
                        navbarElement.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION &&
                        Utils.isStringValid(navbarElement.getLinkNavigation().getSectionid()) &&
                        Settings.getGbsettingsSectionsType(navbarElement.getLinkNavigation().getSectionid()) == SettingsConstants.ModuleType.HOME) {
                    // The link's type is changed to HOME in place, so the stored link object
                    // itself now points home.
                    navbarElement.getLinkNavigation().setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_HOME);
                }

                if (isActionSheetElement(currentChildCount, buttonCount)) {

                    // If we have only two element and the other is the close button, do not count the close button like other
                    if (currentChildCount == 1 && i == buttonElements.length - 1) {
                        addActionToToolbar(navbarElement, false);
                        continue;
                    } else if (currentChildCount == 1) {
                        // The "more" button is inserted exactly once, when the first overflow
                        // element appears; after that the child count is at least 2, so this
                        // branch is never taken again.
                        addActionToToolbar(GBElementGenerator.generateNavbarOtherElement(mSectionId), true);
                    }

                    mActionSheetElements.add(navbarElement);
                } else {
                    addActionToToolbar(navbarElement, false);
                }
            }
        }

    }

    /**
     * The host context must be a LifecycleOwner for the observer cast. The observer is never
     * removed explicitly, so it lives as long as that owner.
     */
    public void initUI(String sectionId) {

        this.mSectionId = sectionId;
        createActionButtons();

        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            ((ClassicAppInfoStoreSelector) ClassicAppInfoStoreManagement.INSTANCE.getSelectorStore()).getAppInfoLiveData().observe((LifecycleOwner) getContext(), new Observer<GBClassicAppInfo>() {
                @Override
                public void onChanged(GBClassicAppInfo gbClassicAppInfo) {
                    createActionButtons();
                }
            });
        }

    }

    public boolean isElementIdWhiteList(String elementIdToTest) {

        if (mActionSheetElementsWhitelist == null || mActionSheetElementsWhitelist.isEmpty()) {
            return true;
        }

        for (String whiteListElementId : (List<String>) mActionSheetElementsWhitelist) {
            // Matching ignores case, so "Share" and "share" count as the same id.
            if (elementIdToTest.equalsIgnoreCase(whiteListElementId)) {
                return true;
            }
        }

        return false;
    }
}
