/*
 * Turns the server's JSON answers into Models objects. get builds the URL, reads the whole body on
 * a new thread and passes it to a reader lambda; what that lambda returns, or the failure it hits,
 * decides the one callback posted to the main looper. loadMessages's reader builds the
 * FriendConversation, asking message() for the subclass of each item and then setting the fields
 * every message shares. fbApi has no fields, so calls share no state and may answer in any order.
 */
package api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import Models.FriendConversation;
import Models.Message;
import Models.MessageAudio;
import Models.MessageFile;
import Models.MessageGif;
import Models.MessageImage;
import Models.MessageLinkShare;
import Models.MessageSticker;
import Models.MessageVideo;

import com.unseenforfacebookmessenger.App;
import com.unseenforfacebookmessenger.R;

import interfaces.onDataInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the conversation server at R.string.server. Each call runs on a worker thread and
 * answers on the main thread: onLoaded with the data, onFaild(-2) when the server can't be
 * reached, onFaild(-1) when its answer can't be read.
 */
public class fbApi {

    /**
     * Maps the parsed answer to what onLoaded receives; a JSONException thrown here ends in
     * onFaild(-1).
     */
    interface reader {
        Object read(JSONObject json) throws JSONException;
    }

    /** onLoaded gets the URL that plays the video of that message. */
    public void loadVideoSource(String id, onDataInterface callback) {
        get("/video/" + id, callback, json -> json.getString("source"));
    }

    /**
     * onLoaded gets a FriendConversation: the friend and the newest page of messages, or with
     * before set, the page that ends with that message.
     */
    public void loadMessages(String before, onDataInterface callback) {
        get(before == null ? "/messages" : "/messages?before=" + Uri.encode(before), callback, json -> {
            FriendConversation friend = new FriendConversation();
            // getJSONObject and getString throw when friend or its id is missing, so such an
            // answer fails as a whole.
            friend.id = json.getJSONObject("friend").getString("id");
            // optString yields "" for a missing profileUrl instead of failing.
            friend.profileUrl = json.getJSONObject("friend").optString("profileUrl");
            friend.messages = new ArrayList<>();
            JSONArray messages = json.getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                JSONObject item = messages.getJSONObject(i);
                // message() sets only the fields of its own type; id, text and isOtherUser are set
                // here for every kind.
                Message message = message(item);
                message.id = item.getString("id");
                message.text = item.optString("text");
                // With friend.id "100", an item from "100" is the friend's message and any other
                // sender counts as the user's.
                message.isOtherUser = friend.id.equals(item.getString("from"));
                friend.messages.add(message);
            }
            return friend;
        });
    }

    /** The Models class of the item's type; a text or unknown type is a plain Message. */
    private static Message message(JSONObject item) throws JSONException {
        // A missing type throws JSONException, so one bad item turns the whole page into
        // onFaild(-1).
        switch (item.getString("type")) {
            case "image":
                MessageImage image = new MessageImage();
                image.preview = item.getString("preview");
                image.source = item.getString("source");
                image.images = new ArrayList<>();
                // optJSONArray gives null when images is absent; the loop then adds nothing and
                // hasImages() stays false.
                JSONArray images = item.optJSONArray("images");
                for (int i = 0; images != null && i < images.length(); i++)
                    image.images.add(images.getString(i));
                return image;
            case "video":
                MessageVideo video = new MessageVideo();
                video.preview = item.getString("preview");
                video.source = item.getString("source");
                return video;
            case "gif":
                MessageGif gif = new MessageGif();
                gif.preview = item.getString("preview");
                return gif;
            case "sticker":
                MessageSticker sticker = new MessageSticker();
                sticker.link = item.getString("link");
                return sticker;
            case "link":
                MessageLinkShare link = new MessageLinkShare();
                link.link = item.getString("link");
                return link;
            case "file":
                MessageFile file = new MessageFile();
                file.fileName = item.getString("fileName");
                file.link = item.getString("link");
                return file;
            case "audio":
                return new MessageAudio();
            default:
                // Covers "text" and any type not listed above, so an unknown type still shows as a
                // plain message.
                return new Message();
        }
    }

    private void get(final String path, final onDataInterface callback, final reader reader) {
        new Thread(() -> {
            Runnable answer;
            // For example, the path "/messages?before=m6" is appended to the server setting; the
            // stream closes when the block ends.
            try (InputStream in = new URL(App.c().getString(R.string.server) + path).openStream()) {
                // The \A delimiter makes Scanner return the whole body as one token; an empty body
                // throws NoSuchElementException, which is caught below as -1.
                Object data = reader.read(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
                answer = () -> callback.onLoaded(data);
            } catch (IOException e) {
                answer = () -> callback.onFaild(-2);
            } catch (JSONException | RuntimeException e) {
                answer = () -> callback.onFaild(-1);
            }
            // Posting to the main looper lets the callbacks touch views directly.
            new Handler(Looper.getMainLooper()).post(answer);
        }).start();
    }
}
