/*
 * Answers user-login questions through one of two backends. When the login type is ClassicV3 and
 * that module is activated, each query goes to the ClassicV3 user manager reached through the
 * module bridge. Otherwise the answer comes from GBApiUserManager flags (mIsLoggedIn, mHasSkipped,
 * mUserEvent), GBAppUser and the per-section settings. The last valid login and the last refresh
 * time are kept in a private shared-preferences file whose name starts with the sandbox prefix.
 * Section access combines login state with restriction settings and the group rights along the
 * section's navigation path.
 */
package com.obvizo.v2.core.users.data

import android.content.Context
import androidx.lifecycle.LiveData
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ModuleType
import com.obvizo.v2.data.SettingsConstants.UserApiType
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface

@Suppress("DEPRECATION")
object GBApiUserHelper {

    /**
     * UNKNOWN is what getUserEventType returns when the non-V3 LiveData holds no value yet.
     */
    enum class UserEventType {LOGGEDIN, LOGGEDOUT, UNKNOWN}

    /*
     * Last login stored in the stat shared preferences
     */
    fun getLastValidLogin(): String? {
        // Each accessor reopens the same preferences file by name, and this read gives null until
        // setLastValidLogin has stored a login.
        val sharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        return sharedPreferences.getString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, null)
    }

    fun setLastValidLogin(login: String) {
        val sharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        // commit() writes synchronously and blocks the calling thread until the value is on disk.
        sharedPreferences.edit().putString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, login).commit()
    }

    /*
     * Timestamp of the last user refresh, 0 if none was stored
     */
    fun getLastRefreshUserTime(): Long {
        val sharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        // The stored value comes from System.currentTimeMillis(), so callers can compare it with
        // the current time in milliseconds.
        return sharedPreferences.getLong(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP, 0)
    }

    fun setLastRefreshUserTimeToNow() {
        val sharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        sharedPreferences.edit().putLong(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP, System.currentTimeMillis()).commit()
    }

    /*
     * The user has to be refreshed only if there is a valid V3 user and the network is available
     */
    fun shouldGetUserV3(): Boolean {
        // The user is checked before the network, so without a valid V3 user the result is false
        // whatever the connectivity.
        if (!GBAppUser.instance().isValidClassicUserV3())
            return false

        return GBNetworkManager.isNetworkAvailable()
    }

    fun isLoggedIn(): Boolean {
        var ret = false

        // Off ClassicV3, both the manager flag and a valid user id are required, so a set flag
        // with an invalid id still counts as logged out.
        if (isClassicV3())
            ret = (GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation() as IClassicV3ModuleInterface).getClassicV3UserManager().isUserLoggedIn()
        else
            ret = GBApiUserManager.instance().mIsLoggedIn && Utils.isStringValid(GBAppUser.instance().getUserId())
        return ret
    }

    /*
     * Profile, chat, loyalty and commerce profile sections always need a login, the others only if the login was not skipped
     */
    fun showLoginViewForSection(path: String?) : Boolean {
        var ret = false
        if (isClassicV3())
            ret = (GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation() as IClassicV3ModuleInterface).getClassicV3UserManager().showLoginViewForSection(path)
        else {
            // A user who skipped login still gets the login view on these section types; skipping
            // only suppresses it for the other types.
            if (Settings.getGbsettingsSectionsType(path) == ModuleType.PROFILE || Settings.getGbsettingsSectionsType(path) == ModuleType.CHAT
                    || Settings.getGbsettingsSectionsType(path) == ModuleType.LOYALTY || Settings.getGbsettingsSectionsType(path) == ModuleType.PROFILE_COMMERCE) {
                ret = !isLoggedIn()
            } else {
                ret = !isLoggedIn() && !GBApiUserManager.instance().mHasSkipped
            }
        }
        return ret
    }

    fun showRootLoginView(): Boolean {
        var ret = false
        // Outside ClassicV3 this uses the same rule as non-mandatory sections: show the view only
        // when the user is neither logged in nor has skipped.
        if (isClassicV3())
            ret = (GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation() as IClassicV3ModuleInterface).getClassicV3UserManager().showRootLoginView()
        else
            ret = !isLoggedIn() && !GBApiUserManager.instance().mHasSkipped
        return ret
    }

    fun showUnauthorizedScreen(path: String?): Boolean {
        var ret = false
        // Off ClassicV3 a logged-out or skipped user never gets true here, and profile sections
        // never show it; only a logged-in user failing the path rights check does.
        if (isClassicV3())
            ret = (GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation() as IClassicV3ModuleInterface).getClassicV3UserManager().showUnauthorizedScreen(path)
        else
            ret =  Settings.getGbsettingsSectionsType(path) != ModuleType.PROFILE && Settings.getGbsettingsSectionsType(path) != ModuleType.PROFILE_COMMERCE &&
                    isLoggedIn() && !GBApiUserManager.instance().mHasSkipped && !hasRightsWithsPath(path)
        return ret
    }

    fun isAdsDisabledForUser(): Boolean {
        var ret = false
        // Outside ClassicV3 ads are never disabled; inside it the cached-user rule decides.
        if (isClassicV3())
            ret = isAdsDisabledForCachedUser()
        else
            ret = false
        return ret
    }

    fun isAdsDisabledForCachedUser(): Boolean {
        var ret = false
        if (isClassicV3()) {
            // Ads are disabled only when the cached user is subscribed and the store selector's
            // IAPAdsDisabled flag is set.
            if ((GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation() as IClassicV3ModuleInterface).getClassicV3UserManager().isCachedUserSubscribed()) {
                ret = (ClassicAppInfoStoreManagement.getSelectorStore() as ClassicAppInfoStoreSelector).IAPAdsDisabled
            }
        } else
            ret = false

        return ret
    }

    /*
     * True when the login type is ClassicV3 and its module is activated
     */
    fun isClassicV3(): Boolean {
        return Settings.getGbsettingsLoginType() == UserApiType.CLASSICV3 && GBClassicV3ModuleManager.INSTANCE.isModuleActivated()
    }

    /*
     * A restricted section is checked together with every section on its navigation path
     */
    fun hasRightsWithsPath(path: String?): Boolean {
        // With user groups disabled globally, every path is allowed.
        if (Settings.getGbsettingsUsergroupsdisabled()) {
            return true
        }

        // A non-empty path other than "root" whose restriction setting is off is allowed without
        // any rights check; null, empty, "root" and restricted paths fall through.
        if (Utils.isStringValid(path) && path != null && !path.contentEquals("root") && !Settings.getGbsettingsSectionsIsrestrictedWithPath(path)) {
            return true
        }

        // If no navigation path is found, only the section itself is checked.
        val lstPaths = NavigationAndDetailsFactory.instance().getPathToSection(path)
        if (!Utils.isStringValid(lstPaths)) {
            return hasRights(path)
        }
        // For a path string "a/b/c" the ids a, b and c are checked in order, and the first one
        // without rights makes the result false.
        val arrObjectResp = lstPaths.split(Regex("/")).toTypedArray()
        for (id in arrObjectResp) {
            if (!hasRights(id)) {
                return false
            }
        }

        return true
    }

    private fun hasRights(sectionId: String?): Boolean {
        var ret = false
        // With a valid classic user its group authorizations decide; without one only unrestricted
        // sections pass, so an anonymous user is refused every restricted section.
        if (GBAppUser.instance().isValidClassicUser()) {
            ret =  GBAppUser.instance().getClassicUser().hasAuthorizationForSection(sectionId)
        } else {
            ret = !Settings.getGbsettingsSectionsIsrestricted(sectionId)
        }

        return  ret
    }


    /**
     * The getter is evaluated on each read, so the backend chosen depends on the settings at that
     * moment; the element type is not fixed, so observers must handle the value type.
     */
    val userEventLiveData: LiveData<*>
        get() {
            return if (isClassicV3())
                (GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation() as IClassicV3ModuleInterface).getClassicV3UserManager().getUserEventLiveData()
            else
                GBApiUserManager.instance().mUserEvent
        }

    fun getUserEventType(): UserEventType {
        // Off ClassicV3 this falls back to UNKNOWN when the LiveData has no value.
        return if (isClassicV3())
            (GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation() as IClassicV3ModuleInterface).getClassicV3UserManager().getUserEventType()
        else
            GBApiUserManager.instance().mUserEvent.value ?: UserEventType.UNKNOWN
    }
}
