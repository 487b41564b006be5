package com.obvizo.v2.core.common.observables;

import android.support.v4.media.MediaBrowserCompat$MediaBrowserImplApi21$$ExternalSyntheticThrowCCEIfNotNull0;

import androidx.lifecycle.Observer;

import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

/**
 * Observes user events. Nothing happens unless the commerce module is activated.
 */
public class UserStateChangeObservable implements Observer<GBApiUserHelper.UserEventType>{

    @Override
    public void onChanged(GBApiUserHelper.UserEventType eventType) {

        if (GBCommerceModuleManager.getInstance().isModuleActivated())
        {
            MediaBrowserCompat$MediaBrowserImplApi21$$ExternalSyntheticThrowCCEIfNotNull0.m(GBCommerceModuleManager.getInstance()
                    .getBridgeImplementation());
            throw null;
        }

    }
}
