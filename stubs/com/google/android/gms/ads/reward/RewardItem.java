// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: it reaches no ad server.
package com.google.android.gms.ads.reward;

/**
 * What a watched video grants; its callers read nothing of it.
 */
public class RewardItem {
}
