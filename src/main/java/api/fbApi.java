package api;

import android.os.Handler;
import android.os.Looper;

import com.unseenforfacebookmessenger.App;
import com.unseenforfacebookmessenger.R;

import interfaces.onDataInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the conversation server at R.string.server. Each call runs on a worker thread and
 * answers on the main thread: onLoaded with the data, onFaild(-2) when the server can't be
 * reached, onFaild(-1) when its answer can't be read.
 */
public class fbApi {

    interface reader {
        Object read(JSONObject json) throws JSONException;
    }

    /** onLoaded gets the URL that plays the video of that message. */
    public void loadVideoSource(String id, onDataInterface callback) {
        get("/video/" + id, callback, json -> json.getString("source"));
    }

    private void get(final String path, final onDataInterface callback, final reader reader) {
        new Thread(() -> {
            Runnable answer;
            try (InputStream in = new URL(App.c().getString(R.string.server) + path).openStream()) {
                Object data = reader.read(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
                answer = () -> callback.onLoaded(data);
            } catch (IOException e) {
                answer = () -> callback.onFaild(-2);
            } catch (JSONException | RuntimeException e) {
                answer = () -> callback.onFaild(-1);
            }
            new Handler(Looper.getMainLooper()).post(answer);
        }).start();
    }
}
