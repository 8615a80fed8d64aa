/*
 * Manages one interstitial ad for GoogleServiceManager, building each request with its
 * getAdRequest and logging events through its static sendEvent. startLoadAd asks for an ad only
 * when none is loading or loaded, and show plays only a loaded ad. After a close the next load is
 * posted 180,000 ms (3 min) later, and after a failure 10,000 ms later, both on adLayout's
 * handler. Opening the ad leaves lock task mode.
 */
package com.jallania.utility;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * 전면광고
 */

public class InterstitialAdManager extends AdListener
{
    private static final String tag = "InterstitialAdManager";
    private ActivityManager activityManager;
    private GoogleServiceManager googleServiceManager;
    private InterstitialAd interstitialAd;

    private FrameLayout adLayout;

    public InterstitialAdManager(ActivityManager activityManager, GoogleServiceManager googleServiceManager, FrameLayout adLayout)
    {
        this.activityManager = activityManager;
        this.googleServiceManager = googleServiceManager;
        this.adLayout = adLayout;
        interstitialAd = new InterstitialAd(activityManager);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(this);
    }


    public void startLoadAd()
    {
        // Both checks prevent a duplicate request and keep a loaded ad from being replaced before
        // it is shown.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded())
            interstitialAd.loadAd(googleServiceManager.getAdRequest());
    }

    @Override
    public void onAdClosed()
    {
        super.onAdClosed();
        // Showing used up the loaded ad, so a new one is requested after the delay instead of at
        // once.
        adLayout.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                startLoadAd();
            }
        }, 180000);
        //3 min
        Bundle bundle = new Bundle();
        bundle.putString("interstitial", "close");
        GoogleServiceManager.sendEvent("ad", bundle);

    }

    @Override
    public void onAdFailedToLoad(int i)
    {
        super.onAdFailedToLoad(i);

        Bundle bundle = new Bundle();
        bundle.putString("interstitial", "failed:" + i);
        GoogleServiceManager.sendEvent("ad", bundle);

        // A failure retries after 10 s and keeps retrying until a load succeeds.
        adLayout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                startLoadAd();
            }
        }, 10000);

    }

    @Override
    public void onAdLeftApplication()
    {
        super.onAdLeftApplication();
        Bundle bundle = new Bundle();
        bundle.putString("interstitial", "LeftApplication");
        GoogleServiceManager.sendEvent("ad", bundle);
    }

    @Override
    public void onAdOpened()
    {
        // Leaves lock task mode while the interstitial is on screen.
        activityManager.stopLockTask();

        super.onAdOpened();
        Bundle bundle = new Bundle();
        bundle.putString("interstitial", "open");
        GoogleServiceManager.sendEvent("ad", bundle);
    }

    @Override
    public void onAdLoaded()
    {
        super.onAdLoaded();
        Bundle bundle = new Bundle();
        bundle.putString("interstitial", "load");
        GoogleServiceManager.sendEvent("ad", bundle);

    }

    public void show()
    {
        // Does nothing when no ad is loaded yet. GoogleServiceManager also skips the call during a
        // reward window.
        if (interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
    }
}
