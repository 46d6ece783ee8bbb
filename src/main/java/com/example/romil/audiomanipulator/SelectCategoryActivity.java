/*
 * Replaces the audio of a trimmed video with one of eight voice presets, in two FFmpeg stages. A
 * preset button builds a command that rewrites the shared out.mp3 into output.mp3 and runs it
 * through allcommandexe and executeFFmpegCommands. On success, calldialogbox opens a dialog whose
 * MediaPlayer previews output.mp3, with a seekbar that a handler task refreshes every 100 ms.
 * Confirming the dialog builds a second command that joins the trimmed video with output.mp3 in
 * the VideoVoiceChanger folder and runs it through videocreate and executeFFmpegCommand2; on
 * success, loadVideo scans the new file and opens Preview. The command array, progress dialog,
 * player, voiceLabel and timestamp are fields shared by these steps.
 */
package com.example.romil.audiomanipulator;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * The activity is the click listener for all eight preset buttons and the change listener for the
 * seekbar in the preview dialog. A single onClick and the three seekbar callbacks therefore serve
 * every button and the one dialog.
 */
public class SelectCategoryActivity extends AppCompatActivity implements OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Each button maps to one case in onClick, and each case has its own pitch ratio. There is no
     * btnmale4.
     */
    ImageButton btnmale1, btnmale2, btnmale3, btnmale5, btnfemale1, btnfemale2, btnfemale3, btnfemale4;
    /**
     * filepath is checked only for a non-empty value before each stage. newfilepath is the file
     * the preview player opens, which is the converted audio.
     */
    String filepath, newfilepath;
    private static final int REQUEST_PERMISSIONS = 2001;

    private ProgressDialog progressDialog;
    private static final String TAG = "SelectCategoryActivity";
    FFmpeg ffmpeg;
    /**
     * Each preset click or dialog confirmation overwrites this array. The execute methods read it
     * when they run, so the array must be set before allcommandexe or videocreate is called.
     */
    String[] command;
    private int screenWidth;

    /**
     * This is static so it outlives the click that set it. The confirm button and loadVideo both
     * read it as the prefix of the output file name.
     */
    static String voiceLabel;
    Calendar c = Calendar.getInstance();
    /**
     * The timestamp in the saved file's name. It is formatted again, to the second and on a 24-hour
     * clock, each time a video is saved, so a later save does not overwrite an earlier one.
     */
    CharSequence timestamp = DateFormat.format("dd-MM-yyyy-HH-mm-ss", c.getTime());
    ImageButton btnok, play, cancel;
    SeekBar seekbar;
    TextView textstartduration, textendduration;
    /**
     * This is set only in loadVideo, from the same parts used in the merge command's output path.
     */
    static String videoFileName;
    /**
     * A new player is created for each preview dialog. The dialog's OK and cancel buttons release
     * it.
     */
    MediaPlayer mediaPlayer;
    Utilities utils;
    /**
     * The handler is created when the activity is constructed on the main thread, so
     * mUpdateTimeTask runs on the UI thread and may touch the seekbar and labels.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        AdView adView = findViewById(R.id.adView_home);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        Log.e("entered video", "yes ");
        // The progress dialog is later sized to this width minus 100 pixels. On a 1080-pixel-wide
        // screen, for example, the dialog is 980 pixels wide.
        screenWidth = metrics.widthPixels;
        Log.e("screenWidth", "" + screenWidth);
        // The request is asynchronous, so onCreate continues before the user answers. When a
        // rationale should be shown, a toast shows before the request.
        checkPermissions();

        // Loading the binary is requested at creation, so it has time to finish before the user
        // taps a preset. The result handlers do nothing.
        loadFFmpegBinary();
        utils = new Utilities();
        // findViewById only works after setContentView, so the buttons are looked up and wired
        // here and not earlier.
        setid();
        // These two paths name the same out.mp3 and output.mp3 that the preset commands read and
        // write, both under the external storage root.
        filepath = Environment.getExternalStorageDirectory() + File.separator + "VideoVoiceChangerTemp/out.mp3";
        newfilepath = Environment.getExternalStorageDirectory() + File.separator + "VideoVoiceChangerTemp/output.mp3";

        // One progress dialog is built here and reused by both stages. allcommandexe or
        // videocreate shows it, and the onFinish of the matching handler dismisses it.
        progressDialog = new ProgressDialog(this, R.style.NewDialog);
        progressDialog.setTitle("Processing...");
        progressDialog.setMessage("Processing Video please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Log.e("hey this is string", "" + filepath);
    }

    public void setid() {
        btnmale1 = findViewById(R.id.btncategorymale1);
        btnmale2 = findViewById(R.id.btncategorymale2);
        btnmale3 = findViewById(R.id.btncategorymale3);
        btnmale5 = findViewById(R.id.btncategorymale5);
        btnfemale1 = findViewById(R.id.btncategoryfemale1);
        btnfemale2 = findViewById(R.id.btncategoryfemale2);
        btnfemale3 = findViewById(R.id.btncategoryfemale3);
        btnfemale4 = findViewById(R.id.btncategoryfemale4);

        btnmale1.setOnClickListener(this);
        btnmale2.setOnClickListener(this);
        btnmale3.setOnClickListener(this);
        btnmale5.setOnClickListener(this);
        btnfemale1.setOnClickListener(this);
        btnfemale2.setOnClickListener(this);
        btnfemale3.setOnClickListener(this);
        btnfemale4.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every case follows the same pattern: set voiceLabel, build a conversion command for
        // out.mp3, split it into arguments and start stage one through allcommandexe. Only the
        // label and the two filter ratios differ between cases.
        switch (view.getId()) {
            case R.id.btncategorymale1:
                if (filepath.length() != 0) {
                    voiceLabel = "Chipmunk_";
                    // Spaces become underscores so the label can be used in a file name that is
                    // later split on spaces. For example, "Young Man_" becomes "Young_Man_", while
                    // "Chipmunk_" has no spaces and stays the same.
                    voiceLabel = voiceLabel.replace(" ", "_");

                    // asetrate reinterprets the samples at 44100*5/3 = 73500 Hz, which raises both
                    // pitch and speed by 5/3. atempo=3/5 then slows the tempo without changing
                    // pitch. Since 3/5 × 5/3 = 1, the duration is kept and the pitch ends 5/3
                    // higher. -vn drops any video stream, and -y overwrites an existing
                    // output.mp3.
                    String executableCmd = "-hwaccel_device 0 -i " + Environment.getExternalStorageDirectory()
                            + File.separator + "VideoVoiceChangerTemp/out.mp3 "
                            + "-movflags +ultrafast -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental "
                            + "-af atempo=3/5,asetrate=44100*5/3 -vn "
                            + Environment.getExternalStorageDirectory().getPath() + File.separator
                            + "VideoVoiceChangerTemp" + File.separator + "output.mp3 -y -threads 1000";

                    // The string is split at every single space, so each option and path becomes
                    // one argument. A space inside a path would cut that path into two arguments.
                    command = executableCmd.split(" ");
                    allcommandexe();
                } else {
                    Toast.makeText(getApplicationContext(), "The selected video is not accessible!", Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case R.id.btncategorymale2:
                if (filepath.length() != 0) {
                    voiceLabel = "Young Man_";
                    voiceLabel = voiceLabel.replace(" ", "_");

                    // Here the rate is 44100*3.25/4 = 35831.25 Hz, which lowers the pitch to
                    // 0.8125 of the original. atempo=4/3.25 ≈ 1.23 restores the speed, because the
                    // two factors multiply to 1.
                    String executableCmd = "-hwaccel_device 0 -i " + Environment.getExternalStorageDirectory()
                            + File.separator + "VideoVoiceChangerTemp/out.mp3 "
                            + "-movflags +ultrafast -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental "
                            + "-af atempo=4/3.25,asetrate=44100*3.25/4 -vn "
                            + Environment.getExternalStorageDirectory().getPath() + File.separator
                            + "VideoVoiceChangerTemp" + File.separator + "output.mp3 -y -threads 1000";
                    command = executableCmd.split(" ");
                    allcommandexe();
                } else {
                    Toast.makeText(getApplicationContext(), "The selected video is not accessible!", Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case R.id.btncategorymale3:
                if (filepath.length() != 0) {
                    voiceLabel = "Mid-Aged Man_";
                    voiceLabel = voiceLabel.replace(" ", "_");

                    // Here the rate is 44100*3/4 = 33075 Hz, so the pitch drops to 0.75.
                    // atempo=4/3 brings the duration back to the original.
                    String executableCmd = "-hwaccel_device 0 -i " + Environment.getExternalStorageDirectory()
                            + File.separator + "VideoVoiceChangerTemp/out.mp3 "
                            + "-movflags +ultrafast -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental "
                            + "-af atempo=4/3,asetrate=44100*3/4 -vn "
                            + Environment.getExternalStorageDirectory().getPath() + File.separator
                            + "VideoVoiceChangerTemp" + File.separator + "output.mp3 -y -threads 1000";
                    command = executableCmd.split(" ");
                    allcommandexe();
                } else {
                    Toast.makeText(getApplicationContext(), "The selected video is not accessible!", Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case R.id.btncategorymale5:
                if (filepath.length() != 0) {
                    voiceLabel = "Old Man_";
                    voiceLabel = voiceLabel.replace(" ", "_");

                    // Here the rate is 44100*2.5/4 = 27562.5 Hz, the deepest preset at 0.625 of
                    // the original pitch. atempo=4/2.5 = 1.6 keeps the length unchanged.
                    String executableCmd = "-hwaccel_device 0 -i " + Environment.getExternalStorageDirectory()
                            + File.separator + "VideoVoiceChangerTemp/out.mp3 "
                            + "-movflags +ultrafast -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental "
                            + "-af atempo=4/2.5,asetrate=44100*2.5/4 -vn "
                            + Environment.getExternalStorageDirectory().getPath() + File.separator
                            + "VideoVoiceChangerTemp" + File.separator + "output.mp3 -y -threads 1000";
                    command = executableCmd.split(" ");
                    allcommandexe();
                } else {
                    Toast.makeText(getApplicationContext(), "The selected video is not accessible!", Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case R.id.btncategoryfemale1:
                if (filepath.length() != 0) {
                    voiceLabel = "Little Girl_";
                    voiceLabel = voiceLabel.replace(" ", "_");

                    // Here the rate is 44100*4.75/3 = 69825 Hz, which raises the pitch by about
                    // 1.58. atempo=3/4.75 ≈ 0.63 cancels the speed-up.
                    String executableCmd = "-hwaccel_device 0 -i " + Environment.getExternalStorageDirectory()
                            + File.separator + "VideoVoiceChangerTemp/out.mp3 "
                            + "-movflags +ultrafast -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental "
                            + "-af atempo=3/4.75,asetrate=44100*4.75/3 -vn "
                            + Environment.getExternalStorageDirectory().getPath() + File.separator
                            + "VideoVoiceChangerTemp" + File.separator + "output.mp3 -y -threads 1000";
                    command = executableCmd.split(" ");
                    allcommandexe();
                } else {
                    Toast.makeText(getApplicationContext(), "The selected video is not accessible!", Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case R.id.btncategoryfemale2:
                if (filepath.length() != 0) {
                    voiceLabel = "Young Girl_";
                    voiceLabel = voiceLabel.replace(" ", "_");

                    // Here the rate is 44100*3.75/3 = 55125 Hz, which raises the pitch by 1.25.
                    // atempo=3/3.75 = 0.8 keeps the duration.
                    String executableCmd = "-hwaccel_device 0 -i " + Environment.getExternalStorageDirectory()
                            + File.separator + "VideoVoiceChangerTemp/out.mp3 "
                            + "-movflags +ultrafast -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental "
                            + "-af atempo=3/3.75,asetrate=44100*3.75/3 -vn "
                            + Environment.getExternalStorageDirectory().getPath() + File.separator
                            + "VideoVoiceChangerTemp" + File.separator + "output.mp3 -y -threads 1000";
                    command = executableCmd.split(" ");
                    allcommandexe();
                } else {
                    Toast.makeText(getApplicationContext(), "The selected video is not accessible!", Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case R.id.btncategoryfemale3:
                if (filepath.length() != 0) {
                    voiceLabel = "Mid-aged Woman_";
                    voiceLabel = voiceLabel.replace(" ", "_");

                    // Here the rate is 44100*4.25/3 = 62475 Hz, which raises the pitch by about
                    // 1.42. atempo=3/4.25 ≈ 0.71 offsets the speed.
                    String executableCmd = "-hwaccel_device 0 -i " + Environment.getExternalStorageDirectory()
                            + File.separator + "VideoVoiceChangerTemp/out.mp3 "
                            + "-movflags +ultrafast -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental "
                            + "-af atempo=3/4.25,asetrate=44100*4.25/3 -vn "
                            + Environment.getExternalStorageDirectory().getPath() + File.separator
                            + "VideoVoiceChangerTemp" + File.separator + "output.mp3 -y -threads 1000";
                    command = executableCmd.split(" ");
                    allcommandexe();
                } else {
                    Toast.makeText(getApplicationContext(), "The selected video is not accessible!", Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case R.id.btncategoryfemale4:
                if (filepath.length() != 0) {
                    voiceLabel = "Old Woman_";
                    voiceLabel = voiceLabel.replace(" ", "_");

                    // Here the rate is 44100*4.5/3 = 66150 Hz, which raises the pitch by 1.5.
                    // atempo=3/4.5 ≈ 0.67 restores the original length.
                    String executableCmd = "-hwaccel_device 0 -i " + Environment.getExternalStorageDirectory()
                            + File.separator + "VideoVoiceChangerTemp/out.mp3 "
                            + "-movflags +ultrafast -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental "
                            + "-af atempo=3/4.5,asetrate=44100*4.5/3 -vn "
                            + Environment.getExternalStorageDirectory().getPath() + File.separator
                            + "VideoVoiceChangerTemp" + File.separator + "output.mp3 -y -threads 1000";
                    command = executableCmd.split(" ");
                    allcommandexe();
                } else {
                    Toast.makeText(getApplicationContext(), "The selected video is not accessible!", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    /**
     * This runs from the onSuccess of stage one, so output.mp3 exists when the player opens it.
     * prepare() is synchronous; if it throws IOException, the trace is printed and the dialog
     * still opens with an unprepared player.
     */
    public void calldialogbox() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.createvideodialog);
        dialog.setCancelable(false);
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(newfilepath));
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        dialog.getWindow().setTitleColor(getResources().getColor(R.color.White));
        btnok = dialog.findViewById(R.id.btnokdialog);
        play = dialog.findViewById(R.id.play);
        cancel = dialog.findViewById(R.id.cancel);
        seekbar = dialog.findViewById(R.id.seekBar);
        textstartduration = dialog.findViewById(R.id.textstartduration);
        textendduration = dialog.findViewById(R.id.textendduration);
        // The seekbar stays disabled until playSong enables it below, so the user cannot drag it
        // before its range is set.
        seekbar.setEnabled(false);
        seekbar.setOnSeekBarChangeListener(this);

        // This only resets the seekbar and starts the timer loop. Sound begins when the play
        // button is tapped.
        playSong();

        btnok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The preview player is released before the merge starts. On its next run, the
                // update task then throws on the released player, and its catch stops it from
                // rescheduling.
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                } catch (IllegalStateException | NullPointerException e) {
                }
                if (filepath.length() != 0) {
                    // The timestamp is formatted again here and stored in the field. loadVideo
                    // later reads the same value, so both build the same file name.
                    timestamp = DateFormat.format("dd-MM-yyyy-HH-mm-ss", Calendar.getInstance().getTime());
                    // Video comes from the trimmed file (input 0) and audio from the converted
                    // output.mp3 (input 1). The video stream is copied without re-encoding, and
                    // the audio is encoded to AAC. The output name voiceLabel + timestamp + "_" +
                    // vName must stay identical to the one loadVideo builds, or the preview opens a
                    // file that does not exist.
                    String executableCmd = "-hwaccel_device 2 -i " + Environment.getExternalStorageDirectory()
                            + File.separator + "VideoVoiceChangerTemp/" + TrimVideoActivity.trimmed_name + " -i "
                            + Environment.getExternalStorageDirectory() + File.separator
                            + "VideoVoiceChangerTemp/output.mp3 "
                            + "-c:v copy -c:a aac -map 0:v -map 1:a "
                            + "-movflags +faststart -preset ultrafast -tune fastdecode -tune zerolatency -strict experimental -vsync cfr "
                            + Environment.getExternalStorageDirectory().getPath() + File.separator + "VideoVoiceChanger"
                            + File.separator + voiceLabel + timestamp + "_" + MainActivity.vName + " -y -threads 1000";
                    command = executableCmd.split(" ");
                    // The merge runs through videocreate, which shows the progress dialog. The
                    // preview dialog is dismissed right after, while FFmpeg is still working.
                    videocreate();
                } else {
                    Toast.makeText(getApplicationContext(), "The selected video is not accessible!", Toast.LENGTH_SHORT)
                            .show();
                }
                dialog.dismiss();

            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel releases the player and closes the dialog but keeps output.mp3. Choosing
                // another preset overwrites that file, because the commands pass -y.
                if (newfilepath != null) {
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                    } catch (IllegalStateException | NullPointerException e) {
                    }
                }
                dialog.dismiss();
            }
        });

        play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button toggles between pause and resume, and its icon always shows the
                // action the next tap will perform.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                    // Pause and change button image to play button
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        play.setImageResource(R.drawable.playb);
                        // Updating progress bar
                        updateProgressBar();
                    }
                } else {
                    // Resume song
                    if (mediaPlayer != null) {

                        mediaPlayer.start();
                        // Changing button image to pause button
                        play.setImageResource(R.drawable.pauseb);

                    }

                }
                // The completion listener is set again on every tap. When playback ends, playSong
                // resets the seekbar to 0 and restarts the timer, and the icon returns to play.
                mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playSong();
                        play.setImageResource(R.drawable.playb);
                    }
                });

            }
        });
        dialog.show();
    }

    /**
     * The seekbar runs on a fixed 0–100 scale, and mUpdateTimeTask converts the player's position
     * into that scale. The catch blocks print the exception and stop the method.
     */
    public void playSong() {
        try {

            // set Progress bar values
            seekbar.setEnabled(true);
            seekbar.setProgress(0);
            seekbar.setMax(100);

            // Updating progress bar
            updateProgressBar();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // This posts one run of mUpdateTimeTask 100 ms from now. Each run then reposts itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Refreshes the time labels and seekbar, rescheduling itself on the handler
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Each run reads the total length and the current position in milliseconds, shows both
        // through utils, and sets the seekbar to the percentage that getProgressPercentage
        // returns. Then it schedules itself again. Any exception, such as one from a released
        // player, skips the repost and ends the loop.
        public void run() {
            try {
                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();

                // Displaying Total Duration time
                textendduration.setText("" + utils.milliSecondsToTimer(totalDuration));
                // Displaying time completed playing
                textstartduration.setText("" + utils.milliSecondsToTimer(currentDuration));

                // Updating progress bar
                int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                seekbar.setProgress(progress);

                // Running this again after 100 milliseconds
                mHandler.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    };

    /**
     * Binary loading is asynchronous. A device that FFmpeg does not support gets a toast right
     * away, and no command can run on it.
     */
    private void loadFFmpegBinary() {
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device
            Toast.makeText(getApplicationContext(), "FFmpeg is not supported by this device!", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * This is the stage-one handler. Each progress line from FFmpeg replaces the dialog text, and
     * success opens the preview dialog. onFinish follows both success and failure, so the progress
     * dialog closes either way.
     */
    private void executeFFmpegCommands() {
        try {
            // to execute "ffmpeg -version" command you just need to pass "-version"
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String message) {
                    Log.d("hii onprogress", "onprogress: " + message);
                    progressDialog.setMessage("Processing at\n" + message);

                }

                @Override
                public void onFailure(String s) {
                    Toast.makeText(getApplicationContext(), "Audio conversion Failed!", Toast.LENGTH_SHORT).show();
                    Log.d("hii", "onFailure: " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Toast.makeText(getApplicationContext(), " Audio Converted  Successful!", Toast.LENGTH_SHORT).show();
                    Log.d("hii", "onSuccess: " + s);
                    calldialogbox();

                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            Toast.makeText(getApplicationContext(), "FFmpeg is already running, please wait!", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * This is the stage-two handler, which merges video and audio. It works like
     * executeFFmpegCommands, except that success opens the saved video through loadVideo instead
     * of the preview dialog.
     */
    private void executeFFmpegCommand2() {
        try {
            // to execute "ffmpeg -version" command you just need to pass "-version"
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(String message) {

                    Log.d("hii", "onProgress: " + message);
                    progressDialog.setMessage("Processing at\n" + message);

                }

                @Override
                public void onFailure(String s) {
                    Toast.makeText(getApplicationContext(), "Audio conversion Failed!", Toast.LENGTH_SHORT).show();
                    Log.d("hii", "onFailure: " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Toast.makeText(getApplicationContext(), " Audio Converted  Successful!", Toast.LENGTH_SHORT).show();
                    Log.d("hii", "onSuccess: " + s);
                    loadVideo();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            Toast.makeText(getApplicationContext(), "FFmpeg is already running, please wait!", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Write access to external storage is needed because both stages read and write files there.
     * The request is made only when the permission is not already granted.
     */
    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Storage Permissions not allowed, app might not work!", Toast.LENGTH_SHORT)
                        .show();
            }
            // REQUEST_PERMISSIONS identifies this request in the result that the system delivers
            // back to the activity.
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        }
    }

    /**
     * Stage one starts here. The dialog is shown first so the user sees it while the command is
     * handed to FFmpeg.
     */
    public void allcommandexe() {
        progressDialog.show();
        // setLayout only takes effect after show(), which is why it comes second. The height is a
        // fixed 550 pixels.
        progressDialog.getWindow().setLayout(screenWidth - 100, 550);
        if (filepath.length() != 0) {
            // FFmpeg runs the command in the background; it is started on the UI thread, where its
            // toasts can show. The progress dialog shown above stays up until onFinish dismisses it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    executeFFmpegCommands();
                }
            });

        } else {
            Toast.makeText(getApplicationContext(), "The selected video is not accessible!", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * The listener fires for programmatic setProgress calls as well as for user drags. Either way,
     * it schedules another update run.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        updateProgressBar();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping the updates during a drag keeps the timer from moving the thumb away from the
        // user's finger.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mediaPlayer != null) {

            int totalDuration = mediaPlayer.getDuration();
            // The thumb position on the 0–100 scale is converted by utils into a position in
            // milliseconds within totalDuration. The player then seeks to it, and the periodic
            // updates resume.
            int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
            // forward or backward to certain seconds
            Log.e("hi current", "" + currentPosition);
            mediaPlayer.seekTo(currentPosition);

            // update timer progress again
            updateProgressBar();
        } else {
            Toast.makeText(this, "please select song firest", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stage two starts here, in the same way allcommandexe starts stage one, but it runs the merge
     * command through executeFFmpegCommand2.
     */
    public void videocreate() {
        progressDialog.show();
        progressDialog.getWindow().setLayout(screenWidth - 100, 550);

        if (filepath.length() != 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    executeFFmpegCommand2();
                }
            });

        } else {
            Toast.makeText(getApplicationContext(), "The selected video is not accessible!", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void loadVideo() {
        // The name is rebuilt from voiceLabel, timestamp and MainActivity.vName, in the same order
        // as the output path of the merge command, for example "Old_Man_" + timestamp + "_" +
        // vName.
        videoFileName = voiceLabel + timestamp + "_" + MainActivity.vName;
        File root = Environment.getExternalStorageDirectory();
        File currentEpisode = new File(root, "/VideoVoiceChanger/" + videoFileName);
        // The scan registers the new file with the media store as video, so gallery apps can list
        // it.
        MediaScannerConnection.scanFile(SelectCategoryActivity.this, new String[]{currentEpisode.getPath()},
                new String[]{"video/*"}, null);
        Intent i = new Intent(this, Preview.class);
        // Preview receives the file URI as a string under the key "path".
        i.putExtra("path", Uri.fromFile(currentEpisode).toString());
        Log.e("urifromfile", "clicked" + Uri.fromFile(currentEpisode).toString());
        startActivity(i);
    }

    /**
     * The result is true only when there is an active network that is both available and
     * connected. With no active network, the first check returns false before either method is
     * called.
     */
    static boolean isNetConnected(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected());
    }

    /**
     * doInBackground returns as soon as videocreate has handed the command to FFmpeg. onPostExecute
     * therefore reports completion before the encoding has finished.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            // videocreate shows the progress dialog and hands the merge command to FFmpeg.
            videocreate();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so it can show the toast.
            Toast.makeText(SelectCategoryActivity.this, "complete", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
