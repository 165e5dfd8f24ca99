/*
 * Draws one bitmap through a single matrix that maps bitmap pixels to view pixels. onSizeChanged
 * resets that matrix to fit and centre the bitmap, so SetStickBitmap has to come before layout.
 * Touches then post moves, scales and rotations onto the same matrix. onDraw maps the bitmap's
 * corners through the matrix to outline the picture while in edit. A down on the picture calls the
 * listener's onEdit and then onTop, so the listener must be set before the first touch. Opacity is
 * kept as the paint's alpha.
 */
package com.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture over the whole view, fitted and centred, that one finger moves and two fingers scale
 * and rotate. In edit it is framed.
 */
public class COM_IMPETUS_StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(COM_IMPETUS_StickerView stickerView);

        void onTop(COM_IMPETUS_StickerView stickerView);
    }

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isInEdit;
    private OperationListener operationListener;
    /**
     * Position, finger spacing and angle from the previous event; each gesture step applies only
     * the change since then.
     */
    private float lastX, lastY, lastSpacing, lastAngle;

    public COM_IMPETUS_StickerView(Context context) {
        super(context);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    public void SetStickBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    // Opacity from 0 (clear) to 1 (opaque).
    public void setOpacity(float opacity) {
        // For example, 0.5 gives (int) 127.5 = 127, and 1 gives 255.
        paint.setAlpha((int) (opacity * 255));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The smaller ratio fits the whole bitmap. For a 100x50 bitmap in a 1080x1920 view,
        // min(10.8, 38.4) = 10.8 gives 1080x540 pixels, shifted down by (1920 - 540) / 2 = 690.
        float scale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, matrix, paint);
        if (isInEdit) {
            float[] corners = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
            matrix.mapPoints(corners);
            Path frame = new Path();
            frame.moveTo(corners[0], corners[1]);
            for (int i = 2; i < corners.length; i += 2) {
                frame.lineTo(corners[i], corners[i + 1]);
            }
            frame.close();
            canvas.drawPath(frame, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch beside the picture goes on to the stickers below.
                Matrix inverse = new Matrix();
                // Mapping the touch back through the inverse puts it in bitmap pixels, so the
                // bounds test follows any scale or rotation already applied.
                matrix.invert(inverse);
                float[] point = {event.getX(), event.getY()};
                inverse.mapPoints(point);
                if (point[0] < 0 || point[1] < 0 || point[0] > mBitmap.getWidth() || point[1] > mBitmap.getHeight()) {
                    return false;
                }
                // onEdit is called before onTop. The down's position is then stored after the
                // switch as the start of a drag.
                operationListener.onEdit(this);
                operationListener.onTop(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float spacing = spacing(event), angle = angle(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
                    // Both steps pivot on the midpoint of the first two fingers. The scale factor
                    // is the ratio of new to old spacing, so a spacing of 200 growing to 300
                    // scales by 1.5. The rotation is the change in angle since the last move.
                    matrix.postScale(spacing / lastSpacing, spacing / lastSpacing, midX, midY);
                    matrix.postRotate(angle - lastAngle, midX, midY);
                    lastSpacing = spacing;
                    lastAngle = angle;
                } else {
                    // One finger moves the picture by the distance since the previous event; lastX
                    // and lastY are refreshed after the switch.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on moving the sticker from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                // Returns early so that the lines below, which read pointer index 0 and might read
                // the lifting finger, do not overwrite the staying finger's position.
                return true;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Angle in degrees of the line from finger 0 to finger 1, from atan2, within -180..180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
