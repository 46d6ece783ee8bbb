/*
 * Stand-in for the FFmpegAndroid library's exception: the ffmpeg program can't be started here.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}
