/*
 * Declares an empty abstract base type for native ads.
 */
package com.obvizo.v2.modules.ads.data;

public abstract class GBNativeAd {
}
