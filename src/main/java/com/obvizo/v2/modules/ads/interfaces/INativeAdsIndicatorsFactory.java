/*
 * Declares an empty interface with no methods.
 */
package com.obvizo.v2.modules.ads.interfaces;

public interface INativeAdsIndicatorsFactory {
}
