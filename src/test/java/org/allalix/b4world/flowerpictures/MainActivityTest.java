/*
 * Robolectric tests of the launcher screen, run with native graphics so that images decode to real
 * bitmaps whose width can be measured. Before each test AppRunner.start resets the app's
 * singletons and makes sure the image server is listening. The tests then build MainActivity and
 * wait on the main looper until the grids have loaded, laid out or scrolled.
 */
package org.allalix.b4world.flowerpictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.allalix.b4world.flowerpictures.model.WallpapersManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Runs before every test, so a WallpapersManager or NotificationCenter left over from an
     * earlier test is dropped and rebuilt against this test's application.
     */
    @Before
    public void startServer() throws Exception {
        AppRunner.start();
    }

    /**
     * Works only once the tab's fragment has a view; getView returns null before that, so callers
     * use a tab that is already created or wait for its view first.
     */
    private static RecyclerView grid(PlaceholderFragment tab) {
        return tab.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void theMainScreenShowsThreeTabsAndLoadsTheThumbnails() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Flower Pictures", main.getTitle().toString());
        ViewPager tabs = main.findViewById(R.id.view_pager);
        assertEquals(3, tabs.getAdapter().getCount());
        // The three titles are joined with spaces, so one assertion checks all of them and their
        // order.
        assertEquals("All Favorites New", tabs.getAdapter().getPageTitle(0) + " " + tabs.getAdapter().getPageTitle(1) + " " + tabs.getAdapter().getPageTitle(2));
        RecyclerView grid = grid(main.allThumbsfragment);
        // Waits until the first cell shows a bitmap 320 pixels wide, the width these tests take as
        // a loaded thumbnail; a drawable that is not a BitmapDrawable counts as 0.
        assertTrue(AppRunner.idleUntil(() -> grid.getChildCount() > 0
                && AppRunner.shownWidth(((ImageView) grid.getChildAt(0)).getDrawable()) == 320));
    }

    @Test
    public void thePrivacyPolicyOpensFromTheMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.privacy_policy);
        Intent intent = shadowOf(main).getNextStartedActivity();
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, intent).setup().get();
        String page = shadowOf((WebView) policy.findViewById(R.id.privacy_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.startsWith("<h1>Privacy Policy</h1>"));
        assertTrue(page.contains("<h2>Information we collect</h2>") && page.contains("<h3>Permissions</h3>"));
    }

    @Test
    public void theGridsListTheirWallpapersInColumnsThatFollowTheScreen() throws Exception {
        // Favouriting normal index 6 gives the favourites tab the single item counted at the end
        // of the test.
        WallpapersManager.getSharedInstance().addToFavorites(WallpapersManager.getSharedInstance().normalWallpapers.get(6));
        String[] screens = {"port", "land", "xlarge-port", "xlarge-land"};
        // Paired with screens by index: a portrait phone expects 1 column, landscape 2,
        // extra-large portrait 2 and extra-large landscape 4.
        int[] columns = {1, 2, 2, 4};
        for (int i = 0; i < screens.length; i++) {
            RuntimeEnvironment.setQualifiers(screens[i]);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView grid = grid(main.allThumbsfragment);
            // The qualifier string is the failure message, so a mismatch names its screen.
            assertEquals(screens[i], columns[i], ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            AppRunner.idleUntil(() -> grid.getChildCount() > 0);
            View thumb = grid.getChildAt(0);
            // A cell's height must be half its width, with integer division: a width of 721
            // expects 360.
            assertEquals(thumb.getWidth() / 2, thumb.getHeight());
        }
        // a turned phone gets two columns, with the margin counted once, and a grid on the new screen
        RuntimeEnvironment.setQualifiers("port-xxhdpi");
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        RuntimeEnvironment.setQualifiers("+land");
        turned.recreate();
        // The grid is taken from the fragment manager's first fragment, the one on the recreated
        // screen, not from the new activity's fields.
        RecyclerView grid = grid((PlaceholderFragment) turned.get().getSupportFragmentManager().getFragments().get(0));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        AppRunner.idleUntil(() -> grid.getChildCount() > 0);
        // For example, a screen 1920 pixels wide expects cells 960 - 24 = 936 pixels wide.
        assertEquals(turned.get().getResources().getDisplayMetrics().widthPixels / 2 - 24, grid.getChildAt(0).getWidth());
        grid.getChildAt(0).performClick();
        // A thumbnail tap is expected to open the wallpaper with the push_up_in enter animation.
        assertEquals(R.anim.push_up_in, shadowOf(turned.get()).getPendingTransitionEnterAnimationResourceId());

        // A fresh activity on the last qualifier; selecting page 2 makes the pager create the new
        // tab, whose view is awaited before the counts are read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        AppRunner.idleUntil(() -> main.newThumbsFragment.getView() != null);
        // Expected: 30 normal wallpapers, the 1 favourite added at the top, and 10 released new
        // ones.
        assertEquals(30, main.allThumbsfragment.thumbsAdapter.getItemCount());
        assertEquals(1, main.favThumbsFragment.thumbsAdapter.getItemCount());
        assertEquals(10, main.newThumbsFragment.thumbsAdapter.getItemCount());
    }

    @Test
    public void jumpingToAWallpaperScrollsToItAndOpensIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An id with no wallpaper must start nothing, checked after one second of looper time.
        main.allThumbsfragment.thumbsAdapter.jumpToWallpaperWithID(999);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(main).getNextStartedActivity());
        // Id 25 sits at adapter position 24, which the last assertion expects to be on screen
        // after the scroll.
        main.allThumbsfragment.thumbsAdapter.jumpToWallpaperWithID(25);
        AppRunner.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(25, intent.getIntExtra("KEY_ID", 0));
        // The started Intent carries the wallpaper id under KEY_ID and the tab's type under
        // KEY_TYPE.
        assertEquals(WallpapersManager.Type.Normal, intent.getSerializableExtra("KEY_TYPE"));
        assertTrue(grid(main.allThumbsfragment).findViewHolderForAdapterPosition(24).itemView.isShown());
    }
}
