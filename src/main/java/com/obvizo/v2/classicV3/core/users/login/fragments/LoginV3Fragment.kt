package com.obvizo.v2.classicV3.core.users.login.fragments

import com.obvizo.v2.data.Settings

/**
 * Login form of LoginV3Activity: the long template for the profile section, without navbar (the
 * activity draws its own close button).
 */
class LoginV3Fragment : LoginV3LongFragment() {

    override fun createInstance(): LoginV3BaseFragment = LoginV3Fragment()

    /**
     * isOptionalLogin is handed to the login and sign-up requests.
     */
    fun newInstance(isOptionalLogin: Boolean): LoginV3Fragment =
        newInstance(Settings.getProfileSectionId(), false, isOptionalLogin) as LoginV3Fragment
}
