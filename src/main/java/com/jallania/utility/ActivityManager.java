/*
 * Base Activity that loads assets, starts ad loading through GoogleServiceManager, forces
 * immersive full screen with the screen kept on, and wires the lock, vibrate-toggle and
 * exit-confirm controls. Settings such as the vibrate flag live in the package-named
 * SharedPreferences and go through typed getPreferences and setPreferences helpers that show
 * failures as a toast. Back presses toggle the exit panel and banner only while loadingLayout is
 * visible; this class never assigns loadingLayout, so a subclass has to set it before back is
 * pressed.
 */
package com.jallania.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jallania.mybabyphone.R;
import com.jallania.widget.ImageButton;
import com.jallania.widget.SlideExitButton;

public class ActivityManager extends Activity {

    private final static String tag = "ActivityManager";
    protected LinearLayout loadingLayout;
    private RelativeLayout exitLayout;
    private ToggleButton btnVibe;
    private Button btnExitOk, btnExitCancel;
    protected android.app.ActivityManager manager;
    protected GoogleServiceManager serviceManager;
    private Vibrator vibe;
    private boolean isVibe = false;
    private ImageButton btnLock;
    private SlideExitButton btnExit;
    private SharedPreferences preferences;
    /**
     * Immersive-sticky full screen with navigation hidden and layout drawn beneath the hidden
     * bars; reapplied when the bars come back or the window regains focus.
     */
    final int flags =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AssetLoader keeps the AssetManager and decode options in static fields set only here, so
        // this runs before any asset is decoded.
        AssetLoader.init(this);
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        setContentView(R.layout.activity_main);

        serviceManager = new GoogleServiceManager(this);
        serviceManager.startLoadReward();
        serviceManager.startLoadInterstitial();

        manager = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Hardware volume keys adjust the music stream, the stream sounds are played on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The immersive-sticky flag needs API 19, so older devices keep only the window flags.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(flags);
                final View decorView = getWindow().getDecorView();
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // When the system clears full screen, for example after the user swipes
                        // the bars in, the flags are set again at once.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });
            }
        }catch (Exception e){
            GoogleServiceManager.sendException(e);
        }
        btnVibe = findViewById(R.id.btnVibe);
        btnExit = findViewById(R.id.btnExit);
        btnLock = findViewById(R.id.btnLock);
        btnExitOk = findViewById(R.id.btnExitOk);
        btnExitCancel = findViewById(R.id.btnExitCancel);
        exitLayout = findViewById(R.id.exitLayout);

        btnExit.set(this, findViewById(R.id.exitBg), findViewById(R.id.arraw));

        // startLockTask needs API 21; older devices hide the lock button and shrink its width to 0
        // so it takes no space.
        if(Build.VERSION.SDK_INT >= 21) {
            btnLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLockTask();
                }
            });
        }else{
            btnLock.setVisibility(View.INVISIBLE);
            btnLock.getLayoutParams().width = 0;
        }

        try {
            vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // This start-up buzz runs before the preference is read, so it occurs even with
            // vibration turned off.
            vibe.vibrate(50);
            isVibe = getPreferences("vibe", true);
            btnVibe.setChecked(isVibe);
            btnVibe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // onVibe reads isVibe after it is updated, so the confirming 50 ms buzz
                    // happens only when switching on.
                    setPreferences("vibe", isChecked);
                    isVibe = isChecked;
                    onVibe();
                }
            });
        }catch (Exception e){
            // If the vibrator service or its use throws, the toggle is hidden and collapsed;
            // isVibe stays false, so onVibe does nothing.
            btnVibe.setVisibility(View.INVISIBLE);
            btnVibe.getLayoutParams().width = 0;
        }

        btnExitOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        btnExitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the exit panel and shows the banner again.
                serviceManager.hideBanner(false);
                exitLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }catch (Exception e){
            GoogleServiceManager.sendException(e);
        }
    }

    public void onVibe(){
        if(isVibe){
            try {
                vibe.vibrate(50);
            }catch (Exception e){}
        }
    }

    @Override
    protected void onPause() {
        serviceManager.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        serviceManager.onResume();
    }

    /**
     * Pins the app unless it is already in lock-task mode: API 23 and up check
     * getLockTaskModeState and, if locked, show the system escape message, while API 21 and 22 use
     * isInLockTaskMode and show the "locked" toast; start failures are reported.
     */
    @Override
    public void startLockTask() {
        if(Build.VERSION.SDK_INT < 21)
            return;
        
        if (Build.VERSION.SDK_INT >= 23) {
            if(manager.getLockTaskModeState() == android.app.ActivityManager.LOCK_TASK_MODE_NONE) {
                try {
                    super.startLockTask();
                } catch (Exception e) {
                    GoogleServiceManager.sendException(e);
                }
            }else
                showLockTaskEscapeMessage();
        } else {
            if(!manager.isInLockTaskMode()) {
                try {
                    super.startLockTask();
                }catch (Exception e){
                    GoogleServiceManager.sendException(e);
                }
            }else
                Toast.makeText(this, getString(R.string.locked), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void stopLockTask() {
        // Unpins only on API 21 and up; any exception is ignored.
        if(Build.VERSION.SDK_INT >= 21) {
            try {
                super.stopLockTask();
            }catch (Exception e){}
        }
    }

    /**
     * super is never called, so back never closes the activity; while loadingLayout is visible it
     * toggles the exit panel, hiding the banner when the panel opens and restoring it when it
     * closes.
     */
    @Override
    public void onBackPressed() {
        if(loadingLayout.getVisibility() == View.VISIBLE) {
            if(exitLayout.getVisibility() == View.VISIBLE) {
                exitLayout.setVisibility(View.GONE);
                serviceManager.hideBanner(false);
            }else {
                exitLayout.setVisibility(View.VISIBLE);
                serviceManager.hideBanner(true);
            }
        }
    }

    public void exit(){
        finish();
    }

    @Override
    protected void onDestroy() {
        serviceManager.onDestroy();
        super.onDestroy();
    }

    /**
     * A failed read, such as getBoolean on a key stored as a long, which SharedPreferences rejects
     * with ClassCastException, shows the message and returns false rather than defaultValue.
     */
    public boolean getPreferences(String key, boolean defaultValue){
        try {
            return preferences.getBoolean(key, defaultValue);
        }catch (Exception e){
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public void setPreferences(String key, boolean value){
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            // commit writes synchronously on the calling thread; a failure is only shown as a
            // toast.
            editor.commit();
        } catch (Exception e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public long getPreferences(String key, long defaultValue){
        try {
            return preferences.getLong(key, defaultValue);
        }catch (Exception e){
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            // On failure 0 is returned, not defaultValue.
            return 0;
        }
    }

    public void setPreferences(String key, long value){
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
