// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: it reaches no ad server.
package com.google.android.gms.ads;

/**
 * Receives an ad's events; each does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
