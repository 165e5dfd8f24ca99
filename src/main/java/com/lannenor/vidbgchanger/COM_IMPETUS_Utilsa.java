package com.lannenor.vidbgchanger;

import android.graphics.Bitmap;

/**
 * Values handed from one screen to the next.
 */
public class COM_IMPETUS_Utilsa {
    // The cut-out that the drawing screen makes; the edit screen shows it as its first sticker.
    public static Bitmap rem_bit;
    // 0 when the preview was opened from My Creation, otherwise it was opened after a save.
    public static int previewAfterSave;
}
