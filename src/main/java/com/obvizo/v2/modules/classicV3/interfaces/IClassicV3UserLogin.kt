/*
 * Declares the login entry points of the classicV3 module: opening a login view from a Context,
 * and building login and forgot-password screens as SimpleNavbarFragment instances.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import android.content.Context

import androidx.fragment.app.Fragment

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment

interface IClassicV3UserLogin {
    fun openLoginView(context : Context, login : String, showBackButton: Boolean = false, showCloseButton: Boolean = false)
    fun createLoginFragment(login : String, showBackButton: Boolean, showCloseButton: Boolean): SimpleNavbarFragment
    fun createForgotPasswordFragment(login: String, email : String): SimpleNavbarFragment
    fun isFragmentInstanceOf( fragment: Fragment?) : Boolean
}
