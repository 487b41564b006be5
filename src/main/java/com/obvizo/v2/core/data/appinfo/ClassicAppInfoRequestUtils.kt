package com.obvizo.v2.core.data.appinfo

import com.obvizo.v2.CommonConstants

import com.obvizo.v2.data.Settings

/**
 * URL of the app information (contact mail, legal texts, in-app purchase flags) read by
 * LoadAppInfoEffect. Rebuilt per call from Settings.getWebzineid().
 */
object ClassicAppInfoRequestUtils {

    fun getAppInfoUrl() =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/app_info/"
}
