/*
 * Registers the geolocation module with the module manager base class by supplying its bridge
 * class name and module name, using one shared instance.
 */
package com.obvizo.v2.modules.geoloc;

import com.obvizo.v2.modules.AbsBaseModuleManager;

public class GBGeolocModuleManager extends AbsBaseModuleManager {

    private static GBGeolocModuleManager instance = null;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static final GBGeolocModuleManager getInstance(){
        if ( null == instance ){
            instance = new GBGeolocModuleManager();
        }
        return instance;
    }

    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.geoloc.module.GBGeolocModuleBridge";
    }

    @Override
    protected String getModuleName() {
        return "GBGeolocModule";
    }

}
