// Stand-in for the ffmpeg library (served by no registry here): it runs the machine's ffmpeg.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs ffmpeg with the given arguments on a thread of its own and reports to the handler on the
 * main thread.
 */
public class FFmpeg {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FFmpeg getInstance(Context context) {
        // This stub ignores the context and builds a new instance on each call, unlike the
        // library, which keeps one shared instance.
        return new FFmpeg();
    }

    // Whether the ffmpeg binary runs here.
    public boolean isSupported() {
        try {
            // This stub probes an ffmpeg found on the path, not a binary bundled with the library.
            Process process = new ProcessBuilder("ffmpeg", "-version")
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    public void execute(String[] cmd, ExecuteBinaryResponseHandler handler) {
        List<String> command = new ArrayList<>(Arrays.asList(cmd));
        command.add(0, "ffmpeg");
        new Thread(() -> {
            mainHandler.post(handler::onStart);
            StringBuilder output = new StringBuilder();
            int exitCode;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                process.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                for (String line; (line = reader.readLine()) != null; ) {
                    output.append(line).append('\n');
                    String progress = line;
                    mainHandler.post(() -> handler.onProgress(progress));
                }
                exitCode = process.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e);
                exitCode = -1;
            }
            boolean success = exitCode == 0;
            mainHandler.post(() -> {
                if (success) {
                    handler.onSuccess(output.toString());
                } else {
                    handler.onFailure(output.toString());
                }
                handler.onFinish();
            });
        }).start();
    }
}
