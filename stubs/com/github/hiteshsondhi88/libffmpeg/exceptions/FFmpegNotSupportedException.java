/*
 * Stand-in for FFmpegAndroid's exception for a device it has no binary for; the machine's own
 * ffmpeg serves every device here, so it is declared by loadBinary but not thrown.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}
