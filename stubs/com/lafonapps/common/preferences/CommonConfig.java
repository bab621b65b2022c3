/*
 * Stand-in for the lafonapps common ad library's settings: the fields the app fills in.
 */
package com.lafonapps.common.preferences;

public class CommonConfig {
    public static final CommonConfig sharedCommonConfig = new CommonConfig();

    public String appID4Admob;
    public String interstitialAdUnitID4Admob;
    public String bannerAdUnitID4Admob;
    public String appID4XiaoMi;
    public String splashAdUnitID4XiaoMi;
    public String bannerAdUnitID4XiaoMi;
    public String interstitialAdUnitID4XiaoMi;
    public String appID4OPPO;
    public String bannerAdUnitID4OPPO;
    public String splashAdUnitID4OPPO;
    public String interstitialAdUnitID4OPPO;
    public String appID4Tencent;
    public String splashAdUnitID4Tencent;
    public String bannerAdUnitID4Tencent;
    public int numberOfTimesToPresentInterstitial;
    public String[] testDevices;
    public boolean shouldShowAdButton;
    public boolean shouldShowBannerView;
    public boolean shouldShowSplashAd;
    public String UmengAppKey;
}
