/*
 * Stand-in for ShareSDK's WechatHandlerActivity (the WeChat host, not rebuilt here): it has no
 * WeChat callback to handle, so it closes at once.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
