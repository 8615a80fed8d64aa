package com.jallania.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallania.utility.ActivityManager;

/**
 * Exit handle: it follows the finger along its track. Let go at the end of the track, it opens
 * the exit overlay as Back does; anywhere else, it slides back.
 */
public class SlideExitButton extends ImageView {
    private ActivityManager activityManager;
    private RelativeLayout exitBg;
    private ImageView arrow;
    private float downX;

    public SlideExitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * exitBg is the track, and arrow shows which way to slide; it hides while the handle moves.
     */
    public void set(ActivityManager activityManager, RelativeLayout exitBg, ImageView arrow){
        this.activityManager = activityManager;
        this.exitBg = exitBg;
        this.arrow = arrow;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float end = exitBg.getWidth() - getWidth();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX() - getTranslationX();
                arrow.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(Math.max(0, Math.min(end, event.getRawX() - downX)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(getTranslationX() >= end)
                    activityManager.onBackPressed();
                animate().translationX(0);
                arrow.setVisibility(View.VISIBLE);
                break;
        }
        return true;
    }
}
