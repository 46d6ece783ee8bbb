/*
 * Robolectric tests of the voice screen. They trim a real clip through MainActivityTest's helpers,
 * tap a voice, and check with ffprobe what this machine's ffmpeg wrote. They then drive the
 * preview dialog's play button, seek bar and cancel, and the OK button's save and the Preview
 * screen. Playback is faked by ShadowMediaPlayer, which needs each source's duration registered
 * before it is opened. The tests read the activity's fields and statics directly, so they live in
 * the same package.
 */
package com.example.romil.audiomanipulator;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.example.romil.audiomanipulator.MainActivityTest.pickAndTrim;
import static com.example.romil.audiomanipulator.MainActivityTest.probe;
import static com.example.romil.audiomanipulator.MainActivityTest.temp;
import static com.example.romil.audiomanipulator.MainActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelectCategoryActivityTest {
    /**
     * The eight voice buttons that the first test expects to be visible.
     */
    static final int[] VOICES = {R.id.btncategorymale1, R.id.btncategorymale2, R.id.btncategorymale3,
            R.id.btncategorymale5, R.id.btncategoryfemale1, R.id.btncategoryfemale2, R.id.btncategoryfemale3,
            R.id.btncategoryfemale4};

    /** Taps Old Man on the voice screen and returns the preview dialog; the player learns output.mp3's 2 s. */
    static Dialog changeVoice(SelectCategoryActivity activity) throws Exception {
        // ShadowMediaPlayer plays only sources registered beforehand. This registers output.mp3,
        // by a Uri of its plain path, with 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(temp("output.mp3").getPath())),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // btncategorymale5 is the voice whose label the tests check as "Old_Man_".
        activity.findViewById(R.id.btncategorymale5).performClick();
        // The dialog with the play button appears only after the conversion's callback, so waiting
        // for it also waits for the FFmpeg run.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.play) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void voiceScreenOpensFullScreenWithVoicesAndAsksForStorage() {
        SelectCategoryActivity activity = Robolectric.buildActivity(SelectCategoryActivity.class).setup().get();
        // FLAG_FULLSCREEN is one bit of the window's flags, so it is masked out and tested for
        // nonzero.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        for (int id : VOICES) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertTrue(activity.findViewById(R.id.adView_home).isShown());
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // With the rationale flag set, a fresh activity takes the refused branch: it shows the
        // toast and still asks for the permission again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        SelectCategoryActivity denied = Robolectric.buildActivity(SelectCategoryActivity.class).setup().get();
        assertEquals("Storage Permissions not allowed, app might not work!", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                shadowOf(denied).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void voiceTapConvertsAudioAndPreviewDialogPlaysSeeksAndCancels() throws Exception {
        SelectCategoryActivity activity = pickAndTrim();
        Dialog dialog = changeVoice(activity);
        // The trailing underscore of the label separates it from the time stamp in the saved
        // file's name.
        assertEquals("Old_Man_", SelectCategoryActivity.voiceLabel);
        // Old Man relabels 44100 Hz at 27562.5 Hz; the mp3 encoder keeps the nearest rate it has.
        assertEquals(24000, probe(temp("output.mp3"), "stream=sample_rate"), 0);
        assertEquals(2.0, probe(temp("output.mp3"), "format=duration"), 0.2);

        ImageButton play = dialog.findViewById(R.id.play);
        // The first tap starts the player and shows the pause icon; the next tap pauses it and
        // brings back the play icon.
        play.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pauseb, shadowOf(play.getDrawable()).getCreatedFromResId());
        // 1.1 s of looper time lets the dialog's timed label updates run, so elapsed shows 0:01 of
        // the registered 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("0:01", ((TextView) dialog.findViewById(R.id.textstartduration)).getText().toString());
        assertEquals("0:02", ((TextView) dialog.findViewById(R.id.textendduration)).getText().toString());
        play.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.playb, shadowOf(play.getDrawable()).getCreatedFromResId());

        SeekBar seekBar = dialog.findViewById(R.id.seekBar);
        // 25 percent of the 2000 ms duration is 500 ms, as Utilities.progressToTimer(25, 2000)
        // gives: 25 × 2000 / 100.
        seekBar.setProgress(25);
        // setProgress does not call onStopTrackingTouch, so the test calls it as the end of a drag
        // would, and the expected 500 ms position follows from that call.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, activity.mediaPlayer.getCurrentPosition());

        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel must release the player; a released MediaPlayer is in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
    }

    @Test
    public void okSavesVideoWithNewVoiceAndPreviewPlaysIt() throws Exception {
        SelectCategoryActivity activity = pickAndTrim();
        changeVoice(activity).findViewById(R.id.btnokdialog).performClick();
        shadowOf(activity).getNextStartedActivity(); // the storage permission request
        // Saving runs another FFmpeg command; the Preview start marks it as done.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        File saved = new File(Environment.getExternalStorageDirectory(), "VideoVoiceChanger/" + SelectCategoryActivity.videoFileName);
        // The name is the voice label, six groups of digits (two, two, four, two, two, two) joined
        // by dashes, an underscore, then vName.
        assertTrue(saved.getName().matches("Old_Man_\\d\\d-\\d\\d-\\d{4}-\\d\\d-\\d\\d-\\d\\d_my_clip\\.mp4"));
        // The saved video carries the converted 24 kHz audio, not the 44.1 kHz audio from the
        // trim.
        assertEquals(24000, probe(saved, "stream=sample_rate"), 0);
        assertEquals(2.0, probe(saved, "format=duration"), 0.2);
        // The saved path is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(Preview.class.getName(), preview.getComponent().getClassName());
        // Preview receives the file Uri as a string extra, not as the intent's data.
        assertEquals(Uri.fromFile(saved).toString(), preview.getStringExtra("path"));
        VideoView video = Robolectric.buildActivity(Preview.class, preview).setup().get().findViewById(R.id.videoView);
        assertEquals(Uri.fromFile(saved).toString(), shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // A second save with the same voice, a second later, gets its own name and keeps the first video.
        Thread.sleep(1000);
        changeVoice(activity).findViewById(R.id.btnokdialog).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The voice and vName are the same both times, so only the time stamp tells the names
        // apart; that is why the test sleeps a full second first.
        assertNotEquals(saved.getName(), SelectCategoryActivity.videoFileName);
        assertEquals(2.0, probe(saved, "format=duration"), 0.2);
    }

    @Test
    public void missingAudioFailsAndSecondTapWhileRunningIsRefused() throws Exception {
        // No trim happens in this test, so the voice command finds no audio to read and fails.
        SelectCategoryActivity activity = Robolectric.buildActivity(SelectCategoryActivity.class).setup().get();
        activity.findViewById(R.id.btncategoryfemale1).performClick();
        // This tap comes while the first command is still running in the stub, so execute throws
        // and the activity shows the "already running" toast before the failure arrives.
        activity.findViewById(R.id.btncategoryfemale2).performClick();
        waitFor(() -> "FFmpeg is already running, please wait!".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "Audio conversion Failed!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void isNetConnectedFollowsTheActiveNetwork() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Robolectric starts with a connected active network; clearing it must make isNetConnected
        // false.
        assertTrue(SelectCategoryActivity.isNetConnected(RuntimeEnvironment.getApplication()));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(SelectCategoryActivity.isNetConnected(RuntimeEnvironment.getApplication()));
    }
}
