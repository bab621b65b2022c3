/*
 * Immutable record of one device audio track: BendiAdapter shows getTitle in each row, and getPath
 * locates the file behind it.
 */
package com.eltavik.voicetotext;

/**
 * 本地音乐：媒体库里的一首音频
 */
public class Music {
    private String title;
    private String path;
    private String singer;
    private int duration;
    private long filesize;

    public Music(String title, String path, String singer, int duration, long filesize) {
        this.title = title;
        this.path = path;
        this.singer = singer;
        this.duration = duration;
        this.filesize = filesize;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
