/*
 * Stand-in for FFmpegAndroid's LoadBinaryResponseHandler: told when no ffmpeg can be found.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onFailure() {
    }
}
