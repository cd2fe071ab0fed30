/*
 * Caches the child views of one inflated row_default_item layout so that both list adapters can
 * bind rows without searching the view tree again. The constructor looks each view up once by id,
 * and the final fields keep those references for the life of the holder.
 */
package com.valredor;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class AdapterListItemHolder extends RecyclerView.ViewHolder {
    public final ImageView sound_icon;
    public final ImageButton options_button;
    public final TextView sound_name;
    public final TextView sound_total_duration;
    /**
     * ListSeekBarHelper is a view type in the row layout; the adapters call its start and stop
     * methods to drive the playback progress.
     */
    public final ListSeekBarHelper progressBar;
    public final ImageView favorite_button;
    public final ImageView list_clickable_area;
    public final ImageView list_background_dim;

    public AdapterListItemHolder(View view) {
        super(view);

        // findViewById returns null for an id the inflated layout lacks, so every id used here
        // must exist in row_default_item.
        sound_icon = view.findViewById(R.id.list_item_sound_icon);
        options_button = view.findViewById(R.id.list_item_sound_options_button);
        sound_name = view.findViewById(R.id.list_item_sound_name);
        sound_total_duration = view.findViewById(R.id.list_item_sound_duration);
        progressBar = view.findViewById(R.id.list_item_progress_bar);
        favorite_button = view.findViewById(R.id.list_item_add_to_favorites_button);
        list_clickable_area = view.findViewById(R.id.list_clickable_area);
        list_background_dim = view.findViewById(R.id.list_background_dim);
    }
}
