/*
 * Shows the saved favorites in a vertical list and shows an empty-state layout when there are
 * none. onActivityCreated finds the views in the host activity, loads the favorites through
 * FavoritesDataSaver and gives them to a new adapter. onResume and updateListViewItems only ask
 * that adapter to redraw. The adapter, the list view and the empty-state layout are static fields,
 * so they hold the views of the most recently created instance and other classes can reach them.
 */
package com.valredor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class FragmentFavorites extends Fragment {

    public static AdapterRingtonesAdMob rvAdapter;
    public static RecyclerView rv;
    private List<Object> favoritesListRowItems;
    public static RelativeLayout noFavoritesFound;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both views are looked up in the activity's layout, not the fragment's own view, so they
        // must be present there by the time this callback runs.
        rv = getActivity().findViewById(R.id.recycler_view_favorites);
        noFavoritesFound = getActivity().findViewById(R.id.no_favorites_found_layout);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(llm);

        favoritesListRowItems = new ArrayList<>();

        FavoritesDataSaver loadFavorites = new FavoritesDataSaver();
        // A NullPointerException here is only printed. The assignment then never happens, so the
        // list stays the empty ArrayList created above and the empty-state layout is shown.
        try {
            favoritesListRowItems = loadFavorites.loadAllFavorites(getContext());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // A null result attaches no new adapter. The empty-state layout is still shown.
        if (favoritesListRowItems != null) {
            rvAdapter = new AdapterRingtonesAdMob(getActivity(), favoritesListRowItems);
            rv.setAdapter(rvAdapter);

            // The empty-state layout reflects only the list size at load time. Later redraws
            // through notifyDataSetChanged do not change its visibility.
            if (favoritesListRowItems.size() > 0) {
                noFavoritesFound.setVisibility(View.GONE);
            } else {
                noFavoritesFound.setVisibility(View.VISIBLE);
            }
        } else {
            noFavoritesFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // rvAdapter is null until some instance has built one. The catch quietly swallows the
        // resulting NullPointerException.
        try {
            rvAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            doNothing();
        }
    }

    /**
     * Lets other code ask for a redraw after the favorites list changes. Null is handled the same
     * way as in onResume.
     */
    public void updateListViewItems() {
        try {
            rvAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            doNothing();
        }
    }

    private void doNothing() {

    }

}
