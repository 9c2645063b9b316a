package com.unseenforfacebookmessenger;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    static App app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    /** The application context, for code that has no activity at hand. */
    public static Context c() {
        return app.getApplicationContext();
    }
}
