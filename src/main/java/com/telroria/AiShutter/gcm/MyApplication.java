/*
 * Application subclass whose onCreate only runs the base Application startup.
 */
package com.telroria.AiShutter.gcm;

import android.app.Application;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
