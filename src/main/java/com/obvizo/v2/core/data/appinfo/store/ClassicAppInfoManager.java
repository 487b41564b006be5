/*
 * Forwards app-info load and cache-clear requests to ClassicAppInfoStoreManagement as asynchronous
 * actions, through one shared instance that holds no state of its own.
 */
package com.obvizo.v2.core.data.appinfo.store;

public final class ClassicAppInfoManager {

    private ClassicAppInfoManager() {
    }

    public static final ClassicAppInfoManager INSTANCE = new ClassicAppInfoManager();

    public final void loadAppInfo() {
        ClassicAppInfoStoreManagement.INSTANCE.dispatchAsyncAction(new Actions.LoadAppInfo());
    }

    public final void clearCache() {
        ClassicAppInfoStoreManagement.INSTANCE.dispatchAsyncAction(new Actions.ClearCache());
    }

}
