package com.obvizo.v2.classicV3.core.users.login.fragments

/**
 * LONG login template: the login form with the sign-up button and the terms of service. Also the
 * template used when the settings name none.
 */
open class LoginV3LongFragment : LoginV3BaseFragment() {
    override fun createInstance(): LoginV3BaseFragment = LoginV3LongFragment()
}
