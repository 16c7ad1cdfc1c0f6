/*
 * Static helpers that read the current resource configuration to classify the screen by size and
 * orientation.
 */
package org.allalix.b4world.flowerpictures.utils;

import android.content.Context;
import android.content.res.Configuration;

public class MyTools {

    // large and xlarge screens count as tablets
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True only for portrait; landscape and undefined orientation both give false.
     */
    public static boolean isPotrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
