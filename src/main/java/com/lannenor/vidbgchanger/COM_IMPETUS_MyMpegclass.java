/*
 * Runs the final ffmpeg mix off the main thread behind a progress dialog that cannot be cancelled.
 * onPreExecute must show the dialog before the ffmpeg callbacks dismiss it. On success, BgMixer
 * records the output path and the after-save flag in the shared static state, then opens the
 * preview, which reads them. On failure it logs the message and shows a toast.
 */
package com.lannenor.vidbgchanger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class COM_IMPETUS_MyMpegclass {

    /**
     * Lays the sticker snapshot tmp.png, stretched to the frame, over every frame of the trimmed
     * clip, writes output, and opens the preview on it.
     */
    public static class BgMixer extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog pd;
        Context cn;
        String input;
        String output;

        public BgMixer(Context cn, String input, String output) {
            this.cn = cn;
            this.input = input;
            this.output = output;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(cn);
            pd.setTitle("Wait");
            pd.setMessage("Making Your Video...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String image = Environment.getExternalStorageDirectory() + "/"
                    + cn.getResources().getString(R.string.app_name) + "/tmp.png";
            // scale2ref stretches the second input, the sticker image, to the first input's frame
            // size. overlay then lays it at the top-left corner of every frame. -y overwrites any
            // existing output file.
            String[] cmd = {"-y", "-i", input, "-i", image, "-filter_complex",
                    "[1:v][0:v]scale2ref[sticker][clip];[clip][sticker]overlay", output};
            // execute returns without waiting for the mix. The dialog stays up until one of the
            // callbacks below runs on the main thread, so the true returned from doInBackground
            // does not reflect how the mix went.
            FFmpeg.getInstance(cn).execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String message) {
                    pd.dismiss();
                    COM_IMPETUS_Utilsdata.savedVideoPath = output;
                    COM_IMPETUS_Utilsa.previewAfterSave = 1;
                    cn.startActivity(new Intent(cn, COM_IMPETUS_VideoPreview.class));
                }

                @Override
                public void onFailure(String message) {
                    Log.e("onFailure", message);
                    pd.dismiss();
                    COM_IMPETUS_MyUtils.Toast(cn, "Something Wrong");
                }
            });
            return true;
        }
    }
}
