/*
 * Lists the ringtones saved as favorites, read from FavoritesStore, in a vertical RecyclerView.
 * The list uses a RingtoneAdapter with the fragment's native ads, and a placeholder layout shows
 * when the list is empty. The list view, its adapter and the placeholder sit in static fields, so
 * RingtoneAdapter can show the placeholder once the last favorite is removed. onViewCreated fills
 * these fields and must run before setupAdapter, while refreshAdapter and onResume only redraw the
 * adapter already in place.
 */
package com.valredor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.classic.oldphoneringtones.com.R;

import app.ringtones.BaseAdFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FavoritesFragment extends BaseAdFragment {

    public static RecyclerView recyclerView;
    public static RingtoneAdapter adapter;
    public static RelativeLayout noFavoritesLayout;
    /**
     * Reloads favorites from storage into a new adapter; recyclerView and noFavoritesLayout must
     * already be set by onViewCreated, because they are used here outside any try.
     */
    public void setupAdapter(){
        List<Object> favorites = new ArrayList<>();
        FavoritesStore favoritesStore = new FavoritesStore();

        try {
            favorites = favoritesStore.getFavorites(requireActivity());
        } catch (NullPointerException nullPointerException){
            nullPointerException.printStackTrace();
        }

        if (favorites != null){
            adapter = new RingtoneAdapter(requireActivity(), favorites, getNativeAds());
            recyclerView.setAdapter(adapter);
            if (favorites.size() > 0) {
                noFavoritesLayout.setVisibility(View.GONE);
            } else {
                noFavoritesLayout.setVisibility(View.VISIBLE);
            }
        }else{
            noFavoritesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the current list without reading storage again; before any adapter exists the null
     * field throws, and the catch only logs it.
     */
    public void refreshAdapter(){
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only redraws rows, so favorites changed elsewhere reach this list only if they are
            // already in the adapter's list.
            adapter.notifyDataSetChanged();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity.currentFragmentTag = "FragmentFavorites";
        Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(false); //hide back button

        //Show the drawer toggle as we're on a main fragment
        ((MainActivity) requireActivity()).setupDrawerToggle();

        // Both views are looked up through the activity and stored in the static fields, replacing
        // any kept from an earlier view.
        recyclerView = requireActivity().findViewById(R.id.recycler_view_favorites);
        noFavoritesLayout = requireActivity().findViewById(R.id.no_favorites_found_layout);

        //Display items as a vertical list
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(linearLayoutManager);

        List<Object> favorites = new ArrayList<>();
        FavoritesStore favoritesStore = new FavoritesStore();

        try {
            favorites = favoritesStore.getFavorites(requireActivity());
        } catch (NullPointerException nullPointerException){
            nullPointerException.printStackTrace();
        }

        // An adapter is set even for an empty list: with 0 favorites getItemCount gives 0 items
        // plus 0 ad slots, so old rows clear and only the placeholder shows; 1 favorite gives 1
        // row, since lists of 0 or 1 item get no ad.
        if (favorites != null){
            adapter = new RingtoneAdapter(requireActivity(), favorites, getNativeAds());
            recyclerView.setAdapter(adapter);
            if (favorites.size() > 0) {
                noFavoritesLayout.setVisibility(View.GONE);
            } else {
                noFavoritesLayout.setVisibility(View.VISIBLE);
            }
        }else{
            noFavoritesLayout.setVisibility(View.VISIBLE);
        }

    }

}
