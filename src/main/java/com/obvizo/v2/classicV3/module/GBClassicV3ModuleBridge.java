/*
 * Creates each of the eight module implementations once, when the bridge itself is constructed,
 * and returns those same objects from the matching getters. Because the fields are final and built
 * eagerly, every caller of a getter shares one implementation object, along with any state it
 * keeps, for as long as this bridge instance lives. No getter creates, replaces or null-checks
 * anything, so the set of implementations is fixed at construction.
 */
package com.obvizo.v2.classicV3.module;

import com.obvizo.v2.classicV3.module.implementations.GBClassicV3AuthJWTRequest;
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3ContentManager;
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3FragmentFactory;
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3NavigationController;
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3UserLogin;
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3UserManager;
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3WidgetFactoryModule;
import com.obvizo.v2.classicV3.module.implementations.GBSubscriptionsManagerBridge;
import com.obvizo.v2.modules.IWidgetsFactoryModule;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3AuthJWTRequest;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ContentManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3FragmentFactory;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3NavigationController;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserLogin;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserManager;
import com.obvizo.v2.modules.classicV3.interfaces.ISubscriptionManagerInterface;

/**
 * Bridge class which implements IClassicV3ModuleInterface and exposes the
 * ClassicV3 module implementations.
 */
public final class GBClassicV3ModuleBridge implements IClassicV3ModuleInterface {

    /**
     * Fields are initialised in declaration order before any getter can be called, so every getter
     * finds its object ready.
     */
    private final IClassicV3UserLogin classicV3UserLogin = new GBClassicV3UserLogin();
    private final IClassicV3UserManager classicV3UserManager = new GBClassicV3UserManager();
    private final IClassicV3FragmentFactory classicV3FragmentFactory = new GBClassicV3FragmentFactory();
    private final ISubscriptionManagerInterface subscriptionManager = new GBSubscriptionsManagerBridge();
    private final IClassicV3ContentManager classicV3ContentManager = new GBClassicV3ContentManager();
    private final IClassicV3NavigationController classicV3NavigationController = new GBClassicV3NavigationController();
    /**
     * Typed by the general widget factory interface rather than a ClassicV3-specific one, and
     * returned by getClassicV3WidgetsModule.
     */
    private final IWidgetsFactoryModule classicV3WidgetFactoryModule = new GBClassicV3WidgetFactoryModule();
    private final IClassicV3AuthJWTRequest classicV3AuthJWTRequest = new GBClassicV3AuthJWTRequest();

    /**
     * Returns the stored field directly, so repeated calls yield the identical object.
     */
    @Override
    public IClassicV3AuthJWTRequest getClassicV3AuthJWTRequest() {
        return classicV3AuthJWTRequest;
    }

    @Override
    public IClassicV3ContentManager getClassicV3ContentManager() {
        return classicV3ContentManager;
    }

    @Override
    public IClassicV3FragmentFactory getClassicV3FragmentFactory() {
        return classicV3FragmentFactory;
    }

    @Override
    public IClassicV3UserLogin getClassicV3UserLogin() {
        return classicV3UserLogin;
    }

    @Override
    public IClassicV3UserManager getClassicV3UserManager() {
        return classicV3UserManager;
    }

    @Override
    public IWidgetsFactoryModule getClassicV3WidgetsModule() {
        return classicV3WidgetFactoryModule;
    }

    @Override
    public IClassicV3NavigationController getNavigationController() {
        return classicV3NavigationController;
    }

    /**
     * The subscriptions manager is the GBSubscriptionsManagerBridge created with this bridge,
     * exposed through its interface type.
     */
    @Override
    public ISubscriptionManagerInterface getSubscriptionsManager() {
        return subscriptionManager;
    }

}
