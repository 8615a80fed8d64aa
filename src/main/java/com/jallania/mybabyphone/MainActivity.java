/*
 * Hosts the keypad. onCreate, after the base class, gives a new Phone this activity and sets the
 * activity as the Phone's vibration callback. It then hands both reward buttons to the inherited
 * service manager and starts its ad load. onStop and onDestroy reach the Phone before the base
 * class.
 */
package com.jallania.mybabyphone;

import android.os.Bundle;

import com.jallania.utility.ActivityManager;

/**
 * Launcher activity: the base activity's screen with the 15 keys of Phone on it.
 */
public class MainActivity extends ActivityManager implements Phone.VibeCallback {
    private Phone phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingLayout = findViewById(R.id.loadingLayout);

        phone = new Phone(this);
        phone.setVibeCallback(this);

        serviceManager.setBtnReward(findViewById(R.id.btnReward), findViewById(R.id.btnReward2));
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
