/*
 * Shows the saved favorite sounds as RecyclerView rows and turns taps into playback, the options
 * screen and removal from favorites. Each bind reads the row's AdapterListItemData and the static
 * play state in MediaPlayerHelper to pick the playing or idle look, then attaches click handlers
 * that capture the bound position. MediaPlayerHelper's static fields are also read and written by
 * AdapterRingtonesAdMob, so every start or stop here is followed by notify calls that rebind rows
 * and redraw their icons. Removing a favorite updates both the stored favorites through
 * FavoritesDataSaver and the list backing this adapter.
 */
package com.valredor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class AdapterFavorites extends RecyclerView.Adapter<AdapterListItemHolder> {
    /**
     * Used by the click handlers to start activities and toasts; the row click casts it to
     * MainActivity, so any other Context makes that click throw ClassCastException.
     */
    Context context;
    /**
     * Assigned in onCreateViewHolder; RecyclerView always creates a holder before binding one, so
     * the favorite click handler finds it set.
     */
    FavoritesDataSaver sharedPreferenceFavorites;

    /**
     * Backing list, mutated in place when a favorite is removed; getItemCount and every position
     * lookup read it directly.
     */
    ArrayList<AdapterListItemData> rowItemsList;
    /**
     * Overwritten on every bind with the item at the bound position; the click handlers look items
     * up in rowItemsList again instead.
     */
    AdapterListItemData rowItem;

    public AdapterFavorites(Context context, ArrayList<AdapterListItemData> rowItemsList) {
        this.context = context;
        this.rowItemsList = rowItemsList;
    }

    @Override
    public int getItemCount() {
        return rowItemsList.size();
    }

    @NonNull
    @Override
    public AdapterListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_default_item, parent, false);
        AdapterListItemHolder holder = new AdapterListItemHolder(view);
        // A fresh FavoritesDataSaver per created holder replaces the shared field; it keeps no
        // state of its own, so any instance reads the same preferences.
        sharedPreferenceFavorites = new FavoritesDataSaver();
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterListItemHolder holder, int position) {
        rowItem = rowItemsList.get(position);

        // A row counts as playing only while MediaPlayerHelper.isMpPlaying is set and its
        // playingPosition equals this row's position; every other row gets the idle icon and no
        // dim overlay.
        if (MediaPlayerHelper.isMpPlaying && MediaPlayerHelper.playingPosition == position) {
            holder.sound_icon.setImageResource(rowItem.getSoundIconPlaying());
            holder.progressBar.startUpdatingSeekBar();
            // The playing row is kept out of recycling, so its seek bar updates stay tied to this
            // holder. setIsRecyclable calls are counted, so it is turned off once here and turned
            // back on when the holder is bound as a normal row.
            if (holder.isRecyclable())
                holder.setIsRecyclable(false);
            holder.list_background_dim.setVisibility(View.VISIBLE);
        } else {
            try {
                holder.sound_icon.setImageResource(rowItem.getSoundIconNormal());
            } catch (Resources.NotFoundException e) {
                // If setting the idle icon throws NotFoundException, the icon comes from
                // ListIconAndSoundData.thumbnailsPlaying at this sound's id instead.
                holder.sound_icon.setImageResource(ListIconAndSoundData.thumbnailsPlaying[rowItem.getSoundId()]);
            }

            // Runs on every idle bind, so a recycled holder that last showed a playing row stops
            // its seek bar updates.
            holder.progressBar.stopUpdatingSeekBar();
            if (!holder.isRecyclable())
                holder.setIsRecyclable(true);
            holder.list_background_dim.setVisibility(View.GONE);
        }
        holder.sound_name.setText(rowItem.getSoundName());

        holder.sound_total_duration.setText(rowItem.getSoundDuration());

        // Each child view is tagged with the bound adapter position.
        holder.sound_icon.setTag(position);
        holder.sound_name.setTag(position);
        holder.sound_total_duration.setTag(position);
        holder.progressBar.setTag(position);
        holder.favorite_button.setTag(position);
        holder.options_button.setTag(position);

        holder.options_button.setOnClickListener(view -> {
            if (Utils.GDPR_CONSENT_STATUS) {
                //user allowed to track analytics & ads, track these stats
                FlurryAgent.logEvent("SelectedRingtone_" + rowItemsList.get(position).getSoundId());
            }

            // The sound id, not the list position, is stored in Utils.selected_sound_position
            // before the options activity starts.
            Utils.selected_sound_position = rowItemsList.get(position).getSoundId();
            Intent intent = new Intent(context, OptionsRingtoneActivity.class);
            context.startActivity(intent);
        });

        holder.favorite_button.setOnClickListener(view -> {
            try {
                // removeFromFavorite matches by AdapterListItemData.equals, which compares sound
                // ids only. If the position is no longer in the list, IndexOutOfBoundsException is
                // caught and the click does nothing more.
                sharedPreferenceFavorites.removeFromFavorite(context, rowItemsList.get(position));
            } catch (IndexOutOfBoundsException e) {
                return;
            }
            // Playback is stopped before the list shrinks, because
            // MediaPlayerHelper.playingPosition would otherwise point at a row that has shifted.
            MediaPlayerHelper.stopMediaPlayer(context);
            rowItemsList.remove(rowItemsList.get(position));
            holder.favorite_button.setImageResource(R.drawable.outline_favorite_24);

            Toast.makeText(context, R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();

            // When the last favorite is removed, the static empty-state view in FragmentFavorites
            // is made visible.
            if (rowItemsList.size() == 0)
                FragmentFavorites.noFavoritesFound.setVisibility(View.VISIBLE);

            // Reset the playing sounds and icons when element is removed
            notifyItemRemoved(position);
            // Rows after the removed one moved up by one, and their listeners still hold their old
            // positions; rebinding from position to the end refreshes them. Example: removing row
            // 2 of 5 leaves 4 rows, and the former row 3 is rebound as row 2.
            notifyItemRangeChanged(position, getItemCount());
            notifyItemChanged(position);
            // The scroll goes through FragmentFavorites.rv; a NullPointerException from a missing
            // view or layout manager just ends the handler.
            try {
                //Move to the selected ringtone in RecyclerView
                FragmentFavorites.rv.getLayoutManager().smoothScrollToPosition(FragmentFavorites.rv, null, position);
            } catch (NullPointerException e) {
                return;
            }
        });

        holder.list_clickable_area.setOnClickListener(v -> {
            //AdMob Interstitial
            ((MainActivity) context).AdManagerShow();

            //check stream volume value and show warning dialog (based on settings)
            ((MainActivity) context).checkStreamVolume();

            // Tapping the row that is already playing stops it and rebinds only that row; any
            // other tap starts this row's sound.
            if (MediaPlayerHelper.isMpPlaying && MediaPlayerHelper.playingPosition == position) {
                MediaPlayerHelper.stopMediaPlayer(context);
                notifyItemChanged(position);
            } else {//start playing new sound
                if (Utils.GDPR_CONSENT_STATUS) {
                    //user allowed to track analytics & ads, track these stats
                    //track play stats
                    if (rowItemsList.get(position).getSoundId() < 10) {
                        // Ids below 10 get a leading zero, so id 7 logs "PlayedSound_07" and id 12
                        // logs "PlayedSound_12".
                        FlurryAgent.logEvent("PlayedSound_0" + rowItemsList.get(position).getSoundId());
                    } else {
                        FlurryAgent.logEvent("PlayedSound_" + rowItemsList.get(position).getSoundId());
                    }
                }

                //display an interstitial by chance on list item click
                if (Utils.shouldShowInterstitial()) {
                    //just stop the player to show interstitial and don't play anything
                    MediaPlayerHelper.stopMediaPlayer(context);
                    // When an interstitial is due, playback stops, all rows rebind to idle, and
                    // nothing new is played.
                    notifyDataSetChanged();
                    return;
                }

                // playingPosition is set again right after the start so the rebinds below mark
                // this row as playing.
                MediaPlayerHelper.startMediaPlayer(context, rowItemsList.get(position).getSoundFile(), position);
                MediaPlayerHelper.playingPosition = position;
                // The listener is attached to MediaPlayerHelper.mp after startMediaPlayer, so it
                // relies on that call having assigned the new player.
                MediaPlayerHelper.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion the player is stopped and released and isMpPlaying is
                        // cleared, so the full rebind shows every row idle; any exception during
                        // this is swallowed.
                        try {
                            MediaPlayerHelper.mp.stop();
                            MediaPlayerHelper.mp.release();
                            MediaPlayerHelper.isMpPlaying = false;
                            notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                });
                notifyItemChanged(position);
            }
            // The full rebind also resets whichever row was playing before, which
            // notifyItemChanged(position) alone would leave with the playing icon.
            notifyDataSetChanged();
            try {
                //Move to the selected ringtone in RecyclerView
                FragmentFavorites.rv.getLayoutManager().smoothScrollToPosition(FragmentFavorites.rv, null, position);
            } catch (NullPointerException e) {
                return;
            }
        });
    }
}
