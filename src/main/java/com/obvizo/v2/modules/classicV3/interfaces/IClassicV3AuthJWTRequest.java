package com.obvizo.v2.modules.classicV3.interfaces;

import com.obvizo.v2.core.common.utils.network.HttpResultAuth;

import java.util.Map;

public interface IClassicV3AuthJWTRequest {

    /**
     * Returns the HTTP result of a GET on url carrying the user's JWT headers; nbTries counts the
     * retries already made after an expired token.
     */
    HttpResultAuth get(String url, Map<String, String> params, Map<String, String> headers, int timeout, int nbTries);
}
