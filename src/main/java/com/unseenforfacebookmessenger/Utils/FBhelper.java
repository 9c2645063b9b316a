package com.unseenforfacebookmessenger.Utils;

import android.content.Context;

import com.unseenforfacebookmessenger.App;

public class FBhelper {

    /** The signed-in user's id as the app keeps it, "" when nobody has signed in. */
    public static String getUserId() {
        return App.c().getSharedPreferences("fb", Context.MODE_PRIVATE).getString("userId", "");
    }
}
