package com.valredor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.classic.oldphoneringtones.com.R;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.ringtones.OptionsRingtoneFragment;
import app.ringtones.RingtonePlayer;
import app.ringtones.RingtoneResources;

import java.util.List;
import java.util.Objects;

/**
 * Shows ringtone rows with native ad rows placed at adapter positions 2, 13 and 23, so adapter
 * positions and item indexes differ once an ad sits before a row.
 */
class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Object> items;
    private FavoritesStore favoritesStore;
    private final Activity activity;
    List<NativeAd> nativeAds = null;

    private Context context;

    /**
     * The adapter works on recyclerItems directly, so removing a favorite here also removes it
     * from the caller's list.
     */
    RingtoneAdapter(Activity activity, List<Object> recyclerItems, List<NativeAd> nativeAds) {
        this.items = recyclerItems;
        this.activity = activity;
        this.nativeAds = nativeAds;
    }

    /**
     * Reads and parses the stored favorites on every call, and that happens once per bound row. It
     * also assigns favoritesStore, which toggleFavorite and the icon fallbacks then use.
     */
    private boolean isFavorite(RingtoneItem item) {
        favoritesStore = new FavoritesStore();
        List<Object> favoritesList = favoritesStore.loadFavorites(activity);
        if (favoritesList != null) {
            for (Object o : favoritesList) {
                if (o.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops any preview first and refreshes the row that was playing, then stores the item's index
     * in Utils.selectedSoundIndex before the options fragment replaces the current one.
     */
    private void openOptions(RingtoneItem item, View view) {
        if (RingtonePlayer.playing) {
            RingtonePlayer.stopPlayback(activity);
            notifyItemChanged(RingtonePlayer.playingPosition);
        }

        Utils.selectedSoundIndex = item.getIndex();
        // commitAllowingStateLoss lets this run after the activity has saved its state; the
        // transaction is then lost if the activity is later restored.
        MainActivity.currentFragment = new OptionsRingtoneFragment();
        ((MainActivity) activity).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, MainActivity.currentFragment, "FragmentOptionsRingtone")
                .commitAllowingStateLoss();
        Utils.counterC = 0;
    }

    /**
     * pos is an index into items, not an adapter position. It is captured at bind time, so it can
     * go stale once rows are removed.
     */
    private void toggleFavorite(int pos, SoundViewHolder viewHolder, View view) {
        try {
            if (((RingtoneItem) items.get(pos)).isFavorite()) {
                RingtonePlayer.stopPlayback(activity);
                ((RingtoneItem) items.get(pos)).setFavorite(false);
                favoritesStore.removeFavorite(activity, (RingtoneItem) items.get(pos));
                viewHolder.favoriteButton.setImageResource(R.drawable.ic_round_favorite_border_24);
                notifyDataSetChanged();
                Toast.makeText(activity, R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
                // Only the favorites screen drops the row. Other lists keep it and just show the
                // outline icon.
                if (MainActivity.currentFragment instanceof FavoritesFragment) {
                    items.remove(items.get(pos));
                }
                notifyItemRemoved(pos);
                notifyItemRangeChanged(pos, getItemCount());
                notifyItemChanged(pos);
                notifyDataSetChanged();

                // noFavoritesLayout is static and is set only in FavoritesFragment.onViewCreated,
                // so it is null if that screen was never shown; the NullPointerException is caught
                // here.
                try {
                    if (items.size() ==0){
                        FavoritesFragment.noFavoritesLayout.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException nullPointerException){
                    nullPointerException.printStackTrace();}
            } else {
                ((RingtoneItem) items.get(pos)).setFavorite(true);
                favoritesStore.addFavorite(activity, (RingtoneItem) items.get(pos));
                viewHolder.favoriteButton.setImageResource(R.drawable.ic_round_favorite_24);
                notifyDataSetChanged();
                Toast.makeText(activity, R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
            }
        } catch (ClassCastException classCastException) {
            favoritesStore.clearFavorites(activity);
            Toast.makeText(activity, R.string.error_favorites_try_again, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Serves as the completion listener. The parameter is ignored and RingtonePlayer.mediaPlayer
     * is used instead. If stop or release throws, playing stays true.
     */
    private void stopPlayback(MediaPlayer mediaPlayer) {
        // Release MediaPlayer, reset playing status, and notify adapter
        try {
            RingtonePlayer.mediaPlayer.stop();
            RingtonePlayer.mediaPlayer.release();
            RingtonePlayer.playing = false;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the row that is already playing stops it; any other row starts its own sound and
     * becomes playingPosition.
     */
    private void togglePreview(int pos, RingtoneItem item, View view) {
        ((MainActivity) activity).showVolumeWarning();
        // Handle ringtone playback based on playingPosition and playing status
        if (RingtonePlayer.playing && RingtonePlayer.playingPosition == pos) {
            // If the same sound is playing, stop playback
            RingtonePlayer.stopPlayback(activity);
            // Notify adapter for UI updates
            notifyItemChanged(pos);
        } else {
            // Play the selected sound
            RingtonePlayer.playResource(activity, RingtoneResources.ringtoneResIds[item.getIndex()], pos);
            // Row binding compares playingPosition with the item index, so both must use the same kind
            // of index.
            RingtonePlayer.playingPosition = pos;
            // Notify adapter for UI updates
            notifyItemChanged(pos);

            // Stop and release the player once playback completes
            RingtonePlayer.mediaPlayer.setOnCompletionListener(this::stopPlayback);
        }
        // Refresh all rows
        notifyDataSetChanged();

        // Always scrolls the list in RingtonesFragment. If that list or its layout manager is
        // null, the exception is printed and ignored.
        try {
            Objects.requireNonNull(RingtonesFragment.recyclerView.getLayoutManager()).smoothScrollToPosition(RingtonesFragment.recyclerView, null, pos);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    private void selectRingtone(int pos, View view) {
        ((MainActivity) activity).showRewardPrompt(pos);
        Utils.unlockedSoundName = ((RingtoneItem) items.get(pos)).getName();
    }

    /**
     * Fills the ad's text views, then registers the view with setNativeAd last so it covers the
     * filled assets.
     */
    private void populateAd(NativeAd ad, NativeAdView view) {
        view.setVisibility(View.VISIBLE);
        ((TextView) view.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) view.getBodyView()).setText("        " + ad.getBody());
        ((Button) view.getCallToActionView()).setText(ad.getCallToAction());

        // INVISIBLE rather than GONE keeps the icon's space, so ads without icons keep the same
        // layout.
        if (ad.getIcon() == null) {
            (view.getIconView()).setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) view.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            (view.getIconView()).setVisibility(View.VISIBLE);
        }

        view.setNativeAd(ad);
    }

    /**
     * Ad slots by list size: 0 or 1 item gives 0, 2–11 items give 1, 12–21 give 2, and 22 or more
     * give 3. The result is capped by the number of loaded ads. Example: 15 items with one loaded
     * ad gives 2 capped to 1, so the count is 16.
     */
    @Override
    public int getItemCount() {
        int ads = 0;
        // Check if we need to display at least one ad
        if (items.size() <= 1) {
            ads = 0;
        } else {
            if (items.size() >= 12) {
                if (items.size() < 22) {
                    ads = 2;
                } else {
                    ads = 3;
                }
            } else {
                ads = 1;

            }
        }
        // Determine the number of ads to display based on available native ads
        if (nativeAds != null) {
            if (nativeAds.size() >= ads) {
                ads = ads;
            } else {
                ads = nativeAds.size();
            }
        } else ads = 0;
        // Return the total item count, including items and ads
        return items.size() + ads;
    }

    private int adCount = 0;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int pos) {
        try {
            SoundViewHolder viewHolder = (SoundViewHolder) holder;
            if (pos == 0) {
                Log.e("listPositionTest123", "onBindViewHolder: ");
            }

            // Map the adapter position to the item position, skipping ads placed before it
            int itemPos = pos;
            if (nativeAds != null && nativeAds.size() > 0) {
                if (pos > 2 && nativeAds.size() > 0) {
                    itemPos = pos - 1;
                }

                if (pos > 13 && nativeAds.size() > 1) {
                    itemPos = pos - 2;
                }
                if (pos > 23 && nativeAds.size() > 2) {
                    itemPos = pos - 3;
                }
            }

            // Show an ad at specific positions (2, 13, 23) if ads are available
            if (nativeAds != null && (pos == 2 && nativeAds.size() > 0 || pos == 13 && nativeAds.size() > 1 || pos == 23 && nativeAds.size() > 2) ) {
                try {
                    if (nativeAds != null && nativeAds.size() > 0) {
                        if (viewHolder.adView != null) {
                            // Pick the ad belonging to this slot
                            NativeAd ad = nativeAds.get(adIndexFor(pos));
                            // Count the ads shown
                            adCount++;
                            // Populate the ad view with the selected ad
                            populateAd(ad, viewHolder.adView);
                        }
                    } else {
                        // Hide the ad view if no ads are available
                        viewHolder.itemRoot.setVisibility(View.GONE);
                    }
                    if (pos == 25) {
                        adCount = 0;
                    }
                } catch (Throwable throwable) {
                    // Hide the ad view in case of an error
                    viewHolder.itemRoot.setVisibility(View.GONE);
                }

            } else {
                // An index past the end of items is caught at the bottom of this method and only
                // logged, which leaves the row unbound.
                final RingtoneItem item = (RingtoneItem) items.get(itemPos);

                // Set visual elements based on sound playing state
                if (RingtonePlayer.playing && RingtonePlayer.playingPosition == itemPos) {
                    try {
                        viewHolder.soundIcon.setImageResource(RingtoneResources.playingIcons[item.getIndex()]);
                    } catch (Resources.NotFoundException e) {
                        favoritesStore.removeFavorite(activity, (RingtoneItem) items.get(itemPos));
                        viewHolder.favoriteButton.setImageResource(R.drawable.outline_favorite_border_24);
                        Toast.makeText(activity, activity.getString(R.string.error_favorites_try_again), Toast.LENGTH_SHORT).show();
                        viewHolder.soundIcon.setImageResource(item.getPlayingIcon());
                    }
                    viewHolder.progressBar.startProgress();
                    viewHolder.backgroundDim.setVisibility(View.VISIBLE);
                } else {
                    try {
                        viewHolder.soundIcon.setImageResource(RingtoneResources.idleIcons[item.getIndex()]);
                    } catch (Resources.NotFoundException e) {
                        favoritesStore.removeFavorite(activity, (RingtoneItem) items.get(itemPos));
                        viewHolder.favoriteButton.setImageResource(R.drawable.outline_favorite_border_24);
                        Toast.makeText(activity, activity.getString(R.string.error_favorites_try_again), Toast.LENGTH_SHORT).show();
                        viewHolder.soundIcon.setImageResource(item.getIdleIcon());
                    }
                    viewHolder.progressBar.stopProgress();
                    viewHolder.backgroundDim.setVisibility(View.GONE);
                }
                // Show the ringtone name
                viewHolder.lockedNameText.setText(item.getName());
                viewHolder.nameText.setText(item.getName());

                // Set tags for future reference
                viewHolder.soundIcon.setTag(itemPos);
                viewHolder.nameText.setTag(itemPos);
                viewHolder.progressBar.setTag(itemPos);
                viewHolder.favoriteButton.setTag(itemPos);
                viewHolder.optionsButton.setTag(itemPos);

                // Set click listener for options
                viewHolder.optionsButton.setOnClickListener(view -> openOptions(item, view));

                // Determine and display favorite state based on item properties
                if (isFavorite(item)) {
                    viewHolder.favoriteButton.setImageResource(R.drawable.ic_round_favorite_24);
                    ((RingtoneItem) items.get(itemPos)).setFavorite(true);
                } else {
                    viewHolder.favoriteButton.setImageResource(R.drawable.ic_round_favorite_border_24);
                    ((RingtoneItem) items.get(itemPos)).setFavorite(false);
                }
                // Show the lock overlay for locked items
                if (item.isLocked()) {
                    viewHolder.lockLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.lockLayout.setVisibility(View.GONE);
                }

                // Lambdas need an effectively final copy because itemPos is reassigned above.
                final int clickedPos = itemPos;
                // Set click listeners for view elements
                viewHolder.favoriteButton.setOnClickListener(view -> toggleFavorite(clickedPos, viewHolder, view));

                // Set click listener for entire item to play/stop preview
                viewHolder.clickableArea.setOnClickListener(view -> togglePreview(clickedPos, item, view));
                viewHolder.lockClickableArea.setOnClickListener(view -> selectRingtone(clickedPos, view));
            }
        } catch (IndexOutOfBoundsException e) {
            Log.e("AdapterRecyclerView", "Index out of bounds: " + e.getMessage());
        }
    }

    /**
     * Every position gets its own view type, so RecyclerView never reuses a holder from another
     * position. An ad holder therefore never ends up at a ringtone position.
     */
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type so onCreateViewHolder can recognise the ad slots
        return position;
    }

    /**
     * Maps ad slot 2 to ad 0, slot 13 to ad 1 and slot 23 to ad 2.
     */
    private int adIndexFor(int pos) {
        switch (pos) {
            case 13:
                return 1;
            case 23:
                return 2;
            default:
                return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item;
        try {
            // viewType equals the adapter position, via getItemViewType.
            boolean showAd = false;
            if (nativeAds != null) {
                switch (viewType) {
                    case 2: {
                        showAd = nativeAds.size() > 0;
                        break;
                    }
                    case 13: {
                        showAd = nativeAds.size() > 1;
                        break;
                    }
                    case 23: {
                        showAd = nativeAds.size() > 2;
                        break;
                    }
                }
            }
            if (showAd) {
                item = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_ad_recyclerview_layout, parent, false);
            } else {
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_default_item, parent, false);
                favoritesStore = new FavoritesStore();
            }
        } catch (Exception | Error e) {
            item = new View(parent.getContext());
        }

        return new SoundViewHolder(item);
    }


    // Unlocks the ringtone at the given item index and refreshes the list, as ad rows shift the
    // adapter positions
    public void markItemSeen(int position) {
        Utils.unlockSound(position);
        ((RingtoneItem) items.get(position)).setLocked(false);
        notifyDataSetChanged();
    }
}
