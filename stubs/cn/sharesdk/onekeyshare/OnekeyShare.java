/*
 * Stand-in for ShareSDK's OnekeyShare (a social sharing service, not rebuilt here): it takes the
 * share settings and shows nothing.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setText(String text) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setMusicUrl(String musicUrl) {
    }

    public void show(Context context) {
    }
}
