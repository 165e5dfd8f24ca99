/*
 * Tests the edit screen under Robolectric with native graphics. Each test starts from a 100x100
 * solid red cut-out placed in the shared state before the screen is built. The addframe layout
 * holds the sticker views. alphaAt renders one view into a fresh bitmap so pixel alpha can be
 * read. The cases cover the first sticker, the clip buttons, the opacity bar, dragging, stacking a
 * second sticker and a second editor instance.
 */
package com.lannenor.vidbgchanger;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The cut-out as a sticker over the chosen clip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class COM_IMPETUS_EditTest {
    private COM_IMPETUS_EditAct activity;
    private FrameLayout stickers;

    @Before
    public void setUp() {
        Bitmap cut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.RED);
        COM_IMPETUS_Utilsa.rem_bit = cut;
        activity = Robolectric.buildActivity(COM_IMPETUS_EditAct.class).setup().get();
        stickers = activity.findViewById(R.id.addframe);
    }

    /**
     * Renders only this view at its current size, so the result reflects its own matrix and paint
     * alpha.
     */
    private static int alphaAt(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return Color.alpha(bitmap.getPixel(x, y));
    }

    @Test
    public void opensWithTheCutOutAsTheStickerInEdit() {
        assertEquals(1, stickers.getChildCount());
        View sticker = stickers.getChildAt(0);
        assertSame(sticker, activity.mCurrentView);
        assertEquals(255, alphaAt(sticker, sticker.getWidth() / 2, sticker.getHeight() / 2));
    }

    @Test
    public void clipButtonPlaysItsClip() {
        activity.findViewById(R.id.imgButton3).performClick();
        assertEquals(2, COM_IMPETUS_Utilsdata.clipIndex);
        // The third clip button sets index 2 and plays a raw resource through an android.resource
        // URI built from the package name and a numeric id.
        assertEquals("android.resource://com.lannenor.vidbgchanger/2131492866",
                shadowOf((VideoView) activity.findViewById(R.id.videoview)).getVideoPath());
    }

    @Test
    public void opacityBarFadesTheStickerInEdit() {
        ((SeekBar) activity.findViewById(R.id.seeks)).setProgress(5);
        View sticker = stickers.getChildAt(0);
        assertEquals(127, alphaAt(sticker, sticker.getWidth() / 2, sticker.getHeight() / 2), 1);
    }

    @Test
    public void dragMovesTheSticker() {
        View sticker = stickers.getChildAt(0);
        // left is where the square cut-out, fitted and centred, starts inside a sticker view wider
        // than it is tall; left + 5 lies just inside the picture's left edge.
        int y = sticker.getHeight() / 2, left = (sticker.getWidth() - Math.min(sticker.getWidth(), sticker.getHeight())) / 2;
        assertEquals(255, alphaAt(sticker, left + 5, y));
        long now = SystemClock.uptimeMillis();
        // Events are sent to the frame rather than to the sticker, so they must reach it through
        // normal dispatch. The down at x = 100 must hit the picture, or the sticker refuses the
        // gesture.
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 140, y, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 140, y, 0));
        // A 40-pixel drag to the right moves the picture's left edge to left + 40, so left + 5
        // becomes clear and left + 45 is covered.
        assertEquals(0, alphaAt(sticker, left + 5, y));
        assertEquals(255, alphaAt(sticker, left + 45, y));
    }

    @Test
    public void setstickerStacksASecondStickerInEdit() {
        activity.setsticker(COM_IMPETUS_Utilsa.rem_bit, 0);
        assertEquals(2, stickers.getChildCount());
        assertSame(stickers.getChildAt(1), activity.mCurrentView);
    }

    @Test
    public void reopenedEditorHoldsOnlyItsOwnSticker() {
        COM_IMPETUS_EditAct again = Robolectric.buildActivity(COM_IMPETUS_EditAct.class).setup().get();
        // A second screen built on the same static cut-out must list only its own sticker, while
        // the first screen keeps its own current view.
        assertEquals(singletonList(((FrameLayout) again.findViewById(R.id.addframe)).getChildAt(0)), again.sticker_Views);
        assertSame(stickers.getChildAt(0), activity.mCurrentView);
    }
}
