/*
 * Provides the classic V3 login screens: it starts the login activity, builds the login fragment
 * whose variant comes from the app-wide login template, and builds the change-password fragment.
 * It holds no state beyond a log tag, so its methods can be called in any order.
 */
package com.obvizo.v2.classicV3.module.implementations

import android.content.Context
import androidx.fragment.app.Fragment
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginChangePasswordV3Fragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3BaseFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3LongFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3ShortFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3SocialFragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.LoginTemplate
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserLogin

class GBClassicV3UserLogin: IClassicV3UserLogin {

    private val TAG = GBClassicV3UserLogin::class.java.simpleName

    override fun openLoginView(context: Context, sectionId: String, showBack: Boolean, showSkip: Boolean) {
        // A ProfileLoginV3Activity object is constructed here only to call its startActivity
        // helper with the section and button flags.
        ProfileLoginV3Activity().startActivity(context, sectionId, showBack, showSkip)
    }

    override fun isFragmentInstanceOf(fragment: Fragment?): Boolean {
        // True for LoginV3BaseFragment or any subclass; a null fragment gives false.
        return fragment is LoginV3BaseFragment
    }

    override fun createLoginFragment(sectionId: String, showBack: Boolean, showSkip: Boolean): SimpleNavbarFragment {
        val loginType = Settings.getGbsettingsLoginTemplate()
        GBLog.i(TAG, "TemplateType ${loginType} sectionId ${sectionId}")
        // SHORT and SOCIAL get their own fragments; every other template value falls back to the
        // long form.
        return when(loginType) {
            LoginTemplate.SHORT -> LoginV3ShortFragment().newInstance(sectionId, showBack, showSkip)
            LoginTemplate.SOCIAL -> LoginV3SocialFragment().newInstance(sectionId, showBack, showSkip)
            else -> LoginV3LongFragment().newInstance(sectionId, showBack, showSkip)
        }
    }

    override fun createForgotPasswordFragment(userId: String, jwt: String): SimpleNavbarFragment {
        return LoginChangePasswordV3Fragment().newInstance(userId, jwt)
    }

}
