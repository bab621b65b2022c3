/*
 * Checks four things under Robolectric: each entry of the settings screen, the double back press
 * that leaves the main screen, the main screen's banner handling when ad loads fail, and the
 * WeChat callback activity closing at once.
 */
package com.eltavik.voicetotext;

import static com.eltavik.voicetotext.AppDriver.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.eltavik.voicetotext.wxapi.WXEntryActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndExitTest {

    @Test
    public void settingsEntriesRateMailShareShowVersionAndClose() {
        MainActivity main = startMain();
        main.findViewById(R.id.lin_setting).performClick();
        // The settings row starts SettingActivity, which is built from that recorded intent.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tab3_tv_current_version)).getText().toString());

        settings.findViewById(R.id.tab3_next_rateus).performClick();
        // Rate-us opens a dialog whose positive button sends ACTION_VIEW to the app's market page.
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.eltavik.voicetotext"), store.getData());

        // Feedback is wrapped in a chooser, and the inner SENDTO targets the address in
        // fankui_youxiang.
        settings.findViewById(R.id.tab3_next_faceback).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + settings.getString(R.string.fankui_youxiang), mail.getDataString());

        settings.findViewById(R.id.tab3_next_share_app).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals("text/plain", share.getType());
        assertEquals("推荐一款好用的应用： 文字转语音", share.getStringExtra(Intent.EXTRA_TEXT));

        // lin11 closes the settings screen.
        settings.findViewById(R.id.lin11).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backOnceWarnsAndTwiceLeaves() {
        MainActivity main = startMain();
        // The first back press only shows the again_to_exit_app toast. A second press right after
        // finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.again_to_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedBannerIsRetriedFourTimesThenLeft() throws Exception {
        MainActivity main = startMain();
        // Idling runs the queued banner failure reports and the retries they trigger. Afterwards
        // the private counter num, read by reflection, must be 5 and the banner container lin20
        // collapsed to height 0.
        shadowOf(Looper.getMainLooper()).idle();
        Field failures = MainActivity.class.getDeclaredField("num");
        failures.setAccessible(true);
        assertEquals(5, failures.getInt(main));
        assertEquals(0, main.findViewById(R.id.lin20).getLayoutParams().height);
    }

    @Test
    public void wechatCallbackScreenStartsAndFinishes() {
        // The WeChat entry activity must already be finishing once it is set up.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
