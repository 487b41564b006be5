/*
 * Answers user and session questions for classic V3 by reading two shared stores:
 * UserV3StoreManagement.selectorStore for the user, login and skip flags, avatar and events, and
 * JWTStoreManagement.selectorStore for token validity. Each call casts the store to its concrete
 * selector type, so a store of another type throws ClassCastException. Nullable store values
 * default to false, a new empty user or UNKNOWN; logout and detail fetching are delegated to
 * ClassicUserAuthenticationManager.
 */
package com.obvizo.v2.classicV3.module.implementations

import androidx.lifecycle.LiveData
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBApiUserHelper.UserEventType
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ModuleType
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreSelector

class GBClassicV3UserManager: IClassicV3UserManager {

    override fun isUserLoggedIn(): Boolean {
        // A null login flag counts as logged out.
        return (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).getIsLoggedIn() ?: false
    }

    override fun showRootLoginView(): Boolean {
        return false
    }

    /**
     * isSectionAccessible denies V3 users any section whose type equals an entry here.
     */
    private val mRestrictedModuleTypes = arrayOf(
            ModuleType.CHAT,
            ModuleType.LOYALTY,
            ModuleType.CHAT,
            ModuleType.COUPONING,
            ModuleType.USERLIST)

    /**
     * Example: a non-V3 user gets true for any section; a V3 user gets false for a LOYALTY section
     * and true for PROFILE_ADVANCED.
     */
    override fun isSectionAccessible(sectionId: String?): Boolean {
        /* user access only depends on the user if he's v3 Access
         * otherwise there is no access restrictions. */
        if(!GBApiUserHelper.isClassicV3()) {
            return true
        }
        /* Are we allowed in that section */
        val moduleType = Settings.getGbsettingsSectionsType(sectionId)
        // forEach is inline, so this return exits isSectionAccessible itself, not just the lambda.
        mRestrictedModuleTypes.forEach{ module ->
            if(moduleType == module) {
                return false
            }
        }
        /* case of non restricted */
        return true
    }

    override fun showUnauthorizedScreen(sectionId: String?): Boolean {
        return false
    }

    override fun showLoginViewForSection(sectionId: String?): Boolean {
        val sectionType = Settings.getGbsettingsSectionsType(sectionId)
        // PROFILE_ADVANCED sections never ask for login; all others do unless the user skipped it,
        // with a null skip flag counting as not skipped.
        if(sectionType == ModuleType.PROFILE_ADVANCED) {
            return false
        }
        return !((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).hasSkippedLogin ?: false)
    }

    override fun isCurrentTokenValid(): Boolean {
        return (JWTStoreManagement.selectorStore as JWTStoreSelector).isCurrentTokenValid()
    }

    override fun getClassicUserV3(): GBClassicUserV3 {
        // With no stored user a new empty GBClassicUserV3 is returned, so callers never see null.
        return (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).user ?: GBClassicUserV3()
    }

    override fun getClassicUserV3Details() {
        // Nothing is returned here; any result of the details request is not passed back to the
        // caller.
        ClassicUserAuthenticationManager.getUserDetails()
    }

    override fun isCachedUserSubscribed(): Boolean {
        return (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).isCachedUserSubscribed()
    }

    override fun getUserDetailsResponse() =
        (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).onGetUserDetailsResponseDispatched()

    override fun getUserLoggedInLiveData(): LiveData<Boolean> {
        return (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorIsLoggedIn()
    }

    override fun getUserAvatarLiveData() =
        (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorUserAvatar()

    override fun getUserEventType(): UserEventType {
        // A null event type is reported as UNKNOWN.
        return  (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).userEventType ?: UserEventType.UNKNOWN
    }

    override fun getUserEventLiveData(): LiveData<UserEventType> {
        return (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorUserEventType()
    }

    override fun getUserSkippedLoginLiveData(): LiveData<Boolean> {
        return (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorHasSkippedLogin()
    }

    override fun doLogout() {
        ClassicUserAuthenticationManager.doLogout()
    }
}
