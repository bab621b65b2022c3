/*
 * Plays back one saved recording described by a MusicBean that arrives as JSON in the "datas"
 * extra. The screen shows the bean's text, a seek bar with elapsed and total time, play/pause and
 * loop buttons, a file-details popup and a way to send the file. onCreate parses the bean, binds
 * to Musicservice with the chosen file path and registers a receiver for the service's BOFANG
 * broadcast. Once the binder arrives, the seek bar max is set and a background thread posts the
 * position every 100 ms to a main-thread Handler that moves the bar and updates the labels. The
 * musicservice field is shared by the clicks, the seek listener, the poller and the receiver, and
 * onDestroy stops the player, unbinds and unregisters.
 */
package com.eltavik.voicetotext;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.lafonapps.common.base.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MusicActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The popup currently or most recently shown; the confirm button's listener inside it
     * dismisses the window through this field.
     */
    private PopupWindow pop;

    private ImageView btn_return;
    private ImageView btn_xiangqing;
    private ImageView btn_bofang;
    public SeekBar sb;
    private ImageView btn_xunhuan;
    private TextView tv_wenzi;
    private TextView time;
    private TextView time1;
    /**
     * Loop toggle state: 0 means the player is not looping and 1 means it loops. It starts at 0,
     * the int default, which matches a MediaPlayer's default of not looping.
     */
    private int isxunhuan;
    private ImageView btn_fenxiang;
    private Musicservice musicservice;
    private LinearLayout linxiangqing;
    /**
     * Set once bindPlayService has called bindService, so a second call does not bind again;
     * nothing in this class sets it back to false.
     */
    private boolean isBound;
    private RelativeLayout rlayout_return;
    private LinearLayout lin20;
    /**
     * Parsed from the launching intent. It supplies the displayed text, the getPath() file and the
     * getMusichechengpath() file, which is preferred for playback and sending whenever it exists
     * on disk.
     */
    private MusicBean musicbean;

    public MusicActivity() {
        isBound = false;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musicactivity);
        // Only versions newer than KitKat get an opaque status bar tinted with the huise color and
        // light-mode icons; older versions keep the default bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.StatusBarLightMode(this);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.huise));
        }
        btn_return = findViewById(R.id.btn_return);
        btn_xiangqing = findViewById(R.id.btn_xiangqing);
        tv_wenzi = findViewById(R.id.tv_wenzi);
        btn_bofang = findViewById(R.id.btn_bofang);
        btn_xunhuan = findViewById(R.id.btn_xunhuan);
        sb = findViewById(R.id.sb);
        time = findViewById(R.id.time);
        time1 = findViewById(R.id.time1);
        btn_fenxiang = findViewById(R.id.btn_fenxiang);
        rlayout_return = findViewById(R.id.rlayout_return);
        linxiangqing = findViewById(R.id.linxiangqing);

        // The activity must be started with extras that hold a JSON-encoded MusicBean under
        // "datas"; parsing and the later getters depend on it.
        Bundle bundle = getIntent().getExtras();
        String datas = bundle.getString("datas");
        musicbean = JSON.parseObject(datas, MusicBean.class);
        tv_wenzi.setText(musicbean.getNeirong());
        // Binding completes asynchronously, so musicservice is still null when onCreate returns
        // and is set only later in conn.onServiceConnected.
        bindPlayService();
        IntentFilter intentFilter = new IntentFilter();//注册广播接收器，接收播放结束的通知
        intentFilter.addAction(Musicservice.BOFANG);
        registerReceiver(musicbro, intentFilter);


        btn_return.setOnClickListener(this);
        btn_xiangqing.setOnClickListener(this);
        btn_bofang.setOnClickListener(this);
        sb.setOnSeekBarChangeListener(this);
        btn_fenxiang.setOnClickListener(this);
        btn_xunhuan.setOnClickListener(this);
        rlayout_return.setOnClickListener(this);
        linxiangqing.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // The back container and the back icon both finish, and the details row and the details
        // icon both open the same popup, so either touch target works.
        switch (v.getId()) {
            case R.id.rlayout_return:
                this.finish();
                break;
            case R.id.btn_return:
                this.finish();
                break;
            case R.id.linxiangqing:
                showpop(musicbean.getPath());
                break;
            case R.id.btn_xiangqing:
                showpop(musicbean.getPath());
                break;
            case R.id.btn_xunhuan:
                // musicservice is null until onServiceConnected runs, so this and the play button
                // do nothing before the connection has been made.
                if (musicservice == null) {
                    break;
                }
                // Flips isxunhuan, swaps the icon and pushes the new state to the MediaPlayer
                // together, so the icon stays in step with the looping setting.
                if (isxunhuan == 0) {
                    btn_xunhuan.setBackground(getResources().getDrawable(R.mipmap.ic_singlecycle_selected));
                    isxunhuan = 1;
                    musicservice.getMediaPlayer().setLooping(true);
                } else {
                    btn_xunhuan.setBackground(getResources().getDrawable(R.mipmap.ic_singlecycle_nor));
                    isxunhuan = 0;
                    musicservice.getMediaPlayer().setLooping(false);
                }
                break;
            case R.id.btn_bofang:
                if (musicservice == null) {
                    break;
                }
                // The service's isPlaying flag decides the action: false calls start() and shows
                // the pause icon, and true calls pause() and shows the play icon. The broadcast
                // receiver resets the flag to false, so the next press calls start() again.
                if (musicservice.isPlaying == false) {
                    musicservice.start();
                    btn_bofang.setBackground(getResources().getDrawable(R.mipmap.ic_pause02));
                } else {
                    musicservice.pause();
                    btn_bofang.setBackground(getResources().getDrawable(R.mipmap.ic_play02));
                }
                break;
            case R.id.btn_fenxiang:
                sendemail();
                break;

        }
    }

    /**
     * Connection callbacks run on the main thread; the service reference set here is what the
     * buttons, the seek listener, the poller and the receiver use.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Musicservice.MyBinder playBinder = (Musicservice.MyBinder) iBinder;
            musicservice = playBinder.getService();
            // The max is the duration in milliseconds, the same unit getCurrentPosition() and seekTo
            // use, so progress maps straight to a playback position.
            sb.setMax(musicservice.getDuration());
            // The polling thread starts only after musicservice has been assigned, because its
            // loop reads that field straight away.
            creatthread();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this when the service's process goes away unexpectedly, not on
            // unbindService. Clearing the field makes the loop and play buttons and user seeks do
            // nothing afterwards.
            musicservice = null;
        }
    };

    /**
     * Starts a background loop that reads the current position about ten times a second and passes
     * it to handler, because views may be changed only on the main thread. The loop runs for as
     * long as the service's getMediaPlayer() returns a non-null player.
     */
    private void creatthread() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (musicservice.getMediaPlayer() != null) {
                    Message message = new Message();
                    message.obj = musicservice.getCurrentPosition();
                    handler.sendMessage(message);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();


    }

    /**
     * Created while the activity is constructed on the main thread, so it uses the main Looper and
     * handleMessage runs there. For example, a position of 75000 and a duration of 185000 show
     * 01:15 and 03:05.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj holds the Integer from getCurrentPosition(), and the cast unboxes it to
            // milliseconds.
            int times = (int) msg.obj;
            sb.setProgress(times);
            time.setText(formatTime(times));
            time1.setText(formatTime(musicservice.getDuration()));
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stops the player before unbinding so that this screen's track ends when the screen closes;
     * the receiver registered in onCreate is removed here as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (musicservice != null) {
            musicservice.getMediaPlayer().stop();
        }
        unbindPlayService();
        unregisterReceiver(musicbro);
    }

    /**
     * Passes the getMusichechengpath() file as the "path" extra when it exists on disk, and the
     * getPath() file otherwise. BIND_AUTO_CREATE creates the service if it is not already running.
     */
    private void bindPlayService() {
        if (!isBound) {
            Intent intent = new Intent(this, Musicservice.class);
            Bundle bundle = new Bundle();
            File file = new File(musicbean.getMusichechengpath());
            if (file.exists()) {
                bundle.putString("path", musicbean.getMusichechengpath());
            } else {
                bundle.putString("path", musicbean.getPath());
            }

            intent.putExtras(bundle);
            bindService(intent, conn, BIND_AUTO_CREATE);
            isBound = true;
        }
    }

    private void unbindPlayService() {
        unbindService(conn);
    }

    /**
     * Only user drags seek; progress set by handler or by the receiver arrives with fromUser
     * false, so it does not feed back into seekTo. Progress is in milliseconds, so dragging to
     * 30000 seeks to 0:30.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && musicservice != null) {
            musicservice.getMediaPlayer().seekTo(progress);
            sb.setProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Handles the BOFANG broadcast from the service: it fills the bar to the full duration, shows
     * the play icon and clears isPlaying, so the play button calls start() next time.
     */
    BroadcastReceiver musicbro = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sb.setProgress(musicservice.getDuration());
            btn_bofang.setBackground(getResources().getDrawable(R.mipmap.ic_play02));
            musicservice.isPlaying = false;
        }
    };

    /**
     * Converts milliseconds to whole seconds, dropping the remainder, then to zero-padded mm:ss.
     * For example, 125999 ms becomes 125 s, which is 2 min 5 s, shown as "02:05". Minutes are not
     * capped, so one hour shows as "60:00".
     */
    private String formatTime(long time) {
        time = time / 1000;
        long minute = time / 60;
        long secods = time % 60;
        String t = String.format("%02d:%02d", minute, secods);
        return t;
    }

    /**
     * Builds the details popup from xiangqingitem and fills it from the file at path. It dims the
     * activity window to half opacity while the popup shows, and the dismiss listener restores
     * full opacity whenever the popup closes, including through the confirm button.
     */
    private void showpop(String path) {
        View popview = LayoutInflater.from(MusicActivity.this).inflate(R.layout.xiangqingitem, null);
        TextView tv_queding = popview.findViewById(R.id.tv_queding);
        TextView tv_name = popview.findViewById(R.id.tv_name);
        TextView tv_daxiao = popview.findViewById(R.id.tv_daxiao);
        TextView tv_lujing = popview.findViewById(R.id.tv_lujing);
        TextView tv_shijian = popview.findViewById(R.id.tv_shijian);

        wenjianxinxi(path, tv_name, tv_daxiao, tv_lujing, tv_shijian);
        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        setBackgroundAlpha(MusicActivity.this, 0.5f);
        pop = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(popview, Gravity.CENTER, 0, 0);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(MusicActivity.this, 1f);
            }
        });

    }

    /**
     * Fills the four labels, each after its string-resource prefix, with the file's name, its size
     * in whole kilobytes, its absolute path and its last-modified date as yyyy-MM-dd. The size
     * uses integer division, so 2047 bytes shows as 1KB. If the file does not exist, the labels
     * keep their layout text.
     */
    private void wenjianxinxi(String path, TextView tv_name, TextView tv_daxiao, TextView tv_lujing, TextView tv_shijian) {
        File f = new File(path);
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                String name = f.getName();
                long dx = f.length() / 1024;
                String daxiao = String.valueOf(dx) + "KB";
                String lujing = f.getAbsolutePath();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String time = dateFormat.format(new Date(f.lastModified()));
                tv_name.setText(getResources().getString(R.string.wenjianmingcheng) + name);
                tv_daxiao.setText(getResources().getString(R.string.wenjiandaixao) + daxiao);
                tv_lujing.setText(getResources().getString(R.string.wenjianlujing) + lujing);
                tv_shijian.setText(getResources().getString(R.string.wenjiantime) + time);
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes the alpha of the given activity's whole window: 0.5 dims it behind the popup and 1
     * restores it. The method is static, so any activity can be passed in.
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("文字转语音");
        // text是分享文本
        oks.setText("测试123456");
        // imagePath是图片的本地路径
        oks.setImagePath("/sdcard/test.jpg");
        // url是分享的链接
        oks.setUrl("http://sharesdk.cn");
        // comment是对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");
        oks.setMusicUrl(musicbean.getPath());
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Sends the same file that bindPlayService chose through an ACTION_SEND chooser. The file is
     * exposed as a content URI from the "<package>.fileprovider" authority, which the manifest
     * must declare with a path that covers the file. FLAG_GRANT_READ_URI_PERMISSION lets the
     * receiving app read that URI.
     */
    private void sendemail() {
        File file;
        File file1 = new File(musicbean.getMusichechengpath());
        if (file1.exists()) {
            file = new File(musicbean.getMusichechengpath());
        } else {
            file = new File(musicbean.getPath());
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");//分享内容的类型
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.wenzizhuanyuyin));
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.nindewenjian));//邮件内容
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));//发送的附件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(intent, "Select email application."));//选择发送程序运行
    }

    /**
     * Overrides the BaseActivity hook by returning the lin20 container, which is looked up on the
     * first call and cached in the field after that.
     */
    @Override
    protected ViewGroup getBannerViewContainer() {
        if (lin20 == null) {
            lin20 = findViewById(R.id.lin20);
        }
        return lin20;
    }


}
