/*
 * Turns menu commands into in-app broadcasts and delivers them to a browsing activity. Each static
 * send method builds an intent with the action constant, limits it to the app's own package,
 * attaches a command type as a serializable extra plus an optional bundle, and broadcasts it. An
 * instance registered with an activity through registerBroadcast receives these intents and calls
 * the matching menu method on that activity. unregisterBroadcast detaches it. Between those calls
 * the activity reference is null, so any broadcast that arrives then is ignored.
 */
package com.obvizo.v2.core.roots;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;

import java.io.Serializable;

public class BrowsingMenuControllerHelper extends BroadcastReceiver {
    private static final String TAG = BrowsingMenuControllerHelper.class.getSimpleName();

    // Broadcast Actions
    public static final String ACTION_BROADCAST_MENU_CONTROLLER = BrowsingMenuControllerHelper.class.getName() + ".ACTION_BROADCAST_MENU_CONTROLLER";

    // Extras
    private static final String EXTRA_BROWSING_CONTROLLER_TYPE = BrowsingMenuControllerHelper.class.getName() + ".EXTRA_BROWSING_CONTROLLER_TYPE";
    /**
     * The element id key is prefixed with the class name, while the with-navigation flag and the
     * section keys use bare literals that must match exactly between sender and receiver.
     */
    private static final String EXTRA_BROWSING_CONTROLLER_SELECT_ELEMENTID = BrowsingMenuControllerHelper.class.getName() + ".EXTRA_BROWSING_CONTROLLER_SELECT_ELEMENTID";

    /**
     * Constants travel through the intent as Serializable enum values, and each type value string
     * equals its constant's name.
     */
    public enum BrowsingMenuControllerType {
        TOGGLE_VISIBILITY("TOGGLE_VISIBILITY"),
        SHOW_MENU("SHOW_MENU"),
        HIDE_MENU("HIDE_MENU"),
        REFRESH_UI("REFRESH_UI"),
        SELECT_ELEMENT("SELECT_ELEMENT"),
        SELECT_FIRST_ELEMENT("SELECT_FIRST_ELEMENT"),
        OPEN_SECTION("OPEN_SECTION"),
        UNKNOWN("UNKNOWN");

        private String typeValue;

        BrowsingMenuControllerType(String value) {
            typeValue = value;
        }

        /**
         * Compares the input against each constant's type value in turn. Matching is
         * case-sensitive, so "show_menu" falls through to UNKNOWN, as does any other unmatched
         * string. Input that Utils.isStringNonNull rejects is logged and also yields UNKNOWN.
         */
        public static BrowsingMenuControllerType getBrowsingMenuControllerType(String enumType) {
            if (Utils.isStringNonNull(enumType)) {
                if (enumType.equals(TOGGLE_VISIBILITY.getTypeValue()))
                    return TOGGLE_VISIBILITY;
                if (enumType.equals(SHOW_MENU.getTypeValue()))
                    return SHOW_MENU;
                if (enumType.equals(HIDE_MENU.getTypeValue()))
                    return HIDE_MENU;
                if (enumType.equals(REFRESH_UI.getTypeValue()))
                    return REFRESH_UI;
                if (enumType.equals(SELECT_ELEMENT.getTypeValue()))
                    return SELECT_ELEMENT;
                if (enumType.equals(SELECT_FIRST_ELEMENT.getTypeValue()))
                    return SELECT_FIRST_ELEMENT;
                if (enumType.equals(OPEN_SECTION.getTypeValue()))
                    return OPEN_SECTION;
                return UNKNOWN;
            } else {
                GBLog.d(BrowsingMenuControllerType.class.getSimpleName(), "Failed on getting the Enum Type of " + enumType);
                return UNKNOWN;
            }
        }

        public String getTypeValue() {
            return typeValue;
        }

    }

    /**
     * This is the activity that commands are dispatched to. registerBroadcast sets it and
     * unregisterBroadcast clears it, and onReceive does nothing while it is null.
     */
    private AbsRootBrowsingActivity mAbsRootBrowsingActivity;

    /**
     * Returns true only for the five listed modes read from BrowsingSettings.getRootType. Any
     * other mode returns false.
     */
    public static boolean hasBrowsingModeMenuButton() {
        BrowsingSettings.GBBrowsingModeType currentType = BrowsingSettings.getRootType();
        return currentType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE
                || currentType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE
                || currentType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE
                || currentType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_MOSAIC
                || currentType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID;
    }

    private static void sendActionBroadcastMessage(Context ctx, BrowsingMenuControllerType browsingMenuControllerType, Bundle bundle) {
        Intent intent = new Intent(ACTION_BROADCAST_MENU_CONTROLLER);
        // Setting the package restricts delivery to receivers inside this app.
        intent.setPackage(ctx.getPackageName());
        intent.putExtra(EXTRA_BROWSING_CONTROLLER_TYPE, browsingMenuControllerType);
        // A null or empty bundle is skipped, so the intent then carries only the command type.
        if (bundle != null && !bundle.isEmpty()) {
            intent.putExtras(bundle);
        }
        ctx.sendBroadcast(intent);
    }

    public static void sendHideMenuAction(Context ctx) {
        sendActionBroadcastMessage(ctx, BrowsingMenuControllerType.HIDE_MENU, null);
    }

    public static void sendOpenFirstSectionAction(Context ctx) {
        sendActionBroadcastMessage(ctx, BrowsingMenuControllerType.SELECT_FIRST_ELEMENT, null);
    }

    /**
     * Sends OPEN_SECTION with the id and origin, then a separate HIDE_MENU broadcast, so
     * requesting a section also asks for the menu to close.
     */
    public static void sendOpenSectionAction(Context ctx, String sectionId, String originInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("sectionId", sectionId);
        bundle.putString("originKey", originInfo);
        sendActionBroadcastMessage(ctx, BrowsingMenuControllerType.OPEN_SECTION, bundle);
        sendHideMenuAction(ctx);
    }

    public static void sendSelectElementAction(Context ctx, String elementId, boolean withNavigation) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BROWSING_CONTROLLER_SELECT_ELEMENTID, elementId);
        // The receiver reads this literal key, so renaming it on one side only would make the flag
        // fall back to its default.
        bundle.putBoolean("EXTRA_BROWSING_CONTROLLER_SELECT_ELEMENTID_WITHNAVIGATION", withNavigation);
        sendActionBroadcastMessage(ctx, BrowsingMenuControllerType.SELECT_ELEMENT, bundle);
    }

    public static void sendToggleMenuVisibilityAction(Context ctx) {
        sendActionBroadcastMessage(ctx, BrowsingMenuControllerType.TOGGLE_VISIBILITY, null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Acts only on this action and only while an activity is attached.
        if (intent.getAction() != null && intent.getAction().equals(ACTION_BROADCAST_MENU_CONTROLLER) && mAbsRootBrowsingActivity != null) {

            Serializable extra = intent.getSerializableExtra(EXTRA_BROWSING_CONTROLLER_TYPE);
            BrowsingMenuControllerType browsingMenuControllerType = null;
            // The extra is cast straight to the enum type. If it is missing, the type stays null
            // and the switch is skipped.
            if (extra != null)
                browsingMenuControllerType = (BrowsingMenuControllerType) extra;

            if (browsingMenuControllerType != null) {
                switch (browsingMenuControllerType) {
                    case HIDE_MENU:
                        mAbsRootBrowsingActivity.hideMenu();
                        break;
                    case OPEN_SECTION:
                        String id = intent.getStringExtra("sectionId");
                        String originInfo = intent.getStringExtra("originKey");
                        mAbsRootBrowsingActivity.switchMenuEntry(id, originInfo);
                        break;
                    case REFRESH_UI:
                        mAbsRootBrowsingActivity.refreshMenuElementsUI();
                        break;
                    case SELECT_ELEMENT:
                        String elementId = intent.getStringExtra(EXTRA_BROWSING_CONTROLLER_SELECT_ELEMENTID);
                        // When the flag is absent, navigation defaults to true.
                        boolean withNavigation = intent.getBooleanExtra("EXTRA_BROWSING_CONTROLLER_SELECT_ELEMENTID_WITHNAVIGATION", true);
                        // Ids rejected by Utils.isStringNonNull are dropped without calling the
                        // activity.
                        if (Utils.isStringNonNull(elementId))
                            mAbsRootBrowsingActivity.openElementByElementId(elementId, withNavigation);

                        break;
                    case SELECT_FIRST_ELEMENT:
                        mAbsRootBrowsingActivity.openFirstSection(false);
                        break;
                    case SHOW_MENU:
                        mAbsRootBrowsingActivity.showMenu();
                        break;
                    case UNKNOWN:
                        GBLog.d(TAG, "Unknown Browsing Controller message");
                        break;
                    case TOGGLE_VISIBILITY:
                        mAbsRootBrowsingActivity.toggleMenu();
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * A null activity returns early, leaving any previously stored activity and registration
     * unchanged.
     */
    public void registerBroadcast(AbsRootBrowsingActivity mainActivity) {
        if (mainActivity == null)
            return;

        mAbsRootBrowsingActivity = mainActivity;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BROADCAST_MENU_CONTROLLER);
        // From Android 13, a runtime-registered receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED stops broadcasts from other apps reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mAbsRootBrowsingActivity.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mAbsRootBrowsingActivity.registerReceiver(this, intentFilter);
        }
    }

    /**
     * Clearing the reference after unregistering means a second call does nothing.
     */
    public void unregisterBroadcast() {
        if (mAbsRootBrowsingActivity != null) {
            mAbsRootBrowsingActivity.unregisterReceiver(this);
            mAbsRootBrowsingActivity = null;
        }
    }
}
