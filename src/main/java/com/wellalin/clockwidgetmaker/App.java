/*
 * Runs once per process before any other component. It first keeps itself for static access, then
 * sets up Prefs on the default shared preferences and Logger with the Android adapter.
 */
package com.wellalin.clockwidgetmaker;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.pixplicity.easyprefs.library.Prefs;

/**
 * Sets up Prefs and Logger before any screen or receiver runs, and hands the application context
 * to code that has none.
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the static accessors work for anything started after onCreate; before then
        // getContext returns null.
        instance = this;
        new Prefs.Builder()
                .setContext(this)
                .setMode(MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    public static Context getContext() {
        return instance;
    }

    public static Resources getResourcesApp() {
        return instance.getResources();
    }
}
