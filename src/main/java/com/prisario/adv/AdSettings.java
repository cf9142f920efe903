/*
 * A chainable holder of two activity filters: each setter returns this. Either filter may stay
 * null. With no interstitial filter, AdManager.showInterstitial skips its activity check.
 */
package com.prisario.adv;

import activityfilter.ActivityFilter;

/**
 * What AdManager.init is given: the activities that may show banners and interstitials.
 */
public class AdSettings {
    private ActivityFilter bannerFilter;
    private ActivityFilter interstitialFilter;

    public AdSettings setBannerFilter(ActivityFilter filter) {
        this.bannerFilter = filter;
        return this;
    }

    public AdSettings setInterstitialFilter(ActivityFilter filter) {
        this.interstitialFilter = filter;
        return this;
    }

    public ActivityFilter getBannerFilter() {
        return bannerFilter;
    }

    public ActivityFilter getInterstitialFilter() {
        return interstitialFilter;
    }
}
