/*
 * Stand-in for the lafonapps common ad library's BaseActivity (an ad service, not rebuilt here):
 * an AppCompatActivity that owns the banner and receives its load reports.
 */
package com.lafonapps.common.base;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.lafonapps.common.ad.adapter.BannerViewAdapter;

public abstract class BaseActivity extends AppCompatActivity {
    private BannerViewAdapter bannerView;

    public BannerViewAdapter getBannerView() {
        if (bannerView == null) {
            bannerView = new BannerViewAdapter(this);
        }
        return bannerView;
    }

    public void onAdLoaded(BannerViewAdapter bannerViewAdapter) {
    }

    public void onAdFailedToLoad(BannerViewAdapter bannerViewAdapter, int errorCode) {
    }

    protected boolean shouldAutoPresentInterstitialAd() {
        return true;
    }

    protected boolean shouldShowInterstitialAdWhenApplicationEnterForeground() {
        return true;
    }

    protected ViewGroup getBannerViewContainer() {
        return null;
    }
}
