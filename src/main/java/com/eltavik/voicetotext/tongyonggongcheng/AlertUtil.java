/*
 * Two static helpers for the settings screen, each starting another app from the given activity:
 * one after a confirm dialog, the other straight away through a chooser.
 */
package com.eltavik.voicetotext.tongyonggongcheng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.eltavik.voicetotext.R;

/**
 * 设置页的评分和反馈
 */
public class AlertUtil {

    /**
     * 评分：确认后打开应用商店里本应用的页面
     */
    public static void showAlertDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tab3_rateus)
                .setMessage(R.string.pingfen_xiaoxi)
                .setPositiveButton(R.string.qupingfen, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.yihouzaishuo, null)
                .show();
    }

    /**
     * 反馈：给 fankui_youxiang 写邮件
     */
    public static void gotoEmail(Activity activity) {
        // ACTION_SENDTO with a mailto: URI limits the chooser to mail apps, and the subject comes
        // from fankui_zhuti.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.fankui_youxiang)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.fankui_zhuti));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.tab3_faceback)));
    }
}
