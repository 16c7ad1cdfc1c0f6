/*
 * Runs the app under Robolectric from its launcher entry. It resolves the launch Intent through
 * the package manager and builds the activity the manifest names, then waits until the visible
 * thumbnails are loaded. It prints the title and the counts and draws the window to a PNG. It then
 * taps the first thumbnail and builds the wallpaper screen from the Intent that tap started. Once
 * the full image is shown it prints and draws that screen the same way. snapshot renders any
 * activity's window to a file; loaded counts the grid cells that hold thumbnail bitmaps.
 */
package org.allalix.b4world.flowerpictures;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.FileOutputStream;
import java.time.Duration;

import org.allalix.b4world.flowerpictures.adapter.MyZoomablePagerAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher would, with the stand-in image server, shows what the main
 * screen holds and writes it to target/screen.png; then taps the first thumbnail and writes the
 * wallpaper screen to target/wallpaper.png. Not part of the test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRunner.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher is not a MainActivity,
        // so the field reads below stay typed.
        Class<? extends MainActivity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class);
        // Passing the launch Intent gives the activity the same Intent a launcher would.
        MainActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView grid = activity.allThumbsfragment.getView().findViewById(R.id.recycler_view);
        // The wait result is not checked, so on timeout the run goes on and the printed loaded
        // count is lower than the shown count.
        AppRunner.idleUntil(() -> grid.getChildCount() > 0 && loaded(grid) == grid.getChildCount());

        System.out.println("title: " + activity.getTitle());
        System.out.println("thumbnails shown on the all tab: " + grid.getChildCount() + ", loaded: " + loaded(grid));
        snapshot(activity, "target/screen.png");
        ViewPager tabs = activity.findViewById(R.id.view_pager);
        PlaceholderFragment[] fragments = {activity.allThumbsfragment, activity.favThumbsFragment, activity.newThumbsFragment};
        // Each tab is selected before its count is read, so the pager has created that page's
        // fragment.
        for (int i = 0; i < 3; i++) {
            tabs.setCurrentItem(i);
            System.out.println("tab " + tabs.getAdapter().getPageTitle(i) + ": " + fragments[i].thumbsAdapter.getItemCount() + " wallpapers");
        }

        // Back to the first tab, so the cell tapped belongs to the all grid.
        tabs.setCurrentItem(0);
        grid.getChildAt(0).performClick();
        PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        MyZoomablePagerAdapter photos = (MyZoomablePagerAdapter) ((ViewPager) pager.findViewById(R.id.pager)).getAdapter();
        // Unchecked wait; the printed line reports whether the full image arrived.
        AppRunner.idleUntil(() -> AppRunner.shownWidth(photos.mCurrentPhotoView.getDrawable()) == 720);
        System.out.println("tapped the first thumbnail: " + pager.getTitle() + ", wallpaper " + photos.getCurrentWallpaper().id
                + " of " + photos.getCount() + ", full image shown: " + (AppRunner.shownWidth(photos.mCurrentPhotoView.getDrawable()) == 720));
        snapshot(pager, "target/wallpaper.png");
    }

    private static void snapshot(Activity activity, String file) throws Exception {
        // Picasso fades each image in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = activity.getWindow().getDecorView();
        // A bitmap the size of the decor view, so the whole window, toolbar included, is drawn; a
        // window that is not laid out has size 0, and createBitmap throws on that.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument does not apply to PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + file);
    }

    /**
     * Counts only cells whose drawable is a bitmap exactly 320 pixels wide; placeholders and other
     * drawables count as not loaded.
     */
    private static int loaded(ViewGroup grid) {
        int count = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppRunner.shownWidth(((ImageView) grid.getChildAt(i)).getDrawable()) == 320) count++;
        }
        return count;
    }
}
