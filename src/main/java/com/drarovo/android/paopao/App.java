package com.drarovo.android.paopao;

import android.app.Application;

import com.valrera.android.xsbusi.XSBusiSdk;

/**
 * The start: the host creates this Application from the manifest, and it starts the business SDK.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        XSBusiSdk.init(this);
    }
}
