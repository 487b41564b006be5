/*
 * Builds a ProfileLoginV3Activity and calls its startActivity with the foreground activity, an
 * empty string and true.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity

internal fun acknowledgePurchaseOpenLogin(){
    ProfileLoginV3Activity().startActivity(GBApplication.getForegroundActivity(), "", true)
}
