package com.obvizo.v2.modules.commerce.data.types;

/**
 * The request to the commerce API that an offline bag item still waits for (see
 * GBBagVariant.getOfflineRequestType). The commerce module that sends these requests is not part
 * of this build, so no type is defined.
 */
public enum BagRequestType {
}
