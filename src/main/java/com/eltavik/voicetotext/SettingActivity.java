/*
 * Settings screen that shows the app version and offers rating, feedback, sharing the app as plain
 * text, and a back row that closes the screen. onCreate styles the status bar on newer versions,
 * loads the tab3 layout and then calls init. init looks up the views, attaches this activity as
 * their single click listener and fills in the version label. onClick dispatches on the view id,
 * and rating and feedback are delegated to AlertUtil.
 */
package com.eltavik.voicetotext;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltavik.voicetotext.tongyonggongcheng.AlertUtil;

public class SettingActivity extends Activity implements View.OnClickListener {

    private RelativeLayout img_next_rateus;
    private RelativeLayout img_next_faceback;
    private RelativeLayout img_next_share_app;
    private TextView tv_current_version;
    private LinearLayout lin11;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches load tab3; only versions above KitKat also tint the status bar with huise
        // and switch it to light mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.huise));
            setContentView(R.layout.tab3);
            StatusBarUtil.StatusBarLightMode(this);
        } else {
            setContentView(R.layout.tab3);
        }

        // init must run after setContentView, because its lookups and listeners need the tab3
        // views to exist.
        init();
    }

    private void init() {
        img_next_rateus = findViewById(R.id.tab3_next_rateus);
        img_next_faceback = findViewById(R.id.tab3_next_faceback);
        img_next_share_app = findViewById(R.id.tab3_next_share_app);
        tv_current_version = findViewById(R.id.tab3_tv_current_version);
        lin11 = findViewById(R.id.lin11);

        img_next_rateus.setOnClickListener(this);
        img_next_faceback.setOnClickListener(this);
        img_next_share_app.setOnClickListener(this);
        lin11.setOnClickListener(this);

        tv_current_version.setText(getVersion());
    }

    /**
     * The back row finishes the activity; ids not listed here fall through to default and do
     * nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin11:
                this.finish();
                break;
            case R.id.tab3_next_rateus:
                //评分
                AlertUtil.showAlertDialog(this);
                break;
            case R.id.tab3_next_faceback:
                //用户反馈
                AlertUtil.gotoEmail(this);
                break;
            case R.id.tab3_next_share_app:
                //分享给朋友
                Intent shareAppIntent = new Intent(Intent.ACTION_SEND);
                shareAppIntent.setType("text/plain");
                shareAppIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.tab3_share_app) + " " + getString(R.string.app_name));
                startActivity(shareAppIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Reads this package's versionName from PackageManager. Any exception, such as the package not
     * being found, is logged and "1.0" is returned instead.
     */
    public String getVersion() {
        String version = null;
        /***
         * 通过包管理器得到当前版本号
         */
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "1.0";
        }
        return version;
    }
}
