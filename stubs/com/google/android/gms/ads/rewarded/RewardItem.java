// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only the members the app calls.
// The ad service is not rebuilt: no ad ever fills, every load reports a no-fill error.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
