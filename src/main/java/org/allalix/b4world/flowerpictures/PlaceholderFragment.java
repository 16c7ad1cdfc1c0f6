package org.allalix.b4world.flowerpictures;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.allalix.b4world.flowerpictures.adapter.ThumbsAdapter;
import org.allalix.b4world.flowerpictures.model.PageViewModel;
import org.allalix.b4world.flowerpictures.model.WallpapersManager;
import org.allalix.b4world.flowerpictures.utils.MyTools;

/**
 * A placeholder fragment containing a simple view.
 */
public class PlaceholderFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private PageViewModel pageViewModel;
    private RecyclerView mRecyclerView;
    public static int numberOfColumns;
    public static int thumbsWidth;
    public     ThumbsAdapter thumbsAdapter; // holds and manages the data that the recycle viewer displays
    public     WallpapersManager.Type type = WallpapersManager.Type.Normal;
    private View rootView = null;

    /**
     * Must be called before onCreateView builds the adapter, which takes the type when it is
     * constructed.
     */
    public void setType(WallpapersManager.Type t) {
        type = t;
    }

    public PlaceholderFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so type survives configuration changes, and rootView and thumbsAdapter survive
        // tab switches instead of being rebuilt.
        setRetainInstance(true);
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }
        pageViewModel.setIndex(index);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The retained view is reused. It is inflated again on the first call, for a new activity
        // (so a rotation gets its own columns), or when the adapter holds no items.
        if (rootView == null || rootView.getContext() != getActivity() || (thumbsAdapter != null && thumbsAdapter.getItemCount() == 0))
        {
            rootView =  inflater.inflate(R.layout.fragment_main, container, false);

            mRecyclerView = rootView.findViewById(R.id.recycler_view);
            // it actually does not change the size of the recyclerView
            mRecyclerView.setHasFixedSize(true);

            calculate_NumberOfColumns_and_ThumbsWidth();


            GridLayoutManager    manager = new GridLayoutManager(getActivity(), numberOfColumns);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;// each span occupies 1 column
                }
            });
            mRecyclerView.setLayoutManager(manager);
            thumbsAdapter = new ThumbsAdapter((AppCompatActivity) getActivity(), type, mRecyclerView, rootView.findViewById(R.id.adContainer));
            mRecyclerView.setAdapter(thumbsAdapter);

            if(type == WallpapersManager.Type.Normal)
                getActivity().setTitle(MyApplication.getInstance().getString(R.string.app_name));

        }
        return rootView;
    }
    /**
     * Portrait gives 1 column on phones and 2 on tablets; landscape gives 2 and 4. Thumb width is
     * screen pixels divided by the column count, minus the padding. For example, 1080 px across 2
     * columns with 24 px padding gives 516. Both values are static, so every instance shares the
     * last result.
     */
    private void calculate_NumberOfColumns_and_ThumbsWidth() {
        DisplayMetrics metrics = MyApplication.getInstance().getResources().getDisplayMetrics();
        float screenWidthPixels = metrics.widthPixels;
        boolean isTablet = MyTools.isTablet(MyApplication.getInstance());
        boolean isPotrait = MyTools.isPotrait(MyApplication.getInstance());

        numberOfColumns = 2;
        if (isPotrait)
            numberOfColumns = (isTablet) ? 2 : 1;
        else
            numberOfColumns = (isTablet) ? 4 : 2;
        int padding_LeftRight = (int) getActivity().getResources().getDimension(R.dimen.top_layout_margin);
        thumbsWidth = (int) (screenWidthPixels / numberOfColumns) - padding_LeftRight;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (thumbsAdapter != null)
            thumbsAdapter.fragment_onResume_called();

    }


}
