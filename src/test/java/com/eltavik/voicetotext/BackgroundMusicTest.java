/*
 * Tests mixing background music into a recording, from the row's settings dialog through the track
 * choice to the mixed file. Each test gets fresh storage, registers a fake media store listing the
 * given local tracks, starts the app and synthesizes one recording. The dialogs are clicked
 * through by view id, with waits on toasts because mixing finishes later. ffmpeg measures the
 * mixed files, so volume choices are checked against real loudness.
 */
package com.eltavik.voicetotext;

import static com.eltavik.voicetotext.AppDriver.addRecording;
import static com.eltavik.voicetotext.AppDriver.laidOut;
import static com.eltavik.voicetotext.AppDriver.row;
import static com.eltavik.voicetotext.AppDriver.startMain;
import static com.eltavik.voicetotext.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundMusicTest {

    /** The device's media store, listing the given local tracks. */
    static class MediaStoreProvider extends ContentProvider {
        private final File[] tracks;

        MediaStoreProvider(File... tracks) {
            this.tracks = tracks;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The query ignores uri, projection, selection and sort order, so every query returns
            // all the tracks with these five columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION});
            for (File track : tracks) {
                // A fixed artist and a 3000 ms duration, matching AppDriver.DURATION.
                cursor.addRow(new Object[]{track.getPath(), track.getName(), "歌手", track.length(), 3000});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's storage: a path without the characters that the app renames away. */
    @Before
    public void plainStoragePath() throws Exception {
        // A new temp folder for each test also means every test starts with empty external
        // storage.
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("sdcard"));
    }

    private MusicBean startWithRecording(File... localTracks) throws Exception {
        for (File track : localTracks) {
            track.getParentFile().mkdirs();
            Files.copy(new File("src/main/res/raw/bgm_2.m4a").toPath(), track.toPath());
        }
        // Registered before the app starts, so any media-store query the app makes reaches this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider(localTracks));
        main = startMain();
        addRecording(main, "背景音乐测试");
        // The newest row is the recording just added.
        return DataSupport.order("id desc").find(MusicBean.class).get(0);
    }

    private MainActivity main;

    private Dialog openBackgroundDialog() {
        row(main, 0).findViewById(R.id.tv_settingbgmusic).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Returns the latest dialog: the one the click opened, or the same dialog if the click
        // opened none.
        return ShadowDialog.getLatestDialog();
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the machine's ffmpeg on the file and returns its mean volume in dB. */
    private static double meanVolume(File file) throws Exception {
        // volumedetect prints its statistics to stderr and -f null discards the audio, so the
        // merged output is what gets parsed.
        Process process = new ProcessBuilder("ffmpeg", "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-")
                .redirectErrorStream(true).start();
        String output = new BufferedReader(new InputStreamReader(process.getInputStream())).lines().collect(Collectors.joining("\n"));
        // A nonzero exit fails the test with ffmpeg's output as the message, which also shows when
        // the file could not be decoded.
        assertEquals(output, 0, process.waitFor());
        Matcher matcher = Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(output);
        assertTrue(output, matcher.find());
        return Double.parseDouble(matcher.group(1));
    }

    @Test
    public void builtInTrackIsMixedAndThenOfferedForChange() throws Exception {
        // With no local tracks, only the built-in list is used.
        MusicBean bean = startWithRecording();
        Dialog settings = openBackgroundDialog();
        // Before any mix, the delete option is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_bg_delete).getVisibility());
        Dialog tracks = click(settings, R.id.tv_addbgmusic);
        RecyclerView list = tracks.findViewById(R.id.bg_recyclerview);
        // The list is laid out first so the holder exists, then row 2 of the built-in tracks is
        // chosen.
        laidOut(list).findViewHolderForAdapterPosition(2).itemView.performClick();
        click(tracks, R.id.tv_queding1);
        // Mixing completes later, so the test waits for the success toast.
        waitForToast(main.getString(R.string.hechengchenggong));

        File mixed = new File(bean.getMusichechengpath());
        meanVolume(mixed);
        settings = openBackgroundDialog();
        // After a mix, the add button reads genghuanbeijing and delete becomes visible.
        assertEquals(main.getString(R.string.genghuanbeijing), ((TextView) settings.findViewById(R.id.tv_addbgmusic)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_bg_delete).getVisibility());

        // Delete, then confirm in the dialog it opens; the mixed file must then be gone.
        click(click(settings, R.id.tv_bg_delete), R.id.tv_queding);
        assertFalse(mixed.exists());
    }

    @Test
    public void localTrackIsMixedDirectlyAtFullVolumeAndLoweredFirstOtherwise() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Music");
        // silent speech: the mixes' loudness is the local track's alone
        RuntimeEnvironment.getApplication().getSharedPreferences(TtsSettings.PREFER_NAME, 0).edit().putString("volume_preference", "0").commit();
        MusicBean bean = startWithRecording(new File(folder, "local.m4a"));
        File mixed = new File(bean.getMusichechengpath());

        // The local list opens with row 0 highlighted, so confirming at once picks local.m4a and
        // leads to the volume dialog.
        Dialog volume = click(click(click(openBackgroundDialog(), R.id.tv_addbgmusic), R.id.btn_bendi), R.id.tv_queding1);
        // Confirming with the slider untouched mixes at once, at full volume.
        click(volume, R.id.tv_queding1);
        waitForToast(main.getString(R.string.hechengchenggong));
        double loud = meanVolume(mixed);

        // Cleared so that the first mix's success toast cannot satisfy the next wait.
        ShadowToast.reset();
        volume = click(click(click(openBackgroundDialog(), R.id.tv_addbgmusic), R.id.btn_bendi), R.id.tv_queding1);
        ((SeekBar) volume.findViewById(R.id.sk_beijingyinliang)).setProgress(3);
        // Progress 3 is shown as yinliangwei followed by 2.
        assertEquals(main.getString(R.string.yinliangwei) + 2, ((TextView) volume.findViewById(R.id.tv_daxiao)).getText().toString());
        // A lowered volume asks for one more confirm, tv_queding, before mixing.
        click(click(volume, R.id.tv_queding1), R.id.tv_queding);
        waitForToast(main.getString(R.string.hechengchenggong));

        double quiet = meanVolume(mixed);
        // The lowered mix must be more than 10 dB quieter than the full-volume one.
        assertTrue(loud + " " + quiet, quiet < loud - 10);
        // Lowering the volume leaves no extra file in the Music folder.
        assertEquals("[local.m4a]", Arrays.toString(folder.list()));
    }

    @Test
    public void badlyNamedLocalTrackIsRenamedAndPickedAgain() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Music");
        startWithRecording(new File(folder, "my song.m4a"));
        Dialog local = click(click(openBackgroundDialog(), R.id.tv_addbgmusic), R.id.btn_bendi);
        View first = laidOut(local.findViewById(R.id.bendi_list)).findViewHolderForAdapterPosition(0).itemView;
        // The row shows the file name, space included.
        assertEquals("my song.m4a", ((TextView) first.findViewById(R.id.tv_bg)).getText().toString());
        first.performClick();
        click(local, R.id.tv_queding1);

        // A name with a space is refused with a toast, and the file is renamed on disk without the
        // space so it can be picked again.
        assertEquals(main.getString(R.string.minmingbuguifan), ShadowToast.getTextOfLatestToast());
        assertEquals("[mysong.m4a]", Arrays.toString(folder.list()));
    }

    @Test
    public void noLocalMusicShowsToast() throws Exception {
        startWithRecording();
        click(click(openBackgroundDialog(), R.id.tv_addbgmusic), R.id.btn_bendi);
        // With no local tracks, the local button shows this toast.
        assertEquals(main.getString(R.string.meiyousuoyoudaobendi), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedFfmpegRunShowsFailureToast() throws Exception {
        MusicBean bean = startWithRecording();
        // Overwriting the speech file with text makes ffmpeg fail on it.
        Files.write(new File(bean.getPath()).toPath(), "not audio".getBytes());
        // Confirms the track dialog without choosing a row.
        click(click(openBackgroundDialog(), R.id.tv_addbgmusic), R.id.tv_queding1);

        waitForToast(main.getString(R.string.hechengshibai));
        // A failed run leaves no mixed file behind.
        assertFalse(new File(bean.getMusichechengpath()).exists());
    }
}
