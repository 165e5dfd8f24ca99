/*
 * Starts the app and routes its three entry actions: start sends the user to the system image
 * picker, My Creation opens the saved-video list, and back opens the exit screen. A write-storage
 * check runs on every creation and asks for read and write access when write is missing. A
 * successful pick is decoded in onActivityResult into the static bitmap before the drawing screen
 * is started. That order matters because the drawing screen reads the photo from that field rather
 * than from its intent.
 */
package com.lannenor.vidbgchanger;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.FileNotFoundException;

/**
 * The launcher: start picks a photo and opens the drawing screen on it; My Creation lists the
 * saved videos; back asks whether to exit.
 */
public class COM_IMPETUS_MainActivity extends Activity {
    /**
     * Request code for the photo pick; onActivityResult acts only on results carrying it, together
     * with RESULT_OK and non-null data.
     */
    static final int PICK_IMAGE = 1;
    // The picked photo, read by the drawing screen.
    public static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lannenor_activity_main);

        // Only a missing write grant triggers the request, which then asks for read and write
        // together; an existing write grant skips the request entirely.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

        ImageView start = findViewById(R.id.start);
        ImageView mycreation = findViewById(R.id.mycreation);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
            }
        });

        mycreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(COM_IMPETUS_MainActivity.this, COM_IMPETUS_MyCreation.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                // The whole image is decoded at its full size. The drawing screen starts only
                // after bitmap is set, so it finds the new photo on creation. A URI that cannot be
                // opened shows a toast and starts nothing.
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                startActivity(new Intent(this, COM_IMPETUS_DrwaingActivity.class));
            } catch (FileNotFoundException e) {
                COM_IMPETUS_MyUtils.Toast(this, "Image not found");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this screen; it opens the exit screen
        // instead.
        startActivity(new Intent(this, COM_IMPETUS_ExitActivity.class));
    }
}
