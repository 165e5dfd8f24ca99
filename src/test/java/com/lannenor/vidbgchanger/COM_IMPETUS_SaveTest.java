/*
 * Runs the save path end to end under Robolectric, then checks the written video with the ffmpeg
 * and ffprobe installed on the machine running the tests. waitFor idles the main looper between
 * sleeps so that callbacks posted by ffmpeg get to run. run starts a host command and fails on a
 * non-zero exit. assertColor compares each channel within 40. The cases are a full save, a missing
 * scratch folder, and a trim and a mix whose input file does not exist.
 */
package com.lannenor.vidbgchanger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Done, a length, the trim and the mix through the machine's ffmpeg, then the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class COM_IMPETUS_SaveTest {

    // ffmpeg runs on threads of its own and reports on the main looper: idle it for up to a minute.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 600 rounds of 100 ms make the one-minute cap. On timeout the loop simply ends and leaves
        // the assertions that follow to fail.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output is read to the end before waitFor so the process cannot stall on a full pipe.
        // With stderr merged in, the text becomes the failure message if the exit code is not 0.
        String output = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    private static void assertColor(int expected, int actual) {
        // A tolerance of 40 allows for colour shifts from video encoding; an expected red of 255
        // accepts any value from 215 up.
        assertEquals(Color.red(expected), Color.red(actual), 40);
        assertEquals(Color.green(expected), Color.green(actual), 40);
        assertEquals(Color.blue(expected), Color.blue(actual), 40);
    }

    @Test
    public void doneAndFiveSecondsMakeTheMixAndOpenThePreview() throws Exception {
        // Creating Android/data is what separates this run from the one below that expects a
        // warning and no length dialog.
        new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
        Bitmap cut = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.RED);
        COM_IMPETUS_Utilsa.rem_bit = cut;
        COM_IMPETUS_EditAct activity = Robolectric.buildActivity(COM_IMPETUS_EditAct.class).setup().get();

        activity.findViewById(R.id.done).performClick();
        // button1 of the length dialog is taken as five seconds, which the 5.0 duration check
        // below relies on.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The file at newpaths is deleted as cleanup once the preview has been started.
        new File(activity.newpaths).delete();

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(COM_IMPETUS_VideoPreview.class.getName(), preview.getComponent().getClassName());
        assertNotEquals(0, COM_IMPETUS_Utilsa.previewAfterSave);
        File video = new File(COM_IMPETUS_Utilsdata.savedVideoPath);
        // The video must land in the ClipBackdrop folder, named vd_ plus 14 digits, which matches
        // a yyyyMMddHHmmss time stamp.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ClipBackdrop"), video.getParentFile());
        assertTrue(video.getName().matches("vd_\\d{14}\\.mp4"));
        // ffprobe prints the container duration in seconds. 5 within 0.2 shows that the chosen
        // length reached the output.
        assertEquals(5.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", video.getPath())), 0.2);

        // The sticker, a wide red band across the middle, lies over the first clip's blue.
        File still = new File(video.getParent(), "still.png");
        // Only the first frame is exported, then decoded with BitmapFactory so its pixels can be
        // read.
        run("ffmpeg", "-v", "error", "-y", "-i", video.getPath(), "-frames:v", "1", still.getPath());
        byte[] png = Files.readAllBytes(still.toPath());
        Bitmap frame = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The middle must show the sticker's red while a point one twelfth of the way down still
        // shows the clip's blue. So the snapshot laid over the clip is mostly clear, with the band
        // across its middle.
        assertColor(Color.RED, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        assertColor(0xFF1E88E5, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 12));
    }

    @Test
    public void doneWithoutTheScratchFolderWarnsAndOffersNoLength() {
        COM_IMPETUS_Utilsa.rem_bit = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        COM_IMPETUS_EditAct activity = Robolectric.buildActivity(COM_IMPETUS_EditAct.class).setup().get();
        activity.findViewById(R.id.done).performClick();
        assertEquals("Something Wrong", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void trimOrMixWithoutItsInputFailsWithoutGoingOn() throws Exception {
        COM_IMPETUS_MainActivity activity = Robolectric.buildActivity(COM_IMPETUS_MainActivity.class).setup().get();
        // Takes the next started intent off the queue before the tasks run, so the null check
        // later sees only what the mix might start.
        shadowOf(activity).getNextStartedActivity();
        File output = new File(activity.getCacheDir(), "out.mp4");
        List<String> trimmed = new ArrayList<>();
        // The trim gets a path that does not exist. trimmed collects whatever the task passes to
        // its callback, and it must stay empty.
        new COM_IMPETUS_AsyncTrim(activity, new File(activity.getCacheDir(), "none.mp4").getPath(), "5",
                output.getPath(), trimmed::add).execute();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something Wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(new ArrayList<>(), trimmed);

        // Resetting the toasts lets the wait below see only the mix's own failure toast.
        ShadowToast.reset();
        new COM_IMPETUS_MyMpegclass.BgMixer(activity, new File(activity.getCacheDir(), "none.mp4").getPath(),
                output.getPath()).execute();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something Wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(output.exists());
    }
}
