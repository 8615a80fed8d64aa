// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: it reaches no ad server.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * A banner that shows a grey box of its size. It logs what it is told, and a load reports
 * onAdLoaded later on the main thread.
 */
public class AdView extends View {
    private static final String tag = "AdView";
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean loading = false;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.width * density);
        setMeasuredDimension(width, (int) (adSize.height * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.d(tag, "loadAd " + adUnitId + " " + adSize);
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            adListener.onAdLoaded();
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void pause() {
        Log.d(tag, "pause " + adUnitId);
    }

    public void resume() {
        Log.d(tag, "resume " + adUnitId);
    }

    public void destroy() {
        Log.d(tag, "destroy " + adUnitId);
    }
}
