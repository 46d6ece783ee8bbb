/*
 * Robolectric tests that drive the pick and trim screens against real media: the clips are made by
 * this machine's ffmpeg and measured with ffprobe. pickVideo and pickAndTrim are static so that
 * SelectCategoryActivityTest reuses them as setup. waitFor must idle the main looper, because the
 * FFmpeg stub posts its callbacks there and a test that never idles never sees them.
 */
package com.example.romil.audiomanipulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Where the app's working files land under Robolectric's external storage, so tests can probe
     * them.
     */
    static File temp(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), "VideoVoiceChangerTemp"), name);
    }

    /** Runs this machine's ffmpeg or ffprobe and returns what it prints. */
    static String run(String... command) throws Exception {
        // Stderr is merged into stdout so one read drains both and the process can't stall on a
        // full pipe. A nonzero exit fails the test, with the output as the message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    static double probe(File media, String entry) throws Exception {
        // csv=p=0 prints bare values one per line, and only the first line is parsed, such as a
        // single duration or a single stream's sample rate.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", entry, "-of", "csv=p=0",
                media.getPath()).split("\n")[0]);
    }

    /** Idles the main looper, where FFmpeg's callbacks arrive, until done holds. */
    static void waitFor(BooleanSupplier done) throws Exception {
        // At most 600 rounds of 50 ms, about 30 s; after that the final assert fails if the
        // condition still doesn't hold.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Picks a 4 s clip made with ffmpeg, as the system's picker answers, and returns the opened trim screen. */
    static TrimVideoActivity pickVideo() throws Exception {
        // The space in the name checks that MainActivity turns it into an underscore. Further
        // down, -g 10 at 10 fps puts a keyframe at each second, so a stream-copied cut from 1 s
        // starts on one.
        File clip = new File(Files.createTempDirectory("picked").toFile(), "my clip.mp4");
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=4:size=160x120:rate=10", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=4", "-c:v", "mpeg4", "-g", "10", "-c:a", "aac", clip.getPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnpick).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals("video/*", picker.getType());
        // The file Uri's display name and its last segment are both "my clip.mp4", so vName comes
        // out the same either way.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        Intent trim = shadowOf(main).getNextStartedActivity();
        assertEquals(TrimVideoActivity.class.getName(), trim.getComponent().getClassName());
        // Robolectric's retriever reads no real file, so the 4000 ms that TrimVideoActivity parses
        // must be registered for the copied path before the activity is built.
        ShadowMediaMetadataRetriever.addMetadata(trim.getData().getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        return Robolectric.buildActivity(TrimVideoActivity.class, trim).setup().get();
    }

    /** Trims seconds 1 to 3 of the picked clip and returns the voice screen that opens. */
    static SelectCategoryActivity pickAndTrim() throws Exception {
        TrimVideoActivity trim = pickVideo();
        ((SeekBar) trim.findViewById(R.id.seekstart)).setProgress(1);
        ((SeekBar) trim.findViewById(R.id.seekend)).setProgress(3);
        trim.findViewById(R.id.btntrim).performClick();
        // Only the trim's success callback starts an activity, so a started activity marks the
        // FFmpeg command as finished.
        waitFor(() -> shadowOf(trim).peekNextStartedActivity() != null);
        Intent voices = shadowOf(trim).getNextStartedActivity();
        assertEquals(SelectCategoryActivity.class.getName(), voices.getComponent().getClassName());
        return Robolectric.buildActivity(SelectCategoryActivity.class, voices).setup().get();
    }

    @Test
    public void pickedVideoSetsNameMakesFoldersAndOpensTrimming() throws Exception {
        TrimVideoActivity trim = pickVideo();
        assertEquals("my_clip.mp4", MainActivity.vName);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VideoVoiceChanger").isDirectory());
        // Equality with temp() shows the copy landed in VideoVoiceChangerTemp under the
        // underscored name.
        assertEquals(temp("my_clip.mp4"), trim.video);
        assertEquals("0:00 - 0:04", ((android.widget.TextView) trim.findViewById(R.id.textrange)).getText().toString());
    }

    @Test
    public void trimWritesCutClipAnd44kAudioThenOpensVoiceScreen() throws Exception {
        pickAndTrim();
        File trimmed = temp(TrimVideoActivity.trimmed_name);
        assertEquals("trimmed_my_clip.mp4", trimmed.getName());
        // Seconds 1 to 3 give 2 s; the 0.2 s tolerance allows for frame and packet boundaries of
        // the copied cut.
        assertEquals(2.0, probe(trimmed, "format=duration"), 0.2);
        File out = temp("out.mp3");
        assertEquals(44100, probe(out, "stream=sample_rate"), 0);
        assertEquals(2.0, probe(out, "format=duration"), 0.2);
    }

    @Test
    public void endNotAfterStartToastsAndRunsNothing() throws Exception {
        TrimVideoActivity trim = pickVideo();
        ((SeekBar) trim.findViewById(R.id.seekstart)).setProgress(3);
        ((SeekBar) trim.findViewById(R.id.seekend)).setProgress(2);
        trim.findViewById(R.id.btntrim).performClick();
        assertEquals("The end must be after the start!", ShadowToast.getTextOfLatestToast());
        // The looper is idled first so that any posted callback would have run; only then do no
        // started activity and no out.mp3 show that nothing ran.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(trim).getNextStartedActivity());
        assertTrue(!temp("out.mp3").exists());
    }
}
