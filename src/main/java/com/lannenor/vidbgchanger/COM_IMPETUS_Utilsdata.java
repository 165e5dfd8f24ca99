package com.lannenor.vidbgchanger;

/**
 * State of the video being made.
 */
public class COM_IMPETUS_Utilsdata {
    // Index of the chosen clip, 0..4.
    public static int clipIndex;
    // The chosen length in seconds, as text for ffmpeg's -t.
    public static String duration;
    // The path of the last video saved.
    public static String savedVideoPath;
}
