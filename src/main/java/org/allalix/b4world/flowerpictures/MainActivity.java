/*
 * Builds the launcher screen. onCreate first stores the activity in a static field that
 * getInstance returns. It then gives each of the three fragment fields its wallpaper type and sets
 * on the view pager an adapter built on the support fragment manager. The options menu comes from
 * R.menu.main, and its privacy item starts the PrivacyPolicy activity.
 */
package org.allalix.b4world.flowerpictures;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import org.allalix.b4world.flowerpictures.adapter.SectionsPagerAdapter;
import org.allalix.b4world.flowerpictures.model.WallpapersManager;

/**
 * The launcher: the all, favourites and new grids in tabs.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set again on every onCreate, so it refers to the most recently created activity; nothing in
     * this class clears it.
     */
    private static MainActivity instance;
    public PlaceholderFragment allThumbsfragment = new PlaceholderFragment();
    public PlaceholderFragment favThumbsFragment = new PlaceholderFragment();
    public PlaceholderFragment newThumbsFragment = new PlaceholderFragment();

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the layout is inflated, so code that runs while the view pager and its
        // pages are built can already reach this activity.
        instance = this;
        setContentView(R.layout.activity_main);
        // The fragments are created with the activity and typed here; the tests read these public
        // fields to reach each tab's grid.
        allThumbsfragment.setType(WallpapersManager.Type.Normal);
        favThumbsFragment.setType(WallpapersManager.Type.Fav);
        newThumbsFragment.setType(WallpapersManager.Type.New);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the privacy policy item is handled; every other item, Up included, goes to the
        // superclass.
        if (item.getItemId() == R.id.privacy_policy) {
            startActivity(new Intent(this, PrivacyPolicy.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
