/*
 * An empty activity that inherits all WeChat callback handling from ShareSDK's
 * WechatHandlerActivity.
 */
package com.eltavik.voicetotext.wxapi;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
}
