/*
 * Stand-in for the FFmpegAndroid library's handler of loadBinary's events; the app overrides what it needs.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onStart() {
    }

    public void onFailure() {
    }

    public void onSuccess() {
    }

    public void onFinish() {
    }
}
