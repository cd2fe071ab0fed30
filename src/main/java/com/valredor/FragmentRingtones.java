/*
 * Lists the ringtones in a vertical RecyclerView whose adapter can also hold ad rows.
 * onActivityCreated builds the adapter over the item list from Utils. onResume may rebuild that
 * same list in place with plain sound rows once ads are removed. updateListViewItems lets other
 * code request a redraw. The static rv field points at the view of the most recently created
 * instance.
 */
package com.valredor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtones.RingtoneResources;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class FragmentRingtones extends Fragment {

	/**
	 * Refers to the same list object that is handed to the adapter. Clearing and refilling it in
	 * onResume therefore changes what the adapter shows without creating a new adapter.
	 */
	private List<Object> mRecyclerViewItems = new ArrayList<>();
	private AdapterRingtonesAdMob rvAdapterAdMob;
	/**
	 * The next row id to hand out. After the first rebuild has added at least one row it is above
	 * 0, and the rebuild in onResume is skipped from then on.
	 */
	private int listRowIdRingtones = 0;
	public static RecyclerView rv;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ringtones, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		rv = getActivity().findViewById(R.id.recycler_view_ringtones);
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		rv.setLayoutManager(llm);
		rv.setHasFixedSize(true);

		try {
			// If the shared Utils instance throws NullPointerException here, the adapter is built
			// on the static Utils.mRecyclerViewItemsRingtones list instead.
			mRecyclerViewItems = Utils.getInstance().getRingtoneRecyclerViewItems();
			rvAdapterAdMob = new AdapterRingtonesAdMob(getActivity(), mRecyclerViewItems);
			rv.setAdapter(rvAdapterAdMob);
		} catch (NullPointerException e) {
			rvAdapterAdMob = new AdapterRingtonesAdMob(getActivity(), Utils.mRecyclerViewItemsRingtones);
			rv.setAdapter(rvAdapterAdMob);
		}
	}

	void updateListViewItems() {
		try {
			rvAdapterAdMob.notifyDataSetChanged();
		} catch (Exception e) {
			doNothing();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A NullPointerException anywhere in this block, for example from getActivity() returning
		// null while detached, ends onResume without any message.
		try {
			if (Utils.isAdsRemoved()) {
				// The rebuild runs only when ads are removed, native ads did not fail, and no row
				// has been built yet. It adds one plain row per RingtoneResources entry, with ids
				// counted from 0: three resources give ids 0, 1 and 2 and leave the counter at 3.
				if (!Utils.nativeAdsAdMobFailedToLoad && listRowIdRingtones == 0) {
					try {
						mRecyclerViewItems.clear();
					} catch (NullPointerException e) {
						e.printStackTrace();
						return;
					}
					// Obtain array of sound names and durations from resources
					String[] soundNames = getActivity().getResources().getStringArray(R.array.sound_names);
					String[] soundDurations = getActivity().getResources().getStringArray(R.array.sound_durations);

					// sound_names and sound_durations need at least as many entries as
					// RingtoneResources.ringtoneResIds, or index i runs past their end.
					for (int i = 0; i < RingtoneResources.ringtoneResIds.length; i++) {
						AdapterListItemData listData = new AdapterListItemData(listRowIdRingtones++, RingtoneResources.idleIcons[i],
								RingtoneResources.playingIcons[i], RingtoneResources.ringtoneResIds[i], soundNames[i], soundDurations[i], false);
						mRecyclerViewItems.add(listData);
					}

					rvAdapterAdMob.notifyDataSetChanged();
				}
			}
		} catch (NullPointerException e) {

		}
	}

	private void doNothing() {

	}

}
