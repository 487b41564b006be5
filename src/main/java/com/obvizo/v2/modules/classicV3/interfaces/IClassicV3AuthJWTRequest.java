package com.obvizo.v2.modules.classicV3.interfaces;

import com.obvizo.v2.core.common.utils.network.HttpResultAuth;

import java.util.Map;

public interface IClassicV3AuthJWTRequest {

    /**
     * Returns the HTTP result for url, sending the auth and bearer maps.
     */
    HttpResultAuth get(String url, Map auth, Map bearer, int i, int j);
}
