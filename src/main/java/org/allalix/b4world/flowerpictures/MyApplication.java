/*
 * Keeps a static reference to the running Application and opens one private SharedPreferences file
 * named after the package, which exists before any activity is created.
 */
package org.allalix.b4world.flowerpictures;

import android.app.Application;
import android.content.SharedPreferences;

public class MyApplication extends Application {
    private static MyApplication instance;
    // favourites and released new wallpapers are stored here
    public SharedPreferences sharedPreferences;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }
}
