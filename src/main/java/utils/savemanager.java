/*
 * saveImage and saveVideo differ only by name: both call save, which copies the URL's bytes into
 * the file. isVideoDownloaded checks the path Story builds for a video id, and delleteFile removes
 * a path.
 */
package utils;

import android.app.Activity;
import android.util.Log;

import Models.Story;

import interfaces.onReadyLisetener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves what a URL names to a file on a worker thread, then calls onReady(path): on the activity's
 * UI thread when one is given, else on the worker.
 */
public class savemanager {

    public static void saveImage(String source, String path, Activity activity, onReadyLisetener listener) {
        save(source, path, activity, listener);
    }

    public static void saveVideo(String source, String path, Activity activity, onReadyLisetener listener) {
        save(source, path, activity, listener);
    }

    private static void save(final String source, final String path, final Activity activity, final onReadyLisetener listener) {
        new Thread(() -> {
            File file = new File(path);
            // Creates the missing folders above the file so FileOutputStream can open it.
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(source).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop; each chunk is at
                // most 8192 bytes.
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            } catch (IOException e) {
                Log.e("savemanager", "cant save " + source, e);
                // On failure the listener is never called, so the caller gets no answer.
                return;
            }
            if (activity == null)
                listener.onReady(path);
            else
                activity.runOnUiThread(() -> listener.onReady(path));
        }).start();
    }

    /**
     * For example, id "m11" checks the file m11.mp4 in the folder getDownloadPath uses under
     * external storage.
     */
    public static boolean isVideoDownloaded(String id) {
        Story story = new Story();
        story.id = id;
        story.isVideo = true;
        return new File(story.getDownloadPath()).exists();
    }

    public static void delleteFile(String path) {
        new File(path).delete();
    }
}
