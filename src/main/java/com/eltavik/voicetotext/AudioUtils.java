/*
 * Scans the device's external audio media store in title-key order and appends one Music entry to
 * the caller's list for each row whose file still exists on disk. An exception is printed and ends
 * the scan early, keeping the entries already added. The cursor is closed in every case, and the
 * same list object is returned.
 */
package com.eltavik.voicetotext;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

public class AudioUtils {

    /**
     * The passed-in list is filled and returned, not replaced by a new one, so calling twice with
     * the same list adds every track a second time.
     */
    public List<Music> getMusics(Context context,List<Music> bendidata) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    //判断地址为path的音频文件是否存在，防止获取到不存在的假文件
                    File muiscFile = new File(path);
                    if (!muiscFile.exists()) {
                        continue;
                    }
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    String singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    long filesize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    Music music = new Music(title, path, singer, duration, filesize);
                    bendidata.add(music);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bendidata;
    }
}
