package com.obvizo.v2.core.common.utils

import com.obvizo.v2.data.Settings

/**
 * Class for handle Social Network Login related methods.
 */
abstract class LoginHelper {

    /**
     * Both flags are read from Settings on every access. Nothing is cached.
     */
    companion object {

        /**
         * Indicates if the Facebook Login is enabled.
         * @return true if yes, else false.
         */
        val isFacebookLoginEnabled: Boolean
            get() = Settings.getGbsettingsLoginFacebookenabled()

        /**
         * Indicates if the Twitter Login is enabled.
         * @return true if yes, else false.
         */
        val isTwitterLoginEnabled: Boolean
            get() = Settings.getGbsettingsLoginTwitterenabled()
    }
}
