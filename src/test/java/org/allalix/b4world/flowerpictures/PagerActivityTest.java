/*
 * Robolectric tests of the wallpaper screen that a thumbnail tap opens. Setup builds MainActivity.
 * open selects a tab, scrolls its grid, taps a cell, pauses and stops the main activity, builds
 * PagerActivity from the started Intent, and waits until the photo is a 720-pixel bitmap. leave
 * destroys that screen and resumes the main one, so a test can call open again. The fields main,
 * pagerController and pager carry this state between the helpers. The page and its buttons are
 * reached through the activity's public fields and the adapter's current PhotoView.
 */
package org.allalix.b4world.flowerpictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.TimerTask;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.allalix.b4world.flowerpictures.adapter.MyZoomablePagerAdapter;
import org.allalix.b4world.flowerpictures.model.WallpapersManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagerActivityTest {
    /**
     * Built once per test and reused across open and leave, so favourites changed on the wallpaper
     * screen show up in the same tabs afterwards.
     */
    private ActivityController<MainActivity> main;
    /**
     * Replaced on every open; leave drives this controller, so leave only works after an open.
     */
    private ActivityController<PagerActivity> pagerController;
    private PagerActivity pager;

    @Before
    public void startApp() throws Exception {
        AppRunner.start();
        // setup runs create, start and resume, so the tabs and their fragments exist before open
        // looks them up.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Taps the thumbnail at position in the given tab (0 all, 1 favourites, 2 new) and waits for the full image. */
    private void open(int tab, int position) throws Exception {
        ((ViewPager) main.get().findViewById(R.id.view_pager)).setCurrentItem(tab);
        PlaceholderFragment[] tabs = {main.get().allThumbsfragment, main.get().favThumbsFragment, main.get().newThumbsFragment};
        // A tab's fragment has a view only after the pager creates that page, which can happen
        // after setCurrentItem returns.
        AppRunner.idleUntil(() -> tabs[tab].getView() != null);
        RecyclerView grid = tabs[tab].getView().findViewById(R.id.recycler_view);
        // Scrolling first makes the grid bind a holder for a position that may be off screen; the
        // assertion fails the test if none appears within AppRunner's time limit.
        grid.scrollToPosition(position);
        assertTrue(AppRunner.idleUntil(() -> grid.findViewHolderForAdapterPosition(position) != null));
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The tap must have started an activity; its Intent, with the id and type extras, builds
        // the wallpaper screen.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Pausing and stopping main matches a launcher going to the background, which leave undoes
        // with restart and resume.
        main.pause().stop();
        pagerController = Robolectric.buildActivity(PagerActivity.class, intent).setup();
        pager = pagerController.get();
        // 720 pixels is the width the tests take as the full image, against 320 for a thumbnail.
        assertTrue(AppRunner.idleUntil(() -> AppRunner.shownWidth(photo().getDrawable()) == 720));
    }

    /** Leaves the wallpaper screen for the main screen, as back does. */
    private void leave() {
        // finish only marks the activity as finishing under Robolectric, so the controller drives
        // pause, stop and destroy; the slideshow test relies on destroy having ended the timer.
        pager.finish();
        pagerController.pause().stop().destroy();
        // The main activity comes back in the same instance, so its tabs' adapters are the ones
        // whose counts the favourite test reads afterwards.
        main.restart().resume();
    }

    private MyZoomablePagerAdapter adapter() {
        return (MyZoomablePagerAdapter) ((ViewPager) pager.findViewById(R.id.pager)).getAdapter();
    }

    private PhotoView photo() {
        // The PhotoView of the page the adapter holds as current; after open it holds the loaded
        // drawable.
        return adapter().mCurrentPhotoView;
    }

    private static boolean shows(Drawable drawable, int resId) {
        // Drawables loaded from the same resource are expected to share a ConstantState, so this
        // tells which icon a button or menu item shows without comparing pixels.
        return drawable.getConstantState().equals(AppRunner.drawable(resId).getConstantState());
    }

    @Test
    public void tappingAThumbnailOpensThatWallpaper() throws Exception {
        // Position 1 of the all tab is wallpaper id 2, so ids start at 1 and follow the grid
        // order.
        open(0, 1);
        assertEquals("Flower Pictures", pager.getTitle().toString());
        assertEquals(2, adapter().getCurrentWallpaper().id);
        leave();
        open(2, 0);
        assertEquals("Flower Pictures(new)", pager.getTitle().toString());
        // The first new wallpaper is id 31, right after the 30 normal ones, and the title gains
        // the (new) suffix.
        assertEquals(31, adapter().getCurrentWallpaper().id);
    }

    @Test
    public void eachPageLoadsItsPhotoAndShowsItsFavouriteState() throws Exception {
        // Favouriting normal index 2, id 3, gives the third page a different heart than the
        // second.
        WallpapersManager.getSharedInstance().addToFavorites(WallpapersManager.getSharedInstance().normalWallpapers.get(2));
        open(0, 1);
        // The loading spinner sits in the photo's parent and must be hidden once the image is in.
        View spinner = ((View) photo().getParent()).findViewById(R.id.loading);
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        // Wallpaper 2 is not a favourite, so the heart shows the plus icon.
        assertTrue(shows(pager.favButton.getBackground(), R.drawable.ic_favorite_plus));
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(2);
        // Moving to page 2, wallpaper 3, loads a new photo, so the wait runs again before the
        // heart is checked.
        assertTrue(AppRunner.idleUntil(() -> AppRunner.shownWidth(photo().getDrawable()) == 720));
        assertEquals(3, adapter().getCurrentWallpaper().id);
        assertTrue(shows(pager.favButton.getBackground(), R.drawable.ic_favorite_minus));
    }

    @Test
    public void theHeartAddsAndRemovesFavouritesThatTheFavouritesTabShows() throws Exception {
        WallpapersManager.getSharedInstance().addToFavorites(WallpapersManager.getSharedInstance().normalWallpapers.get(2));
        // Position 4 of the all tab is wallpaper 5, which becomes the second favourite after id 3.
        open(0, 4);
        pager.favButton.performClick();
        AppRunner.idleUntil(() -> WallpapersManager.getSharedInstance().favoriteWallpapers.size() == 2);
        assertTrue(shows(pager.favButton.getBackground(), R.drawable.ic_favorite_minus));
        leave();
        // Favourites are saved as comma-separated ids in the order added: 3 first, then 5.
        assertEquals("3,5", MyApplication.getInstance().sharedPreferences.getString("favoriteWallpapersKey", ""));
        assertEquals(2, main.get().favThumbsFragment.thumbsAdapter.getItemCount());

        // The favourites tab lists wallpaper 3 first, so this opens it.
        open(1, 0);
        assertEquals("Flower Pictures(fav)", pager.getTitle().toString());
        // Removing the shown favourite from inside the favourites pager shrinks its adapter from 2
        // pages to 1.
        pager.favButton.performClick();
        AppRunner.idleUntil(() -> adapter().getCount() == 1);
        // the pager now shows the remaining favourite
        assertEquals(5, adapter().getCurrentWallpaper().id);
        // The remaining page's photo must be attached to the window, so the pager has rebuilt its
        // pages after the count changed.
        assertTrue(photo().isAttachedToWindow());
        assertTrue(shows(pager.favButton.getBackground(), R.drawable.ic_favorite_minus));
        leave();
        // Only id 5 is left in the saved list, and the favourites tab shows one item.
        assertEquals("5", MyApplication.getInstance().sharedPreferences.getString("favoriteWallpapersKey", ""));
        assertEquals(1, main.get().favThumbsFragment.thumbsAdapter.getItemCount());
    }

    @Test
    public void theSlideshowMovesEveryThreeSecondsAndStopsOnTheLastPage() throws Exception {
        // Position 8 of the new tab, so a single slideshow step reaches the last page, 9.
        open(2, 8);
        pager.playButton.performClick();
        assertTrue(shows(pager.playButton.getBackground(), R.drawable.ic_pause));
        // Once the slideshow has started, the button shows pause; the wait then lets one timer
        // step move the pager to 9.
        assertTrue(AppRunner.idleUntil(() -> adapter().getCurrentPosition() == 9));
        assertEquals(View.GONE, pager.myToolbar.getVisibility());
        // On the last page the slideshow stops by itself: the timer field is cleared and the play
        // icon returns.
        assertTrue(AppRunner.idleUntil(() -> pager.playTimer == null));
        assertTrue(shows(pager.playButton.getBackground(), R.drawable.ic_play));
        AppRunner.idleUntil(() -> pager.myToolbar.getVisibility() == View.VISIBLE);
        // The slideshow does not wrap around to the first page.
        assertEquals(9, adapter().getCurrentPosition());
        // leaving during a slideshow ends its timer
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0);
        // Starts a new slideshow from page 0 so a timer is running when the screen is left.
        pager.playButton.performClick();
        leave();
        // java.util.Timer throws IllegalStateException on schedule once it is cancelled, so this
        // proves destroying the screen cancelled the timer.
        assertThrows(IllegalStateException.class, () -> pager.playTimer.schedule(new TimerTask() { public void run() {} }, 0));
    }

    @Test
    public void theColourButtonTintsThePhotoAndWhatIsSaved() throws Exception {
        open(0, 0);
        pager.colorButton.performClick();
        // The colour button stores its filter in a static field of PagerActivity, and the photo
        // must use that same object.
        assertNotNull(PagerActivity.currentlyAppliedColorFilter);
        assertEquals(PagerActivity.currentlyAppliedColorFilter, photo().getColorFilter());
        // The two getCurrentBitmap variants must differ at pixel (5, 5), which the test takes as
        // the tint reaching the bitmap that is saved.
        assertNotEquals(pager.getCurrentBitmap(false).getPixel(5, 5), pager.getCurrentBitmap(true).getPixel(5, 5));
    }

    @Test
    public void saveToGalleryStoresTheImage() throws Exception {
        // Granting storage permission first lets the save run at once;
        // aGrantedStoragePermissionReplaysTheSave covers the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(0, 0);
        pager.saveToGalleryButton.performClick();
        // The toast may appear only after later looper work, so the test waits for it.
        AppRunner.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Image saved to the gallery", ShadowToast.getTextOfLatestToast());
        // The first insert through the activity's content resolver must target the external images
        // table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(pager.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void setAsWallpaperOffersTheStoredImage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(0, 0);
        pager.setAsWallpaperButton.performClick();
        // The chooser may start only after later looper work, so the test waits for it to appear.
        AppRunner.idleUntil(() -> shadowOf(pager).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals("Set as wallpaper", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertNotNull(attach.getData());
    }

    @Test
    public void shareSendsTheImage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(0, 0);
        // Clicks the view found by the menu item's id, then reads the same item from the options
        // menu to check its icon.
        pager.findViewById(R.id.share).performClick();
        MenuItem share = shadowOf(pager).getOptionsMenu().findItem(R.id.share);
        // While the image is being prepared the share icon is replaced by the loading icon; the
        // system share icon is restored once the chooser has started.
        assertTrue(shows(share.getIcon(), R.drawable.ic_loading));
        AppRunner.idleUntil(() -> shadowOf(pager).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals("Share image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(shows(share.getIcon(), android.R.drawable.ic_menu_share));
    }

    @Test
    public void scaleTogglesFitAndFill() throws Exception {
        open(0, 0);
        MenuItem scale = shadowOf(pager).getOptionsMenu().findItem(R.id.scale);
        // Each click switches between FIT_XY and FIT_CENTER, and the menu icon switches between
        // scale_down and scale_up.
        pager.findViewById(R.id.scale).performClick();
        assertEquals(ImageView.ScaleType.FIT_XY, photo().getScaleType());
        assertTrue(shows(scale.getIcon(), R.drawable.ic_scale_down));
        pager.findViewById(R.id.scale).performClick();
        assertEquals(ImageView.ScaleType.FIT_CENTER, photo().getScaleType());
        assertTrue(shows(scale.getIcon(), R.drawable.ic_scale_up));
    }

    /**
     * Sends a down and an up 50 ms apart at the photo's centre straight to the PhotoView, with no
     * movement in between, as a single tap.
     */
    private void tapPhoto() throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = photo().getWidth() / 2f, y = photo().getHeight() / 2f;
        photo().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        photo().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTapOnThePhotoHidesAndShowsTheBars() throws Exception {
        open(0, 0);
        View top = pager.findViewById(R.id.topLayout);
        tapPhoto();
        // The photo may report the tap only after later looper work, so the test waits for both
        // bars rather than checking at once.
        assertTrue(AppRunner.idleUntil(() -> top.getVisibility() == View.GONE && pager.myToolbar.getVisibility() == View.GONE));
        tapPhoto();
        assertTrue(AppRunner.idleUntil(() -> top.getVisibility() == View.VISIBLE && pager.myToolbar.getVisibility() == View.VISIBLE));
        // during a slideshow a tap only stops it, which brings the bars back
        pager.playButton.performClick();
        // During a slideshow a tap must clear the timer and bring the bars back.
        tapPhoto();
        assertTrue(AppRunner.idleUntil(() -> pager.playTimer == null && top.getVisibility() == View.VISIBLE));
        assertTrue(shows(pager.playButton.getBackground(), R.drawable.ic_play));
    }

    @Test
    public void backAndUpReturnWithThePushUpTransition() throws Exception {
        open(0, 0);
        // Back must finish with push_up_in as the enter animation; Up through android.R.id.home
        // must finish with push_up_out as the exit animation.
        pager.onBackPressed();
        assertTrue(pager.isFinishing());
        assertEquals(R.anim.push_up_in, shadowOf(pager).getPendingTransitionEnterAnimationResourceId());
        leave();
        // The first screen is torn down by leave, so Up is checked on a fresh one.
        open(0, 0);
        shadowOf(pager).clickMenuItem(android.R.id.home);
        assertTrue(pager.isFinishing());
        assertEquals(R.anim.push_up_out, shadowOf(pager).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void aGrantedStoragePermissionReplaysTheSave() throws Exception {
        open(0, 0);
        // Without a granted permission the save asks for storage permission with request code 2001
        // and saves nothing yet.
        pager.saveToGalleryButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(pager).getLastRequestedPermission();
        assertEquals(2001, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is fed back by hand after granting, and the save must run inside the
        // callback, since the toast is checked with no looper work in between.
        pager.onRequestPermissionsResult(2001, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("Image saved to the gallery", ShadowToast.getTextOfLatestToast());
    }
}
