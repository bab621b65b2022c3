/*
 * Application entry point that runs before any activity starts. super.onCreate does the
 * LitePalApplication setup first. The app then initializes the speech SDK with its app id. Finally
 * it fills the shared CommonConfig singleton with ad IDs, test devices and ad display switches and
 * calls Common.initialize. The static sharedApplication reference is assigned during that ad
 * setup, so it is null until onCreate has run.
 */
package com.eltavik.voicetotext;

import com.iflytek.cloud.SpeechUtility;
import com.lafonapps.common.Common;
import com.lafonapps.common.preferences.CommonConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication {
    /**
     * Process-wide handle to the running application; it is null until guanggao assigns it during
     * onCreate.
     */
    private static MyApplication sharedApplication;

    public static MyApplication getSharedApplication() {
        return sharedApplication;
    }

    private static final String TAG = MyApplication.class
            .getCanonicalName();

    @Override
    public void onCreate() {
        super.onCreate();
        // The speech SDK is initialized before the ad configuration, so both are ready before the
        // first activity is created.
        initxunfei();
        guanggao();

    }

    /**
     * 配置广告
     */
    private void guanggao() {
        sharedApplication = this;

        CommonConfig.sharedCommonConfig.appID4Admob = "YOUR_ADMOB_APP_ID";
        CommonConfig.sharedCommonConfig.interstitialAdUnitID4Admob = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.bannerAdUnitID4Admob = "YOUR_ADMOB_BANNER_AD_UNIT_ID";

        //小米
        CommonConfig.sharedCommonConfig.appID4XiaoMi = "YOUR_XIAOMI_APP_ID";
        CommonConfig.sharedCommonConfig.splashAdUnitID4XiaoMi = "YOUR_XIAOMI_SPLASH_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.bannerAdUnitID4XiaoMi = "YOUR_XIAOMI_BANNER_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.interstitialAdUnitID4XiaoMi = "YOUR_XIAOMI_INTERSTITIAL_AD_UNIT_ID";

        //OPPO
        CommonConfig.sharedCommonConfig.appID4OPPO = "YOUR_OPPO_APP_ID";
        CommonConfig.sharedCommonConfig.bannerAdUnitID4OPPO = "YOUR_OPPO_BANNER_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.splashAdUnitID4OPPO = "YOUR_OPPO_SPLASH_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.interstitialAdUnitID4OPPO = "YOUR_OPPO_INTERSTITIAL_AD_UNIT_ID";

        //腾讯
        CommonConfig.sharedCommonConfig.appID4Tencent = "YOUR_TENCENT_APP_ID";
        CommonConfig.sharedCommonConfig.splashAdUnitID4Tencent = "YOUR_TENCENT_SPLASH_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.bannerAdUnitID4Tencent = "YOUR_TENCENT_BANNER_AD_UNIT_ID";


        String timeString = "2017年11月15日";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            Date d = sdf.parse(timeString);
            long time = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long beginTime = System.currentTimeMillis();

        CommonConfig.sharedCommonConfig.numberOfTimesToPresentInterstitial = 1000000;
        CommonConfig.sharedCommonConfig.testDevices = new String[]{"YOUR_TEST_DEVICE_ID_1",
                "YOUR_TEST_DEVICE_ID_2", "YOUR_TEST_DEVICE_ID_3",
                "YOUR_TEST_DEVICE_ID_4", "YOUR_TEST_DEVICE_ID_5",
                "YOUR_TEST_DEVICE_ID_6"
        };
        // These three switches hide the ad button and turn on banner and splash ads for the common
        // library.
        CommonConfig.sharedCommonConfig.shouldShowAdButton = false;
        CommonConfig.sharedCommonConfig.shouldShowBannerView = true;
        CommonConfig.sharedCommonConfig.shouldShowSplashAd = true;
        //友盟
        CommonConfig.sharedCommonConfig.UmengAppKey = "YOUR_UMENG_APP_KEY";

        // Called only after every CommonConfig field above has been assigned, so the library
        // starts with the complete configuration.
        Common.initialize(this);
    }

    /**
     * Creates the speech SDK's global SpeechUtility by passing the app id as an "appid=" parameter
     * string, with this application as the context.
     */
    private void initxunfei() {
        //初始化SpeechUtility
        SpeechUtility.createUtility(MyApplication.this, "appid=" + "YOUR_IFLYTEK_APP_ID");

    }
}
