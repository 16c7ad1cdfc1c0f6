/*
 * Tests WallpapersManager on its own by building instances directly; they read and write the
 * application's shared preferences, so a second instance shows what survives a restart. saved
 * reads a stored string with an empty default.
 */
package org.allalix.b4world.flowerpictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.allalix.b4world.flowerpictures.model.Wallpaper;
import org.allalix.b4world.flowerpictures.model.WallpapersManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpapersManagerTest {

    private static String saved(String key) {
        return MyApplication.getInstance().sharedPreferences.getString(key, "");
    }

    @Test
    public void aFavouriteIsOneIdAcrossARestart() {
        // Favouriting a fresh Wallpaper(5), then the restarted list's own fifth entry, must store
        // id 5 only once, so favourites match by id, not by object.
        new WallpapersManager().addToFavorites(new Wallpaper(5));
        WallpapersManager restarted = new WallpapersManager();
        Wallpaper fifth = restarted.normalWallpapers.get(4);
        assertTrue(restarted.isInFavorites(fifth));
        restarted.addToFavorites(fifth);
        assertEquals("5", saved("favoriteWallpapersKey"));
        restarted.removeFromFavorites(fifth);
        assertFalse(restarted.isInFavorites(fifth));
        // Removing the last favourite saves an empty string.
        assertEquals("", saved("favoriteWallpapersKey"));
    }

    @Test
    public void newWallpapersAreReleasedFromThePoolAfterTheNormalOnes() {
        WallpapersManager first = new WallpapersManager();
        // The first instance releases ids 31 to 40 and saves them.
        assertEquals("31,32,33,34,35,36,37,38,39,40", saved("availableNewWallpapersKey"));
        assertTrue(first.shouldSetNotificationForNew());
        // After addToAvailableNew(6) the list still holds 10; the later release of 5 and the save
        // give the next instance 15 entries, ids 41 to 45 following 40.
        first.addToAvailableNew(6);
        assertEquals(10, first.availableNewWallpapers.size());
        first.addToAvailableNew(5);
        first.saveAllAvailableNew();
        assertFalse(first.shouldSetNotificationForNew());
        WallpapersManager later = new WallpapersManager();
        assertEquals(15, later.availableNewWallpapers.size());
        assertEquals(45, later.availableNewWallpapers.get(14).id);
    }
}
