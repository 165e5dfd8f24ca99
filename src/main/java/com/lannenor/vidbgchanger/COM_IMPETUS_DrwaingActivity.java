/*
 * Lets the user paint over the main image and turns the strokes into a cut-out. The background
 * view shows COM_IMPETUS_MainActivity.bitmap, COM_IMPETUS_DrawView records strokes on top, and the
 * seek bar and undo/redo buttons drive the drawing view. On done, the strokes are read back and
 * punched out of the image with DST_OUT at 720x720. The result is stored in the static result and
 * in COM_IMPETUS_Utilsa.rem_bit, and COM_IMPETUS_EditAct is started. Back returns to
 * COM_IMPETUS_MainActivity and finishes this activity.
 */
package com.lannenor.vidbgchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class COM_IMPETUS_DrwaingActivity extends Activity
{
    COM_IMPETUS_DrawView mView;
    public static ImageView pointer;
    SeekBar seek2;
    public static Bitmap bitmap, result;

    public static float strokeWidth = 10.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lannenor_activity_mydraw);

        ImageView done = findViewById(R.id.done);
        ImageView back = findViewById(R.id.back);
        ImageView undo = findViewById(R.id.undo);
        ImageView redo = findViewById(R.id.redo);

        COM_IMPETUS_ImageMagnifier img = findViewById(R.id.bg);
        COM_IMPETUS_ImageMagnifier img2= findViewById(R.id.bg2);

        mView=findViewById(R.id.myDrawing);

        seek2 = findViewById(R.id.seeks);

        // Sizes use the 1080x1920 design scale, so 70 becomes 46x46 on a 720x1280 screen after
        // integer division.
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams
                        (((getResources().getDisplayMetrics().widthPixels)*70/1080),(getResources().getDisplayMetrics().heightPixels*70/1920));
        back.setLayoutParams(lp);
        done.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp1 =
                new RelativeLayout.LayoutParams
                        (((getResources().getDisplayMetrics().widthPixels)*255/1080),(getResources().getDisplayMetrics().heightPixels*116/1920));
        redo.setLayoutParams(lp1);
        undo.setLayoutParams(lp1);

        // COM_IMPETUS_MainActivity.bitmap must already be set when this activity starts, because
        // the background is built from it here.
        BitmapDrawable ob = new BitmapDrawable(getResources(), COM_IMPETUS_MainActivity.bitmap);
        ob.getBitmap();
        img.setBackground(ob);

        pointer = findViewById(R.id.pointers);

        // One square params object, screen width on each side and aligned to the bottom, is shared
        // by both image views and the drawing view, so strokes line up with the picture beneath
        // them.
        RelativeLayout.LayoutParams lp2 =
                new RelativeLayout.LayoutParams
                        ((getResources().getDisplayMetrics().widthPixels),(getResources().getDisplayMetrics().widthPixels));
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        img2.setLayoutParams(lp2);
        img.setLayoutParams(lp2);
        mView.setLayoutParams(lp2);

        done.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The drawn strokes are stored in the static field before masking and stay there
                // after this activity is gone.
                COM_IMPETUS_DrwaingActivity.bitmap= mView.getBitmap();
                makeMaskImage(COM_IMPETUS_DrwaingActivity.bitmap, COM_IMPETUS_MainActivity.bitmap); // making a mask image

                Intent wp = new Intent(COM_IMPETUS_DrwaingActivity.this, COM_IMPETUS_EditAct.class);
                startActivity(wp);

            }
        });

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        undo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mView.onClickUndo();
            }
        });


        // The progress is set before the listener is attached, so this starting value of 20 is not
        // sent to the drawing view.
        seek2.setProgress(20);
        seek2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b)
            {
                // Each step adds ten units of width, so progress 5 gives a stroke width of 50.
                mView.strokewidth(progress * 10);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        redo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mView.onClickRedo();

            }

        });
    }

    // Used to make the mask image
    public void makeMaskImage(Bitmap a, Bitmap b)
    {
        // Both images are scaled to the same 720x720 size so each stroke pixel lands on the
        // matching image pixel.
        Bitmap a1 = Bitmap.createScaledBitmap(a, 720, 720, true);
        Bitmap b1 = Bitmap.createScaledBitmap(b, 720, 720, true);

        /**
         * The 'result' variable is a bitmap which can be accessed and used any where in the program
         * Using PorterDuff.Mode.DST_OUT
         * Rule in DST_OUT :
         *                 if Destination is present , Source is not : D
         *                 if Destination not present, Source is present : (nothing) transparent
         *                 if both present : erase both
         *                 if both absent : (nothing) transparent
         * */
        result= Bitmap.createBitmap(720,720, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        c.drawBitmap(b1, 0, 0, null);
        // The image goes down first as destination with no paint, then the strokes go on as source
        // with DST_OUT. Wherever a stroke is opaque the image pixel is cleared, and elsewhere it
        // stays.
        c.drawBitmap(a1, 0, 0, paint);
        paint.setXfermode(null);
        // The same result bitmap is also handed to COM_IMPETUS_Utilsa, so both static fields point
        // to one object.
        COM_IMPETUS_Utilsa.rem_bit = result;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // After the default back handling, the main activity is started again explicitly and this
        // one is finished.
        startActivity(new Intent(this, COM_IMPETUS_MainActivity.class));
        finish();
    }
}
