/*
 * Feeds a ViewPager with one zoomable image page per wallpaper in the list chosen by the
 * constructor's type. instantiateItem inflates a page and loads its image in two stages.
 * setPrimaryItem records which page is showing, along with its PhotoView and position, and posts a
 * notification when that changes. getCurrentWallpaper reads back through that recorded position.
 * The host context must be a PagerActivity, because taps on the current photo are forwarded to it.
 */
package org.allalix.b4world.flowerpictures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.allalix.b4world.flowerpictures.PagerActivity;
import org.allalix.b4world.flowerpictures.R;
import org.allalix.b4world.flowerpictures.model.Wallpaper;
import org.allalix.b4world.flowerpictures.model.WallpapersManager;
import org.allalix.b4world.flowerpictures.utils.NotificationCenter;

public class MyZoomablePagerAdapter extends PagerAdapter {
  /**
   * PhotoView of the page last made primary; it stays null until setPrimaryItem first runs.
   */
  public PhotoView mCurrentPhotoView;
  protected final Context mContext;
  /**
   * Stays at -1 until a page is made primary. Because no real position is -1, the early-return
   * check in setPrimaryItem short-circuits on the first call and never touches the still-null
   * mCurrentPhotoView.
   */
  protected int mCurrentPosition = -1;
  WallpapersManager.Type type = WallpapersManager.Type.Normal;
  ArrayList<Wallpaper> allItems ;
  private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
  private LayoutInflater mInflater;

  public MyZoomablePagerAdapter(Context context, WallpapersManager.Type type) {
    mContext = context;
    this.type = type;
    mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // allItems holds a reference to the manager's own list, not a copy, so getCount and
    // getWallpaper follow later changes to that list.
    switch (type){
      case Normal:
      {
        allItems = WallpapersManager.getSharedInstance().normalWallpapers;
        break;
      }
      case New:
      {
        allItems = WallpapersManager.getSharedInstance().availableNewWallpapers;
        break;
      }
      case Fav:
      {
        allItems = WallpapersManager.getSharedInstance().favoriteWallpapers;
        break;
      }
    }
  }

  @Override
  public int getCount() {
    return allItems.size();
  }


  public Wallpaper getWallpaper(int index){
    return allItems.get(index);
  }

  /**
   * Valid only after setPrimaryItem has set a position; before that the index passed on is -1.
   */
  public Wallpaper getCurrentWallpaper(){
    return getWallpaper(getCurrentPosition());
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {

    final View view = mInflater.inflate(R.layout.item_pager_image, container, false);

    final PhotoView imageView = view.findViewById(R.id.pagerImage);
    final ProgressBar spinner = view.findViewById(R.id.loading);
    Wallpaper wallpaper = getWallpaper(position);
    final String imageURL = wallpaper.url;
    String thumb_url = wallpaper.thumb_url;

    // The spinner stays up until the full image settles. If the thumbnail fails, the error
    // drawable stays and the full-size image is never requested.
    spinner.setVisibility(View.VISIBLE);
    // Load the thumbnail first, then the full-size image over it
    Picasso.get()
            .load(thumb_url)
            .placeholder(R.drawable.ic_loadingimage)
            .error(R.drawable.ic_errorimage)
            .into(imageView, new Callback() {
              @Override
              public void onSuccess() {

              // noPlaceholder keeps the thumbnail already shown in the view until the full image
              // replaces it, instead of showing the loading drawable again.
              Picasso.get()
                      .load(imageURL)
                      .noPlaceholder()
                      .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                          // Either outcome of the full-size load hides the spinner; on failure the
                          // thumbnail remains on screen.
                          spinner.setVisibility(View.INVISIBLE);
                        }
                        @Override
                        public void onError(Exception e) {
                          spinner.setVisibility(View.INVISIBLE);

                        }
                      });
              }
              @Override
              public void onError(Exception e) {
                spinner.setVisibility(View.INVISIBLE);

              }
            });

    container.addView(view, 0);
    return view;
  }


  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    if (object == null) return;
    super.setPrimaryItem(container, position, object);
    // ViewPager calls this repeatedly for the same page. Returning early avoids reposting the
    // notification and resetting the tap listener. A page rebuilt after a data change is new.
    // Assumes the root of item_pager_image is a FrameLayout, as instantiateItem returns it.
    FrameLayout itemView = (FrameLayout) object;
    if (mCurrentPosition == position && mCurrentPhotoView.getParent() == itemView)return;

    mCurrentPhotoView = itemView.findViewById(R.id.pagerImage);
    // Reapplies the adapter-wide scale type, because a freshly inflated page starts from the
    // layout's own setting.
    mCurrentPhotoView.setScaleType(scaleType);
    mCurrentPosition = position;
    NotificationCenter.defaultCenter().postNotification("Notification_PagerAdapterPrimaryItemChanged");
    mCurrentPhotoView.setOnPhotoTapListener(new OnPhotoTapListener() {
      @Override
      public void onPhotoTap(ImageView view, float x, float y) {
        // Requires the adapter's context to be a PagerActivity. A tap while a slideshow timer
        // exists only cancels it; the bars toggle only when no timer is present.
        PagerActivity pagerActivity = (PagerActivity) mContext;
        if(pagerActivity.playTimer!=null)
          pagerActivity.cancelPlayTimer();
        else
          pagerActivity.toggleBarsVisibility();
      }
    });

  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Pages are keyed by their own root view, which is the object instantiateItem returns.
    return view == object;
  }

  public int getCurrentPosition() {
    return mCurrentPosition;
  }

  @Override
  public int getItemPosition(Object object) {
    // For favourites every page reports POSITION_NONE, so notifyDataSetChanged destroys and
    // rebuilds all pages. Other types fall back to the default, which keeps existing pages.
    if (type == WallpapersManager.Type.Fav){
      return PagerAdapter.POSITION_NONE;
    }
      return super.getItemPosition(object);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object view) {
    container.removeView((View) view);
  }

  public ImageView.ScaleType getScaleType() {
    return scaleType;
  }

  public void setScaleType(ImageView.ScaleType scaleType) {
    this.scaleType = scaleType;
    // The new scale type also applies to the current page at once; pages made primary later pick
    // it up in setPrimaryItem.
    mCurrentPhotoView.setScaleType(scaleType);
  }
}
