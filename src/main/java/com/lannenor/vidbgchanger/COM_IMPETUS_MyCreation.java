/*
 * Builds the list of saved videos once, when the screen is created. Every .mp4 file directly
 * inside the folder named after the app in external storage is added by path, in the order
 * listFiles returns. Back goes to a fresh main screen and finishes this one.
 */
package com.lannenor.vidbgchanger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the videos saved in the app's folder of external storage, with view, share and delete.
 */
public class COM_IMPETUS_MyCreation extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lannenor_activity_my_creation);

        ArrayList<String> videos = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, and that leaves the
        // list empty rather than failing.
        File[] files = new File(Environment.getExternalStorageDirectory(),
                getResources().getString(R.string.app_name)).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp4")) {
                    videos.add(file.getPath());
                }
            }
        }
        ListView list = findViewById(R.id.videolist);
        list.setAdapter(new COM_IMPETUS_Adapter_Module_List(this, R.layout.com_lannenor_layout_video_list, videos));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, COM_IMPETUS_MainActivity.class));
        finish();
    }
}
