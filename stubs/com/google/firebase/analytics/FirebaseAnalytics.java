// Stand-in for Firebase Analytics, which no reachable registry serves: it sends nothing to any
// server and writes each event to the Android log instead.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String tag = "FirebaseAnalytics";

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        Log.d(tag, name + " " + params);
    }
}
