/*
 * Reads the copied video's length into two whole-second seek bars, and on the trim tap runs one
 * FFmpeg command with two outputs. onCreate must run before any tap, since it loads the FFmpeg
 * binary and sets up the bars that onClick reads. The command's callbacks come back on the main
 * thread. Only a successful run opens SelectCategoryActivity; a bad range, a failure or a busy
 * FFmpeg shows a toast and leaves the user on this screen.
 */
package com.example.romil.audiomanipulator;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;

/**
 * Lets the user choose a start and an end in seconds, then cuts that range of the video into
 * VideoVoiceChangerTemp/trimmed_name and its audio, at 44.1 kHz, into VideoVoiceChangerTemp/out.mp3.
 */
public class TrimVideoActivity extends AppCompatActivity implements OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so SelectCategoryActivity finds the trimmed video to mux the new audio onto.
     */
    static String trimmed_name;
    /**
     * The plain file that MainActivity copied the pick to, taken from the intent's file Uri.
     */
    File video;
    /**
     * Both bars count whole seconds from 0 to the video's length. Nothing keeps start below end
     * while dragging, so onClick checks the range.
     */
    SeekBar seekstart, seekend;
    TextView textrange;
    Utilities utils = new Utilities();
    FFmpeg ffmpeg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_video);
        video = new File(getIntent().getData().getPath());
        seekstart = findViewById(R.id.seekstart);
        seekend = findViewById(R.id.seekend);
        textrange = findViewById(R.id.textrange);
        findViewById(R.id.btntrim).setOnClickListener(this);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(video.getPath());
        // METADATA_KEY_DURATION is in milliseconds, and the integer division drops the fraction: a
        // 4500 ms video gives 4, so its last half second can't be chosen as an end.
        int seconds = (int) (Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
        try {
            // release() is declared to throw IOException here. A failure is only printed, because
            // the duration has already been read.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        seekstart.setMax(seconds);
        seekend.setMax(seconds);
        // The end starts at the last second, so bars left untouched select the whole video, for
        // example 0:00 - 0:04 for a 4 s clip.
        seekend.setProgress(seconds);
        // The listeners are attached after the first progress values are set, so showRange is
        // called once by hand for the first label.
        seekstart.setOnSeekBarChangeListener(this);
        seekend.setOnSeekBarChangeListener(this);
        showRange();

        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        try {
            // The load's handler is empty, so whether the binary loaded is never checked before
            // onClick runs a command.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            Toast.makeText(getApplicationContext(), "FFmpeg is not supported by this device!", Toast.LENGTH_SHORT).show();
        }
    }

    private void showRange() {
        // Bar values are seconds, so they are multiplied by 1000L to give the milliseconds that
        // milliSecondsToTimer expects; 65 becomes "1:05".
        textrange.setText(utils.milliSecondsToTimer(seekstart.getProgress() * 1000L) + " - "
                + utils.milliSecondsToTimer(seekend.getProgress() * 1000L));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This fires for user drags and for setProgress calls alike, so the label follows both.
        showRange();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        int start = seekstart.getProgress();
        int end = seekend.getProgress();
        // Equal values are refused as well, since a zero-length range has nothing to cut.
        if (end <= start) {
            Toast.makeText(this, "The end must be after the start!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The prefix keeps the cut apart from the picked copy, which sits in the same folder under
        // vName.
        trimmed_name = "trimmed_" + video.getName();
        // Split on single spaces like every command of the app: the paths hold none.
        String temp = Environment.getExternalStorageDirectory() + File.separator + "VideoVoiceChangerTemp" + File.separator;
        // -ss and -to before -i limit the input to start..end in seconds. -c copy writes the first
        // output stream-copied, without re-encoding. -vn -ar 44100 makes the second output audio
        // only, resampled to 44.1 kHz. -y overwrites the files left by the last run.
        String executableCmd = "-ss " + start + " -to " + end + " -i " + video.getPath()
                + " -c copy " + temp + trimmed_name + " -vn -ar 44100 " + temp + "out.mp3 -y";
        try {
            // execute returns at once; the handler's methods run later, after the command ends.
            ffmpeg.execute(executableCmd.split(" "), new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Toast.makeText(getApplicationContext(), "Trimming Failed!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    // The next screen gets no extras; it relies on trimmed_name, which is left in
                    // the static field.
                    startActivity(new Intent(TrimVideoActivity.this, SelectCategoryActivity.class));
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Only one command can run at a time, so a second tap during a trim lands here and
            // nothing new starts.
            Toast.makeText(getApplicationContext(), "FFmpeg is already running, please wait!", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
