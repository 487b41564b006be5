package com.obvizo.v2.modules.classicV3.interfaces;

import com.obvizo.v2.modules.IWidgetsFactoryModule;

/**
 * Entry point of the classic v3 module: GBClassicV3ModuleManager loads its bridge, which hands out
 * one implementation of each part of the module.
 */
public interface IClassicV3ModuleInterface {
    IClassicV3AuthJWTRequest getClassicV3AuthJWTRequest();

    IClassicV3ContentManager getClassicV3ContentManager();

    IClassicV3FragmentFactory getClassicV3FragmentFactory();

    IClassicV3UserLogin getClassicV3UserLogin();

    IClassicV3UserManager getClassicV3UserManager();

    IWidgetsFactoryModule getClassicV3WidgetsModule();

    IClassicV3NavigationController getNavigationController();

    ISubscriptionManagerInterface getSubscriptionsManager();
}
