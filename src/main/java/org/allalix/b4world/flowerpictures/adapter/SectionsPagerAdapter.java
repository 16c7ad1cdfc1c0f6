/*
 * Supplies the three tabs of the main screen. getItem returns thumbnail fragments already held by
 * the MainActivity instance, and getPageTitle maps each position to a title resource.
 */
package org.allalix.b4world.flowerpictures.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.allalix.b4world.flowerpictures.MainActivity;
import org.allalix.b4world.flowerpictures.MyApplication;
import org.allalix.b4world.flowerpictures.R;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Indexed by position in getPageTitle, so its length must match getCount.
     */
    private static final int[] TAB_TITLES = new int[]{
            R.string.tab_text_1,
            R.string.tab_text_2,
            R.string.tab_text_3
    };

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        switch (position) {
            case 0:
                // Returns existing fragments rather than creating new ones, so the MainActivity
                // instance must have built them before the pager asks for them.
                return MainActivity.getInstance().allThumbsfragment;
            case 1:
                return MainActivity.getInstance().favThumbsFragment;
            case 2:
                return MainActivity.getInstance().newThumbsFragment;
            // Any position outside 0 to 2 falls back to the all-wallpapers fragment.
            default:
                return MainActivity.getInstance().allThumbsfragment;
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return MyApplication.getInstance().getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Show 3 total pages.
        return 3;
    }

}
