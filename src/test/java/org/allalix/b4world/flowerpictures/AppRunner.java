package org.allalix.b4world.flowerpictures;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import imageserver.ImageServer;
import org.allalix.b4world.flowerpictures.model.WallpapersManager;
import org.allalix.b4world.flowerpictures.utils.NotificationCenter;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the device gives the app under Robolectric: the stand-in image server, Picasso's manifest
 * provider, and a main looper that runs until the network's answers have arrived.
 */
public class AppRunner {

    public static void start() throws Exception {
        // the app's singletons outlive a test's application
        for (Field instance : new Field[] {WallpapersManager.class.getDeclaredField("wallpapersManager"),
                NotificationCenter.class.getDeclaredField("defaultCenter")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        try {
            ImageServer.start(ImageServer.PORT);
        } catch (BindException alreadyServing) {
            // an earlier test of this JVM started it
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "org.allalix.b4world.flowerpictures.com.squareup.picasso");
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds or 20 s pass. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return true;
    }

    public static Drawable drawable(int resId) {
        return RuntimeEnvironment.getApplication().getDrawable(resId);
    }

    /** The width of the bitmap an image view shows, 0 for none. */
    public static int shownWidth(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
    }
}
