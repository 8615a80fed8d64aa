package com.jallania.mybabyphone;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jallania.utility.ActivityManager;
import com.jallania.widget.ImageButton;

/**
 * Launcher activity: the base activity's screen with the 15 keys of Phone on it.
 */
public class MainActivity extends ActivityManager implements Phone.VibeCallback {
    private Phone phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        phone = new Phone(this);
        phone.setVibeCallback(this);

        serviceManager.setBtnReward((Button) findViewById(R.id.btnReward), (ImageButton) findViewById(R.id.btnReward2));
        serviceManager.startLoadAd();
    }

    @Override
    protected void onStop() {
        phone.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        phone.onDestroy();
        super.onDestroy();
    }
}
