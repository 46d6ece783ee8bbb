/*
 * Stand-in for the FFmpegAndroid library, whose own ffmpeg binaries run only on Android. It keeps the
 * members that the app calls and runs this machine's ffmpeg program for real.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static final FFmpeg instance = new FFmpeg();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    /**
     * The context is ignored here; the library keeps it to find its ffmpeg binary among the app's
     * files.
     */
    public static FFmpeg getInstance(Context context) {
        return instance;
    }

    /**
     * Checks that the ffmpeg program starts, and tells the handler whether it runs.
     */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        final Process process;
        try {
            // The library's loadBinary throws FFmpegNotSupportedException only for an unsupported
            // CPU and otherwise installs its own binary. Here it throws when no ffmpeg program can
            // be started on this machine.
            process = start("-version");
        } catch (IOException e) {
            throw new FFmpegNotSupportedException();
        }
        // The exit is awaited in the background, so the caller's UI thread does not wait on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean exited;
                try {
                    exited = process.waitFor() == 0;
                } catch (InterruptedException e) {
                    exited = false;
                }
                final boolean works = exited;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onStart();
                        if (works) {
                            handler.onSuccess();
                        } else {
                            handler.onFailure();
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }

    /**
     * Runs ffmpeg with these arguments in the background; one command at a time.
     */
    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException();
        }
        running = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                boolean success;
                try {
                    Process process = start(cmd);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    for (String line; (line = reader.readLine()) != null; ) {
                        final String message = line;
                        output.append(line).append('\n');
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(message);
                            }
                        });
                    }
                    success = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    output.append(e);
                    success = false;
                }
                final boolean succeeded = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        if (succeeded) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }

    private static Process start(String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).redirectErrorStream(true)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
    }
}
