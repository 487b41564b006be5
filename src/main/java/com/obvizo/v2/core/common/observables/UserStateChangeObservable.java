/*
 * Observes user event changes delivered through LiveData without reading the event value, and acts
 * only when the commerce module manager reports the module as activated.
 */
package com.obvizo.v2.core.common.observables;

import com.obvizo.v2.core.common.utils.MissingBridgeType;

import androidx.lifecycle.Observer;

import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

public class UserStateChangeObservable implements Observer<GBApiUserHelper.UserEventType>{

    @Override
    public void onChanged(GBApiUserHelper.UserEventType eventType) {

        if (GBCommerceModuleManager.getInstance().isModuleActivated())
        {
            MissingBridgeType.checkCast(GBCommerceModuleManager.getInstance()
                    .getBridgeImplementation());
            throw null;
        }

    }
}
