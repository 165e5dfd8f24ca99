/*
 * A TextView that sets its typeface from the MONTSERRAT-MEDIUM.OTF asset in each of its three
 * constructors, so the font applies whether the view is created in code or inflated from XML.
 * onDraw only delegates to TextView.
 */
package com.lannenor.vidbgchanger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class COM_IMPETUS_FontTextView extends TextView {

    public COM_IMPETUS_FontTextView(Context context) {
        super(context);
        // createFromAsset loads the font again each time a view is constructed, and the name must
        // match the asset file exactly.
        setTypeface(Typeface.createFromAsset(context.getAssets(),
                "MONTSERRAT-MEDIUM.OTF"));
    }

    public COM_IMPETUS_FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(),
                "MONTSERRAT-MEDIUM.OTF"));
    }

    public COM_IMPETUS_FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(Typeface.createFromAsset(context.getAssets(),
                "MONTSERRAT-MEDIUM.OTF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
