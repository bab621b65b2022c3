/*
 * Persistent record of one synthesized recording, saved as a LitePal row through DataSupport.
 * NewActivity fills every field except id and calls save(), and the tests read rows back
 * newest-first by id.
 */
package com.eltavik.voicetotext;

import org.litepal.crud.DataSupport;

/**
 * 一条录音：neirong 是合成的文字，path 是录音文件，musichechengpath 是加了背景音乐后的文件，
 * isxuanze 为 1 表示编辑时被选中。
 */
public class MusicBean extends DataSupport {
    private long id;
    private String title;
    private String neirong;
    private String path;
    private String musichechengpath;
    /**
     * Creation time in ms. NewActivity names both files after it, so time 1234 gives 1234.wav as
     * path and 1234hecheng.wav as musichechengpath.
     */
    private long time;
    private int isxuanze;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNeirong() {
        return neirong;
    }

    public void setNeirong(String neirong) {
        this.neirong = neirong;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMusichechengpath() {
        return musichechengpath;
    }

    public void setMusichechengpath(String musichechengpath) {
        this.musichechengpath = musichechengpath;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIsxuanze() {
        return isxuanze;
    }

    public void setIsxuanze(int isxuanze) {
        this.isxuanze = isxuanze;
    }
}
