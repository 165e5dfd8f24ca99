/*
 * Full-screen preview screen for one video. onCreate takes the path from the launching intent or
 * from a shared saved path, loads it with playVideo and wires share, delete, play/pause and a seek
 * bar counted in whole seconds. When the player is prepared, playVideo sets the seek bar maximum
 * and the end-time label and starts SeekUpdation, which repeats through the shared Handler and
 * Runnable until onDestroy removes it. onResume calls playVideo again, so a first launch loads the
 * video twice and every later resume restarts it. Back and a successful delete both go through
 * onBackPressed, which picks the next screen from the same flag onCreate used.
 */
package com.lannenor.vidbgchanger;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

public class COM_IMPETUS_VideoPreview extends Activity {
    ImageView back, btn1, btn2, btn3, btnback, btndelete, btnshare;
    TextView sticktext;
    MediaPlayer ses;
    RelativeLayout box;
    MediaController mediaControls;
    String selvideo;
    SeekBar sb;
    VideoView videoView;
    TextView starts, ends;
    Context cn = this;

    private ImageView ivPlay;
    /**
     * Set on pause and reset to 0 on completion, but play only calls start(), which continues from
     * the paused position; this value is only logged.
     */
    private int stopPosition;
    /**
     * Counts errors seen by the error listener so only the first triggers a retry; it is never
     * reset, so later errors in this activity get no retry.
     */
    int count = 0;
    Handler han = new Handler();
    /**
     * Each run calls SeekUpdation, which posts this same Runnable again, giving a loop of one
     * update per second.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            SeekUpdation();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lannenor_video_preview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before the listeners below because it assigns the views they use; sb is looked
        // up separately later in this method.
        init();
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        // When previewAfterSave is 0 the path comes from the launching intent's "selvideo" extra,
        // otherwise from COM_IMPETUS_Utilsdata.savedVideoPath; onBackPressed branches on the same
        // flag.
        if (COM_IMPETUS_Utilsa.previewAfterSave == 0) {
            selvideo = getIntent().getStringExtra("selvideo");
        } else {
            selvideo = COM_IMPETUS_Utilsdata.savedVideoPath;
        }
        Log.e("paths-----", selvideo);
        File file = new File(selvideo);
        String paths = file.getPath();
        playVideo(paths);
        // Scales a 70 px size on a 1080x1920 reference screen, e.g. a 720x1280 screen gives
        // 720*70/1080 = 46 by 1280*70/1920 = 46 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 70) / 1080, (getResources().getDisplayMetrics().heightPixels * 70) / 1920);
        params.gravity = Gravity.CENTER;
        ivPlay.setLayoutParams(params);
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any failure while building or launching the chooser is only logged.
                try {

                    File file = new File(selvideo);

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("video/mp4");
                    i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    startActivity(Intent.createChooser(i, "Share Video"));
                } catch (Exception e) {
                    Log.e("Err", e.toString());
                }
            }
        });
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the confirmation dialog; the file is deleted from its positive
                // button.
                AskOption(0).show();
            }
        });

        ivPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The icon shows what the next tap will do: play while paused, pause while
                // playing.
                if (videoView.isPlaying()) {
                    ivPlay.setImageResource(R.drawable.play);
                    videoView.pause();
                    stopPosition = videoView.getCurrentPosition(); //stopPosition is an int
                    Log.e("stop->", "" + stopPosition);
                } else {
                    ivPlay.setImageResource(R.drawable.pause);
                    Log.e("start->", "" + stopPosition);
                    videoView.start();
                }

            }

        });

        sb = findViewById(R.id.seekBar1);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Playback resumes when the drag ends, even if the video was paused before the
                // drag.
                if (videoView != null)
                    videoView.start();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (videoView != null)
                    videoView.pause();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in seconds to match setMax, so 42 seeks to 42000 ms; the fromUser
                // check skips the updates SeekUpdation makes itself with setProgress.
                if (fromUser)
                    videoView.seekTo(progress * 1000);
            }

        });
    }

    /**
     * Reschedules itself every 1000 ms until onDestroy removes it. For example, 125000
     * ms gives 125 s, so 0 h, 2 min and 5 s, shown as "02:05". Only minutes and seconds are
     * printed.
     */
    public void SeekUpdation() {
        if (videoView != null) {
            // Whole seconds, matching the maximum set from the duration in onPrepared.
            sb.setProgress(videoView.getCurrentPosition() / 1000);
            int seconds1 = videoView.getCurrentPosition() / 1000;
            int hours1 = seconds1 / 3600;
            // Minutes exclude whole hours: 3725 s gives 1 h, 62 - 60 = 2 min and 5 s, shown as
            // "02:05" with the hour dropped.
            int minutes1 = seconds1 / 60 - hours1 * 60;
            seconds1 = seconds1 - hours1 * 3600 - minutes1 * 60;
            String s1 = String.format("%02d:%02d", minutes1, seconds1);
            starts.setText(s1);
            // Each call posts one more pending run, so every prepare that reaches onPrepared
            // starts another chain; removeCallbacks in onDestroy clears all of them.
            han.postDelayed(run, 1000);
        }
    }

    private void playVideo(final String paths) {
        videoView.setVideoURI(Uri.parse(paths));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                try {
                    // Duration is in ms, e.g. 90500 ms gives a maximum of 90 and the label
                    // "01:30"; a failure here is logged and the update loop and volume still run.
                    sb.setMax(videoView.getDuration() / 1000);
                    int seconds = videoView.getDuration() / 1000;
                    int hours = seconds / 3600;
                    int minutes = seconds / 60 - hours * 60;
                    seconds = seconds - hours * 3600 - minutes * 60;
                    String s = String.format("%02d:%02d", minutes, seconds);
                    ends.setText(s);
                } catch (Exception e) {
                    Log.e("JJ", e.toString());
                }

                SeekUpdation();
                // With 100 the log term is 0, so both channels get volume 1.0.
                setVolume(mp, 100);
            }
        });


        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setVolume(mp, 100);
                ivPlay.setImageResource(R.drawable.play);
                // Rewinds to the start and shows the play icon, so the next tap replays from 0.
                stopPosition = 0;
                videoView.seekTo(stopPosition);
            }

        });

        // Retry playback once, on the first error the player reports
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // count++ == 0 holds only on the first error; returning true reports every error
                // as handled.
                if (count++ == 0)
                    playVideo(paths);
                return true;
            }
        });
        // Called before preparation finishes; VideoView begins playback once the player is
        // prepared.
        videoView.start();
    }

    // Maps a 0..100 volume onto a logarithmic 0..1 player volume
    private void setVolume(MediaPlayer mMediaPlayer, final int iSndVolGlobal) {
        final int maxVolume = 100;
        int iSndVolume = maxVolume - iSndVolGlobal;
        // 100 gives 1.0, 0 gives 1 - ln100/ln100 = 0, and 50 gives 1 - ln50/ln100 ≈ 1 - 0.85 =
        // 0.15.
        final float volume = (float) (1 - ((iSndVolume > 0 ? Math.log(iSndVolume) : 0) / Math.log(maxVolume)));

        mMediaPlayer.setVolume(volume, volume);
    }

    private AlertDialog AskOption(int j) {
        return new AlertDialog.Builder(cn)
                        .setTitle("Delete")
                        .setMessage("Do you want to delete?")

                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                File file = new File(selvideo);
                                // If the file is already gone or cannot be deleted, the dialog
                                // just closes and the screen stays open.
                                if (file.exists()) {
                                    if (!file.delete()) return;
                                    COM_IMPETUS_MyUtils.Toast(cn, "Video Delete Successfully...");
                                    // Leaves this screen for the screen picked by onBackPressed.
                                    onBackPressed();
                                }
                            }

                        })

                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();

    }

    @Override
    public void onBackPressed() {
        // When previewAfterSave is 0 the user returns to COM_IMPETUS_MyCreation, otherwise to
        // COM_IMPETUS_MainActivity.
        super.onBackPressed();
        Intent intent;
        if (COM_IMPETUS_Utilsa.previewAfterSave == 0) {
            intent = new Intent(cn, COM_IMPETUS_MyCreation.class);

        } else {
            intent = new Intent(cn, COM_IMPETUS_MainActivity.class);
        }

        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Ends the SeekUpdation loop so no queued update touches the views after destruction.
        han.removeCallbacks(run);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the pause icon because the playVideo call below starts playback.
        ivPlay.setImageResource(R.drawable.pause);
        playVideo(selvideo);
    }

    void init() {
        videoView = findViewById(R.id.videoView);
        btnshare = findViewById(R.id.btnshare);
        btndelete = findViewById(R.id.btndelete);
        ivPlay = findViewById(R.id.iv_play);
        btnback = findViewById(R.id.btnback);
        box = findViewById(R.id.box);
        starts = findViewById(R.id.starts);
        ends = findViewById(R.id.ends);
        sticktext = findViewById(R.id.sticktext);

    }
}
