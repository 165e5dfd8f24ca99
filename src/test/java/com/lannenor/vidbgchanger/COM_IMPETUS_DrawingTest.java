/*
 * Drives the drawing screen under Robolectric with native graphics, so strokes are really rendered
 * to pixels. setUp puts a 720x720 all-blue photo in the main screen's static bitmap before
 * building the screen, which reads it there. The tests paint by dispatching touch events straight
 * to the draw view. They read alpha from the view's own bitmap, or read pixels from the cut-out
 * left in the shared state.
 */
package com.lannenor.vidbgchanger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Painting the part to remove, undo and redo, and the cut-out handed to the edit screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class COM_IMPETUS_DrawingTest {
    private COM_IMPETUS_DrwaingActivity activity;
    private COM_IMPETUS_DrawView drawing;

    @Before
    public void setUp() {
        Bitmap photo = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        COM_IMPETUS_MainActivity.bitmap = photo;
        activity = Robolectric.buildActivity(COM_IMPETUS_DrwaingActivity.class).setup().get();
        drawing = activity.findViewById(R.id.myDrawing);
    }

    // A finger drawn across the middle of the drawing, left to right.
    private void strokeAcrossTheMiddle() {
        long now = SystemClock.uptimeMillis();
        // A down, one move and an up at the same height give a straight stroke across the full
        // width; every event after the down adds a line point to the open path.
        float y = drawing.getHeight() / 2f;
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, drawing.getWidth(), y, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, drawing.getWidth(), y, 0));
    }

    private int middleAlpha() {
        return Color.alpha(drawing.getBitmap().getPixel(drawing.getWidth() / 2, drawing.getHeight() / 2));
    }

    @Test
    public void doneCutsTheStrokeOutOfThePhotoAndOpensTheEditScreen() {
        strokeAcrossTheMiddle();
        activity.findViewById(R.id.done).performClick();
        Bitmap cut = COM_IMPETUS_Utilsa.rem_bit;
        // The painted middle becomes clear in the cut-out, while a point near the top keeps the
        // photo's blue. The pixel coordinates assume the cut-out has the photo's 720x720 size.
        assertEquals(0, Color.alpha(cut.getPixel(360, 360)));
        assertEquals(Color.BLUE, cut.getPixel(360, 60));
        assertEquals(COM_IMPETUS_EditAct.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void undoTakesTheStrokeOffAndRedoPutsItBack() {
        // Undo with no strokes is a no-op, so the middle stays clear before anything is drawn.
        activity.findViewById(R.id.undo).performClick();
        assertEquals(0, middleAlpha());
        strokeAcrossTheMiddle();
        assertEquals(255, middleAlpha());
        activity.findViewById(R.id.undo).performClick();
        assertEquals(0, middleAlpha());
        activity.findViewById(R.id.redo).performClick();
        assertEquals(255, middleAlpha());
    }
}
