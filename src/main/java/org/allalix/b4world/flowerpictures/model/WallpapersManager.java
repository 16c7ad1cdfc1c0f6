/*
 * Keeps the wallpaper catalogue, split by number into a normal range and a new range, plus
 * favourites and the new wallpapers released so far. The last two are stored as comma-separated id
 * strings in the application's SharedPreferences. The constructor derives both ranges from a
 * total-count resource, builds the fixed lists, loads the two stored lists, and releases a first
 * batch of ten new wallpapers when none are stored. Favourite changes are saved at once, but
 * additions to the released list must be followed by saveAllAvailableNew to persist. One shared
 * instance is reached through getSharedInstance.
 */
package org.allalix.b4world.flowerpictures.model;

import android.content.SharedPreferences;

import java.util.ArrayList;

import org.allalix.b4world.flowerpictures.MyApplication;
import org.allalix.b4world.flowerpictures.R;

public class WallpapersManager {

    private int totalWallsCount;
    private int allNormalWallsCount;
    private int allNewWallCount;

    private ArrayList<Wallpaper> allNewWallpapers;

    public ArrayList<Wallpaper> normalWallpapers;
    public ArrayList<Wallpaper> favoriteWallpapers;
    public ArrayList<Wallpaper> availableNewWallpapers;

    public enum Type {
        Fav, New, Normal
    }

    /**
     * Searches the list chosen by type (Fav, Normal, otherwise the released new list) by id; a
     * missing id also yields 0, the same as a match at the first position.
     */
    public int arrayPosition(int wallid, Type type){
        ArrayList<Wallpaper> arrayList = type == Type.Fav ? favoriteWallpapers : type == Type.Normal ? normalWallpapers : availableNewWallpapers;
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).id == wallid) {
                return i;
            }
        }
        return 0;
    }

    // shared singleton instance
    private static WallpapersManager wallpapersManager = null;

    // static method to create instance of Singleton class
    public static synchronized WallpapersManager getSharedInstance()
    {
        // To ensure only one instance is created
        if (wallpapersManager == null) {
            // The constructor reads MyApplication's resources and preferences, so those must be
            // ready before the first call.
            wallpapersManager = new WallpapersManager();
        }
        return wallpapersManager;
    }

    public WallpapersManager() {
        String total_walls = MyApplication.getInstance().getResources().getString(R.string.total_walls);
        this.totalWallsCount = Integer.parseInt(total_walls);
        // Two thirds go to the normal range, truncated: with a total of 100, normals are ids 1 to
        // 66 and new ones 67 to 100, which is 34.
        this.allNormalWallsCount = (int) (totalWallsCount * 2/3.);
        this.allNewWallCount = totalWallsCount - allNormalWallsCount;

        // Normals must exist before addToAvailableNew runs, because with nothing released it
        // continues after the last normal id.
        loadAllNormals();
        loadAllNew();
        loadAllFavorites();
        loadAllAvailableNew();

        // With nothing stored, such as on first run, ten new wallpapers are released and saved
        // straight away.
        if (availableNewWallpapers.size() == 0) {
            addToAvailableNew(10);
            saveAllAvailableNew();
        }
    }

    private void loadAllNormals(){
        normalWallpapers = new ArrayList<>();
        for (int i = 1; i <= allNormalWallsCount; i++) {
            Wallpaper w = new Wallpaper(i);
            normalWallpapers.add(w);
        }
    }

    private void loadAllNew(){
        allNewWallpapers = new ArrayList<>();
        for (int i = this.allNormalWallsCount + 1; i <= totalWallsCount; i++) {
            Wallpaper w = new Wallpaper(i);
            allNewWallpapers.add(w);
        }
    }

    public void loadAllFavorites() {
        favoriteWallpapers = new ArrayList<>();
        // Ids are joined by commas, for example "3,17,42"; a piece that is not a number makes
        // parseInt throw NumberFormatException.
        String favWallpapers = MyApplication.getInstance().sharedPreferences.getString("favoriteWallpapersKey", "");
        if (!favWallpapers.isEmpty()) {
            String[] favorites = favWallpapers.split(",");
            for (String wallpaperId: favorites) {
                Wallpaper w = new Wallpaper(Integer.parseInt(wallpaperId));
                favoriteWallpapers.add(w);
            }
        }
    }

    public void saveAllFavorites() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Wallpaper w: favoriteWallpapers) {
            stringBuilder.append(w.id).append(",");
        }
        String favoritesString = "";
        // Drops the trailing comma, so ids 3 and 17 become "3,17"; with no favourites the empty
        // string is written.
        if (stringBuilder.length() > 0) {
            favoritesString = stringBuilder.toString();
            favoritesString = favoritesString.substring(0, favoritesString.length() - 1);
        }
        SharedPreferences sp = MyApplication.getInstance().sharedPreferences;
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        sp.edit().putString("favoriteWallpapersKey", favoritesString).apply();
    }

    public void addToFavorites(Wallpaper w) {
        // Membership is by id, so another instance with the same id counts as present.
        if (!isInFavorites(w)) {
            favoriteWallpapers.add(w);
            saveAllFavorites();
        }
    }

    public void removeFromFavorites(Wallpaper wallpaper) {
        for (int i = 0; i < favoriteWallpapers.size(); i++) {
            // Compares by id, like isInFavorites.
            if (favoriteWallpapers.get(i).id == wallpaper.id) {
                favoriteWallpapers.remove(i);
                saveAllFavorites();
                break;
            }
        }
    }

    public boolean isInFavorites(Wallpaper wallpaper) {
        for (Wallpaper w: favoriteWallpapers) {
            if (w.id == wallpaper.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the released new ids in the same comma-separated format used for favourites.
     */
    public void loadAllAvailableNew() {
        availableNewWallpapers = new ArrayList<>();
        String wallpapers = MyApplication.getInstance().sharedPreferences.getString("availableNewWallpapersKey", "");
        if (!wallpapers.isEmpty()) {
            String[] allNew = wallpapers.split(",");
            for (String wallpaperId: allNew) {
                Wallpaper w = new Wallpaper(Integer.parseInt(wallpaperId));
                availableNewWallpapers.add(w);
            }
        }
    }

    public void saveAllAvailableNew() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Wallpaper w: availableNewWallpapers) {
            stringBuilder
                    .append(w.id)
                    .append(",");
        }
        String wallpapers = "";
        if (stringBuilder.length() > 0) {
            wallpapers = stringBuilder.toString();
            wallpapers = wallpapers.substring(0, wallpapers.length() - 1);
        }
        SharedPreferences sp = MyApplication.getInstance().sharedPreferences;
        sp.edit().putString("availableNewWallpapersKey", wallpapers).apply();
    }

    /**
     * Appends count consecutive ids after the last released one. Nothing is added if the total
     * would exceed the size of the new range, and nothing is saved here.
     */
    public void addToAvailableNew(int count){
        try {
            if (availableNewWallpapers.size() + count > allNewWallpapers.size()) {
                return;
            }
            // With total 100 and nothing released, count 10 starts after id 66 and adds ids 67 to
            // 76.
            int lastWallpaperId = availableNewWallpapers.size() == 0 ? normalWallpapers.get(normalWallpapers.size() - 1).id : availableNewWallpapers.get(availableNewWallpapers.size() -1).id;
            for (int i = 1; i <= count; i++) {
                Wallpaper w = new Wallpaper(lastWallpaperId + i);
                availableNewWallpapers.add(w);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True while part of the new range is unreleased, for example 10 of 34 released.
     */
    public boolean shouldSetNotificationForNew() {
        return availableNewWallpapers.size() < allNewWallCount;
    }
}
