package com.lannenor.vidbgchanger;

import android.content.Context;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class COM_IMPETUS_MyUtils {

    public static void Toast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Formats a time in milliseconds with a SimpleDateFormat pattern, e.g. "yyyyMMddHHmmss".
     */
    public static String gettimestring(long millis, String format) {
        return new SimpleDateFormat(format).format(new Date(millis));
    }

    /**
     * A size in 1080x1920 design pixels, scaled to the screen as SetUILinear does.
     */
    public static RelativeLayout.LayoutParams getParams(int width, int height, Context context) {
        return new RelativeLayout.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels * width / 1080,
                (context.getResources().getDisplayMetrics().heightPixels * height) / 1920);
    }
}
