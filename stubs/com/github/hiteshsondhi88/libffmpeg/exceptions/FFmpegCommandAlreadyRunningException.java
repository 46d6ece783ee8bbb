/*
 * Stand-in for the FFmpegAndroid library's exception: another ffmpeg command is still running.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
}
