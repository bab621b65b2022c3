/*
 * Checks the add-recording flow end to end. Trimmed text becomes a list row, a LitePal record and
 * a real WAV file. Empty text and an unknown voice save nothing. Voice settings chosen in
 * TtsSettings survive a reopen and change the synthesized output.
 */
package com.eltavik.voicetotext;

import static com.eltavik.voicetotext.AppDriver.addRecording;
import static com.eltavik.voicetotext.AppDriver.openAdd;
import static com.eltavik.voicetotext.AppDriver.row;
import static com.eltavik.voicetotext.AppDriver.startMain;
import static com.eltavik.voicetotext.AppDriver.synthesize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddRecordingTest {
    /**
     * The folder NewActivity writes into; it also holds the tracks copied at start.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Voicetotext");

    @Test
    public void addButtonSynthesizesTextIntoTheList() throws Exception {
        MainActivity main = startMain();
        // The surrounding spaces check that trimming reaches both the list row and the record.
        addRecording(main, "  你好，世界  ");

        assertEquals(View.GONE, main.findViewById(R.id.lin_image).getVisibility());
        assertEquals("你好，世界", ((TextView) row(main, 0).findViewById(R.id.tv)).getText().toString());
        MusicBean bean = DataSupport.order("id desc").find(MusicBean.class).get(0);
        assertEquals("你好，世界", bean.getNeirong());
        // Both sides go through File so that separators are normalized before the compare.
        assertEquals(new File(folder, bean.getTime() + ".wav").getPath(), new File(bean.getPath()).getPath());
        // musichechengpath is the speech path with .wav replaced by hecheng.wav, since both are
        // built from one timestamp.
        assertEquals(bean.getPath().replace(".wav", "hecheng.wav"), bean.getMusichechengpath());
        assertEquals(0, bean.getIsxuanze());
        byte[] wav = Files.readAllBytes(new File(bean.getPath()).toPath());
        // A RIFF header and more than 10000 bytes show that a WAV was actually synthesized rather
        // than an empty file written.
        assertTrue(wav.length > 10000 && new String(wav, 0, 4, "US-ASCII").equals("RIFF"));
    }

    @Test
    public void emptyTextShowsToastAndSavesNothing() throws Exception {
        MainActivity main = startMain();
        addRecording(main, "   ");

        assertEquals(main.getString(R.string.wenzibunengweikong), ShadowToast.getTextOfLatestToast());
        assertTrue(DataSupport.order("id desc").find(MusicBean.class).isEmpty());
    }

    @Test
    public void unknownVoiceIsReportedAndSavesNothing() throws Exception {
        MainActivity main = startMain();
        // commit() writes at once, so the next hecheng call reads the bad voice.
        main.getSharedPreferences(TtsSettings.PREFER_NAME, Context.MODE_PRIVATE).edit().putString("voicer", "nobody").commit();
        addRecording(main, "hello");

        assertTrue(ShadowToast.getTextOfLatestToast().contains("nobody"));
        assertTrue(DataSupport.order("id desc").find(MusicBean.class).isEmpty());
        // The five entries are the bgm_1 to bgm_5 tracks copied at start, so no .wav was written.
        assertEquals(5, folder.list().length);
    }

    @Test
    public void voiceSettingsAreKeptAndReachTheSynthesizer() throws Exception {
        MainActivity main = startMain();
        NewActivity add = openAdd(main);
        TtsSettings settings = openSettings(add);
        ((SeekBar) settings.findViewById(R.id.sb_yusu)).setProgress(0);
        settings.findViewById(R.id.lin5).performClick();
        AlertDialog voices = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the voice list is the voice that is checked by name after reopening.
        shadowOf(voices).clickOnItem(2);
        settings.findViewById(R.id.rlayout_return).performClick();
        // Leaving settings must finish it. The choices are checked as stored when settings is
        // opened again.
        assertTrue(settings.isFinishing());
        synthesize(main, add, "hello world, this is a test");

        add = openAdd(main);
        settings = openSettings(add);
        assertEquals("0", ((TextView) settings.findViewById(R.id.tv11)).getText().toString());
        assertEquals("凯瑟琳—女青、英", ((TextView) settings.findViewById(R.id.fayinname1)).getText().toString());
        ((SeekBar) settings.findViewById(R.id.sb_yusu)).setProgress(100);
        synthesize(main, add, "hello world, this is a test");

        List<MusicBean> beans = DataSupport.order("id desc").find(MusicBean.class);
        assertEquals(2, beans.size());
        long fast = new File(beans.get(0).getPath()).length();
        long slow = new File(beans.get(1).getPath()).length();
        // Same text at speed 100 against speed 0: the newest file, the fast one, must be under
        // half the size of the slow one.
        assertTrue("fast " + fast + " slow " + slow, fast * 2 < slow);
    }

    private static TtsSettings openSettings(NewActivity add) {
        add.findViewById(R.id.tv_fayinshezhi).performClick();
        // Builds TtsSettings from the intent NewActivity started, as the system would.
        return Robolectric.buildActivity(TtsSettings.class, shadowOf(add).getNextStartedActivity()).setup().get();
    }
}
