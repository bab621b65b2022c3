/*
 * Stand-in for the lafonapps common ad library's banner (an ad service, not rebuilt here): no ad
 * is ever served, so every loadAd() reports "no fill" to the activity on the main thread.
 */
package com.lafonapps.common.ad.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lafonapps.common.base.BaseActivity;

public class BannerViewAdapter {
    private static final int ERROR_CODE_NO_FILL = 3;
    private final BaseActivity activity;

    public BannerViewAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public boolean isReady() {
        return false;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> activity.onAdFailedToLoad(this, ERROR_CODE_NO_FILL));
    }
}
