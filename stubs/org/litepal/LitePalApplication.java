/*
 * Stand-in for LitePal's LitePalApplication (LitePal is not served from a package registry): it
 * keeps the application context for DataSupport and for the app's getContext() calls.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
