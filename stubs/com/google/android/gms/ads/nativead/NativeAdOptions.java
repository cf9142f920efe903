// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only the members the app calls.
// The ad service is not rebuilt: no ad ever fills, every load reports a no-fill error.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder setVideoOptions(VideoOptions options) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
