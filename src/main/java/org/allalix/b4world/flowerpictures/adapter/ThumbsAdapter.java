/*
 * Shows a RecyclerView of wallpaper thumbnails for one type and opens the pager activity when one
 * is chosen. The adapter keeps its own copy of the manager's list. restartItems fills it at
 * construction and, for favourites only, again when the hosting fragment resumes. Both a click and
 * jumpToWallpaperWithID set selectedViewHolder first; showDetailActivity then reads the wallpaper
 * from it.
 */
package org.allalix.b4world.flowerpictures.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.allalix.b4world.flowerpictures.PagerActivity;
import org.allalix.b4world.flowerpictures.PlaceholderFragment;
import org.allalix.b4world.flowerpictures.R;
import org.allalix.b4world.flowerpictures.model.Wallpaper;
import org.allalix.b4world.flowerpictures.model.WallpapersManager;
import org.allalix.b4world.flowerpictures.utils.MyBounceInterpolator;

public class ThumbsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final int MENU_ITEM_VIEW_TYPE = 0;
  /**
   * Holder whose wallpaper showDetailActivity opens; it must be set before that call.
   */
  MenuItemViewHolder selectedViewHolder;
  Animation animBounce;
  private AppCompatActivity myActivityContext;
  private WallpapersManager.Type type = WallpapersManager.Type.Normal;
  private RecyclerView recyclerView;
  private ArrayList<Wallpaper> items;

  public ThumbsAdapter(AppCompatActivity activity, WallpapersManager.Type type, RecyclerView recyclerView, ViewGroup group) {
    myActivityContext = activity;
    this.type = type;
    this.recyclerView = recyclerView;
    // Loaded once and shared by every holder's click.
    animBounce = AnimationUtils.loadAnimation(activity, R.anim.bounce);
    MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 6.0);
    animBounce.setInterpolator(interpolator);
    restartItems();
  }

  private void restartItems() {
    // A fresh list copies the manager's current entries, so later changes to the manager's lists
    // appear here only after another restartItems.
    items = new ArrayList<>();
    switch (type) {
      case Normal: {
        items.addAll(WallpapersManager.getSharedInstance().normalWallpapers);
        break;
      }
      case Fav: {
        notifyDataSetChanged();
        items.addAll(WallpapersManager.getSharedInstance().favoriteWallpapers);
        break;
      }
      case New: {
        items.addAll(WallpapersManager.getSharedInstance().availableNewWallpapers);
        break;
      }
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_thumb, parent, false);
    // Each cell gets a fixed size from the fragment's thumbsWidth and is twice as wide as tall.
    // For example, a width of 301 gives 301 by 150, because the cast truncates 150.5.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(PlaceholderFragment.thumbsWidth, (int) (PlaceholderFragment.thumbsWidth * 0.5));
    params.setMargins(4, 2, 4, 2);
    itemView.setLayoutParams(params);
    return new MenuItemViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    int viewType = getItemViewType(position);

    switch (viewType) {
      case MENU_ITEM_VIEW_TYPE: {
        //get the Item
        MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        Wallpaper wallpaper = items.get(position);
        String thumb_url = wallpaper.thumb_url;

        //Set Image using Picasso
        Picasso.get()
                .load(thumb_url)
                .placeholder(R.drawable.ic_loadingimage)
                .into(menuItemHolder.imageView);
        //set the wallpaper
        menuItemHolder.wallpaper = wallpaper;
        break;
      }
    }
  }

  public void jumpToWallpaperWithID(int wallpaperid) {
    selectViewHolderWithIDAndJump(wallpaperid);
  }

  private void selectViewHolderWithIDAndJump(int wallId) {

    //scroll the recyclerview
    final int adapterPosition = getAdapterPositionOfItemWithID(wallId);
    if (adapterPosition == RecyclerView.NO_POSITION) return;

    // The scroll is applied on the next layout pass, so the holder may not exist yet. The lookup
    // runs 100 ms later on the main thread, after that pass. If it is still missing, no activity opens.
    recyclerView.scrollToPosition(adapterPosition);

    recyclerView.postDelayed(new Runnable() {
      @Override
      public void run() {
        //try to find the view holder
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(adapterPosition);
        if (viewHolder != null && viewHolder instanceof MenuItemViewHolder) {
          selectedViewHolder = (MenuItemViewHolder) viewHolder;
          showDetailActivity();
        }
      }
    }, 100);
  }

  private int getAdapterPositionOfItemWithID(int wallId) {
    // A linear scan where the first wallpaper with a matching id wins. An id not in the list gives
    // NO_POSITION, and the caller then abandons the jump.
    for (int i = 0; i < items.size(); i++) {
      Wallpaper iwallpaper = items.get(i);
      if (iwallpaper.id == wallId) {
        return i;
      }
    }
    return RecyclerView.NO_POSITION;
  }

  /**
   * Takes the user to the pager activity for the selected wallpaper.
   */
  public void showDetailActivity() {

    Intent intent = new Intent(myActivityContext, PagerActivity.class);
    intent.putExtra("KEY_ID", selectedViewHolder.wallpaper.id);
    // The type is passed as a Serializable enum extra alongside the wallpaper id.
    intent.putExtra("KEY_TYPE", type);
    myActivityContext.startActivity(intent);
    myActivityContext.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
  }

  public void fragment_onResume_called() {
    // Only the favourites copy is reloaded on resume; the other types keep the list copied at
    // construction.
    if (type == WallpapersManager.Type.Fav) {
      restartItems();
    }
  }

  /**
   * Determines the view type for the given position.
   */
  @Override
  public int getItemViewType(int position) {
    // Every position uses the single cell type, so onBindViewHolder always takes the
    // MENU_ITEM_VIEW_TYPE branch.
    return MENU_ITEM_VIEW_TYPE;
  }

  public class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView imageView;
    public Wallpaper wallpaper;

    MenuItemViewHolder(View view) {
      super(view);
      imageView = view.findViewById(R.id.imageview);
      // The whole cell, not just the image, receives clicks.
      view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // Set before showDetailActivity, which reads the wallpaper from selectedViewHolder.
      selectedViewHolder = this;

      showDetailActivity();
      // The bounce animation is attached to the clicked cell after the activity has been started.
      view.setAnimation(animBounce);

    }
  }
}
