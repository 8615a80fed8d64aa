/*
 * Runs the activity's ads: a bottom banner, an exit-screen medium rectangle, an interstitial
 * handed to InterstitialAdManager, and a rewarded video whose reward turns ads off for a fixed
 * span. The constructor builds every ad object, then restores a reward deadline saved in
 * preferences. The isRewarded flag is the shared gate that the load, pause and resume methods
 * check. When a rewarded video closes after onRewarded has set the flag, a deadline is saved,
 * renderReward hides the banner and RewardTimerTask is scheduled to clear the flag and restart all
 * loads. Ad events are logged to Firebase Analytics under the event name "ad", and opening the
 * banner or rewarded video leaves lock task mode.
 */
package com.jallania.utility;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jallania.mybabyphone.R;
import com.jallania.widget.ImageButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 구글 플레이서비스와 관련된 도구
 * <ul>
 *     <li>Admob</li>
 *     <li>Admob Reward</li>
 *     <li>Firebase </li>
 * </ul>
 * <br>기본적으로 액티비티에 연동하면 됩니다
 */

public class GoogleServiceManager extends AdListener implements RewardedVideoAdListener
{
    private static final String tag = "GoogleServiceManager";
    /**
     * Serves as the Context for every ad object and also supplies views, preferences and lock task
     * control.
     */
    private ActivityManager activityManager;

    private FrameLayout adLayout;
    private FrameLayout exitAdLayout;

    private Button btnReward = null;
    private ImageButton btnReward2 = null;
    /**
     * True while the ad-free reward window is active. It is set by onRewarded or by the
     * constructor's restore, and cleared only by RewardTimerTask.
     */
    private boolean isRewarded = false;

    /**
     * 1000 * 60 * 60 * 3 = 10,800,000 ms. This is the length of a granted window and the largest
     * remaining time the constructor accepts from a saved deadline.
     */
    private long rewardMax = 1000L * 60 * 60 * 3;  //3시간
    /**
     * Preference key that holds the absolute deadline of the reward window, in epoch milliseconds.
     */
    private String stringReward = "rewardTime";

    private AdView adView;  //하단 광고
    private AdView exitAdView;  //종료시 광고
    /**
     * Non-null only while a RewardTimerTask is pending. renderReward checks it so that a second
     * task is not scheduled.
     */
    private Timer timer = null;

    private InterstitialAdManager interstitialAdManager;
    private RewardedVideoAd mRewardedVideoAd; //광고 보고 보상

    /**
     * Static so that sendEvent and sendException can log without an instance. It is assigned only
     * in the constructor, so those static methods need a constructed manager first.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;


    public GoogleServiceManager(ActivityManager activityManager)
    {
        this.activityManager = activityManager;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activityManager);

        // Both layouts must be found before createAdView, which sets adLayout visible, and before
        // the addView calls below.
        adLayout = activityManager.findViewById(R.id.adLayout);
         exitAdLayout = activityManager.findViewById(R.id.exitAdLayout);

        MobileAds.initialize(activityManager.getApplicationContext(),
                "YOUR_ADMOB_APP_ID"
        );

        createAdView();  //광고 생성
        createReward(); //보상광고
        createExitAd();

        adLayout.addView(adView);
        exitAdLayout.addView(exitAdView);
        // The interstitial manager gets adLayout only to post its delayed reloads on that view's
        // handler.
        interstitialAdManager = new InterstitialAdManager(activityManager, this, adLayout);

        //보상 타이머 체크
        long rewardTime = activityManager.getPreferences(stringReward, 0L);
        long currentTimeMillis = System.currentTimeMillis();

        // time is the milliseconds left in a saved window. For example, a deadline one hour ahead
        // gives 3,600,000, which lies in (0, 10,800,000], so the reward is restored and the timer
        // fires in an hour. A past deadline, or one more than rewardMax ahead, leaves ads on.
        long time = rewardTime - currentTimeMillis;
        if (time <= rewardMax && time > 0)  //남은 시간이 보상 범위 내인 경우 보상으로 세팅
        {
            isRewarded = true;
            renderReward(time);
        }
    }

    /**
     * 테스트 기기와 키워드를 포함한 광고 요청을 만듭니다.<br>
     * adRequest 는 여기에 추가하면 됩니다.
     * @return 광고 요청
     */

    public AdRequest getAdRequest()
    {
        // A new request is built on each call. The banner, exit ad, rewarded video and
        // interstitial all load with it.
        AdRequest.Builder builder = new AdRequest.Builder();

        // Devices listed with addTestDevice are served test ads instead of live ones.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        builder.addTestDevice("9C3C55DA79DAE09C8A6A9D305D4DBACB");
        builder.addTestDevice("F461A6B4E5AC68ADAECE67354891A977");
        builder.addTestDevice("F281DFAD77F4805773E857AC0E704635");

        builder.addKeyword("parenting")
                .addKeyword("baby")
                .addKeyword("toy")
                .addKeyword("mother")
                .addKeyword("father")
                .addKeyword("mom")
                .addKeyword("papa")
                .addKeyword("Childbirth")
                .addKeyword("baby care")
                .addKeyword("Baby Sitter")
        ;

        return  builder.build();
    }

    private void createReward()
    {
        // The rewarded instance comes from MobileAds rather than a constructor. Loading starts
        // only in startLoadReward.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activityManager);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
    }

    private void createExitAd()
    {
        exitAdView = new AdView(activityManager);
        exitAdView.setAdUnitId("YOUR_EXIT_AD_UNIT_ID");
        exitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // The exit ad's listener only logs under the "exit" key. Unlike the banner, it does not
        // enter or leave lock task mode.
        exitAdView.setAdListener(new AdListener(){
             @Override
             public void onAdClosed()
             {
                 super.onAdClosed();
             }

             @Override
             public void onAdFailedToLoad(int i)
             {
                 super.onAdFailedToLoad(i);
                 Bundle bundle = new Bundle();
                 bundle.putString("exit", "failed:" + i);
                 mFirebaseAnalytics.logEvent("ad", bundle);

             }
             @Override
             public void onAdLeftApplication()
             {
                 super.onAdLeftApplication();
             }

             @Override
             public void onAdOpened()
             {
                 super.onAdOpened();
                 Bundle bundle = new Bundle();
                 bundle.putString("exit", "open");
                 mFirebaseAnalytics.logEvent("ad", bundle);
             }

             @Override
             public void onAdLoaded()
             {
                 super.onAdLoaded();
                 Bundle bundle = new Bundle();
                 bundle.putString("exit", "load");
                 mFirebaseAnalytics.logEvent("ad", bundle);
             }
         }
        );
    }

    private void createAdView()
    {
        adView = new AdView(activityManager);
        // screenLayout packs several flags, so masking keeps only the size bucket. SMALL and
        // UNDEFINED fall through to the default case.
        int size = (activityManager.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK);

        switch (size)
        {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                adView.setAdUnitId("YOUR_LARGE_BANNER_AD_UNIT_ID");
                adView.setAdSize(AdSize.FULL_BANNER);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                adView.setAdSize(AdSize.SMART_BANNER);
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                adView.setAdUnitId("YOUR_LARGE_BANNER_AD_UNIT_ID");
                adView.setAdSize(AdSize.LEADERBOARD);
                break;
            default: //스몰은 광고가 유동적이어야 함
                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                adView.setAdSize(AdSize.SMART_BANNER);
                break;
        }

        // Banner events reach this class's AdListener overrides below.
        adView.setAdListener(this);
        // renderReward is the step that hides adLayout once a reward applies.
        adLayout.setVisibility(View.VISIBLE);

    }

    //보상타이머 렌더링
    private void renderReward(long time)
    {
        String message = activityManager.getString(R.string.rewarded);
        // Integer division truncates, so 5,400,000 ms gives 90 min, shown as "1h 30m", and anything
        // under a minute shows "0h 0m".
        long minutes = time / 60000; // min
        message += (minutes/60) + "h " + (minutes%60) + "m" ;
        Toast.makeText(activityManager, message, Toast.LENGTH_LONG).show();

        // Visibility and banner calls are posted to the UI thread.
        activityManager.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                adLayout.setVisibility(View.GONE);

                adView.pause();
            }
        });

        // Only the first call while no task is pending schedules one, so a later call keeps the
        // existing deadline.
        if (timer == null)
        {
            timer = new Timer();
            timer.schedule(new RewardTimerTask(), time);
        }
    }

    /**
     * 광고 시청 후 무료 보상이 주어집니다
     */

    public void showReward()
    {
        // The OK button plays the video only if it has loaded, otherwise it shows an error toast.
        // The reward itself arrives later through onRewarded and onRewardedVideoAdClosed.
        new AlertDialog.Builder(activityManager)
                .setTitle(R.string.notice)
                .setMessage(R.string.rewardText)
                .setPositiveButton("ok", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        if (mRewardedVideoAd.isLoaded())
                        {
                            mRewardedVideoAd.show();

                        }
                        else
                            Toast.makeText(activityManager, R.string.rewardshowerror, Toast.LENGTH_LONG).show();

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        }).setCancelable(true).create().show();


    }

    /**
     * btnReward2 보상버튼 - optional
     * @param btnReward 보상버튼
     * @param btnReward2 보조 보상버튼, null 가능
     */
    public void setBtnReward(final Button btnReward, ImageButton btnReward2)
    {
        // These buttons are kept for changeRewardBtn, which later switches their state as the
        // video loads and closes.
        this.btnReward = btnReward;
        this.btnReward2 = btnReward2;

        activityManager.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A window restored in the constructor is already active here, so the label shows
                // the reward as granted right away.
                if (isRewarded)
                    GoogleServiceManager.this.btnReward.setText(R.string.rewardarrived);
            }
        });

        this.btnReward.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showReward();
            }
        });

        if (this.btnReward2 != null)
        {
            this.btnReward2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    showReward();
                }
            });

        }

    }

    @Override
    public void onAdClosed()
    {
        super.onAdClosed();
        Bundle bundle = new Bundle();
        bundle.putString("admob", "closed");
        mFirebaseAnalytics.logEvent("ad", bundle);
        // Re-enters lock task mode that onAdOpened left while the banner's ad was open.
        activityManager.startLockTask();


    }

    @Override
    public void onAdFailedToLoad(int i)
    {
        super.onAdFailedToLoad(i);
        Bundle bundle = new Bundle();
        bundle.putString("admob", "failed:" + i);
        mFirebaseAnalytics.logEvent("ad", bundle);
    }

    @Override
    public void onAdLeftApplication()
    {
        super.onAdLeftApplication();
    }

    @Override
    public void onAdOpened()
    {
        activityManager.stopLockTask();
        super.onAdOpened();
        Bundle bundle = new Bundle();
        bundle.putString("admob", "open");
        mFirebaseAnalytics.logEvent("ad", bundle);
    }

    @Override
    public void onAdLoaded()
    {
        super.onAdLoaded();
        Bundle bundle = new Bundle();
        bundle.putString("admob", "load");
        mFirebaseAnalytics.logEvent("ad", bundle);

    }

    public void onPause()
    {
        // During a reward window the banner stays paused, as renderReward left it, so the
        // lifecycle hooks must not resume it.
        if (adView != null)
            if (!isRewarded)
                adView.pause();

    }

    public void onResume()
    {
        if (adView != null )
            if (!isRewarded)
                adView.resume();

    }
    public void onDestroy()
    {
        if (adView != null)
        {
            adView.destroy();
            adView = null;
        }

        if (exitAdView != null)
        {
            exitAdView.destroy();
            exitAdView = null;
        }

        // Cancelling stops a pending RewardTimerTask from firing after destroy. Fields are nulled
        // in finally so later null checks skip them even if the release threw.
        if (timer != null)
        {
            try
            {
               timer.cancel();
            }
            catch (Exception e){}
            finally
            {
                timer = null;
            }
        }

        try
        {
            if (mRewardedVideoAd != null)
                mRewardedVideoAd.destroy(activityManager);
        }
        catch (Exception e){}
        finally {
            mRewardedVideoAd = null;
        }

    }

    @Override
    public void onRewardedVideoAdLoaded()
    {
        Log.d(tag, "onRewardedVideoAdLoaded");

        // Enables the reward button and shows the secondary button now that a video can be played.
        changeRewardBtn(true);
        Toast.makeText(activityManager, R.string.rewardloaded, Toast.LENGTH_LONG).show();
        Bundle bundle = new Bundle();
        bundle.putString("reward", "load");
        mFirebaseAnalytics.logEvent("ad", bundle);

    }

    @Override
    public void onRewardedVideoAdOpened()
    {
        // Leaves lock task mode while the rewarded video is open.
        activityManager.stopLockTask();
        Bundle bundle = new Bundle();
        bundle.putString("reward", "open");
        mFirebaseAnalytics.logEvent("ad", bundle);
    }

    @Override
    public void onRewardedVideoStarted()
    {

    }

    @Override
    public void onRewardedVideoAdClosed()
    {
        // The video left lock task mode when it opened; its close re-enters it, as the banner's
        // does.
        activityManager.startLockTask();
        // If the reward was just granted, isRewarded is already true and this reload is skipped.
        // RewardTimerTask reloads it when the window ends.
        startLoadReward();  //보상 광고를 다시 로드한다
        // Disables the button until the next video loads. The label reads as rewarded or as
        // loading, depending on the flag.
        changeRewardBtn(false);

        // The flag is true here only if onRewarded fired before the close. Closing the video early
        // saves no deadline.
        if (isRewarded)
        {
            // Saves now + 10,800,000 ms so a restart can restore the window, and
            // renderReward(rewardMax) shows "3h 0m".
            long time = System.currentTimeMillis() + rewardMax;
            activityManager.setPreferences(stringReward, time);
            renderReward(rewardMax);

        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem)
    {
        // Only the flag is set here. Saving the deadline and hiding the banner wait for
        // onRewardedVideoAdClosed.
        isRewarded = true;
        Toast.makeText(activityManager, R.string.rewardedNow, Toast.LENGTH_LONG).show();
        Bundle bundle = new Bundle();
        bundle.putString("reward", "rewarded");
        mFirebaseAnalytics.logEvent("ad", bundle);

    }

    @Override
    public void onRewardedVideoAdLeftApplication()
    {
        Bundle bundle = new Bundle();
        bundle.putString("reward", "LeftApplication");
        mFirebaseAnalytics.logEvent("ad", bundle);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i)
    {

        Bundle bundle = new Bundle();
        bundle.putString("reward", "faield:" + i);
        mFirebaseAnalytics.logEvent("ad", bundle);

        activityManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnReward.setText(R.string.rewardfiled);
                }

            });

        // Retries the load 10,000 ms later through adLayout's handler. Each failure schedules one
        // more retry.
        adLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLoadReward();
            }
        }, 10000L);

    }

    @Override
    public void onRewardedVideoCompleted()
    {

    }

    /**
     * Applies the loaded or not-loaded state to the buttons on the UI thread. Nothing happens if
     * setBtnReward was never called.
     */
    private void changeRewardBtn(final boolean enabled)
    {
        if (btnReward != null)
        {
            activityManager.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    btnReward.setEnabled(enabled);
                    if (enabled)
                    {
                        if (btnReward2 != null)
                            btnReward2.setVisibility(View.VISIBLE);

                        btnReward.setText(R.string.reward);
                    }
                    else
                    {
                        if (btnReward2 != null)
                            btnReward2.setVisibility(View.INVISIBLE);

                        // While disabled, the label tells a granted reward apart from a video that
                        // is still loading.
                        if (isRewarded)
                            btnReward.setText(R.string.rewardarrived);
                        else
                            btnReward.setText(R.string.rewardloading);
                    }
                }
            });


        }
    }


    /**
     * 하단 광고와 종료시 광고를 로드합니다.
     */
    public void startLoadAd()
    {
        // Both ads are skipped during a reward window. The isLoading check avoids a second request
        // in flight, and resume undoes a pause left by onPause or renderReward.
        if (adView != null)
        {
            if (!isRewarded)
            {
                if (!adView.isLoading())
                    adView.loadAd(getAdRequest());
                adView.resume();
            }

        }
        if (exitAdView != null)
        {
            if (!isRewarded)
            {
                if (!exitAdView.isLoading())
                    exitAdView.loadAd(getAdRequest());
                exitAdView.resume();
            }

        }
    }

    public void startLoadReward()
    {
        if (mRewardedVideoAd != null)
        {
            // Skipping during a window means no new video can be loaded, or earned, until
            // RewardTimerTask clears the flag.
            if (!isRewarded)
            {
                mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                        getAdRequest());

            }

        }
    }

    public void startLoadInterstitial()
    {
        if (!isRewarded)
        {
            interstitialAdManager.startLoadAd();
        }
    }

    public void showInterstitial()
    {
        if (!isRewarded)
        {
            interstitialAdManager.show();
        }
    }

    /**
     * Ends the reward window on the Timer's thread. It clears the flag before posting the loads,
     * since each start method skips while isRewarded is true.
     */
    class RewardTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            isRewarded = false;
            timer = null;

            //광고 시작
            activityManager.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    adLayout.setVisibility(View.VISIBLE);

                    startLoadReward();
                    startLoadAd();
                    startLoadInterstitial();
                }
            });

        }
    }

    /**
     * Logs through the static analytics instance, which exists only after a GoogleServiceManager
     * has been constructed.
     */
    public static void sendEvent(String name, Bundle bundle)
    {
        mFirebaseAnalytics.logEvent(name, bundle);
    }

    public static void sendException(Exception e)
    {
        Bundle bundle = new Bundle();
        bundle.putString("exception", e.toString());
        sendEvent("exception", bundle);
    }

    /**
     * Only changes visibility. The banner is not paused or resumed.
     */
    public void hideBanner(boolean b)
    {
        if (b)
            adLayout.setVisibility(View.GONE);
        else
            adLayout.setVisibility(View.VISIBLE);
    }
}
