/*
 * Starts MainActivity under Robolectric and checks the ads, the reward and analytics by counting
 * log lines. The AdView class logs loadAd, pause, resume and destroy with its unit id. Events
 * reach the FirebaseAnalytics tag as key=value pairs such as interstitial=load. The reward's
 * expiry is read from rewardTime in the package's preferences, and ad timers are driven by idling
 * the main looper for set lengths of looper time.
 */
package com.jallania.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.jallania.mybabyphone.MainActivity;
import com.jallania.mybabyphone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The ads, the reward and the analytics events, driven from MainActivity through the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleServiceManagerTest {
    /**
     * One hour in ms, 3,600,000; expiries are written as now plus multiples of it.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        // Runs the manager's teardown after every test, as most tests leave the activity alive.
        activity.serviceManager.onDestroy();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Delivers onAdLoaded and the other callbacks the ads posted to the main looper.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences preferences() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** How many lines of the log under tag hold text. */
    private static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.contains(text))
                count++;
        return count;
    }

    private Button btnReward() {
        return activity.findViewById(R.id.btnReward);
    }

    private View adLayout() {
        return activity.findViewById(R.id.adLayout);
    }

    @Test
    public void bannerAndExitAdsLoadPauseResumeAndAreDestroyed() {
        start();
        // On a default screen the banner loads once as SMART_BANNER and the exit ad as
        // MEDIUM_RECTANGLE, added as the only child of exitAdLayout.
        assertEquals(1, logged("AdView", "loadAd YOUR_BANNER_AD_UNIT_ID SMART_BANNER"));
        assertEquals(1, logged("AdView", "loadAd YOUR_EXIT_AD_UNIT_ID MEDIUM_RECTANGLE"));
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.exitAdLayout)).getChildCount());
        // setup() has already resumed the banner, so the count is taken first and must grow by
        // exactly one.
        int resumed = logged("AdView", "resume YOUR_BANNER_AD_UNIT_ID");
        controller.pause();
        assertEquals(1, logged("AdView", "pause YOUR_BANNER_AD_UNIT_ID"));
        controller.resume();
        assertEquals(resumed + 1, logged("AdView", "resume YOUR_BANNER_AD_UNIT_ID"));
        controller.pause().stop().destroy();
        assertEquals(1, logged("AdView", "destroy YOUR_BANNER_AD_UNIT_ID"));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void bannerSizeFollowsTheScreen() {
        start();
        // An xlarge screen switches the banner to LEADERBOARD under its own unit id.
        assertEquals(1, logged("AdView", "loadAd YOUR_LARGE_BANNER_AD_UNIT_ID LEADERBOARD"));
    }

    @Test
    public void watchingTheVideoRewardsThreeHoursWithoutAds() {
        start();
        assertEquals(activity.getString(R.string.reward), btnReward().getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnReward2).getVisibility());

        // Pins the screen first, so the test can see pinning come back after the video.
        activity.findViewById(R.id.btnLock).performClick();
        activity.findViewById(R.id.btnReward2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // now is read just after the click; the 5 s tolerance covers the gap to when the expiry
        // was written.
        long now = System.currentTimeMillis();
        idle();

        long expiry = preferences().getLong("rewardTime", 0);
        assertTrue(Math.abs(expiry - (now + 3 * HOUR)) < 5000);
        assertEquals(View.GONE, adLayout().getVisibility());
        // 3 * HOUR left is shown as 3h 0m after the rewarded text.
        assertEquals(activity.getString(R.string.rewarded) + "3h 0m", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.rewardarrived), btnReward().getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnReward2).getVisibility());
        // The video left pinning while it played; its close pins the screen again.
        android.app.ActivityManager manager = activity.getSystemService(android.app.ActivityManager.class);
        assertEquals(android.app.ActivityManager.LOCK_TASK_MODE_LOCKED, manager.getLockTaskModeState());

        // While the reward runs, neither the interstitial nor the banner is shown.
        activity.serviceManager.showInterstitial();
        activity.serviceManager.startLoadAd();
        idle();
        // The interstitial does not open, and the banner's only load is the one from start.
        assertEquals(0, logged("FirebaseAnalytics", "interstitial=open"));
        assertEquals(1, logged("AdView", "loadAd YOUR_BANNER_AD_UNIT_ID"));
    }

    @Test
    public void rewardDialogOkWithoutVideoShowsAnErrorAndNoDoesNothing() {
        // A restored reward loads no video.
        preferences().edit().putLong("rewardTime", System.currentTimeMillis() + HOUR).commit();
        start();
        // Baseline: declining the dialog must show no toast.
        int toasts = ShadowToast.shownToastCount();
        btnReward().performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        btnReward().performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting with no video ready shows the rewardshowerror text.
        assertEquals(activity.getString(R.string.rewardshowerror), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRewardLoadIsLabelledAndRetriedAfterTenSeconds() {
        start();
        // Error code 3 is fed straight to the manager; the label changes at once, and the retry
        // after 10 s of looper time is the second reward=load.
        activity.serviceManager.onRewardedVideoAdFailedToLoad(3);
        idle();
        assertEquals(activity.getString(R.string.rewardfiled), btnReward().getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(activity.getString(R.string.reward), btnReward().getText().toString());
        assertEquals(2, logged("FirebaseAnalytics", "reward=load"));
    }

    @Test
    public void rewardIsRestoredOnlyWithinItsPeriod() {
        // With 1 h left, start restores the reward: no banner, no banner load and no interstitial
        // load.
        preferences().edit().putLong("rewardTime", System.currentTimeMillis() + HOUR).commit();
        start();
        assertEquals(activity.getString(R.string.rewardarrived), btnReward().getText().toString());
        assertEquals(View.GONE, adLayout().getVisibility());
        assertEquals(0, logged("AdView", "loadAd YOUR_BANNER_AD_UNIT_ID"));
        assertEquals(0, logged("FirebaseAnalytics", "interstitial=load"));
        // Tears down the first activity's manager before the loop starts new activities.
        activity.serviceManager.onDestroy();

        // 4 h is more than a video grants and -1 h has already passed, so neither is restored and
        // the banner loads; clearing the log keeps each round's count to its own start.
        for (long left : new long[]{4 * HOUR, -HOUR}) {
            ShadowLog.clear();
            preferences().edit().putLong("rewardTime", System.currentTimeMillis() + left).commit();
            start();
            assertEquals(View.VISIBLE, adLayout().getVisibility());
            assertEquals(1, logged("AdView", "loadAd YOUR_BANNER_AD_UNIT_ID"));
        }
    }

    @Test
    public void adsComeBackWhenTheRewardEnds() throws Exception {
        // A reward ending 1 s after it is written.
        preferences().edit().putLong("rewardTime", System.currentTimeMillis() + 1000).commit();
        start();
        assertEquals(View.GONE, adLayout().getVisibility());
        // Sleeps in real time, up to 100 × 50 ms = 5 s, idling after each nap so work from the
        // reward's end reaches the main looper.
        for (int i = 0; i < 100 && adLayout().getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(View.VISIBLE, adLayout().getVisibility());
        // When the reward ends, the banner loads, the button is relabelled and the interstitial
        // loads for the first time.
        assertEquals(1, logged("AdView", "loadAd YOUR_BANNER_AD_UNIT_ID"));
        assertEquals(activity.getString(R.string.reward), btnReward().getText().toString());
        assertEquals(1, logged("FirebaseAnalytics", "interstitial=load"));
    }

    @Test
    public void interstitialShowsLeavesPinningAndReloadsAfterThreeMinutes() {
        start();
        assertEquals(1, logged("FirebaseAnalytics", "interstitial=load"));
        // Pinned first: showing the interstitial leaves pinning, and the ad opens and closes
        // within the same idle.
        activity.findViewById(R.id.btnLock).performClick();
        activity.serviceManager.showInterstitial();
        idle();
        assertEquals(1, logged("FirebaseAnalytics", "interstitial=open"));
        assertEquals(1, logged("FirebaseAnalytics", "interstitial=close"));
        android.app.ActivityManager manager = activity.getSystemService(android.app.ActivityManager.class);
        assertEquals(android.app.ActivityManager.LOCK_TASK_MODE_NONE, manager.getLockTaskModeState());

        // After a close the next load waits 3 min; a failed load is retried after 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertEquals(1, logged("FirebaseAnalytics", "interstitial=load"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, logged("FirebaseAnalytics", "interstitial=load"));
        // Shows the reloaded ad, then fails a load by hand with code 2, so the 10 s retry gives
        // the third load.
        activity.serviceManager.showInterstitial();
        idle();
        // The interstitial manager is private, so it is read by reflection.
        InterstitialAdManager interstitial = ReflectionHelpers.getField(activity.serviceManager, "interstitialAdManager");
        interstitial.onAdFailedToLoad(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, logged("FirebaseAnalytics", "interstitial=load"));
    }

    @Test
    public void adEventsAndCaughtExceptionsGoToAnalytics() {
        start();
        // Each ad's load is reported as a bundle under its own key: admob for the banner, exit for
        // the exit ad.
        assertEquals(1, logged("FirebaseAnalytics", "ad Bundle[{admob=load}]"));
        assertEquals(1, logged("FirebaseAnalytics", "ad Bundle[{exit=load}]"));
        // Loading a missing asset raises FileNotFoundException inside the loader, which catches it
        // and sends its class name under exception.
        AssetLoader.loadBitmap("missing");
        assertTrue(logged("FirebaseAnalytics", "exception Bundle[{exception=java.io.FileNotFoundException") > 0);
    }
}
