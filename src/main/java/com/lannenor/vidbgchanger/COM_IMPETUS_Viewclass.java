/*
 * The button sizes come from COM_IMPETUS_MyUtils.getParams, and the path is read again from
 * COM_IMPETUS_Utilsdata.savedVideoPath on each play, share or delete, so they act on whatever it
 * holds at that moment. Back and a successful delete both end in onBackPressed, which always opens
 * COM_IMPETUS_MainActivity however this screen was reached.
 */
package com.lannenor.vidbgchanger;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays the video at COM_IMPETUS_Utilsdata.savedVideoPath with the standard media controls, and
 * offers share, delete and back.
 */
public class COM_IMPETUS_Viewclass extends Activity {

    VideoView myView;
    ImageView delete, share, back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lannenor_activity_viewclass);
        myView = findViewById(R.id.myView);
        delete = findViewById(R.id.btndelete);
        share = findViewById(R.id.btnshare);
        back = findViewById(R.id.btnback);

        // Attaching the MediaController supplies the play, pause and seek controls, so this screen
        // has no seek bar or play button of its own.
        MediaController mc = new MediaController(COM_IMPETUS_Viewclass.this);
        myView.setMediaController(mc);
        myView.setVideoPath(COM_IMPETUS_Utilsdata.savedVideoPath);
        // Playback begins once the VideoView has prepared the file.
        myView.start();

        RelativeLayout.LayoutParams param = COM_IMPETUS_MyUtils.getParams(80, 80, this);
        // Only back is centred vertically in its RelativeLayout parent; share and delete get the
        // same 80, 80 size without that rule, each through its own LayoutParams object.
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        back.setLayoutParams(param);

        RelativeLayout.LayoutParams param4 = COM_IMPETUS_MyUtils.getParams(80, 80, this);
        share.setLayoutParams(param4);

        RelativeLayout.LayoutParams param5 = COM_IMPETUS_MyUtils.getParams(80, 80, this);
        delete.setLayoutParams(param5);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AskOption();


            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Intent i = new Intent(Intent.ACTION_SEND);
                    // Shares as a generic video type, with a file URI made from the saved path at
                    // tap time; failures are only logged.
                    i.setType("video/*");
                    i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(COM_IMPETUS_Utilsdata.savedVideoPath)));
                    startActivity(Intent.createChooser(i, "Share Video"));
                } catch (Exception e) {
                    Log.e("Err", e.toString());
                }
            }
        });
    }

    /**
     * Deletes at once with no confirmation. If the file is missing or cannot be deleted, nothing
     * happens and the screen stays.
     */
    private void AskOption() {

        File file = new File(COM_IMPETUS_Utilsdata.savedVideoPath);
        if (file.exists()) {
            if (!file.delete()) return;
            COM_IMPETUS_MyUtils.Toast(COM_IMPETUS_Viewclass.this, "Video Delete Successfully...");
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity before the main screen is started.
        super.onBackPressed();
        Intent intent = new Intent(COM_IMPETUS_Viewclass.this, COM_IMPETUS_MainActivity.class);
        startActivity(intent);
        finish();

    }

}
