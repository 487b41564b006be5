package com.obvizo.v2.externalstats.core.providers

/**
 * Configuration of the AT Internet tracker (Tracker.setConfig), from the site id and log
 * subdomain that AttagStatsManager read from the settings: hits go to the "log" subdomain, over
 * https, for the site "site".
 */
class AttagStatsConfig : HashMap<String, Any>() {
    init {
        AttagStatsManager.mATTagInfoSiteId?.let { put("site", it) }
        AttagStatsManager.mATTagInfoSubDomain?.let {
            put("log", it)
            put("logSSL", it)
        }
        put("secure", true)
    }
}
