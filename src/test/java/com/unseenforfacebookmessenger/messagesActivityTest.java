/*
 * Robolectric tests that drive messagesActivity against the Python server from stubs, each fed a
 * fresh temp copy of stubs/conversation.json. Every test launches the screen through RunApp's
 * helpers, scrolls rows into view and checks row layouts, older history, reload on resume, the
 * clipboard, links, the connection-error toast, and the image and video screens with their saves.
 * Position 0 is the loading placeholder, so the newest page of 20 messages sits at positions 1 to
 * 20.
 */
package com.unseenforfacebookmessenger;

import static com.unseenforfacebookmessenger.RunApp.describe;
import static com.unseenforfacebookmessenger.RunApp.launch;
import static com.unseenforfacebookmessenger.RunApp.show;
import static com.unseenforfacebookmessenger.RunApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class messagesActivityTest {

    /**
     * A temp copy per test, so a test can edit it without touching stubs/conversation.json.
     */
    File conversation;
    Process server;

    @Before
    public void startServer() throws Exception {
        conversation = File.createTempFile("conversation", ".json");
        Files.copy(new File("stubs/conversation.json").toPath(), conversation.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Returns once the server accepts connections on the port of R.string.server.
        server = RunApp.startServer(conversation);
    }

    @After
    public void stopServer() throws InterruptedException {
        server.destroy();
        // Waits until the process has exited before the next test starts a server on the same
        // port.
        server.waitFor();
    }

    @Test
    public void eachTypeHasItsRow() throws Exception {
        messagesActivity activity = launch().get();
        List<String> rows = new ArrayList<>();
        // Starts at 1 to skip the placeholder; the 20 rows that follow are one per message of the
        // newest page.
        for (int position = 1; position < activity.adapter.getItemCount(); position++)
            rows.add(describe(show(activity, position)));
        // Text after a layout name is each visible TextView of the row, for example notes.txt for
        // a file row.
        assertEquals(Arrays.asList("message_image_layout", "message_image_layout2", "message_image_layout 3+",
                "message_audio_layout Voice note", "message_audio_layout2 Voice reply",
                "message_video_layout", "message_video_layout2", "message_file_layout notes.txt", "message_file_layout2 list.txt",
                "message_link_layout https://example.org/page", "message_link_layout2 not a link",
                "message_sticker_layout", "message_sticker_layout2", "message_gif_layout", "message_gif_layout2",
                "message_text_layout", "message_text_layout2 Nice ones", "message_text_layout Thanks!",
                "message_text_layout2 See you tomorrow", "message_text_layout Bye"), rows);
    }

    @Test
    public void olderHistoryLoadsAboveUntilTheEnd() throws Exception {
        messagesActivity activity = launch().get();
        // Bringing the placeholder into view is what this test relies on to fetch the page before
        // m6.
        show(activity, 0);
        // 26 = placeholder + the 5 older messages m1 to m5 + the 20 already shown, starting at m6.
        waitFor(() -> activity.adapter.list.size() == 26);
        assertNull(activity.adapter.list.get(0));
        assertEquals("m1", activity.adapter.list.get(1).id);
        assertEquals("m6", activity.adapter.list.get(6).id);

        // Scrolling to the bottom and back puts the top row into view again for another request;
        // with nothing older left, allItemsLoaded is set.
        show(activity, 25);
        show(activity, 0);
        waitFor(() -> activity.adapter.allItemsLoaded);
        // Once everything is loaded, position 0 shows the oldest message instead of the
        // placeholder.
        assertEquals("message_text_layout Hey, are you there?", describe(show(activity, 0)));
    }

    @Test
    public void newMessageShowsOnceWhenTheScreenComesBack() throws Exception {
        ActivityController<messagesActivity> controller = launch();
        String text = new String(Files.readAllBytes(conversation.toPath()));
        // Inserts m26 before the file's closing \n]}, so the next newest page ends with it; this
        // relies on the file ending that way.
        Files.write(conversation.toPath(), text.replace("\n]}", ",\n{\"id\": \"m26\", \"from\": \"100\", \"type\": \"text\", \"text\": \"One more\"}\n]}").getBytes());
        // Pausing and resuming runs onResume again, which reloads the newest page into
        // newMessagesArrived.
        controller.pause().resume();
        messagesActivity activity = controller.get();
        // 22 = the 21 rows before plus one, so messages already shown are not added twice.
        waitFor(() -> activity.adapter.getItemCount() == 22);
        assertEquals("message_text_layout One more", describe(show(activity, 21)));
    }

    @Test
    public void longPressOnATextCopiesIt() throws Exception {
        messagesActivity activity = launch().get();
        // Position 17 is the "Nice ones" text row.
        show(activity, 17).itemView.findViewById(R.id.text).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Nice ones", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnALinkOpensItWhereAnAppCan() throws Exception {
        messagesActivity activity = launch().get();
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // Registers a browser for https VIEW intents so the link row has an app to open it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);

        show(activity, 10).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/page", opened.getDataString());

        // Position 11 holds "not a link", which no registered activity handles, so nothing starts
        // and a toast explains why.
        show(activity, 11).itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Cant open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownShowsTheConnectionError() throws Exception {
        // With the server gone, openStream throws IOException, giving onFaild(-2) and its toast;
        // the later stopServer call then destroys an exited process, which has no effect.
        stopServer();
        messagesActivity activity = Robolectric.buildActivity(messagesActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Cant load messages, Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(activity.adapter);
    }

    /** Taps the row, checks the extras of the screen it starts, starts that screen and saves. */
    static Activity openAndSave(int position, String id, String file, String toast) throws Exception {
        messagesActivity activity = launch().get();
        show(activity, position).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // For example, id "m6.jpg" expects a savePath ending in /m6.jpg and an id extra of "m6".
        String savePath = Environment.getExternalStorageDirectory().getPath() + "/facebooKStories/" + id;
        assertEquals(id.substring(0, id.indexOf('.')), intent.getStringExtra("id"));
        assertEquals(savePath, intent.getStringExtra("savePath"));
        assertEquals(App.c().getString(R.string.server) + "/" + file, intent.getStringExtra("file"));
        // Starts the class the intent names with that intent, so its extras reach onCreate as they
        // would on a real tap.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        screen.findViewById(R.id.save).performClick();
        // The toast comes from the save listener, so seeing it means the copy finished.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs", file)), Files.readAllBytes(Paths.get(savePath)));
        return screen;
    }

    @Test
    public void tapOnAPictureShowsItAndSaveKeepsIt() throws Exception {
        // Position 1 is m6, the first image row; Glide loads asynchronously, so the test waits for
        // a drawable.
        ImageView image = openAndSave(1, "m6.jpg", "red.png", "Image saved").findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void tapOnAVideoPlaysItAndSaveKeepsIt() throws Exception {
        // Position 6 is m11, five messages after m6 and the first video row.
        VideoView video = openAndSave(6, "m11.mp4", "clip.mp4", "Video saved").findViewById(R.id.video);
        assertEquals(App.c().getString(R.string.server) + "/clip.mp4", shadowOf(video).getVideoURIString());
        // The state is START because videoPlayer calls start() in onCreate.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void tapOnSeveralImagesListsThem() throws Exception {
        messagesActivity activity = launch().get();
        // Position 3 is the message with three images, whose tap opens the list screen.
        show(activity, 3).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(imagelistActivity.class.getName(), intent.getComponent().getClassName());
        LinearLayout images = Robolectric.buildActivity(imagelistActivity.class, intent).setup().get().findViewById(R.id.images);
        assertEquals(3, images.getChildCount());
    }
}
