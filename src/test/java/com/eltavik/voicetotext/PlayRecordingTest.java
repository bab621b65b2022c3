/*
 * Opens a recording from the list in MusicActivity and checks playback through Musicservice under
 * Robolectric. The first test covers play and pause, the time labels, seeking, looping, the state
 * at the end and cleanup on destroy. The second puts a mixed file beside the recording and checks
 * that this file is played and shared, while the details popup describes the recording. The last
 * checks that the list's broadcast starts and pauses the service.
 */
package com.eltavik.voicetotext;

import static com.eltavik.voicetotext.AppDriver.DURATION;
import static com.eltavik.voicetotext.AppDriver.addRecording;
import static com.eltavik.voicetotext.AppDriver.row;
import static com.eltavik.voicetotext.AppDriver.startMain;
import static com.eltavik.voicetotext.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayRecordingTest {

    /** MusicActivity as the device hosts it: the bind intent reaches Musicservice.onBind. */
    public static class HostedMusicActivity extends MusicActivity {
        /**
         * Controller of the service built when the activity binds. Tests reach the service through
         * it and destroy it through it.
         */
        ServiceController<Musicservice> service;

        @Override
        public boolean bindService(Intent intent, ServiceConnection conn, int flags) {
            // Robolectric does not create a bound service itself. So the service is built here
            // with the bind intent, and its onBind binder is registered for the component before
            // the real bindService runs, which lets the activity's connection receive that binder.
            service = Robolectric.buildService(Musicservice.class, intent).create();
            // Stops unbindService from calling onServiceDisconnected, so destroying the activity
            // only records the unbinding.
            shadowOf(getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
            shadowOf(getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(this, Musicservice.class), service.get().onBind(intent));
            return super.bindService(intent, conn, flags);
        }
    }

    /**
     * Clicks row 0 and checks that it asks for MusicActivity. It then starts HostedMusicActivity
     * with that same intent, and idling the main looper delivers the posted service connection.
     */
    private static ActivityController<HostedMusicActivity> open(MainActivity main) {
        row(main, 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HostedMusicActivity> player = Robolectric.buildActivity(HostedMusicActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void rowPlaysPausesSeeksLoopsAndResetsAtTheEnd() throws Exception {
        MainActivity main = startMain();
        addRecording(main, "播放测试");
        ActivityController<HostedMusicActivity> controller = open(main);
        HostedMusicActivity player = controller.get();
        Musicservice service = player.service.get();
        // The title comes from the recording's text, and the seek bar's maximum is DURATION, the
        // recording's length in milliseconds.
        assertEquals("播放测试", ((TextView) player.findViewById(R.id.tv_wenzi)).getText().toString());
        assertEquals(DURATION, player.sb.getMax());

        player.findViewById(R.id.btn_bofang).performClick();
        assertTrue(service.isPlaying && shadowOf(service.getMediaPlayer()).isReallyPlaying());
        // Advancing the main looper by 1100 ms plays past the first second. The elapsed label must
        // then read 00:01, while time1 shows the total, 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TextView time = player.findViewById(R.id.time);
        waitFor(() -> time.getText().toString().equals("00:01"));
        assertEquals("00:03", ((TextView) player.findViewById(R.id.time1)).getText().toString());
        player.findViewById(R.id.btn_bofang).performClick();
        assertFalse(service.isPlaying || shadowOf(service.getMediaPlayer()).isReallyPlaying());
        // Once paused, the button's background is back to ic_play02.
        assertEquals(R.mipmap.ic_play02, shadowOf(player.findViewById(R.id.btn_bofang).getBackground()).getCreatedFromResId());

        // A user seek to 2000 ms must move the player to the same position once the looper has
        // run.
        player.onProgressChanged(player.sb, 2000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, service.getCurrentPosition());
        // btn_xunhuan toggles looping on the service's MediaPlayer on and off.
        player.findViewById(R.id.btn_xunhuan).performClick();
        assertTrue(service.getMediaPlayer().isLooping());
        player.findViewById(R.id.btn_xunhuan).performClick();
        assertFalse(service.getMediaPlayer().isLooping());

        player.findViewById(R.id.btn_bofang).performClick();
        // Playback resumes from 2000 ms, so DURATION ms of looper time reaches the end. Completion
        // must stop playing, restore the play icon and leave the seek bar full.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        assertFalse(service.isPlaying);
        assertEquals(R.mipmap.ic_play02, shadowOf(player.findViewById(R.id.btn_bofang).getBackground()).getCreatedFromResId());
        assertEquals(DURATION, player.sb.getProgress());

        // Destroying the activity must unbind exactly one connection and unregister its BOFANG
        // receiver. The service was built separately, so it is destroyed by hand and must then
        // have released its player.
        controller.destroy();
        assertEquals(1, shadowOf(player.getApplication()).getUnboundServiceConnections().size());
        assertFalse(shadowOf(player.getApplication()).hasReceiverForIntent(new Intent(Musicservice.BOFANG)));
        player.service.destroy();
        assertNull(service.getMediaPlayer());
    }

    @Test
    public void mixedFileIsPlayedDetailedAndSent() throws Exception {
        MainActivity main = startMain();
        addRecording(main, "详情测试");
        MusicBean bean = DataSupport.order("id desc").find(MusicBean.class).get(0);
        File recording = new File(bean.getPath());
        File mixed = new File(bean.getMusichechengpath());
        // Copying the recording gives a valid file at musichechengpath. When that file exists, the
        // player loads it in place of the recording.
        Files.copy(recording.toPath(), mixed.toPath());
        ActivityController<HostedMusicActivity> controller = open(main);
        HostedMusicActivity player = controller.get();
        assertEquals(DataSource.toDataSource(mixed.getPath()), shadowOf(player.service.get().getMediaPlayer()).getDataSource());

        // The details popup describes the original recording, not the mixed file: name, size in
        // whole KB, absolute path and modification date. For example, 5000 bytes shows as 4KB
        // because of integer division.
        player.findViewById(R.id.btn_xiangqing).performClick();
        PopupWindow details = shadowOf(player.getApplication()).getLatestPopupWindow();
        assertTrue(details.isShowing());
        assertEquals("文件名称：" + recording.getName(), text(details, R.id.tv_name));
        assertEquals("文件大小：" + recording.length() / 1024 + "KB", text(details, R.id.tv_daxiao));
        assertEquals("文件路径：" + recording.getAbsolutePath(), text(details, R.id.tv_lujing));
        assertEquals("创建时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(recording.lastModified())), text(details, R.id.tv_shijian));

        // Sharing sends the mixed file through a chooser that wraps ACTION_SEND. The file goes as
        // a content URI of the fileprovider authority under the voicetotext path, with read
        // permission granted.
        player.findViewById(R.id.btn_fenxiang).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.eltavik.voicetotext.fileprovider/voicetotext/" + mixed.getName(), stream.toString());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading that URI back through the content resolver must give the mixed file's bytes, so
        // the provider maps it to this exact file.
        try (InputStream in = player.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(mixed.toPath()), in.readAllBytes());
        }
        controller.destroy();
        player.service.destroy();
    }

    @Test
    public void musicBroadcastStartsAndPausesTheService() throws Exception {
        MainActivity main = startMain();
        addRecording(main, "广播测试");
        String path = DataSupport.order("id desc").find(MusicBean.class).get(0).getPath();

        // A ReAdapter.ACTION broadcast with state start must make the app start Musicservice.
        // Robolectric only records the start, so the service is built from the recorded intent and
        // its command is delivered by hand.
        main.sendBroadcast(new Intent(ReAdapter.ACTION).putExtra("path", path).putExtra("state", "start"));
        shadowOf(Looper.getMainLooper()).idle();
        Musicservice service = Robolectric.buildService(Musicservice.class, shadowOf(main.getApplication()).getNextStartedService())
                .create().startCommand(0, 1).get();
        assertEquals(DataSource.toDataSource(path), shadowOf(service.getMediaPlayer()).getDataSource());
        assertTrue(service.isPlaying && shadowOf(service.getMediaPlayer()).isReallyPlaying());

        // The pause broadcast leads to a second start intent, which is delivered to the same
        // service instance with start id 2.
        main.sendBroadcast(new Intent(ReAdapter.ACTION).putExtra("path", path).putExtra("state", "pause"));
        shadowOf(Looper.getMainLooper()).idle();
        service.onStartCommand(shadowOf(main.getApplication()).getNextStartedService(), 0, 2);
        assertFalse(service.isPlaying || shadowOf(service.getMediaPlayer()).isReallyPlaying());
    }

    private static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }
}
