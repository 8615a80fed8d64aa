/*
 * Turns fifteen touchable images into a toy phone keypad: keys 0 to 11 play the chosen sample at a
 * per-key playback rate and append a dial character to a text line, key 12 plays eleven random
 * keys then a bell, key 13 toggles a background song, and key 14 cycles the sample and previews
 * it. Every touch goes through onDown, which updates the text, fires the vibe callback and then
 * branches. Timer tasks run on their own threads and share count, timer and timer2 with the touch
 * code, posting animations back through runOnUiThread. onStop ends the timers, the song and audio
 * focus; onDestroy releases the SoundPool.
 */
package com.jallania.mybabyphone;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallania.utility.AssetLoader;
import com.jallania.utility.GoogleServiceManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Phone implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, AudioManager.OnAudioFocusChangeListener {
    private final static String tag = "KeyManager";

    /**
     * Playback-rate multipliers passed to SoundPool.play, one per key 0 to 11: key 0 plays the
     * sample unchanged and key 11 plays it at 1.875 times its rate.
     */
    private final static float ratio[] = {1.0f, 1.0666667f, 1.125f, 1.2f, 1.25f, 1.3333334f, 1.4f, 1.5f, 1.6f, 1.6666666f, 1.8f, 1.875f};
    /**
     * Tick counter shared by the random-run and voice-demo tasks; each resets it to 0 before
     * scheduling, so starting one restarts the count of the other.
     */
    int count;

    /**
     * Next entry of songs to play; playSong advances it and wraps to 0 after the last, so songs
     * cycle in order from the first for each new object.
     */
    private int songIndex;
    private VibeCallback vibeCallBack = null;
    private MainActivity context;
    private ImageView imageViews[];
    private Animation animations[];
    private TextView textView;
    private SoundPool soundPool = null;
    /**
     * SoundPool sample ids: entries 0 to 2 are the selectable key voices, 3 and 4 the two bells.
     */
    private int soundIndexs[];
    private SharedPreferences preferences;
    private MediaPlayer player = null;
    private FileInputStream fileInputStream = null;
    private String songs[] = {"littlestar", "apig", "comingup", "butterfly", "spider", "threebears"};
    int oldSoundIndex = -1;
    /**
     * Length at which setText drops the oldest character before appending, so the dialed line
     * stays at most this long.
     */
    int maxLine = 30;
    Timer timer = null;
    /**
     * Which of soundIndexs 0 to 2 is the key voice; restored from the "index" preference with
     * default 1 and cycled by changeSound.
     */
    int soundIndex = 0;
    /**
     * Alternates the closing bell of each random run between soundIndexs 3 and 4.
     */
    boolean bellBool = false;
    private Timer timer2 = null;
    AudioManager audioManager;


    public Phone(MainActivity context){
        this.context = context;
        preferences = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);

        soundIndex = preferences.getInt("index", 1);
        
        imageViews = new ImageView[15];
        animations = new Animation[15];

        for(int i = 0; i < 15; i ++){
            int id = context.getResources().getIdentifier("imageView" + i, "id", context.getPackageName());
            ImageView imageView = context.findViewById(id);
            imageViews[i] = imageView;
            // The tag holds the key number, so the listener recovers which key was touched from
            // the view alone.
            imageView.setTag(i);
            imageView.setImageBitmap(AssetLoader.loadBitmap("image_" + i));
            // Each image gets its own Animation instance, so several keys can animate at the same
            // time.
            animations[i] = AnimationUtils.loadAnimation(context, R.anim.touch);

            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only first-finger and extra-finger down events press a key; returning true
                    // consumes all events, so moves and ups do nothing.
                    if((event.getAction() == MotionEvent.ACTION_DOWN) || event.getAction() == MotionEvent.ACTION_POINTER_DOWN){
                        int index = (Integer) v.getTag();
                        onDown(index);
                        imageViews[index].startAnimation(animations[index]);
                    }
                    return true;
                }
            });

        }
        // Up to 10 simultaneous streams on the music stream, so rapid taps overlap instead of
        // cutting each other off.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        try {
            // The array exists before loading, so if one openFd throws, the entries after it stay
            // 0 and the exception is only reported.
            soundIndexs = new int[5];
            soundIndexs[0] = (soundPool.load(context.getAssets().openFd("sounds/c.ogg"), 1));
            soundIndexs[1] = (soundPool.load(context.getAssets().openFd("sounds/p.ogg"), 1));
            soundIndexs[2] = (soundPool.load(context.getAssets().openFd("sounds/g.ogg"), 1));
            soundIndexs[3] = (soundPool.load(context.getAssets().openFd("sounds/bell0.ogg"), 1));
            soundIndexs[4] = (soundPool.load(context.getAssets().openFd("sounds/bell1.ogg"), 1));
        } catch (Exception e) {
            GoogleServiceManager.sendException(e);
        }

        textView = context.findViewById(R.id.textView);
        audioManager =
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    }

    public void setVibeCallback(VibeCallback vibeCallBack){
        this.vibeCallBack = vibeCallBack;
    }

    @Override
    public void onAudioFocusChange(int i) {
        // Losing focus, even for a moment, runs onStop; nothing restarts the song when focus
        // returns.
        if(i == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || i == AudioManager.AUDIOFOCUS_LOSS)
            onStop();
    }

    interface VibeCallback{
        void onVibe();
    }

    /**
     * Maps key 0..8 to digits 1..9, 9 to "*", 10 to "0" and 11 to "#"; the trim runs first, so
     * keys 12 to 14 on a 30-character line drop one character and add none.
     */
    private void setText(int index) {
        String string = textView.getText().toString();

        if (string.length() >= maxLine)
            string = string.substring(1, string.length());

        if (index < 9)
            textView.setText(string + (index+1));

        else if (index == 9)
            textView.setText(string + "*");

        else if (index == 10)
            textView.setText(string + "0");

        else if (index == 11)
            textView.setText(string + "#");

    }
    
    /**
     * The song stream in fileInputStream stays open here; the next playSong closes it.
     */
    public void onStop(){
        audioManager.abandonAudioFocus(this);
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(timer2 != null){
            timer2.cancel();
            timer2 = null ;
        }
        if(player != null){
            player.release();
            player = null;
        }
    }
    
    public void onDestroy(){
        if(soundPool != null){
            soundPool.release();
        }
    }

    /**
     * Every press appends text and vibrates first, even keys 12 to 14, for which setText adds no
     * character.
     */
    private void onDown(final int index) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setText(index);
            }
        });
        if(vibeCallBack != null)
            vibeCallBack.onVibe();

        if(index < 12) {            
                playSound(index);
        }else if(index == 12) {
            // A running random run or voice demo is cancelled, because both drive the same timer
            // and count.
            if(timer != null)
                timer.cancel();
            
            count = 0;
            timer = new Timer();
            // The run stops its own timer, which a newer run may have replaced in the field.
            final Timer randomRun = timer;
            // Fires every 200 ms from now: ticks with count 0 to 10 play 11 random keys over about
            // 2.2 s, and the tick with count 11 stops the run and rings a bell.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (count == 11) {
                        randomRun.cancel();
                        if (timer == randomRun)
                            timer = null;
                        playBell();
                    } else {
                        // Math.random() is below 1, so i is 0 to 11, a valid index into ratio and
                        // imageViews.
                        int i = (int) (Math.random() * 12);
                        playSound(i);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setText(i);
                                imageViews[i].startAnimation(animations[i]);
                            }
                        });
                        count++;
                    }
                }
            }, 0, 200);
        }else if(index == 13){
            playSong();
        }
        else if (index == 14) {
            changeSound();
        }
    }
    
    /**
     * Moves the voice 0 to 1 to 2 and back to 0, saves it, then plays keys 0 to 11 in order at 200
     * ms spacing as a preview; a failed commit is ignored, so the new voice still holds until the
     * object is gone.
     */
    public void changeSound(){
        soundIndex ++;
        if(soundIndex > 2)
            soundIndex = 0;
        
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("index", soundIndex);
        try {
            editor.commit();
        }catch (Exception e){}
        
        if(timer != null)
            timer.cancel();
        count = 0;
        timer = new Timer();
        final Timer demo = timer;
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // count reaches 12 only after keys 0 to 11 have played; that tick ends the demo.
                if(count == 12){
                    demo.cancel();
                    if(timer == demo)
                        timer = null;
                    return;
                }
                // Copied to a final local because count moves on before the posted Runnable runs.
                final int index = count;
                playSound(index);
               context.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       imageViews[index].startAnimation(animations[index]);
                   }
               });
                count ++;
            }
        }, 0, 200);
    }

    private void playSound(int index){
        Log.d(tag, "playsound " + index);
        try {
            // Stream id is 0 when SoundPool cannot play. index must be 0..11 to index ratio; any
            // exception is swallowed.
            oldSoundIndex = soundPool.play(soundIndexs[soundIndex], 0.5f, 0.5f, 0, 0, ratio[index]);
        }catch (Exception e){
        }
    }

    /**
     * Plays at full volume, then flips bellBool even if play threw, so the next run uses the other
     * bell.
     */
    private void playBell(){
        try{
            if(bellBool)
              soundPool.play(soundIndexs[3], 1.0f, 1.0f, 0, 0, 1.0f);
            else
                soundPool.play(soundIndexs[4], 1.0f, 1.0f, 0, 0, 1.0f);
        }catch (Exception e){}
        bellBool = !bellBool;
    }
    
    /**
     * Works as a toggle: with a player present it releases it and stops the flashing timer;
     * otherwise it copies the next song to a file, prepares a MediaPlayer asynchronously, flashes
     * random keys every 200 ms and requests focus. songIndex advances even when setup throws, so a
     * failing song is skipped next time.
     */
    private void playSong(){
        if(player != null){
            player.release();
            player = null;
            try {
                timer2.cancel();
                timer2 = null;
            }catch (Exception e){}
        }else {
            try {
                // The previous song stream is closed before AssetLoader overwrites the file it
                // reads.
                if (fileInputStream != null)
                    fileInputStream.close();
                fileInputStream = AssetLoader.getFileInputStream(context, songs[songIndex]);
                player = new MediaPlayer();
                player.setDataSource(fileInputStream.getFD());
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.prepareAsync();
                player.setOnPreparedListener(this);
                player.setOnCompletionListener(this);

                timer2 = new Timer();
                timer2.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Once player has been cleared the task cancels itself; the try covers
                        // timer2 having already been cancelled and cleared.
                        if(player == null){
                            try {
                                timer2.cancel();
                                timer2 = null;
                            }catch (Exception e){}
                            return;
                        }
                        // Flashes a random key 0 to 11 without sound while the song plays.
                        final int i = (int) (Math.random() * 12);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageViews[i].startAnimation(animations[i]);
                            }
                        });
                    }
                }, 0, 200);
                
                // Request audio focus for playback
                audioManager.requestAudioFocus(this,
                // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);

            } catch (Exception e) {
                GoogleServiceManager.sendException(e);
            }
            songIndex++;
            if(songIndex == songs.length)
                songIndex = 0;
        }
    }


    /**
     * Clearing player at song end makes the next key-13 press start the following song instead of
     * acting as a stop.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        player.release();
        try {
            fileInputStream.close();
        } catch (IOException e) {
        }
        fileInputStream = null;
        this.player = null;
        // The flashing task may already have cancelled and cleared timer2.
        try {
            timer2.cancel();
            timer2 = null;
        }catch (Exception e){}
    }

    /**
     * Starts playback once the prepareAsync call from playSong has finished.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        this.player.start();
    }

}
