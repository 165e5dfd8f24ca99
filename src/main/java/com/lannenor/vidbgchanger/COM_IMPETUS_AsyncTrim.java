/*
 * Runs an FFmpeg stream copy from a background AsyncTask behind a progress dialog the user cannot
 * cancel. onPreExecute shows the dialog, and doInBackground clears any old output and hands the
 * command to the FFmpeg wrapper. The handler's callbacks, not onPostExecute, report the outcome:
 * onSuccess calls the delegate, onFailure shows a toast, and each of them, as well as onFinish,
 * dismisses the dialog.
 */
package com.lannenor.vidbgchanger;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

/**
 * Copies the first sendtime of inputFile to outst with FFmpeg, deletes inputFile when the job
 * ends, and passes the output path to processFinish once the copy succeeds.
 */
public class COM_IMPETUS_AsyncTrim extends AsyncTask<Void, Void, Boolean>
{

    //interface object for calling a method
    public interface AsynResponse
    {
        /**
         * Receives the path of the finished output file.
         */
        void processFinish(String output);
    }

    private FFmpeg ffmpeg;
    // When response completed from this task the response call the calling activity to a method
    COM_IMPETUS_AsyncTrim.AsynResponse asynResponse = null;

    /**
     * Created in onPreExecute, which runs on the UI thread before doInBackground, and closed only
     * from the FFmpeg callbacks.
     */
    ProgressDialog pd;
    String inputFile;
    String sendtime;
    String newOp;
    Context cn;
    String outhere;
    String outputPath;


    /**
     * Nothing runs until execute() is called; duration goes to FFmpeg's -t option and outst is the
     * output path.
     */
    public COM_IMPETUS_AsyncTrim(Context cn, String inputFile, String duration, String outst, COM_IMPETUS_AsyncTrim.AsynResponse deleg )
    {
        this.cn = cn;
        this.inputFile = inputFile;
        this.outhere = outst;
        this.sendtime = duration;
        this.asynResponse = deleg;

        Log.e("ASYNC", "Start");
    }

    public File getFilesDirectory(Context cn)
    {
        return cn.getFilesDir();
    }

    public String getFFmpeg(Context cn)
    {
        // Builds the path of a file named ffmpeg inside the app's private files directory.
        return cn.getFilesDir().getAbsolutePath()+ File.separator+"ffmpeg";
    }

    public static void destroyProcess(final Process process) {
        if (process != null) {
            process.destroy();
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        pd = new ProgressDialog(cn);
        pd.setTitle("Wait");
        pd.setMessage("Making Your Video...");
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        String[] cmd;

        newOp = outhere;
        File file = new File(newOp);
        // Any output left from an earlier run is removed first so FFmpeg writes a fresh file; the
        // delete result is only logged.
        if(file.exists())
        {
            boolean dele = file.delete();
            Log.e("File Delete", ""+dele);

        }

        // "-ss" before "-i" seeks the input to its start, "-t" limits the length, and "-c copy"
        // copies the streams without re-encoding. With sendtime "00:00:15", the output holds the
        // first 15 seconds.
        cmd = new String[] {"-ss", "00:00:00", "-i", inputFile, "-t", sendtime, "-c", "copy", newOp };

        try
        {
            ffmpeg = FFmpeg.getInstance(cn);
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String message)
                {
                    Log.e("onSuccess", message);
                    // The caller is notified before the dialog is dismissed.
                    asynResponse.processFinish(newOp);
                    pd.dismiss();
                }

                @Override
                public void onProgress(String message)
                {
                    Log.e("onProgress", "Progress "+message);

                }

                @Override
                public void onFailure(String message)
                {
                    Log.e("onFailure", message);
                    pd.dismiss();
                    COM_IMPETUS_MyUtils.Toast(cn, "Something Wrong");
                }

                @Override
                public void onStart()
                {
                    Log.e("onStart", "Start strt");
                }

                @Override
                public void onFinish()
                {
                    // onFinish follows both success and failure, so the input is deleted in
                    // either case.
                    Log.e("onFinish", "ok");
                    File infile = new File(inputFile);
                    if(infile.exists())
                        infile.delete();

                    pd.dismiss();
                }
            });
        }
        catch (Exception ffse)
        {
            // An exception from getInstance or execute is only logged.
            Log.e("Async ERR", ffse.toString());
            ffse.printStackTrace();
        } finally
        {
            destroyProcess(null);
        }
        // The Boolean result reaches onPostExecute, which only logs its end.
        return  true;
    }

    @Override
    protected void onPostExecute(Boolean value)
    {
        super.onPostExecute(value);
        Log.e("Async", "End");

    }

}
