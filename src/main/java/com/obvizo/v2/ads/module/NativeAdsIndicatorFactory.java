/*
 * Implements INativeAdsIndicatorsFactory with no members of its own, and AdsModuleBridge creates
 * one per bridge.
 */
package com.obvizo.v2.ads.module;

import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory;

public class NativeAdsIndicatorFactory implements INativeAdsIndicatorsFactory {
}
