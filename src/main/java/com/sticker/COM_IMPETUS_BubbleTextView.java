package com.sticker;

import android.content.Context;
import android.widget.TextView;

/**
 * A text sticker; in edit it shows as selected.
 */
public class COM_IMPETUS_BubbleTextView extends TextView {

    public COM_IMPETUS_BubbleTextView(Context context) {
        super(context);
    }

    public void setInEdit(boolean isInEdit) {
        setSelected(isInEdit);
    }
}
