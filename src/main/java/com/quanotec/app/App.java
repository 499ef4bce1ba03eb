/*
 * Application subclass whose startup only runs the platform's default initialization.
 */
package com.quanotec.app;

import android.app.Application;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
