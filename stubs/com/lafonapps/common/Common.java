/*
 * Stand-in for the lafonapps common ad library (an ad service, not rebuilt here): initialize keeps
 * the application and the CommonConfig that the app filled in; no ad network is contacted.
 */
package com.lafonapps.common;

import android.app.Application;

import com.lafonapps.common.preferences.CommonConfig;

public class Common {
    private static Application application;
    private static CommonConfig config;

    public static void initialize(Application app) {
        application = app;
        config = CommonConfig.sharedCommonConfig;
    }
}
