/*
 * Starts MainActivity under Robolectric and checks the keypad, its buttons and the exit slide from
 * outside. Keys are pressed by sending an ACTION_DOWN to imageView0 through imageView14. Results
 * are read from the text line, the notes logged under the KeyManager tag, the saved preferences,
 * and the shadows of the vibrator, media player and audio manager. Timer runs work on their own
 * thread, so each test waits them out by polling phone.timer before idling the main looper.
 */
package com.jallania.mybabyphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jallania.utility.AssetLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The keypad, its buttons and the exit, driven from MainActivity as the host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Phone phone;

    @Before
    public void setUp() {
        // Every media source reports a 1000 ms length and no preparation delay, so a song ends
        // after one second of looper time; the song test idles 2 s on this basis.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // onStop ends the song and the timer, as the stop test shows, so nothing a test started
        // runs on into the next; phone stays null if start was never called.
        if (phone != null)
            phone.onStop();
    }

    private void start() {
        // setup() runs the activity through create, start and resume, and idle() then delivers the
        // work those steps posted to the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        phone = ReflectionHelpers.getField(activity, "phone");
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences preferences() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    private void touch(int key) {
        // Key n is found by the id name imageView plus n, so key 4 is imageView4; only a press at
        // (0, 0) is sent, with no release.
        View view = activity.findViewById(activity.getResources().getIdentifier("imageView" + key, "id", activity.getPackageName()));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private String text() {
        return ((TextView) activity.findViewById(R.id.textView)).getText().toString();
    }

    private static List<String> played() {
        List<String> notes = new ArrayList<>();
        // Each log line reads "playsound n" and only n is kept, so "playsound 10" becomes "10".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KeyManager"))
            notes.add(item.msg.substring("playsound ".length()));
        return notes;
    }

    /** Waits for a 200 ms timer run to finish on its own thread, then delivers its UI work. */
    private void waitForRun() throws InterruptedException {
        // Polls every 50 ms, at most 200 times or 10 s, until the run clears phone.timer; the
        // extra 100 ms lets the thread's last posts reach the looper before idle runs them.
        for (int i = 0; i < 200 && phone.timer != null; i++)
            Thread.sleep(50);
        Thread.sleep(100);
        idle();
    }

    private MediaPlayer player() {
        return ReflectionHelpers.getField(phone, "player");
    }

    /** The song that key 13 copied to the private file, as its asset name. */
    private String copiedSong() throws Exception {
        // The copy is compared with each song asset minus its first 12 bytes, which the copy
        // leaves out; null means no song matched.
        byte[] copied = readAll(activity.openFileInput("temp"));
        for (String song : new String[]{"littlestar", "apig", "comingup", "butterfly", "spider", "threebears"}) {
            byte[] asset = readAll(activity.getAssets().open(song));
            if (Arrays.equals(copied, Arrays.copyOfRange(asset, 12, asset.length)))
                return song;
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    @Test
    public void startShowsKeysFullScreenAndKeepsImmersive() {
        start();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        for (int i = 0; i < 15; i++) {
            ImageView key = activity.findViewById(activity.getResources().getIdentifier("imageView" + i, "id", activity.getPackageName()));
            // Each of the 15 keys holds a 96 px wide bitmap, the width loadBitmap gives image_3
            // without scaling.
            assertEquals(96, ((BitmapDrawable) key.getDrawable()).getBitmap().getWidth());
        }
        assertEquals(50, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());

        View decor = activity.getWindow().getDecorView();
        int immersive = decor.getSystemUiVisibility();
        assertTrue((immersive & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        // Clearing the flags and reporting the change must bring the same immersive flags back,
        // and so must gaining window focus below; each path is tested on its own.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(immersive, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals(immersive, decor.getSystemUiVisibility());
    }

    @Test
    public void noteKeysPlayTypeAnimateAndVibrate() {
        start();
        ShadowVibrator.reset();
        touch(4);
        touch(9);
        touch(10);
        touch(11);
        // Keys 4, 9, 10 and 11 type 5, *, 0 and #, while the log names each key by its index.
        assertEquals("5*0#", text());
        assertEquals(List.of("4", "9", "10", "11"), played());
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        assertNotNull(activity.findViewById(R.id.imageView4).getAnimation());
    }

    @Test
    public void textLineDropsItsOldestCharacterAtThirty() {
        start();
        ((TextView) activity.findViewById(R.id.textView)).setText("123456789012345678901234567890");
        // The line already holds 30 characters, so typing # drops the leading 1: 123…890 becomes
        // 23…890#.
        touch(11);
        assertEquals("23456789012345678901234567890#", text());
    }

    @Test
    public void randomRunPlaysElevenNotesThenAlternatesBells() throws Exception {
        start();
        // Key 12 plays 11 notes, typing one character for each, clears phone.timer at the end and
        // flips bellBool: true after the first run, false after the second.
        touch(12);
        waitForRun();
        assertEquals(11, played().size());
        assertEquals(11, text().length());
        assertNull(phone.timer);
        assertTrue(phone.bellBool);
        touch(12);
        waitForRun();
        assertEquals(22, played().size());
        assertFalse(phone.bellBool);
    }

    @Test
    public void songKeyStartsStopsAndMovesToTheNextSong() throws Exception {
        start();
        touch(13);
        idle();
        assertEquals("littlestar", copiedSong());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
        // The Phone asks for audio focus with itself as the listener, so focus changes such as the
        // loss below reach it.
        assertSame(phone, shadowOf(activity.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener);

        // A second press stops the song, and the next press starts the following one, not the
        // one after it.
        touch(13);
        assertNull(player());
        touch(13);
        idle();
        assertEquals("apig", copiedSong());

        // At its end the next press starts the next song.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(player());
        touch(13);
        idle();
        assertEquals("comingup", copiedSong());

        phone.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertNull(player());
    }

    @Test
    public void voiceKeyCyclesSavesAndPlaysAllNotes() throws Exception {
        start();
        touch(14);
        // The index is saved on the press itself, before the run ends; 2 wraps to 0 in the next
        // test, so the index cycles through 0, 1 and 2.
        assertEquals(2, preferences().getInt("index", -1));
        waitForRun();
        // The voice run plays all twelve notes, 0 to 11 in order, and types nothing.
        assertEquals(List.of("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"), played());
        assertEquals("", text());
    }

    @Test
    public void voiceWrapsToZeroAndIsRestoredAtStart() {
        preferences().edit().putInt("index", 2).commit();
        start();
        touch(14);
        assertEquals(0, preferences().getInt("index", -1));
        // Stops the first Phone before the second start replaces it, so its timer and player do
        // not run on.
        phone.onStop();
        start();
        // The second start reads the saved 0 back into soundIndex, and the next press moves it to
        // 1.
        assertEquals(0, phone.soundIndex);
        touch(14);
        assertEquals(1, preferences().getInt("index", -1));
    }

    @Test
    public void vibrationToggleIsSavedRestoredAndBuzzesWhenOn() {
        start();
        ToggleButton btnVibe = activity.findViewById(R.id.btnVibe);
        assertTrue(btnVibe.isChecked());
        // Unchecking saves vibe as false at once, and a key press then stays silent; turning it
        // back on buzzes right away with no key pressed.
        btnVibe.performClick();
        assertFalse(preferences().getBoolean("vibe", true));
        ShadowVibrator.reset();
        touch(0);
        assertFalse(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        btnVibe.performClick();
        assertTrue(preferences().getBoolean("vibe", false));
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());

        preferences().edit().putBoolean("vibe", false).commit();
        start();
        assertFalse(((ToggleButton) activity.findViewById(R.id.btnVibe)).isChecked());
    }

    @Test
    public void lockButtonPinsTheScreen() {
        start();
        ActivityManager manager = activity.getSystemService(ActivityManager.class);
        activity.findViewById(R.id.btnLock).performClick();
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, manager.getLockTaskModeState());
        // Already pinned: it shows how to leave and stays pinned.
        activity.findViewById(R.id.btnLock).performClick();
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, manager.getLockTaskModeState());
    }

    /**
     * Presses at x = 5, moves by the given pixels and lets go there; the handle stops at the
     * track's end, so sliding by the full track reaches it.
     */
    private void slideExit(float by) {
        View btnExit = activity.findViewById(R.id.btnExit);
        long now = SystemClock.uptimeMillis();
        btnExit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        btnExit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5 + by, 5, 0));
        btnExit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5 + by, 5, 0));
    }

    @Test
    public void slidingExitToTheEndOpensTheOverlayAndOkFinishes() {
        start();
        View exitLayout = activity.findViewById(R.id.exitLayout);
        View adLayout = activity.findViewById(R.id.adLayout);
        int track = activity.findViewById(R.id.exitBg).getWidth();
        // The handle's end is the track width minus its own width; at 0 or below, any release
        // would already count as reaching it.
        assertTrue(track > activity.findViewById(R.id.btnExit).getWidth());

        slideExit(track / 3f);
        assertEquals(View.GONE, exitLayout.getVisibility());

        slideExit(track);
        assertEquals(View.VISIBLE, exitLayout.getVisibility());
        // Opening the overlay hides the banner layout, and each way of closing it shows the banner
        // again.
        assertEquals(View.GONE, adLayout.getVisibility());
        // Back while the overlay is open closes it, as Cancel does below; only OK finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(View.GONE, exitLayout.getVisibility());
        assertEquals(View.VISIBLE, adLayout.getVisibility());

        activity.onBackPressed();
        activity.findViewById(R.id.btnExitCancel).performClick();
        assertEquals(View.GONE, exitLayout.getVisibility());
        assertEquals(View.VISIBLE, adLayout.getVisibility());

        activity.onBackPressed();
        activity.findViewById(R.id.btnExitOk).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stoppingEndsTheSongAndDestroyingReleasesTheAds() {
        start();
        touch(13);
        idle();
        MediaPlayer player = player();
        // pause() before stop() keeps the lifecycle order; stopping releases the player, ends any
        // timer and gives up the Phone's audio focus.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(phone.timer);
        assertSame(phone, shadowOf(activity.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());
        controller.destroy();
        // Collects the lines the AdView logs as destroy plus its unit id: destroying the activity
        // destroys the banner, then the exit ad.
        List<String> ads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdView"))
            if (item.msg.startsWith("destroy"))
                ads.add(item.msg);
        assertEquals(List.of("destroy YOUR_BANNER_AD_UNIT_ID", "destroy YOUR_EXIT_AD_UNIT_ID"), ads);
    }

    @Test
    public void assetLoaderSkipsTheHeaderScalesAndCopies() throws Exception {
        start();
        // Unscaled, image_3 keeps its 96 px width; with a size given it comes back exactly 40 by
        // 30.
        Bitmap full = AssetLoader.loadBitmap("image_3");
        assertEquals(96, full.getWidth());
        Bitmap small = AssetLoader.loadBitmap("image_3", 40, 30);
        assertEquals(40, small.getWidth());
        assertEquals(30, small.getHeight());
        // Bytes that do not decode give null, as the unscaled load does.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // With invalid data no longer allowed, the decoder rejects the song asset's bytes.
        assertNull(AssetLoader.loadBitmap("spider", 40, 30));

        byte[] asset = readAll(activity.getAssets().open("spider"));
        // getFileInputStream yields the asset without its first 12 bytes, the same rule copiedSong
        // relies on.
        byte[] copied = readAll(AssetLoader.getFileInputStream(activity, "spider"));
        assertArrayEquals(Arrays.copyOfRange(asset, 12, asset.length), copied);
    }
}
