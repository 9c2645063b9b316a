package com.unseenforfacebookmessenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part: starts the stand-in server and the app under Robolectric and prints the rows
 * on screen (mvn -B test -Dtest=RunApp [-Dconversation=FILE]). The tests share its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        Process server = startServer(new File(System.getProperty("conversation", "stubs/conversation.json")));
        try {
            RecyclerView recycler = launch().get().recycler;
            for (int i = 0; i < recycler.getChildCount(); i++)
                System.out.println(describe(recycler.getChildViewHolder(recycler.getChildAt(i))));
        } finally {
            server.destroy();
        }
    }

    /** Starts stubs/server.py on the conversation file, at the port of the server setting. */
    static Process startServer(File conversation) throws Exception {
        int port = Uri.parse(App.c().getString(R.string.server)).getPort();
        Process server = new ProcessBuilder("python3", "stubs/server.py", conversation.getPath(), "" + port).inheritIO().start();
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return server;
            } catch (IOException notYet) {
                Thread.sleep(25);
            }
        }
        throw new IllegalStateException("the stand-in server did not start");
    }

    /** Runs the main thread, and so the screens, until done or ten seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static ActivityController<messagesActivity> launch() throws InterruptedException {
        ActivityController<messagesActivity> controller = Robolectric.buildActivity(messagesActivity.class).setup();
        waitFor(() -> controller.get().adapter != null);
        return controller;
    }

    /** Scrolls the row at position into view and returns it. */
    static RecyclerView.ViewHolder show(messagesActivity activity, int position) throws InterruptedException {
        activity.recycler.scrollToPosition(position);
        waitFor(() -> activity.recycler.findViewHolderForAdapterPosition(position) != null);
        return activity.recycler.findViewHolderForAdapterPosition(position);
    }

    /** A row as a person sees it: its layout's name, then each text it shows. */
    static String describe(RecyclerView.ViewHolder holder) {
        String row = holder.itemView.getResources().getResourceEntryName(holder.getItemViewType());
        for (int i = 0; holder.itemView instanceof ViewGroup && i < ((ViewGroup) holder.itemView).getChildCount(); i++) {
            View view = ((ViewGroup) holder.itemView).getChildAt(i);
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
                row += " " + ((TextView) view).getText();
        }
        return row;
    }
}
