/*
 * Stand-in for LitePal's Application (org.litepal.LitePalApplication), which no registry here
 * serves: the application named in the manifest, which initializes the LitePal stand-in.
 */
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
    }
}
