package com.jallania.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image button that the layout inflates for btnLock and btnReward2.
 */
public class ImageButton extends android.widget.ImageButton {

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
