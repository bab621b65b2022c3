/*
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer (a cloud service that can't be had
 * here): it hands the text to the machine's espeak-ng (Debian's package), which writes the .wav.
 * It serves the voice ids of voicer_cloud_values, each mapped to an espeak-ng voice; speed, pitch
 * and volume (0 to 100) are mapped to espeak-ng's ranges.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static final int ERROR_INVALID_PARAM = 20012;
    private static final int ERROR_EMPTY_TEXT = 20009;
    private static final int ERROR_ENGINE = 20999;
    private static final Map<String, String> VOICES = new HashMap<>();

    static {
        VOICES.put("xiaoyan", "cmn+f3");
        VOICES.put("xiaoyu", "cmn");
        VOICES.put("catherine", "en-us+f3");
        VOICES.put("henry", "en-gb");
        VOICES.put("xiaomei", "yue+f3");
    }

    private final Map<String, String> params = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SpeechSynthesizer() {
    }

    /** Returns null until SpeechUtility.createUtility has run. */
    public static SpeechSynthesizer createSynthesizer(Context context) {
        return SpeechUtility.getUtility() == null ? null : new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public void synthesizeToUri(final String text, final String uri, final SynthesizerListener listener) {
        final String voice = VOICES.get(params.get(SpeechConstant.VOICE_NAME));
        if (voice == null) {
            report(listener, new SpeechError(ERROR_INVALID_PARAM, "未知的发音人：" + params.get(SpeechConstant.VOICE_NAME)));
            return;
        }
        if (text == null || text.trim().isEmpty()) {
            report(listener, new SpeechError(ERROR_EMPTY_TEXT, "文本为空"));
            return;
        }
        new Thread(() -> {
            SpeechError error = null;
            try {
                Process process = new ProcessBuilder("espeak-ng", "-v", voice, "-b", "1", "--stdin", "-w", uri,
                        "-s", String.valueOf(80 + level(SpeechConstant.SPEED, 50) * 19 / 10),
                        "-p", String.valueOf(Math.min(99, level(SpeechConstant.PITCH, 50))),
                        "-a", String.valueOf(level(SpeechConstant.VOLUME, 100)))
                        .redirectErrorStream(true).start();
                try (OutputStream in = process.getOutputStream()) {
                    in.write(text.getBytes("UTF-8"));
                }
                byte[] output = new byte[4096];
                while (process.getInputStream().read(output) != -1) {
                    // espeak-ng's messages are only drained, so that it never blocks on them
                }
                if (process.waitFor() != 0 || !new File(uri).isFile()) {
                    error = new SpeechError(ERROR_ENGINE, "语音合成失败");
                }
            } catch (Exception e) {
                error = new SpeechError(ERROR_ENGINE, "语音合成失败：" + e.getMessage());
            }
            report(listener, error);
        }).start();
    }

    private int level(String key, int defaultValue) {
        String value = params.get(key);
        return Math.max(0, Math.min(100, value == null ? defaultValue : Integer.parseInt(value)));
    }

    private void report(final SynthesizerListener listener, final SpeechError error) {
        mainHandler.post(() -> listener.onCompleted(error));
    }
}
