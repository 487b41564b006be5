package com.obvizo.v2.classicV3.core.users.login.fragments

/**
 * SHORT login template: the fields, the login button and the forgotten password link only.
 */
class LoginV3ShortFragment : LoginV3BaseFragment() {

    override val showSignup: Boolean = false

    override val showTerms: Boolean = false

    override fun createInstance(): LoginV3BaseFragment = LoginV3ShortFragment()
}
