package com.obvizo.v2.classicV3.core.users.login.fragments

/**
 * SOCIAL login template. The classic V3 user API signs in with an email and a password only, so
 * this template shows the full form of the long template.
 */
class LoginV3SocialFragment : LoginV3LongFragment() {
    override fun createInstance(): LoginV3BaseFragment = LoginV3SocialFragment()
}
