/*
 * Provides a settings screen for speech speed, pitch, volume and the speaking voice, and stores
 * every change in the preferences file named by PREFER_NAME. Three seek bars each drive a label
 * beside them and a string preference. A single-choice dialog picks the voice from two resource
 * arrays that are matched by index. onCreate attaches all listeners before it loads the saved
 * values. Because of that order, restoring a seek bar's progress can run its listener, which
 * writes the same value back to the file.
 */
package com.eltavik.voicetotext;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

public class TtsSettings extends Activity {
	
	private RelativeLayout rlayout_return ;
	private SeekBar sb_yusu;
	private SeekBar sb_yudiao;
	private SeekBar sb_yinliang;
	private TextView tv11;
	private TextView tv22;
	private TextView tv33;
	private LinearLayout lin5;
	private ImageView btn_return;

	private TextView fayinname1;
	private AlertDialog dialog;

	private String voicer;
	private String voicera;
	
	private String[] mCloudVoicersEntries;
	private String[] mCloudVoicersValue ;
	
	/**
	 * Name of the preferences file that every setting on this screen reads from and writes to.
	 */
	public static final String PREFER_NAME = "com.iflytek.setting";
	
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor edit;
	
	/**
	 * Index of the checked row in the voice dialog. It is set from the saved voice at the end of
	 * onCreate and updated on each pick.
	 */
	private int selectedNum = 0; 
	
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The status bar colour is set only on versions newer than KitKat. Clearing the
		// translucent flag and adding the system-bar-background flag lets the colour take effect.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.huise));
		}
		setContentView(R.layout.yuyinxuanzeitem);
		StatusBarUtil.StatusBarLightMode(this);
		sharedPreferences = getSharedPreferences(PREFER_NAME, Activity.MODE_PRIVATE);
		edit = sharedPreferences.edit();
		// 选择发音人服务端
        fayinname1 = findViewById(R.id.fayinname1);
        lin5 = findViewById(R.id.lin5);

        btn_return = findViewById(R.id.btn_return);

		sb_yusu = findViewById(R.id.sb_yusu);
		sb_yudiao = findViewById(R.id.sb_yudiao);
		sb_yinliang = findViewById(R.id.sb_yinliang);

		rlayout_return = findViewById(R.id.rlayout_return);

		tv11 = findViewById(R.id.tv11);
		tv22 = findViewById(R.id.tv22);
		tv33 = findViewById(R.id.tv33);

		sb_yusu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				String i = String.valueOf(progress);
				tv11.setText(i);
				// Each move stores the progress as a string, so 75 becomes "75". commit writes
				// synchronously, so the value is saved before the callback returns.
				edit.putString("speed_preference", i);
				edit.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		sb_yudiao.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				String i = String.valueOf(progress);
				tv22.setText(i);
				// Pitch is saved the same way as speed, under its own key.
				edit.putString("pitch_preference", i);
				edit.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		sb_yinliang.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				String i = String.valueOf(progress);
				tv33.setText(i);
				// Volume is saved the same way, under its own key.
				edit.putString("volume_preference", i);
				edit.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// The two arrays are paired by position: the entry at index i is the name shown for the
		// value at index i.
		mCloudVoicersEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
		mCloudVoicersValue = getResources().getStringArray(R.array.voicer_cloud_values);
		lin5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new android.app.AlertDialog.Builder(TtsSettings.this).setTitle(getResources().getString(R.string.qingxuanzefayinren))
						.setSingleChoiceItems(mCloudVoicersEntries, selectedNum, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which indexes both arrays. The value is kept as "voicer" and the
								// display name as "voicera", and the label shows the name.
								voicer = mCloudVoicersValue[which];
								voicera = mCloudVoicersEntries[which];
								selectedNum = which;
								edit.putString("voicer", voicer);
								edit.putString("voicera", voicera);
								fayinname1.setText(voicera);
								edit.commit();
								dialog.dismiss();
							}
						}).show();
			}
		});

		rlayout_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The settings are stored as strings and parsed back with Integer.valueOf. When nothing is
		// saved, the defaults are 50 for speed, 50 for pitch and 100 for volume.
		String yusu = sharedPreferences.getString("speed_preference", "50");
		// If the progress changes here, the listener attached above runs and commits the same
		// value again.
		sb_yusu.setProgress(Integer.valueOf(yusu));
		tv11.setText(yusu);
		String yindiao = sharedPreferences.getString("pitch_preference", "50");
		sb_yudiao.setProgress(Integer.valueOf(yindiao));
		tv22.setText(yindiao);
		String yinliang = sharedPreferences.getString("volume_preference", "100");
		sb_yinliang.setProgress(Integer.valueOf(yinliang));
		tv33.setText(yinliang);
		// This local hides the field of the same name. The label stays empty until a voice has
		// been chosen.
		String voicera = sharedPreferences.getString("voicera", "");
		fayinname1.setText(voicera);
		// The dialog checks the saved voice, or the first one when none is saved.
		selectedNum = Math.max(0, Arrays.asList(mCloudVoicersValue).indexOf(sharedPreferences.getString("voicer", "")));
	}
}
