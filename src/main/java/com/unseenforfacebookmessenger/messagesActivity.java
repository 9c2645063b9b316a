package com.unseenforfacebookmessenger;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import Adapters.messagesAdapter;
import Models.FriendConversation;
import Models.Message;

import api.fbApi;

import interfaces.onDataInterface;

import java.util.ArrayList;
import java.util.List;

/** The launcher: one conversation, loaded through fbApi and shown by messagesAdapter. */
public class messagesActivity extends Activity {

    messagesAdapter adapter;
    RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Each time the screen comes to the front the newest page is loaded: the first time it fills
     * the adapter below the loading placeholder, later it goes to newMessagesArrived.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new fbApi().loadMessages(null, new onDataInterface() {
            @Override
            public void onLoaded(Object data) {
                FriendConversation friend = (FriendConversation) data;
                if (adapter == null) {
                    List<Message> list = new ArrayList<>();
                    list.add(null);
                    list.addAll(friend.messages);
                    adapter = new messagesAdapter(list, friend, ignored -> loadOlder(), messagesActivity.this);
                    recycler.setAdapter(adapter);
                } else if (!adapter.newMessagesArrived(friend.messages))
                    return;
                recycler.scrollToPosition(adapter.getItemCount() - 1);
            }

            @Override
            public void onFaild(Object msg) {
                showError(msg);
            }
        });
    }

    /** Asked by the adapter's placeholder: the page before the oldest message shown. */
    void loadOlder() {
        new fbApi().loadMessages(adapter.list.size() > 1 ? adapter.list.get(1).id : null, new onDataInterface() {
            @Override
            public void onLoaded(Object data) {
                adapter.newDataArrived(((FriendConversation) data).messages);
            }

            @Override
            public void onFaild(Object msg) {
                showError(msg);
                adapter.newDataArrived(null);
            }
        });
    }

    void showError(Object msg) {
        Toast.makeText(this, (int) msg == -2 ? "Cant load messages, Check your internet connection"
                : "Cant load messages, try restarting the app", Toast.LENGTH_SHORT).show();
    }
}
