// Stand-in for the ffmpeg library's response handler (the library is served by no registry here).
package nl.bravobit.ffmpeg;

/**
 * Told, on the main thread, of one ffmpeg run: its start, each line it prints, then success with
 * all it printed or failure, then its finish.
 */
public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
