/*
 * Turns a wallpaper number into image and thumbnail addresses built on a base address resource.
 */
package org.allalix.b4world.flowerpictures.model;

import android.content.Context;

import org.allalix.b4world.flowerpictures.MyApplication;
import org.allalix.b4world.flowerpictures.R;

public class Wallpaper {

    public String thumb_url;
    public String url;
    public int id;

    public Wallpaper(int id) {
        Context context = MyApplication.getInstance();
        this.id = id;
        String prefix = context.getResources().getString(R.string.base_address);
        // For id 7 these are prefix + "Thumbs/7.jpg" and prefix + "7.jpg".
        thumb_url = prefix + "Thumbs/" + id + ".jpg";
        url = prefix + id + ".jpg";
    }


}
