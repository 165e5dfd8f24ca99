package com.lannenor.vidbgchanger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view under the drawing; the drawing screen sets the photo as its background.
 */
public class COM_IMPETUS_ImageMagnifier extends ImageView {

    public COM_IMPETUS_ImageMagnifier(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
