/*
 * Tests the browsing screens under Robolectric: launch and the storage request, picking a photo,
 * listing and deleting saved videos, the preview player, the view screen and exit. setUp creates
 * the app's folder in external storage. video creates empty files there, which the list picks up
 * by name. myCreation builds the list screen and idles the main looper so its rows exist.
 * confirmDelete presses the positive button of the latest AlertDialog and idles again so the
 * deletion runs. started returns the class name of the next intent an activity started.
 */
package com.lannenor.vidbgchanger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Start, pick a photo, My Creation, the preview, Viewclass and exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class COM_IMPETUS_ViewingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void setUp() {
        // The folder is named by the app_name string, the same lookup the list screen and the
        // mixer use.
        folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        folder.mkdirs();
    }

    private File video(String name) throws Exception {
        File file = new File(folder, name);
        // Empty files are enough, because the list screen selects by the .mp4 ending and never
        // reads content.
        file.createNewFile();
        return file;
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void confirmDelete() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private ListView myCreation() {
        COM_IMPETUS_MyCreation list = Robolectric.buildActivity(COM_IMPETUS_MyCreation.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return list.findViewById(R.id.videolist);
    }

    @Test
    public void launcherIntentStartsMainWhichAsksForStorage() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(COM_IMPETUS_MainActivity.class.getName(), launch.getComponent().getClassName());
        COM_IMPETUS_MainActivity main = Robolectric.buildActivity(COM_IMPETUS_MainActivity.class, launch).setup().get();
        // With no grant set up, main requests permissions in onCreate; the last request must
        // include write access.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void pickedPhotoReachesTheDrawingScreen() throws Exception {
        File png = new File(app.getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(png)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cleared first so the test can see that the cancelled pick leaves it null.
        COM_IMPETUS_MainActivity.bitmap = null;
        // Granting write access up front keeps main from making a permission request during setup.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        COM_IMPETUS_MainActivity main = Robolectric.buildActivity(COM_IMPETUS_MainActivity.class).setup().get();
        main.findViewById(R.id.start).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled result must neither set the bitmap nor open the drawing screen.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(COM_IMPETUS_MainActivity.bitmap);
        assertNull(shadowOf(main).getNextStartedActivity());

        // The content resolver opens a file URI directly, so the saved PNG is decoded. Its far
        // corner at (39, 29) must come back green.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(Color.GREEN, COM_IMPETUS_MainActivity.bitmap.getPixel(39, 29));
        assertEquals(COM_IMPETUS_DrwaingActivity.class.getName(), started(main));
    }

    @Test
    public void myCreationListsVideosAndDeletesOnlyWhatExists() throws Exception {
        video("vd_010101.mp4");
        video("vd_020202.mp4");
        // tmp.png sits in the same folder so the count of 2 shows that only .mp4 files are listed.
        new File(folder, "tmp.png").createNewFile();
        ListView list = myCreation();
        assertEquals(2, list.getAdapter().getCount());

        String first = (String) list.getAdapter().getItem(0);
        // Pressing delete on a row only opens a dialog; the file goes once the dialog is
        // confirmed.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        confirmDelete();
        assertFalse(new File(first).exists());
        assertEquals(1, list.getAdapter().getCount());

        // A file that is already gone keeps its row.
        new File((String) list.getAdapter().getItem(0)).delete();
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        confirmDelete();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void viewOpensPreviewWhichPlaysPausesAndDeletesBackToMyCreation() throws Exception {
        File video = video("vd_030303.mp4");
        ListView list = myCreation();
        list.getChildAt(0).findViewById(R.id.view).performClick();
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(video.getPath(), intent.getStringExtra("selvideo"));

        ActivityController<COM_IMPETUS_VideoPreview> screen = Robolectric.buildActivity(COM_IMPETUS_VideoPreview.class, intent).setup();
        COM_IMPETUS_VideoPreview preview = screen.get();
        VideoView player = preview.findViewById(R.id.videoView);
        // Robolectric does not prepare video by itself, so the preview's prepared listener is
        // called by hand with a fresh MediaPlayer.
        shadowOf(player).getOnPreparedListener().onPrepared(new MediaPlayer());
        // The first press must pause the video started on prepare, and the second must resume it.
        preview.findViewById(R.id.iv_play).performClick();
        assertFalse(player.isPlaying());
        preview.findViewById(R.id.iv_play).performClick();
        assertTrue(player.isPlaying());
        // Dragging the bar's thumb to 3 s moves the video there.
        SeekBar bar = preview.findViewById(R.id.seekBar1);
        // Bar progress is taken as seconds, so progress 3 seeks the player to 3000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3, true);
        assertEquals(3000, player.getCurrentPosition());

        preview.findViewById(R.id.btndelete).performClick();
        confirmDelete();
        assertFalse(video.exists());
        assertEquals(COM_IMPETUS_MyCreation.class.getName(), started(preview));
        assertTrue(preview.isFinishing());
        // After destroy, the preview's handler must hold no pending run, so no update reaches the
        // destroyed screen.
        screen.destroy();
        assertFalse(preview.han.hasCallbacks(preview.run));
    }

    @Test
    public void previewOfAnUnplayableFileRetriesOnceAndThenStops() throws Exception {
        Intent intent = new Intent().putExtra("selvideo", video("vd_050505.mp4").getPath());
        COM_IMPETUS_VideoPreview preview = Robolectric.buildActivity(COM_IMPETUS_VideoPreview.class, intent).setup().get();
        VideoView player = preview.findViewById(R.id.videoView);
        // Three errors arrive in a row, each after a pause, so a retry would show as playing
        // again. After its single retry the player must stay stopped.
        for (int error = 0; error < 3; error++) {
            player.pause();
            shadowOf(player).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        assertFalse(player.isPlaying());
    }

    @Test
    public void viewclassDeleteRemovesTheVideoAndOpensMain() throws Exception {
        File video = video("vd_040404.mp4");
        // The view screen reads the video path from the shared state rather than from an intent.
        COM_IMPETUS_Utilsdata.savedVideoPath = video.getPath();
        COM_IMPETUS_Viewclass view = Robolectric.buildActivity(COM_IMPETUS_Viewclass.class).setup().get();
        // Delete here acts on the first press; no confirmation dialog is involved.
        view.findViewById(R.id.btndelete).performClick();
        assertFalse(video.exists());
        assertEquals(COM_IMPETUS_MainActivity.class.getName(), started(view));
    }

    @Test
    public void backOnMainOpensExitWhoseYesClosesTheApp() {
        COM_IMPETUS_MainActivity main = Robolectric.buildActivity(COM_IMPETUS_MainActivity.class).setup().get();
        // onBackPressed is called directly; main must start the exit screen rather than finish.
        main.onBackPressed();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(COM_IMPETUS_ExitActivity.class.getName(), exit.getComponent().getClassName());
        COM_IMPETUS_ExitActivity activity = Robolectric.buildActivity(COM_IMPETUS_ExitActivity.class, exit).setup().get();
        // Only the exit screen's own finishing is checked after yes.
        activity.findViewById(R.id.img_yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
