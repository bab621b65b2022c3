/*
 * Screen for a new recording. The synthesize button reads the text, configures a SpeechSynthesizer
 * from the TtsSettings preferences and writes the speech to a timestamped file in external
 * storage. Only the synthesizer's completion callback saves the MusicBean, sets RESULT_OK and
 * closes the screen; an error leaves the screen open and shows a toast. The other two buttons
 * close the screen or open TtsSettings.
 */
package com.eltavik.voicetotext;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 *  新建录音：把输入的文字合成为 Voicetotext/ 里的 .wav，并保存一条 MusicBean
 */
public class NewActivity extends Activity implements View.OnClickListener {
    private RelativeLayout rlayout_return;
    private EditText et_wenzi;
    private TextView tv_fayinshezhi;
    private TextView btn_hecheng;
    private SpeechSynthesizer mTts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is tinted only above KITKAT. StatusBarUtil then switches to dark icons
        // from API 23 on, so they stay visible on the huise bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.huise));
        }
        setContentView(R.layout.newactivity);
        StatusBarUtil.StatusBarLightMode(this);
        rlayout_return = findViewById(R.id.rlayout_return);
        et_wenzi = findViewById(R.id.et_wenzi);
        tv_fayinshezhi = findViewById(R.id.tv_fayinshezhi);
        btn_hecheng = findViewById(R.id.btn_hecheng);

        rlayout_return.setOnClickListener(this);
        tv_fayinshezhi.setOnClickListener(this);
        btn_hecheng.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlayout_return:
                finish();
                break;
            case R.id.tv_fayinshezhi://发音设置
                startActivity(new Intent(NewActivity.this, TtsSettings.class));
                break;
            case R.id.btn_hecheng://合成
                hecheng();
                break;
        }
    }

    /**
     * Synthesizes the trimmed text with the voice, speed, pitch and volume that TtsSettings stored
     * (same defaults as there). Only a completed synthesis saves a MusicBean and returns.
     */
    private void hecheng() {
        // The text is trimmed before both the empty check and the save, so "  hi  " is stored as
        // "hi" and text made only of spaces counts as empty.
        final String neirong = et_wenzi.getText().toString().trim();
        if (TextUtils.isEmpty(neirong)) {
            Toast.makeText(this, getString(R.string.wenzibunengweikong), Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(TtsSettings.PREFER_NAME, Activity.MODE_PRIVATE);
        // A synthesizer is created on each press and the preferences are read again, so changes
        // made in TtsSettings since the last press take effect.
        mTts = SpeechSynthesizer.createSynthesizer(this);
        mTts.setParameter(SpeechConstant.VOICE_NAME, sharedPreferences.getString("voicer", getResources().getStringArray(R.array.voicer_cloud_values)[0]));
        mTts.setParameter(SpeechConstant.SPEED, sharedPreferences.getString("speed_preference", "50"));
        mTts.setParameter(SpeechConstant.PITCH, sharedPreferences.getString("pitch_preference", "50"));
        mTts.setParameter(SpeechConstant.VOLUME, sharedPreferences.getString("volume_preference", "100"));

        // One timestamp names both files: time 1234 gives Voicetotext/1234.wav for the speech and
        // Voicetotext/1234hecheng.wav, which is stored here only as a path and is written later by
        // the background-music mix.
        final long time = System.currentTimeMillis();
        final String path = Environment.getExternalStorageDirectory().toString() + "/Voicetotext/";
        final String wavpath = path + time + ".wav";
        mTts.synthesizeToUri(neirong, wavpath, new SynthesizerListener() {
            @Override
            public void onCompleted(SpeechError error) {
                // On error nothing is saved and the screen stays open, so the text can be changed
                // and synthesized again.
                if (error != null) {
                    Toast.makeText(NewActivity.this, error.getPlainDescription(true), Toast.LENGTH_LONG).show();
                    return;
                }
                MusicBean musicBean = new MusicBean();
                musicBean.setTitle(neirong);
                musicBean.setNeirong(neirong);
                musicBean.setPath(wavpath);
                musicBean.setMusichechengpath(path + time + "hecheng.wav");
                musicBean.setTime(time);
                musicBean.setIsxuanze(0);
                // The row is saved before RESULT_OK is set, so a caller that reloads on that
                // result finds the new row.
                musicBean.save();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
