/*
 * Shows a list of recorded audio items whose selection flags are kept in step with a LitePal
 * table, and lets the user mix a background track into a chosen recording with FFmpeg. Each row's
 * settings action opens a chain of dialogs: settings, then either a delete confirmation or a
 * picker of five bundled tracks, from which a picker of device music and then a volume dialog can
 * follow. A bundled pick, or a device pick at level 0, is mixed straight into the row's output
 * path. A device pick at levels 1 to 5 is first written to a quieter copy by one FFmpeg instance,
 * and that command's success starts the mix on the other instance. Dialogs, players and the chosen
 * indices live in shared fields that later dialogs read, and the constructor registers a broadcast
 * receiver that the owner has to release through unregisterReceiver.
 */
package com.eltavik.voicetotext;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ReAdapter extends RecyclerView.Adapter<ReAdapter.MainViewHolder> {

    /**
     * Backing list; each bean's isxuanze value (0 or 1) mirrors the row checkbox and is written to
     * the database on every toggle.
     */
    private List<MusicBean> data;
    /**
     * When 1, binding shows each row's lin1 selection area; any other value hides it. It is only
     * read here, so whoever sets it must refresh the list afterwards.
     */
    public int state = 0;
    private Context context;
    /**
     * Label whose text panduanquanxuan switches between two strings according to how many items
     * are selected.
     */
    private TextView btn_quanxuan;
    private AlertDialog yinliangdialog;
    /**
     * Action the receiver listens for; broadcasts carrying it are turned into Musicservice start
     * requests.
     */
    public static String ACTION = "com.music";
    private AlertDialog settingbgdialog;
    private android.support.v7.app.AlertDialog shanchudialog;
    private AlertDialog bendimusicdialog;
    /**
     * shiting1 and shiting2 are the looping preview pair of the volume dialog: the row's recording
     * and the chosen device track.
     */
    private MediaPlayer shiting1;
    private MediaPlayer shiting2;
    /**
     * Background level from the volume slider, 0 to 5, where 0 mixes the track unchanged and
     * higher values make it quieter. It is reset to 0 on each device-track tap and after the
     * volume-reduction command is issued.
     */
    private int beijingyinyuepos;
    /**
     * Index into bendidata of the chosen device track; it starts at 0 and goes back to 0 whenever
     * the device-music dialog is dismissed.
     */
    private int bendiposition;
    /**
     * Path of the device track confirmed in the device-music dialog, read later by the level-0
     * mix.
     */
    private String bendipath;
    private MediaPlayer bendimediaplayer;
    private AlertDialog xuanzebeijingdialog;
    /**
     * Preview player for the bundled tracks; bendimediaplayer plays the device tracks.
     */
    private MediaPlayer mediaplayer;
    /**
     * 1 when the row's mixed output already existed as the settings dialog opened, 2 otherwise;
     * the confirm handlers delete the old output only when it is 1.
     */
    private int addbgstate;
    /**
     * Raw resource ids of the five bundled tracks, in the order that matches the bgm_1 to bgm_5
     * files named by the mix command.
     */
    private List<Integer> bgdata = new ArrayList<>();
    /**
     * Device music list from AudioUtils, loaded once in the constructor and reloaded each time the
     * device-music dialog opens.
     */
    private List<Music> bendidata = new ArrayList<>();
    /**
     * Play toggle of the volume dialog's preview button: 0 means stopped, 1 means playing.
     */
    private int bofangstate;
    private static final String TAG = "122222222";
    private AlertDialog yinliangdengdaitishidialog;
    /**
     * ffmpeg runs every mix, while ffmpeg1 runs only the volume-reduction step that may come
     * before one.
     */
    private FFmpeg ffmpeg;
    private FFmpeg ffmpeg1;
    /**
     * progressDialog follows a mix and progressDialog1 follows a volume reduction.
     */
    private ProgressDialog progressDialog;
    private ProgressDialog progressDialog1;
    /**
     * Path of the quieter copy of a device track; the mix's success handler deletes the file it
     * names.
     */
    private String hechenghoubgpath;
    /**
     * Index of the bundled track tapped in the picker. It starts at 0, so bgm_1 is used when
     * nothing is tapped the first time, and it is set to -1 after each confirm.
     */
    private int bgposition;
    private AudioUtils autils;

    /**
     * Copies the "path" and "state" extras of each com.music broadcast into a new intent and
     * starts Musicservice with it; the receiver does no playback itself.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String path = intent.getExtras().getString("path");
                String state = intent.getExtras().getString("state");
                Intent intent1 = new Intent();
                intent1.setClass(context, Musicservice.class);
                Bundle bundle = new Bundle();
                bundle.putString("path", path);
                bundle.putString("state", state);
                intent1.putExtras(bundle);
                context.startService(intent1);
            }
        }
    };


    /**
     * Unregisters the com.music receiver that the constructor registered on the context.
     */
    public void unregisterReceiver() {
        context.unregisterReceiver(myReceiver);
    }

    /**
     * Holds one row's views: tv shows the title, tv_ttime the formatted time, cx and lin1 the
     * selection control, lin_root1 the tap target that opens the item, and tv_settingbgmusic the
     * background-music action.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {
        public CheckBox cx;
        public LinearLayout lin1;
        public TextView tv;
        public Button btn_bofang;
        public LinearLayout lin_root1;
        public TextView tv_ttime;
        private TextView tv_settingbgmusic;

        @SuppressLint("WrongViewCast")
        public MainViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.tv);
            cx = view.findViewById(R.id.cx);
            btn_bofang = view.findViewById(R.id.btn_bofang);
            lin1 = view.findViewById(R.id.lin1);
            lin_root1 = view.findViewById(R.id.lin_root1);
            tv_ttime = view.findViewById(R.id.tv_ttime);
            tv_settingbgmusic = view.findViewById(R.id.tv_settingbgmusic);
        }
    }

    public ReAdapter(Context context, List<MusicBean> data, TextView btn_quanxuan) {

        this.data = data;
        this.context = context;
        this.btn_quanxuan = btn_quanxuan;
        // The receiver stays registered on the given context until unregisterReceiver is called.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        context.registerReceiver(myReceiver, filter); //注册广播
        // Sets the select-all label from the flags already present in data.
        panduanquanxuan(btn_quanxuan);
        initbgdata();
        ffmpeg = new FFmpeg(context);
        ffmpeg1 = new FFmpeg(context);
        // Each load reports a failure or an unsupported device through
        // showUnsupportedExceptionDialog, so the alert can appear once for each instance.
        loadFFMpegBinary();
        loadFFMpegBinary1();
        // Both progress dialogs ignore outside touches and are shown and dismissed only by the
        // FFmpeg callbacks.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(null);

        progressDialog1 = new ProgressDialog(context);
        progressDialog1.setCanceledOnTouchOutside(false);
        progressDialog1.setTitle(null);
        autils = new AudioUtils();
        // Fills bendidata up front so that the local-music button in the picker can test it for
        // emptiness.
        bendidata = autils.getMusics(context, bendidata);
    }

    @Override
    public ReAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.yinpinitem, parent, false);
        MainViewHolder holder = new MainViewHolder(view);
        return holder;

    }

    /**
     * Binds the saved flag, the visibility mode and the formatted time, then attaches listeners
     * that capture this bind's position and holder.
     */
    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {

        // Any value other than 0 counts as selected.
        if (data.get(position).getIsxuanze() == 0) {
            holder.cx.setChecked(false);
        } else {
            holder.cx.setChecked(true);
        }

        if (state == 1) {
            holder.lin1.setVisibility(View.VISIBLE);
        } else {
            holder.lin1.setVisibility(View.GONE);
        }

        holder.tv.setText(data.get(position).getTitle());

        // Date takes epoch milliseconds; for example 0 prints as 1970-01-01 00:00:00 in a UTC
        // zone, shifted by the device time zone otherwise.
        Date date = new Date(data.get(position).getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.tv_ttime.setText(format.format(date));

        // Tapping the row area flips the flag itself and pushes the new state into the checkbox.
        // It then saves the state as the string "1" or "0" in the isxuanze column of the row with
        // the bean's id.
        holder.lin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.get(position).getIsxuanze() == 0) {
                    data.get(position).setIsxuanze(1);
                    holder.cx.setChecked(true);
                    ContentValues values = new ContentValues();
                    values.put("isxuanze", "1");
                    DataSupport.update(MusicBean.class, values, data.get(position).getId());
                } else {
                    data.get(position).setIsxuanze(0);
                    holder.cx.setChecked(false);
                    ContentValues values = new ContentValues();
                    values.put("isxuanze", "0");
                    DataSupport.update(MusicBean.class, values, data.get(position).getId());
                }

                panduanquanxuan(btn_quanxuan);
            }
        });

        // The checkbox has already flipped when this runs, so its new checked state is copied into
        // the bean and the database instead of being toggled again.
        holder.cx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (((CheckBox) v).isChecked()) {
                    data.get(position).setIsxuanze(1);
                    ContentValues values = new ContentValues();
                    values.put("isxuanze", "1");
                    DataSupport.update(MusicBean.class, values, data.get(position).getId());
                } else {
                    data.get(position).setIsxuanze(0);
                    ContentValues values = new ContentValues();
                    values.put("isxuanze", "0");
                    DataSupport.update(MusicBean.class, values, data.get(position).getId());
                }
                panduanquanxuan(btn_quanxuan);
            }
        });

        // Opens MusicActivity with the whole bean serialized to JSON under "datas";
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
        holder.lin_root1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent2 = new Intent();
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String datas = JSON.toJSONString(data.get(position));
                Bundle bundle = new Bundle();
                bundle.putString("datas", datas);
                intent2.putExtras(bundle);

                intent2.setClass(context, MusicActivity.class);
                context.startActivity(intent2);
            }
        });

        // Starts the background-music dialog chain for this row.
        holder.tv_settingbgmusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showsettingbgdialog(position);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Marks selected items in a boolean array and then counts the marks. The label reads
     * quxiaoquanxuan only when every item is selected and there is at least one item. For example,
     * 3 of 3 selected gives quxiaoquanxuan, while 2 of 3 or an empty list gives quanxuan.
     */
    private void panduanquanxuan(TextView btn_quanxuan) {
        boolean[] quanxuan = new boolean[data.size()];
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getIsxuanze() == 1) {
                quanxuan[i] = true;
            }
        }

        int num = 0;
        for (int j = 0; j < quanxuan.length; j++) {
            if (quanxuan[j] == true) {
                num++;
            }
        }

        if (num == data.size() && num > 0) {
            btn_quanxuan.setText(context.getResources().getString(R.string.quxiaoquanxuan));
        } else {
            btn_quanxuan.setText(context.getResources().getString(R.string.quanxuan));
        }
    }

    /**
     * Order matters: bgposition indexes this list, and bgposition + 1 names the matching bgm_N.m4a
     * file on external storage.
     */
    private void initbgdata() {
        bgdata.add(R.raw.bgm_1);
        bgdata.add(R.raw.bgm_2);
        bgdata.add(R.raw.bgm_3);
        bgdata.add(R.raw.bgm_4);
        bgdata.add(R.raw.bgm_5);
    }

    /**
     * Whether the row's mixed output file exists decides the dialog's form. If it exists, the
     * delete action shows, the add action uses the replace text and addbgstate becomes 1;
     * otherwise the delete action hides and addbgstate becomes 2. The dialog is kept in
     * settingbgdialog so that the delete confirmation and the mix success handler can close it.
     */
    private void showsettingbgdialog(final int position) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.showsettingbgdialog, null);
        normalDialog.setView(view);
        TextView tv_bg_delete = view.findViewById(R.id.tv_bg_delete);
        TextView tv_addbgmusic = view.findViewById(R.id.tv_addbgmusic);
        TextView tv_quxiao = view.findViewById(R.id.tv_quxiao);
        // getMusichechengpath is the path this row's mix is written to.
        final File f = new File(data.get(position).getMusichechengpath());
        if (f.exists()) {
            tv_bg_delete.setVisibility(View.VISIBLE);
            tv_addbgmusic.setText(context.getResources().getString(R.string.genghuanbeijing));
            addbgstate = 1;
        } else {
            tv_bg_delete.setVisibility(View.GONE);
            tv_addbgmusic.setText(context.getResources().getString(R.string.addbeijing));
            addbgstate = 2;
        }

        tv_bg_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shanchudialog(position);
            }
        });

        tv_addbgmusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanzebeijingdialog(position);
            }
        });

        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingbgdialog.dismiss();
            }
        });

        // Outside touches do not close this dialog; it closes on cancel, on a completed delete or
        // on a successful mix.
        settingbgdialog = normalDialog.create();
        settingbgdialog.show();
        settingbgdialog.setCanceledOnTouchOutside(false);

    }

    /**
     * The bundled-track picker starts playing bgm_1 as soon as it opens, replacing any earlier
     * preview player.
     */
    private void xuanzebeijingdialog(final int position) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.xuanzebeijingdialog, null);
        normalDialog.setView(view);
        TextView tv_queding = view.findViewById(R.id.tv_queding1);
        TextView tv_quxiao = view.findViewById(R.id.tv_quxiao1);
        RecyclerView bg_recyclerview = view.findViewById(R.id.bg_recyclerview);
        bg_recyclerview.setLayoutManager(new LinearLayoutManager(context));
        final BgAdapter bgAdapter = new BgAdapter(context, bgdata);

        bg_recyclerview.setAdapter(bgAdapter);

        TextView btn_bendi = view.findViewById(R.id.btn_bendi);

        // An existing player is stopped, reset and released before a new one is created, so only
        // one preview plays at a time.
        if (mediaplayer == null) {
            mediaplayer = MediaPlayer.create(context, bgdata.get(0));
        } else {
            mediaplayer.stop();
            mediaplayer.reset();
            mediaplayer.release();
            mediaplayer = MediaPlayer.create(context, bgdata.get(0));
        }
        mediaplayer.start();


        // Each tap records the index in bgposition, switches the preview to that track and
        // highlights the row.
        bgAdapter.setitemOnclick(new BgAdapter.OnitemOnclick() {
            @Override
            public void itemOnclick(View view, int position) {
                bgposition = position;
                if (mediaplayer == null) {
                    mediaplayer = MediaPlayer.create(context, bgdata.get(position));
                } else {
                    mediaplayer.stop();
                    mediaplayer.release();
                    mediaplayer = MediaPlayer.create(context, bgdata.get(position));
                }
                bgAdapter.setSelectedPosition(position);
                bgAdapter.notifyDataSetChanged();
                mediaplayer.start();
            }
        });

        // With an empty device list only a toast appears; otherwise the bundled preview stops and
        // the device-music dialog opens for the same row.
        btn_bendi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bendidata.size() == 0) {
                    Toast.makeText(context, context.getString(R.string.meiyousuoyoudaobendi), Toast.LENGTH_SHORT).show();
                } else {
                    if (mediaplayer != null) {
                        mediaplayer.stop();
                    }
                    showbendidialog(position);
                }
            }
        });

        // Confirm stops the preview, deletes the old output when addbgstate is 1, and mixes the
        // recording with the chosen bundled track into the output path.
        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaplayer.stop();
                if (addbgstate == 1) {
                    final File f = new File(data.get(position).getMusichechengpath());
                    if (f.exists()) {
                        f.delete();
                    }
                }

                // Only indices 0 to 4 are accepted; for example bgposition 2 gives ii = 3 and the
                // file bgm_3.m4a in the Voicetotext folder of external storage.
                if (bgposition != -1 && bgposition <= 4) {
                    int ii = bgposition + 1;
                    String bgpath = Environment.getExternalStorageDirectory().toString() + "/Voicetotext/bgm_" + ii + ".m4a";
                    // The recording is amix's first input, so duration=first makes the output as
                    // long as the recording, and dropout_transition=2 is the fade time in seconds
                    // when the background input ends. The string is split on single spaces into
                    // arguments, so neither path may contain a space.
                    String cmd = "-i " + data.get(position).getPath() + " -i " + bgpath + " -filter_complex amix=inputs=2:duration=first:dropout_transition=2 " + data.get(position).getMusichechengpath();
                    String[] split = cmd.split(" ");
                    execFFmpegBinary(split);
                } else {
                    Toast.makeText(context, context.getString(R.string.haiweixuanze), Toast.LENGTH_SHORT).show();
                }
                // Cleared after every confirm, so a later confirm without a new tap shows the
                // not-chosen toast.
                bgposition = -1;
            }
        });

        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaplayer != null) {
                    mediaplayer.stop();
                }
                xuanzebeijingdialog.dismiss();
            }
        });

        xuanzebeijingdialog = normalDialog.create();
        // Dismissal stops and resets the preview, and the next opening of the picker releases that
        // player before creating a new one.
        xuanzebeijingdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mediaplayer != null) {
                    mediaplayer.stop();
                    mediaplayer.reset();
                }
            }
        });
        xuanzebeijingdialog.show();
    }

    /**
     * Reloads the device list, starts playing its first track, and keeps the user's pick in
     * bendiposition until confirm.
     */
    private void showbendidialog(final int position) {
        bendidata.clear();
        bendidata = autils.getMusics(context, bendidata);
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.bendiyinyuedialog, null);
        normalDialog.setView(view);
        TextView tv_queding = view.findViewById(R.id.tv_queding1);
        TextView tv_quxiao = view.findViewById(R.id.tv_quxiao1);
        RecyclerView bendi_list = view.findViewById(R.id.bendi_list);
        bendi_list.setLayoutManager(new LinearLayoutManager(context));

        final BendiAdapter bendiAdapter = new BendiAdapter(context, bendidata);

        bendi_list.setAdapter(bendiAdapter);

        // Playback starts with the first device track; an IOException while setting or preparing
        // the source is only printed.
        if (bendimediaplayer == null) {
            bendimediaplayer = new MediaPlayer();
            try {
                bendimediaplayer.setDataSource(bendidata.get(0).getPath());
                bendimediaplayer.prepare();
                bendimediaplayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            bendimediaplayer.stop();
            bendimediaplayer.reset();
            bendimediaplayer.release();
            bendimediaplayer = new MediaPlayer();
            try {
                bendimediaplayer.setDataSource(bendidata.get(0).getPath());
                bendimediaplayer.prepare();
                bendimediaplayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        bendimediaplayer.start();


        // A tap also resets the volume level to 0 and switches the preview to the tapped track;
        // prepare may throw IOException, which this method declares instead of catching.
        bendiAdapter.setOnclick(new BendiAdapter.BendiOnclick() {
            @Override
            public void Onclick(View view, int position) throws IOException {
                bendiposition = position;
                beijingyinyuepos = 0;
                if (bendimediaplayer == null) {
                    bendimediaplayer = new MediaPlayer();
                    bendimediaplayer.setDataSource(bendidata.get(position).getPath());
                    bendimediaplayer.prepare();
                } else {
                    bendimediaplayer.stop();
                    bendimediaplayer.release();
                    bendimediaplayer = new MediaPlayer();
                    bendimediaplayer.setDataSource(bendidata.get(position).getPath());
                    bendimediaplayer.prepare();
                }
                bendiAdapter.setSelectedPosition(position);
                bendiAdapter.notifyDataSetChanged();
                bendimediaplayer.start();
            }
        });

        // Confirm stops the preview, then checks the chosen file's path for a set of characters
        // before going on.
        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bendimediaplayer.stop();
                if (bendiposition != -1) {
                    bendipath = bendidata.get(bendiposition).getPath();
                    // A path holding any of these characters after its first character is not
                    // mixed. Instead, the file is renamed with parentheses, spaces, underscores
                    // and both kinds of angle brackets removed from the whole path, a media scan
                    // is requested for the new path, a toast is shown and the dialog closes. For
                    // example /m/a b.mp3 becomes /m/ab.mp3. A path without these characters goes
                    // on to the volume dialog.
                    if (bendipath.indexOf("(") > 0 || bendipath.indexOf(" ") > 0 || bendipath.indexOf("_") > 0 || bendipath.indexOf("《") > 0 || bendipath.indexOf("<") > 0 || bendipath.indexOf(" ") > 0) {
                        String newbgpath = bendipath.replace("(", "").replace(")", "").replace(" ", "").replace("_", "").replace("《", "").replace("》", "").replace("<", "").replace(">", "");
                        File file = new File(bendipath);
                        file.renameTo(new File(newbgpath));
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(new File(newbgpath));
                        mediaScanIntent.setData(contentUri);
                        context.sendBroadcast(mediaScanIntent);
                        Toast.makeText(context, context.getResources().getString(R.string.minmingbuguifan), Toast.LENGTH_LONG).show();
                        bendimusicdialog.dismiss();
                    } else {
                        showyinliangdialog(position);
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.haiweixuanze), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Cancel closes this dialog and the bundled picker beneath it.
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bendimusicdialog.dismiss();
                xuanzebeijingdialog.dismiss();
            }
        });

        bendimusicdialog = normalDialog.create();
        // Every dismissal, including the rename branch and a mix success, resets bendiposition to
        // 0, stops the device preview and also closes the bundled picker.
        bendimusicdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bendiposition = 0;
                if (bendimediaplayer != null) {
                    bendimediaplayer.stop();
                    bendimediaplayer.reset();
                }
                xuanzebeijingdialog.dismiss();
            }
        });
        bendimusicdialog.show();
    }

    /**
     * The slider runs from 0 to 5 and starts at 0, while the label shows 5 minus the position, so
     * the far left reads 5 and the far right reads 0.
     */
    private void showyinliangdialog(final int position) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.yinliangdialog, null);
        normalDialog.setView(view);
        TextView tv_queding = view.findViewById(R.id.tv_queding1);
        TextView tv_quxiao = view.findViewById(R.id.tv_quxiao1);
        SeekBar sk_beijingyinliang = view.findViewById(R.id.sk_beijingyinliang);
        sk_beijingyinliang.setMax(5);
        sk_beijingyinliang.setProgress(0);
        final TextView tv_daxiao = view.findViewById(R.id.tv_daxiao);
        tv_daxiao.setText(context.getResources().getString(R.string.yinliangwei) + "5");
        final TextView tv_shiting = view.findViewById(R.id.tv_shiting);

        // Any slider move stores the level, stops both previews and resets the preview button, so
        // the next play uses the new volume.
        sk_beijingyinliang.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                beijingyinyuepos = progress;
                tv_daxiao.setText(context.getResources().getString(R.string.yinliangwei) + (5 - progress));
                bofangstate = 0;
                tv_shiting.setText(context.getResources().getString(R.string.dianjishiting));
                if (shiting1 != null) {
                    shiting1.stop();
                }
                if (shiting2 != null) {
                    shiting2.stop();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Toggles the preview: from 0 it starts both looping players, and from 1 it stops and
        // resets them.
        tv_shiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bofangstate == 0) {
                    shitingbofang(position);
                    bofangstate = 1;
                    tv_shiting.setText(context.getResources().getString(R.string.zanting));
                } else {
                    bofangstate = 0;
                    tv_shiting.setText(context.getResources().getString(R.string.dianjishiting));
                    if (shiting1 != null) {
                        shiting1.stop();
                        shiting1.reset();
                    }
                    if (shiting2 != null) {
                        shiting2.stop();
                        shiting2.reset();
                    }
                }

            }
        });

        // At level 0 the device track is mixed unchanged, after the old output is deleted when
        // addbgstate is 1. At other levels the wait dialog takes over and runs volume reduction
        // first. The volume dialog closes in either case.
        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (beijingyinyuepos == 0) {
                    if (addbgstate == 1) {
                        final File f = new File(data.get(position).getMusichechengpath());
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                    String cmd = "-i " + data.get(position).getPath() + " -i " + bendipath + " -filter_complex amix=inputs=2:duration=first:dropout_transition=2 " + data.get(position).getMusichechengpath();
                    String[] split = cmd.split(" ");
                    execFFmpegBinary(split);
                } else {
                    showdengdaitishidialog(position);
                }

                yinliangdialog.dismiss();

            }
        });

        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yinliangdialog.dismiss();
            }
        });

    yinliangdialog = normalDialog.create();
    // Dismissal stops and resets both preview players.
    yinliangdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (shiting1 != null) {
                shiting1.stop();
                shiting1.reset();
            }
            if (shiting2 != null) {
                shiting2.stop();
                shiting2.reset();
            }
        }
    });
        yinliangdialog.show();
                

}

    /**
     * Plays the row's recording and the chosen device track together, each looping, with the
     * device track's volume set from beijingyinyuepos. Each call replaces both players with new
     * ones.
     */
    private void shitingbofang(int position) {

        if (shiting1 == null) {
            shiting1 = new MediaPlayer();
            try {
                shiting1.setDataSource(data.get(position).getPath());
                shiting1.prepare();
                shiting1.setLooping(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            shiting1.stop();
            shiting1.reset();
            try {
                shiting1 = new MediaPlayer();
                shiting1.setDataSource(data.get(position).getPath());
                shiting1.prepare();
                shiting1.setLooping(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        shiting1.start();

        // Level to volume: 0 gives 1.0, 1 gives 0.8, 2 gives 0.6, 3 gives 0.4, 4 gives 0.3 and 5
        // gives 0.1; any other value leaves the volume unset.
        if (shiting2 == null) {
            shiting2 = new MediaPlayer();

            try {
                shiting2.setDataSource(bendidata.get(bendiposition).getPath());
                shiting2.prepare();
                if (beijingyinyuepos == 0) {
                    shiting2.setVolume(1f, 1f);
                } else if (beijingyinyuepos == 1) {
                    shiting2.setVolume(0.8f, 0.8f);
                } else if (beijingyinyuepos == 2) {
                    shiting2.setVolume(0.6f, 0.6f);
                } else if (beijingyinyuepos == 3) {
                    shiting2.setVolume(0.4f, 0.4f);
                } else if (beijingyinyuepos == 4) {
                    shiting2.setVolume(0.3f, 0.3f);
                } else if (beijingyinyuepos == 5) {
                    shiting2.setVolume(0.1f, 0.1f);
                }
                shiting2.setLooping(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Same setup as the branch above after the old player is stopped and reset, with the
            // same level-to-volume table.
            shiting2.stop();
            shiting2.reset();
            shiting2 = new MediaPlayer();
            try {
                shiting2.setDataSource(bendidata.get(bendiposition).getPath());
                shiting2.prepare();

                if (beijingyinyuepos == 0) {
                    shiting2.setVolume(1f, 1f);
                } else if (beijingyinyuepos == 1) {
                    shiting2.setVolume(0.8f, 0.8f);
                } else if (beijingyinyuepos == 2) {
                    shiting2.setVolume(0.6f, 0.6f);
                } else if (beijingyinyuepos == 3) {
                    shiting2.setVolume(0.4f, 0.4f);
                } else if (beijingyinyuepos == 4) {
                    shiting2.setVolume(0.3f, 0.3f);
                } else if (beijingyinyuepos == 5) {
                    shiting2.setVolume(0.1f, 0.1f);
                }
                shiting2.setLooping(true);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        shiting2.start();

    }

    /**
     * Confirming this notice builds the quieter copy's path, starts volume reduction on ffmpeg1
     * and closes the notice, and the mix follows from that command's success handler. Outside
     * touches do not close the notice.
     */
    private void showdengdaitishidialog(final int position) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.yinliangdengdaitishi, null);
        normalDialog.setView(view);
        TextView tv_queding = view.findViewById(R.id.tv_queding);
        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addbgstate == 1) {
                    final File f = new File(data.get(position).getMusichechengpath());
                    if (f.exists()) {
                        f.delete();
                    }
                }
                String bgpath = bendidata.get(bendiposition).getPath();
                // Keeps all but the last five characters and the last four characters, and puts a
                // fixed infix and the level between them. For example, /a/song.mp3 at level 2
                // gives /a/son, the infix, 2 and .mp3.
                String bgpath1 = bgpath.substring(0, bgpath.length() - 5);
                String bgpath2 = bgpath.substring(bgpath.length() - 4, bgpath.length());

                hechenghoubgpath = bgpath1 + "音量" + beijingyinyuepos + bgpath2;

                // aeval divides every sample by twice the level, and c=same keeps the channel
                // layout; for example level 3 gives val(ch)/6, about one sixth of the amplitude.
                String cmd = "-i " + bgpath + " -af aeval=val(ch)/" + beijingyinyuepos * 2 + ":c=same " + hechenghoubgpath;
                String[] split = cmd.split(" ");
                execFFmpegBinary1(split, position);
                // The command string already holds the level, so resetting it here does not change
                // this run.
                beijingyinyuepos = 0;
                yinliangdengdaitishidialog.dismiss();
            }
        });
        yinliangdengdaitishidialog = normalDialog.create();
        yinliangdengdaitishidialog.show();
        yinliangdengdaitishidialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Loads the binary for ffmpeg; a failure and an unsupported device lead to the same alert.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Same as loadFFMpegBinary, but for ffmpeg1.
     */
    private void loadFFMpegBinary1() {
        try {
            ffmpeg1.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Runs a mix command on ffmpeg, and the results arrive through the handler callbacks. If a
     * command is already running on this instance, the exception is only printed and no mix
     * starts.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d("bgmusictext!!!!!", "FAILED with output : " + s);
                    Toast.makeText(context, context.getResources().getString(R.string.hechengshibai), Toast.LENGTH_LONG).show();
                }

                // On success, closes every dialog of the chain, stops both pickers' players and
                // deletes the quieter copy named by hechenghoubgpath, if that file exists.
                @Override
                public void onSuccess(String s) {
                    Log.d("bgmusictext!!!!!", "SUCCESS with output : " + s);
                    Toast.makeText(context, context.getResources().getString(R.string.hechengchenggong), Toast.LENGTH_LONG).show();
                    xuanzebeijingdialog.dismiss();
                    if (bendimusicdialog != null) {
                        xuanzebeijingdialog.dismiss();
                    }
                    settingbgdialog.dismiss();
                    if (bendimusicdialog != null) {
                        bendimusicdialog.dismiss();
                    }
                    if (mediaplayer != null) {
                        mediaplayer.stop();
                    }
                    if (bendimediaplayer != null) {
                        bendimediaplayer.stop();
                    }
                    if (!TextUtils.isEmpty(hechenghoubgpath)) {
                        File file = new File(hechenghoubgpath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    Log.d("bgmusictext!!!!!", "progress : " + s);
                    progressDialog.setMessage(context.getResources().getString(R.string.zhengzaihechengzhong));
                }

                // onStart opens the progress dialog with the preparing text and onFinish closes
                // it, while onProgress only swaps in the in-progress text.
                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    progressDialog.setMessage(context.getResources().getString(R.string.zhunbeikaishihecheng));
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    progressDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the volume-reduction command on ffmpeg1. Its success starts the mix of the row's
     * recording with the quieter copy on ffmpeg, using the position captured here.
     */
    private void execFFmpegBinary1(final String[] command, final int position) {
        try {
            ffmpeg1.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d("bgmusictext!!!!!", "FAILED with output : " + s);
                    Toast.makeText(context, context.getResources().getString(R.string.hechengshibai), Toast.LENGTH_LONG).show();
                }

                // Built at success time from hechenghoubgpath, which still names the copy just
                // written; the mix's own success handler deletes that copy.
                @Override
                public void onSuccess(String s) {
                    String cmd = "-i " + data.get(position).getPath() + " -i " + hechenghoubgpath + " -filter_complex amix=inputs=2:duration=first:dropout_transition=2 " + data.get(position).getMusichechengpath();
                    String[] split = cmd.split(" ");
                    execFFmpegBinary(split);
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    Log.d("bgmusictext!!!!!", "progress : " + s);
                    progressDialog1.setMessage(context.getResources().getString(R.string.jianruoyinyuezhong));
                }

                // progressDialog1 shows the reduction's progress separately from the mix's
                // progressDialog.
                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    progressDialog1.setMessage(context.getResources().getString(R.string.zhunbeikaishijianruo));
                    progressDialog1.show();
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    progressDialog1.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable alert whose OK button only closes it.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("device_not_supported")
                .setMessage("FFmpeg is not supported on your device")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();

    }

    /**
     * Confirm deletes the row's mixed output if it exists and closes both this dialog and the
     * settings dialog; cancel closes only this one.
     */
    private void shanchudialog(final int position) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.shanchuitem, null);
        TextView tv_queding = view.findViewById(R.id.tv_queding);
        TextView tv_quxiao = view.findViewById(R.id.tv_quxiao);
        builder.setView(view);
        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final File f = new File(data.get(position).getMusichechengpath());
                if (f.exists()) {
                    f.delete();
                }
                settingbgdialog.dismiss();
                shanchudialog.dismiss();
            }
        });

        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shanchudialog.dismiss();
            }
        });
        shanchudialog = builder.create();
        shanchudialog.show();


    }

}
