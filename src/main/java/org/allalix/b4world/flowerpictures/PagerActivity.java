/*
 * Shows the wallpapers of one category (normal, favorites or new) in a swipeable, zoomable pager
 * that opens at the wallpaper whose id the launching intent carries. Buttons and menu items act on
 * whichever wallpaper the adapter reports as current: toggle it as a favorite, run a timed
 * slideshow, shift its hue, save it to the gallery, set it as wallpaper or share it. The three
 * export actions first check the storage permission; when it is missing they record which action
 * was wanted, and onRequestPermissionsResult replays that action once access is granted. The hue
 * chosen with the colour button is kept in a static filter, which getCurrentBitmap reapplies when
 * drawing the exported copy. Favorite changes only mark a flag, and the favorites list is written
 * out once in onPause.
 */
package org.allalix.b4world.flowerpictures;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.allalix.b4world.flowerpictures.adapter.MyZoomablePagerAdapter;
import org.allalix.b4world.flowerpictures.model.Wallpaper;
import org.allalix.b4world.flowerpictures.model.WallpapersManager;
import org.allalix.b4world.flowerpictures.utils.ColorFilterGenerator;
import org.allalix.b4world.flowerpictures.utils.HackyViewPager;
import org.allalix.b4world.flowerpictures.utils.MyBounceInterpolator;
import org.allalix.b4world.flowerpictures.utils.NotificationCenter;

public class PagerActivity extends AppCompatActivity {
    /**
     * With a limit of one, the pager keeps one page on each side of the current page alive;
     * toggleFavorite lowers it to 0 when a favorite is removed in favorites mode.
     */
    private final int pagerOffscreenPageLimit = 1;
    private MyZoomablePagerAdapter     adapter;
    /**
     * Reset to null in setupButtonActions on each onCreate, replaced by the colour button and read
     * by getCurrentBitmap, so a null filter makes exported images come out with their original
     * colours.
     */
    public static ColorFilter           currentlyAppliedColorFilter;
    public RelativeLayout               myToolbar;
    private RelativeLayout              topLayout;

    /**
     * Loaded once in onCreate; only animBounce gets the custom interpolator, and the shrink and
     * grow pair drive toggleBarsVisibility.
     */
    Animation			                animTranslate, animRotate, animAlpha, animBounce, animShrinkToMiddle, animGromFromMiddle;
    Button favButton, playButton, saveToGalleryButton, colorButton, setAsWallpaperButton;
    /**
     * A non-null timer means a slideshow is running; the play button uses this to choose between
     * starting and stopping, and cancelPlayTimer sets it back to null.
     */
    public Timer                        playTimer = null;
    public WallpapersManager.Type       type = WallpapersManager.Type.Normal;
    private HackyViewPager              pager;
    Random                              random, randomSign;
    /**
     * Remembers which export triggered the pending permission request so
     * onRequestPermissionsResult can rerun it; NONE means there is nothing to replay.
     */
    private ActionsRequiringPermission actionsRequiringPermission = ActionsRequiringPermission.NONE;

    private enum ActionsRequiringPermission {
        GALLERY,
        WALLPAPER,
        SHARE,
        NONE
    }

    /**
     * These initializers run when the activity object is constructed and read strings through the
     * application instance; the title and description become the MediaStore metadata of wallpaper
     * and share exports.
     */
    String              appName = MyApplication.getInstance().getString(R.string.app_name);
    String              defaultImageTitle = MyApplication.getInstance().getString(R.string.app_name);
    String              defaultImageDescription = MyApplication.getInstance().getString(R.string.default_image_description)+appName;
    int initialWallpaperPosition = 0;
    /**
     * Lets onPause write the favorites list once, however many toggles happened while the screen
     * was visible.
     */
    private boolean favoritesChangeOccur = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);

        // keep the screen on !
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setSupportActionBar(findViewById(R.id.topbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        topLayout = findViewById(R.id.topLayout);// needed to later show/hide buttons

        setupButtonActions(); // save image to gallery , set as wallpaper, change color, play, favorite

        final double amplitude = 0.2;
        final double frequency = 20;
        // Only the bounce animation used by the buttons gets this interpolator, built from the two
        // constants above.
        MyBounceInterpolator interpolator = new MyBounceInterpolator(amplitude, frequency);
        animTranslate = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
        animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        animBounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
        animBounce.setInterpolator(interpolator);
        animRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        animShrinkToMiddle = AnimationUtils.loadAnimation(this, R.anim.shrink_to_middle);
        animGromFromMiddle = AnimationUtils.loadAnimation(this, R.anim.grow_from_middle);

        myToolbar = findViewById(R.id.myToolbar);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry both KEY_TYPE and an extras bundle, because the switch
        // below and the extras lookup dereference them directly.
        type = (WallpapersManager.Type) getIntent().getSerializableExtra("KEY_TYPE");
        // The id is not a pager index; arrayPosition translates it into a position within the list
        // of the given type. A missing KEY_ID is read as 0.
        int wallpaperID = extras.getInt("KEY_ID", 0); // wallpaper ID

        initialWallpaperPosition = WallpapersManager.getSharedInstance().arrayPosition(wallpaperID, type);

        appName = getResources().getString(R.string.app_name);// must for shared image description
        String actionBarTitle = "";
        // Only the title suffix depends on the category; a type outside these three cases leaves
        // the title empty.
        switch (type) {
            case Normal:
                actionBarTitle = appName;
                break;
            case Fav:
                actionBarTitle = appName + "(fav)";
                break;
            case New:
                actionBarTitle = appName + "(new)";
                break;
        }
        setTitle(actionBarTitle);

        //  adapter
        adapter = new MyZoomablePagerAdapter(this, type);
        pager = findViewById(R.id.pager);
        // The limit is set before the adapter and the initial item, so the first layout already
        // keeps only the neighbouring pages.
        pager.setOffscreenPageLimit(pagerOffscreenPageLimit);
        pager.setAdapter(adapter);
        pager.setCurrentItem(initialWallpaperPosition);



    }




    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the favorite icon follows page changes only
        // while the activity is in the foreground.
        NotificationCenter.defaultCenter().addFucntionForNotification("Notification_PagerAdapterPrimaryItemChanged", primaryItemChangedRunnable);
    }

    @Override
    protected void onPause() {
        // The flag is cleared after saving so a later pause with no new toggles does not save
        // again.
        if(favoritesChangeOccur){
            WallpapersManager.getSharedInstance().saveAllFavorites();
            favoritesChangeOccur = false; // must reset back
        }
        NotificationCenter.defaultCenter().removeFucntionForNotification("Notification_PagerAdapterPrimaryItemChanged", primaryItemChangedRunnable);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // a running slideshow must not page the finished activity
        if (playTimer != null) playTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // apply custom transition when going back to main activity
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out); // must happen after  super.onBackPressed() !
    }

    /**
     * Runs on each primary-item notification: it looks up the adapter's current wallpaper and
     * shows the minus icon when it is already a favorite (a tap removes it) and the plus icon
     * otherwise.
     */
    public Runnable primaryItemChangedRunnable = new Runnable() {
        @Override
        public void run() {
            Wallpaper w = ((MyZoomablePagerAdapter) pager.getAdapter()).getCurrentWallpaper();
            boolean isInFavorties = WallpapersManager.getSharedInstance().isInFavorites(w);
            if (isInFavorties) {
                favButton.setBackgroundResource(R.drawable.ic_favorite_minus);
            } else {
                favButton.setBackgroundResource(R.drawable.ic_favorite_plus);
            }
        }
    };

    /**
     * Switches the adapter between stretching the image to fill the screen (FIT_XY) and fitting it
     * whole inside the screen (FIT_CENTER); the menu icon is set to show what the next tap will
     * do.
     */
    private void togglePhotoviewScale(MenuItem item) {
        MyZoomablePagerAdapter a = (MyZoomablePagerAdapter) pager.getAdapter();
        if (a.getScaleType() == ImageView.ScaleType.FIT_XY) { // then try to make it fit the screen boundaries
            item.setIcon(R.drawable.ic_scale_up);
            a.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else { // fill the screen
            item.setIcon(R.drawable.ic_scale_down);
            a.setScaleType(ImageView.ScaleType.FIT_XY);
        }

    }

    /**
     * Advances one page with smooth scrolling and returns false on the last page, which the
     * slideshow task uses to stop itself. With five wallpapers the last position is 4, so position
     * 3 moves to 4 and position 4 returns false.
     */
    public boolean moveToNextItem() {
        int lastPosition = adapter.getCount() - 1;
        int currentItem = adapter.getCurrentPosition();
        if (currentItem < lastPosition) {

            pager.setCurrentItem(currentItem + 1, true); // true to enable smooth scrolling

            return true;
        }
        return false;
    }

    /**
     * The flag is set before the try, so a save is scheduled for onPause even if the toggle then
     * throws; any exception is printed and swallowed, leaving the icon unchanged.
     */
    private void toggleFavorite() {
        favoritesChangeOccur = true;
        try {
            MyZoomablePagerAdapter a = (MyZoomablePagerAdapter) pager.getAdapter();
            Wallpaper w = a.getCurrentWallpaper();
            WallpapersManager wallpapers = WallpapersManager.getSharedInstance();
            boolean doesFavoritesAlreadyContain = wallpapers.isInFavorites(w);
            if (doesFavoritesAlreadyContain) {
                wallpapers.removeFromFavorites(w);
                favButton.setBackgroundResource(R.drawable.ic_favorite_plus);
                if (type == WallpapersManager.Type.Fav) { // if we are in my favorites section remove it also from the pager
                    // In favorites mode the removed wallpaper must leave both this pager and the
                    // favorites grid in MainActivity, so both adapters are told their data
                    // changed.
                    adapter.notifyDataSetChanged();
                    pager.setOffscreenPageLimit(0);
                    MainActivity.getInstance().favThumbsFragment.thumbsAdapter.notifyDataSetChanged();
                }

            } else {
                wallpapers.addToFavorites(w);
                favButton.setBackgroundResource(R.drawable.ic_favorite_minus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void setupButtonActions() {
        // initial setup
        this.random = this.randomSign = new Random();
        // Cleared on every creation so a hue picked on an earlier visit is not applied to new
        // exports.
        PagerActivity.currentlyAppliedColorFilter = null;

        favButton = findViewById(R.id.favButton);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animBounce);
                Handler handler = new Handler();
                // The toggle runs 100 ms after the bounce starts, so the animation is visible
                // before the icon swaps.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleFavorite();
                    }
                }, 100);
            }
        });


        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animBounce);
                // The same button starts and stops the slideshow, depending on whether a timer
                // exists.
                if (playTimer != null)
                    cancelPlayTimer();
                else startPlayTimer();
            }
        });


        saveToGalleryButton = findViewById(R.id.saveToGalleryButton);
        saveToGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The permission check comes before the animation; when access is missing the
                // request is already under way, and the recorded action is rerun from
                // onRequestPermissionsResult.
                if (!hasExternalStoragePermission()) {
                    actionsRequiringPermission = ActionsRequiringPermission.GALLERY;
                    return;
                }
                v.startAnimation(animBounce);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveCurrentImageToGallery();
                    }
                }, 250); // delay to give the animation a chance to show
            }
        });


        colorButton = findViewById(R.id.colorButton);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animBounce);
                // nextInt(17) gives 0 to 16, so after adding one and multiplying by ten the shift
                // is 10 to 170 degrees; a sign draw of 0 to 4 out of 0 to 9 makes it negative. For
                // example, draws of 4 and 7 give +50 degrees, and a shift of zero never occurs.
                int degrees = random.nextInt(17) + 1; // no zero
                degrees *= 10;
                degrees *= (randomSign.nextInt(10) < 5) ? -1 : 1;
                ColorFilter cf = ColorFilterGenerator.adjustHue(degrees);
                // The filter is stored statically and set only on the currently shown photo view;
                // getCurrentBitmap reapplies it when producing the exported bitmap.
                currentlyAppliedColorFilter = cf;
                ((MyZoomablePagerAdapter) pager.getAdapter()).mCurrentPhotoView.setColorFilter(currentlyAppliedColorFilter);
            }
        });

        setAsWallpaperButton = findViewById(R.id.wallpaperButton);
        setAsWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same permission handling as the gallery button, recording WALLPAPER for the
                // replay.
                if (!hasExternalStoragePermission()) {
                    actionsRequiringPermission = ActionsRequiringPermission.WALLPAPER;
                    return;
                }
                v.startAnimation(animBounce);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentImageAsWallpaper();
                    }
                }, 250); // so we can see the animation, do it after a slight delay
            }
        });


    }
    /**
     * Inserts the filtered bitmap into the MediaStore, then hands the returned content URI to an
     * ACTION_ATTACH_DATA chooser so the user picks the app that sets the wallpaper. Any exception
     * along the way ends in an error toast.
     */
    public void setCurrentImageAsWallpaper() {
        if (!hasExternalStoragePermission())
        {
            // this method gets called again if external storage permission is granted
            actionsRequiringPermission = ActionsRequiringPermission.WALLPAPER;
            return;
        }

        try {
            Bitmap bitmap = getCurrentBitmap(true);
            String uriOfFile = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, defaultImageTitle, defaultImageDescription);
            // it is now saved , now create the intent that allows the user choose the image to use as wallpaper from
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.parse(uriOfFile), "image/*");
            startActivity(Intent.createChooser(intent, MyApplication.getInstance().getString(R.string.set_wallpaper_title)));
        } catch (Exception e) {
            Toast.makeText(this, MyApplication.getInstance().getString(R.string.error_setwallpaper), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Stores the filtered bitmap in the MediaStore with its own title and description and confirms
     * with a toast; on failure only the error toast is shown.
     */
    public void saveCurrentImageToGallery() {
        if (!hasExternalStoragePermission())
        {
            // this method gets called again if external storage permission is granted
            actionsRequiringPermission = ActionsRequiringPermission.GALLERY;
            return;
        }

        try {
            Bitmap bitmap = getCurrentBitmap(true);
            MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, MyApplication.getInstance().getString(R.string.mediastore_title), MyApplication.getInstance().getString(R.string.mediastore_description));
            Toast.makeText(this, MyApplication.getInstance().getString(R.string.save_image_title), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, MyApplication.getInstance().getString(R.string.error_saveimage), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 2001 is the request code used by hasExternalStoragePermission, so only storage requests
        // reach the replay below.
        switch (requestCode)
        {
            case 2001:
                // An empty result array is what Android delivers when the request was interrupted,
                // so it is treated as a denial. On a grant the recorded action runs again; NONE
                // matches no case and does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    switch (actionsRequiringPermission)
                    {
                        case SHARE:
                            shareCurrentImage();
                            break;
                        case GALLERY:
                            saveCurrentImageToGallery();
                            break;
                        case WALLPAPER:
                            setCurrentImageAsWallpaper();
                            break;
                    }
                }
                else
                {
                    // we couldn't get the permission
                    // show the settings activity if the second time the request will not appear
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        // if do not ask again is ticked , or the user disabled permissions
                        // take the user to the application settings, to allow the user to enable the permission
                        final Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        // Opening the app details screen lets the user grant the permission by
                        // hand once the system will no longer show the request dialog.
                        startActivityForResult(settingsIntent, 2001);
                    }
                }
                break;
        }
    }

    /**
     * Returns true below Android M, where the permission is granted at install time. On M and
     * above, when it is missing, it starts the request (after an explanation dialog if the system
     * says a rationale should be shown) and returns false at once; the result arrives later in
     * onRequestPermissionsResult.
     */
    public Boolean hasExternalStoragePermission()
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // is external permission granted ?
            if (MyApplication.getInstance().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                // remember , remember the things that we meant to do !
                // show rationale doesn't return true for the first time the permission is being asked
                // so we must detect this , to avoid incorrect messages being displayed
                if(shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(MyApplication.getInstance().getString(R.string.permission_title));
                    alert.setPositiveButton(android.R.string.ok, null);
                    alert.setMessage(MyApplication.getInstance().getString(R.string.permission_description));
                    // The request is made on dismissal rather than in the OK button handler, so it
                    // follows however the dialog is closed, including with the back button.
                    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2001);
                        }
                    });
                    alert.show();
                }
                else
                   requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2001);
                return false;
            }
        }
        // permission is granted , return true
        return true;
    }

    /**
     * Inserts the filtered bitmap of the shown image into the MediaStore and returns the content
     * URI parsed from the string the insert returns; shareCurrentImage attaches this URI.
     */
    public Uri getCurrentImageUri() {
        // get bitmap of shown image
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap bitmap = getCurrentBitmap(true);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
        // save to the media store and get the uri
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, defaultImageTitle, defaultImageDescription);
        return Uri.parse(path);
    }

    public Bitmap getCurrentBitmap(Boolean withColorFilter) {
        // The current photo view's drawable must be a BitmapDrawable for this cast to succeed.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) ((MyZoomablePagerAdapter) pager.getAdapter()).mCurrentPhotoView.getDrawable();
        Bitmap bitmap = bitmapDrawable.getBitmap();

        // With the filter, the image is drawn through a Paint onto a new RGB_565 bitmap of the
        // same size, which has no alpha channel; without it, the view's own bitmap is returned
        // rather than a copy.
        if (withColorFilter) {
            Bitmap tmpBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(tmpBitmap);
            Paint paint = new Paint();
            paint.setColorFilter(currentlyAppliedColorFilter);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            bitmap = tmpBitmap;
        }
        return bitmap;
    }

    /**
     * After the permission check, the shown image is exported to the MediaStore and its URI is
     * sent through an ACTION_SEND chooser typed as JPEG.
     */
    public void shareCurrentImage() {
        if (!hasExternalStoragePermission()) {
            // this method gets called again if external storage permission is granted
            actionsRequiringPermission = ActionsRequiringPermission.SHARE;
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");

        //currently displayed image
        Uri uri = getCurrentImageUri();
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(shareIntent, MyApplication.getInstance().getString(R.string.title_share)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pager, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // finish comes before overridePendingTransition so the custom animation applies to
                // this exit.
                finish();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);// custom transition for going back
                return true;
            case R.id.scale:
                findViewById(R.id.scale).startAnimation(animBounce);
                togglePhotoviewScale(item);
                return true;
            // The loading icon appears at once, and after 250 ms the share runs on the main thread
            // and the share icon is put back.
            case R.id.share:
                findViewById(R.id.share).startAnimation(animRotate);
                Handler handler = new Handler();
                item.setIcon(R.drawable.ic_loading);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareCurrentImage();
                        item.setIcon(android.R.drawable.ic_menu_share);
                    }
                }, 250);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The current visibility of topLayout decides the direction. Hiding sets fullscreen mode and
     * starts the shrink animation, then marks both bars GONE after a delay; showing leaves
     * fullscreen, starts the grow animation and marks them VISIBLE after a delay. Both delays use
     * the grow animation's duration.
     */
    public void toggleBarsVisibility(){
        boolean isTopBarVisible = topLayout.getVisibility() == View.VISIBLE;
        if(isTopBarVisible){
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }

            topLayout.startAnimation(animShrinkToMiddle);
            myToolbar.startAnimation(animShrinkToMiddle);
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    topLayout.setVisibility(View.GONE);
                    myToolbar.setVisibility(View.GONE);
                }}, animGromFromMiddle.getDuration());

        }else{
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            topLayout.startAnimation(animGromFromMiddle);
            myToolbar.startAnimation(animGromFromMiddle);
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    topLayout.setVisibility(View.VISIBLE);
                    myToolbar.setVisibility(View.VISIBLE);
                }}, animGromFromMiddle.getDuration());
        }
    }

    public TimerTask   playTimerTask;
    /**
     * Timer tasks run on the timer's background thread, so each tick posts the page change to the
     * UI thread; reaching the last page cancels the slideshow.
     */
    public class MyPlayTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean movedToNextItem = moveToNextItem();
                    if (!movedToNextItem) {
                        cancelPlayTimer();
                    }
                }
            });
        }
    }
    /**
     * Shows the pause icon, hides the bars and schedules the task with a fixed delay, first after
     * 100 ms and then every 3000 ms, so pages change at about 0.1 s, 3.1 s, 6.1 s and so on.
     */
    public void startPlayTimer() {
        // show the pause icon on the button
        playButton.setBackgroundResource(R.drawable.ic_pause);

        // hide the bars
        toggleBarsVisibility();

        playTimer = new Timer();
        playTimerTask = new MyPlayTimerTask();

        int delayToFirstMoveInPlay = 100;
        int playTransitionInterval = 3000;
        playTimer.schedule(playTimerTask, delayToFirstMoveInPlay, playTransitionInterval);
    }
    /**
     * The null check makes a second call do nothing, so the icon and the bars are restored only
     * once, and clearing the field lets the play button start a fresh timer.
     */
    public void cancelPlayTimer() {
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;

            // restore the play icon on the button
            playButton.setBackgroundResource(R.drawable.ic_play);

            // show the bars
            toggleBarsVisibility();
        }
    }


}
