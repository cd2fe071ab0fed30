/*
 * Shows the full sound list from Utils.getInstance().getSounds() in a vertical RecyclerView
 * through RingtoneAdapter, with native ads mixed in at adapter positions. The RecyclerView sits in
 * a static field that RingtoneAdapter uses to scroll to a previewed row and that markItemSeen
 * reads to reach the current adapter. The first visible position is saved to Utils.scrollPosition
 * and restored on the next view creation, and onResume swaps in a fresh adapter while
 * Utils.unlockAll is set.
 */
package com.valredor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class RingtonesFragment extends BaseAdFragment {

    public static RecyclerView recyclerView;
    private RingtoneAdapter adapter;
    private int mode;

    private List<Object> ringtones = new ArrayList<>();

    /**
     * Takes an item index, not an adapter position; requireNonNull throws if the list has no
     * adapter, and the call also fails once the static list is null after onDestroyView.
     */
    public void markItemSeen(int position) {
        RingtoneAdapter adapter = (RingtoneAdapter) Objects.requireNonNull(RingtonesFragment.recyclerView.getAdapter());
        adapter.markItemSeen(position);
    }

    void loadRingtones() {
        ringtones = Utils.getInstance().getSounds();
        adapter = new RingtoneAdapter(requireActivity(), ringtones, getNativeAds());
        recyclerView.setAdapter(adapter);
    }

    void notifyAdapterChanged() {
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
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
        return inflater.inflate(R.layout.fragment_ringtones, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mode is never assigned in this class and stays 0, so the rebuild depends only on
        // Utils.unlockAll.
        try {
            // Each resume while unlockAll is set drops the old list and builds a new adapter from
            // a new fetch, so every row is bound again.
            if (Utils.unlockAll ) {
                if (mode == 0){
                    try {
                        ringtones.clear();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        ringtones = Utils.getInstance().getSounds();
                        adapter = new RingtoneAdapter(requireActivity(), ringtones, getNativeAds());
                        recyclerView.setAdapter(adapter);
                    }catch (NullPointerException e){adapter = new RingtoneAdapter(requireActivity(), Utils.getInstance().getSounds(), getNativeAds());
                        recyclerView.setAdapter(adapter);}
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (java.lang.NullPointerException nullPointerException){
            nullPointerException.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity.currentFragmentTag = "FragmentRingtones";
        Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(false); //hide back button

        //Show the drawer toggle as we're on a main fragment
        ((MainActivity) requireActivity()).setupDrawerToggle();
        //Display the a button that pops up a seekbar for volume control
        ((MainActivity) requireActivity()).showVolumeHolder();

        recyclerView = requireActivity().findViewById(R.id.recycler_view_ringtones);
        //Display items as a vertical list
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // A NullPointerException here is ignored and leaves the list without a new adapter, while
        // the scroll saving and restoring below still run.
        try {
            ringtones = Utils.getInstance().getSounds();
            adapter = new RingtoneAdapter(requireActivity(), ringtones, getNativeAds());
            recyclerView.setAdapter(adapter);
        } catch (java.lang.NullPointerException nullPointerException){}
        // Fires on state changes such as a fling ending, not on each scrolled pixel; the saved
        // value is an adapter position that counts ad rows and is -1 when no row is visible.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //Remember the first visible position
                Utils.scrollPosition = linearLayoutManager.findFirstVisibleItemPosition();
            }
        });
        // Example: with two ads loaded, a saved 14 puts adapter position 14 at the top, which maps
        // to item 12, the thirteenth sound.
        recyclerView.scrollToPosition(Utils.scrollPosition);
    }

    @Override
    public void onDestroyView() {
        // The static list is let go with this view, unless a newer view has already replaced it,
        // so it does not keep the old view tree and its activity alive.
        if (recyclerView == requireView().findViewById(R.id.recycler_view_ringtones)) {
            recyclerView = null;
        }
        super.onDestroyView();
    }

}
