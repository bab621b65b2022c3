/*
 * Main screen listing saved recordings. It matches the .wav files in the Voicetotext folder on
 * external storage against MusicBean rows stored through LitePal, shows the matches through
 * ReAdapter, and switches an edit mode that offers select-all and delete. The data list is shared
 * by reference with the adapter, so each reload clears and refills it in place and is followed by
 * notifyDataSetChanged and panduanxianshi, which switches between the list and the empty-state
 * image. On creation it also copies five bundled background tracks into the same folder, and it
 * shows a banner ad with a limited number of retries.
 */
package com.eltavik.voicetotext;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lafonapps.common.ad.adapter.BannerViewAdapter;
import com.lafonapps.common.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

/**
 *  首页$主页
 */


public class MainActivity extends BaseActivity implements View.OnClickListener {
    private TextView btn_bianji;
    public TextView btn_quanxuan;
    private TextView btn_shanchu;
    private ImageView btn_setting;
    private RecyclerView recyclerview;
    /**
     * Handed to ReAdapter and never reassigned, only cleared and refilled, so the adapter always
     * reads the current rows.
     */
    private List<MusicBean> data = new ArrayList<>();
    private ReAdapter adapter;
    private AlertDialog dialog;
    /**
     * Copied into adapter.state on every toggle in onClick, so the rows redraw in the matching
     * mode.
     */
    private int state = 0;//0代未编辑，1编辑中
    private Boolean isShow = false;
    private String path;
    private LinearLayout lin5;
    private LinearLayout lin_image;
    private ImageView btn_tianjia;
    private RelativeLayout lin_setting;
    private LinearLayout lin20;
    /**
     * Counts failed banner loads; once it reaches 5, no further load is started.
     */
    private int num;
    private TextView tv_font;
    private TextView tv_font1;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Above KitKat it requests storage permission and paints the status bar black;
        // requestPermissions returns before the user answers, so the rest of onCreate runs without
        // waiting for the grant.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            verifyStoragePermissions(MainActivity.this);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        // The trailing slash matters: loadRecordings builds full paths as path + filename, and
        // these must equal the stored MusicBean paths.
        path = Environment.getExternalStorageDirectory().toString() + "/Voicetotext/";
        // loadRecordings runs before init, so data is already filled when the adapter is built
        // there.
        loadRecordings();
        init();
        // The folder is created after the first load; if it was missing, listFiles returns null
        // and that load just gives an empty list.
        panduanwenjianjia();
        // Tries bgm_1 to bgm_5 once each; a failure on one track is printed and the remaining
        // tracks are still tried.
        for (int i = 1; i < 6; i++) {
            try {
                saveToSDCard("bgm_"+i,i);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Needs init to have run for the views and the first load to have run for data.
        panduanxianshi();
    }

    private void panduanwenjianjia() {
        // 目标文件夹
        File targetDir = new File(Environment.getExternalStorageDirectory() + "/Voicetotext/");
        // mkdir creates only the final folder directly under the external storage root.
        if (!targetDir.exists()) {
            targetDir.mkdir();
        }
    }

    //判断是否显示图片
    private void panduanxianshi() {
        // Shows the empty-state image when data is empty and the list otherwise; loading alone
        // does not change visibility, so this must follow each reload.
        if(data!=null&&data.size()!=0){
            lin_image.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
        }else{
            lin_image.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);

        }
    }

    /**
     * Looks up the views, applies the bundled font to both title texts, and wires the adapter and
     * click listeners; it needs setContentView to have run first.
     */
    private void init() {
        btn_bianji = findViewById(R.id.btn_bianji);
        btn_quanxuan = findViewById(R.id.btn_quanxuan);
        btn_shanchu = findViewById(R.id.btn_shanchu);
        btn_tianjia = findViewById(R.id.btn_tianjia);
        lin_image = findViewById(R.id.lin_image);
        lin5 = findViewById(R.id.lin5);
        btn_setting = findViewById(R.id.btn_setting);
        lin_setting = findViewById(R.id.lin_setting);
        tv_font = findViewById(R.id.tv_font);
        tv_font1 = findViewById(R.id.tv_font1);
        Typeface mtypeface = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
        tv_font.setTypeface(mtypeface);
        tv_font1.setTypeface(mtypeface);

        recyclerview = findViewById(R.id.listview);
        recyclerview.setLayoutManager(new LinearLayoutManager(LitePalApplication.getContext()));
        // The adapter gets the same data list and a reference to the select-all button.
        adapter = new ReAdapter(MainActivity.this, data,btn_quanxuan);
        recyclerview.setAdapter(adapter);

        btn_bianji.setOnClickListener(this);
        btn_quanxuan.setOnClickListener(this);
        btn_shanchu.setOnClickListener(this);
        btn_tianjia.setOnClickListener(this);
        lin_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case R.id.lin_setting://设置
               Intent intent1 = new Intent();
               intent1.setClass(MainActivity.this, SettingActivity.class);
               startActivity(intent1);
               break;
           case R.id.btn_bianji://编辑
               // Entering edit mode slides the delete bar in and the add button out; leaving does
               // the reverse, and notifyDataSetChanged redraws the rows for the new adapter.state.
               if (state == 0) {
                   translate(lin5);
                   translate1(btn_tianjia);
                   lin5.setVisibility(View.VISIBLE);
                   btn_tianjia.setVisibility(View.GONE);
                   state = 1;
                   btn_bianji.setText(getResources().getString(R.string.wancheng));
                   adapter.state = 1;
                   // With no rows, the select-all label is reset to its select text so the button
                   // starts from that state.
                   if(data==null||data.size()==0){
                       btn_quanxuan.setText(getResources().getString(R.string.quanxuan));
                   }
               } else {
                   translate(btn_tianjia);
                   translate1(lin5);
                   lin5.setVisibility(View.GONE);
                   btn_tianjia.setVisibility(View.VISIBLE);
                   state = 0;
                   btn_bianji.setText(getResources().getString(R.string.bianji));
                   adapter.state = 0;
               }
               adapter.notifyDataSetChanged();
               break;
           case R.id.btn_quanxuan://全选
               // The button's current text decides the direction: showing the select text selects
               // every row, and any other text clears every row. Each change goes to both the
               // in-memory bean and its database row by id, so a later reload keeps it.
               if (btn_quanxuan.getText().toString().equals(getResources().getString(R.string.quanxuan))) {
                   for (int i = 0; i < data.size(); i++) {
                       data.get(i).setIsxuanze(1);
                       ContentValues values = new ContentValues();
                       values.put("isxuanze", "1");
                       DataSupport.update(MusicBean.class, values, data.get(i).getId());
                   }
                   btn_quanxuan.setText(getResources().getString(R.string.quxiaoquanxuan));
               } else {
                   for (int i = 0; i < data.size(); i++) {
                       data.get(i).setIsxuanze(0);
                       ContentValues values = new ContentValues();
                       values.put("isxuanze", "0");
                       DataSupport.update(MusicBean.class, values, data.get(i).getId());
                   }
                   btn_quanxuan.setText(getResources().getString(R.string.quanxuan));
               }
               adapter.notifyDataSetChanged();
               break;
           case R.id.btn_shanchu://删除
               // isshan marks the unselected rows (isxuanze 0), so shan counts rows not selected,
               // and shan equal to data.size() means nothing is selected. Example: three rows with
               // one selected give shan 2, so the dialog opens; an empty list gives shan 0, equal
               // to size 0, so the toast asks for a selection instead.
               boolean isshan[] = new boolean[data.size()];
               for (int j = 0; j < data.size(); j++) {
                   if (data.get(j).getIsxuanze() == 0) {
                       isshan[j] = true;
                   }
               }
               int shan = 0;
               for (int i = 0; i < isshan.length; i++) {
                   if (isshan[i] == true) {
                       shan++;
                   }
               }
               if (shan == data.size()) {
                   Toast.makeText(LitePalApplication.getContext(),getResources().getString(R.string.tianjiashanchuxiang), Toast.LENGTH_SHORT).show();
               } else {
                   shanchudialog();
               }
               break;
           case R.id.btn_tianjia://添加
               Intent intent = new Intent();
               intent.setClass(MainActivity.this, NewActivity.class);
               // Request code 10 is the one onActivityResult reacts to.
               startActivityForResult(intent, 10);
               break;
       }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and returned intent are ignored, so any return from the new-recording
        // screen reloads the list. The Intent parameter hides the data field, but loadRecordings
        // works on the field.
        switch (requestCode) {
            case 10:
                loadRecordings();
                adapter.notifyDataSetChanged();
                panduanxianshi();
                break;
        }

    }



    //动态获取读写权限
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Checks only the write permission but asks for read and write together; the answer comes back
     * later, tagged with REQUEST_EXTERNAL_STORAGE as the request code.
     */
    public static void verifyStoragePermissions(Activity activity) {
        try {
            // 检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置屏幕的背景透明度
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {
        // alpha runs from 0 (fully transparent) to 1 (opaque) for the whole window, and the
        // changed attributes must be set back on the window to take effect.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    //设置动画
    public void translate(View view) {
        // Slides the view from 150 pixels below its place up into place over 300 ms.
        TranslateAnimation m_go = new TranslateAnimation(0.0f, 0.0f, 150.0f, 0.0f);
        m_go.setDuration(300);
        view.setAnimation(m_go);
    }

    private void translate1(View view) {
        // The reverse of translate: moves the view from its place to 150 pixels lower over 300 ms.
        TranslateAnimation m_go = new TranslateAnimation(0.0f, 0.0f, 0.0f, 150.0f);
        m_go.setDuration(300);
        view.setAnimation(m_go);
    }


    //获取录音文件列表
    public void loadRecordings() {
        List<String> name = new ArrayList<String>();

        // Builds full paths as path plus file name, which matches the stored MusicBean paths only
        // because path ends with a slash.
        File file = new File(path);
        File[] subFile = file.listFiles();
        if (subFile != null) {
            // Only plain files directly in the folder are checked; subfolders are skipped, and a
            // missing or unreadable folder gives null here and so an empty name list.
            for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
                if (subFile[iFileLength].isDirectory()) {
                    continue;
                }
                String filename = subFile[iFileLength].getName();
                // The match ignores case and trailing spaces, so Take1.WAV counts, while the path
                // added keeps the name exactly as listed.
                if (filename.trim().toLowerCase().endsWith(".wav")) {
                    name.add(path + filename);
                }
            }
        }
        // Rows come newest id first, and the outer loop keeps that order in data. A row is kept
        // only when its path equals a found file, so a row whose file is gone is hidden but not
        // deleted: rows 7 and 5 with only row 5's file present leave data holding just row 5.
        List<MusicBean> dd1 = DataSupport.order("id desc").find(MusicBean.class);
        // Cleared here, after the folder scan, and refilled in place because the adapter holds
        // this same list.
        data.clear();
        for (int i = 0; i < dd1.size(); i++) {
            for (int j = 0; j < name.size(); j++) {
                if (dd1.get(i).getPath().equals(name.get(j))) {
                    MusicBean musicBean = new MusicBean();
                    musicBean.setPath(dd1.get(i).getPath());
                    musicBean.setId(dd1.get(i).getId());
                    musicBean.setIsxuanze(dd1.get(i).getIsxuanze());
                    musicBean.setTitle(dd1.get(i).getTitle());
                    musicBean.setNeirong(dd1.get(i).getNeirong());
                    musicBean.setTime(dd1.get(i).getTime());
                    musicBean.setMusichechengpath(dd1.get(i).getMusichechengpath());
                    data.add(musicBean);
                }
            }
        }
    }

    /**
     * 删除对话框
     */
    private void shanchudialog() {
        // The dialog field is set only after both listeners are attached; that works because the
        // listeners read it only when tapped, which happens after show.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.shanchuitem, null);
        TextView tv_queding = view.findViewById(R.id.tv_queding);
        TextView tv_quxiao = view.findViewById(R.id.tv_quxiao);
        builder.setView(view);

        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each selected row's recording and its file at musichechengpath are deleted, then
                // its database row by id. The row is removed even if a file was already absent,
                // since File.delete just returns false then. The reload afterwards rebuilds data
                // from what remains.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getIsxuanze() == 1) {
                        File file = new File(data.get(i).getPath());
                        File file1 = new File(data.get(i).getMusichechengpath());
                        file.delete();
                        file1.delete();
                        DataSupport.delete(MusicBean.class, data.get(i).getId());
                    }
                }
                loadRecordings();
                adapter.notifyDataSetChanged();
                panduanxianshi();
                dialog.dismiss();
            }
        });

        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();

    }
    //将raw里的背景音乐导入本地
    public void saveToSDCard(String filename, int i) throws Throwable {
        InputStream inStream = null;
        // i picks one of the five raw tracks; filename only names the copy.
        if(i==1){
            inStream = getResources().openRawResource(R.raw.bgm_1);

        }else if(i==2){
            inStream = getResources().openRawResource(R.raw.bgm_2);

        }else if(i==3){
            inStream = getResources().openRawResource(R.raw.bgm_3);

        }else if(i==4){
            inStream = getResources().openRawResource(R.raw.bgm_4);

        }else if(i==5){
            inStream = getResources().openRawResource(R.raw.bgm_5);
        }

        // The copy goes into the same folder panduanwenjianjia creates, which onCreate runs first,
        // and gets an .m4a extension.
        File file = new File(Environment.getExternalStorageDirectory()+"/Voicetotext/", filename+".m4a");
        // An existing file is never overwritten, so each background track is copied only once.
        // Both streams are closed whether or not the copy runs or fails.
        try {
        if(!file.exists()){
        FileOutputStream fs = new FileOutputStream(file);
        try {
        // Reads the whole resource into memory 10 bytes at a time, then writes it to the file in a
        // single call.
        byte[] buffer = new byte[10];
        int len = 0;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] buff = outStream.toByteArray();
        fs.write(buff);
        outStream.close();
        fs.flush();
        } finally {
        fs.close();
        }

        }
        } finally {
        inStream.close();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the banner container when an ad is already loaded; otherwise a load starts, and
        // its outcome arrives through onAdLoaded or onAdFailedToLoad.
        if (this.getBannerView().isReady()) {
            showBannerLayout();
        } else {
            this.getBannerView().loadAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.unregisterReceiver();
    }

    @Override
    public void onAdLoaded(BannerViewAdapter bannerViewAdapter) {
        super.onAdLoaded(bannerViewAdapter);
        showBannerLayout();
    }

    @Override
    public void onAdFailedToLoad(BannerViewAdapter bannerViewAdapter, int i) {
        super.onAdFailedToLoad(bannerViewAdapter, i);
        // num is never reset, so only four retries follow the first failure: failures 1 to 4 each
        // start a new load, and the fifth stops.
        num+=1;
        if(num<5){
            this.getBannerView().loadAd();
        }
    }



    private void showBannerLayout() {
        // 确保lin20已被查找
        getBannerViewContainer();
        // Gives the container full width and the height of its content, which makes room for the
        // banner.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lin20.setLayoutParams(layoutParams);
    }




    /**
     * Both interstitial hooks return false, telling BaseActivity not to show interstitials on its
     * own or when the app returns to the foreground.
     */
    @Override
    protected boolean shouldAutoPresentInterstitialAd() {
        return false;
    }

    @Override
    protected boolean shouldShowInterstitialAdWhenApplicationEnterForeground() {
        return false;
    }
    /**
     * Time of the last back press; it starts at 0, so the first press always shows the toast.
     */
    private long preMillion;
    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at 10000 ms shows the toast and stores the
        // time; one at 11500 ms is 1500 ms later and finishes; one at 12500 ms would toast again.
        if (System.currentTimeMillis() - preMillion > 2000) {
            Toast.makeText(this, getString(R.string.again_to_exit_app), Toast.LENGTH_SHORT).show();
            preMillion = System.currentTimeMillis();
            return;
        }
        finish();
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // lin20 is looked up only once and then cached, so every later caller gets the same view.
        if(lin20==null){
            lin20 = findViewById(R.id.lin20);
        }
        return  lin20;
    }
}
