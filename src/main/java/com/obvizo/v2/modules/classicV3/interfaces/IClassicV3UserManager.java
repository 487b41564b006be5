/*
 * Contract for the classic V3 user: the cached user and its token validity, login state and
 * logout, whether a screen, section or root needs the login or unauthorized view, section access,
 * cached subscription state, loading user details, and LiveData streams for login, details
 * response, user events, skipped login and avatar.
 */
package com.obvizo.v2.modules.classicV3.interfaces;

import androidx.lifecycle.LiveData;

import com.obvizo.v2.core.data.commerce.models.GBMedia;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3;

public interface IClassicV3UserManager {
    GBClassicUserV3 getClassicUserV3();
    boolean isUserLoggedIn();
    boolean isCurrentTokenValid();
    void doLogout();
    boolean showUnauthorizedScreen(String screen);
    boolean showRootLoginView();
    boolean showLoginViewForSection(String sectionId);
    boolean isSectionAccessible(String sectionId);
    LiveData<Boolean> getUserLoggedInLiveData();
    LiveData<Boolean> getUserDetailsResponse();
    LiveData<GBApiUserHelper.UserEventType> getUserEventLiveData();
    LiveData<Boolean> getUserSkippedLoginLiveData();
    LiveData<GBMedia> getUserAvatarLiveData();
    boolean isCachedUserSubscribed();
    void getClassicUserV3Details();
    GBApiUserHelper.UserEventType getUserEventType();
}
