package com.eltavik.voicetotext;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

/**
 * 播放服务：MusicActivity 绑定它播放一条录音，ReAdapter 的 com.music 广播通过 startService 控制它。
 */
public class Musicservice extends Service {
    /**
     * Broadcast sent when playback reaches the end.
     */
    public static final String BOFANG = "com.eltavik.voicetotext.BOFANG";
    public boolean isPlaying = false;
    private volatile MediaPlayer mediaPlayer;
    private String path;
    private final MyBinder binder = new MyBinder();

    public class MyBinder extends Binder {
        public Musicservice getService() {
            return Musicservice.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        prepare(intent.getExtras().getString("path"));
        return binder;
    }

    /**
     * Takes the "path" and "state" extras of ReAdapter's receiver: a new path is prepared first,
     * then "start" plays and "pause" pauses.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            String newpath = intent.getExtras().getString("path");
            String state = intent.getExtras().getString("state");
            if (newpath != null && !newpath.equals(path)) {
                prepare(newpath);
            }
            if ("start".equals(state)) {
                start();
            } else if ("pause".equals(state)) {
                pause();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void prepare(String newpath) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        path = newpath;
        isPlaying = false;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Intent intent = new Intent(BOFANG);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });
    }

    public void start() {
        mediaPlayer.start();
        isPlaying = true;
    }

    public void pause() {
        mediaPlayer.pause();
        isPlaying = false;
    }

    /**
     * Duration in ms; 0 once the player is released, as the polling thread may still ask.
     */
    public int getDuration() {
        MediaPlayer player = mediaPlayer;
        return player == null ? 0 : player.getDuration();
    }

    /**
     * Current position in ms; 0 once the player is released.
     */
    public int getCurrentPosition() {
        MediaPlayer player = mediaPlayer;
        return player == null ? 0 : player.getCurrentPosition();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Releases the player and leaves it null, which ends MusicActivity's polling thread.
     */
    @Override
    public void onDestroy() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        isPlaying = false;
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
