/*
 * Looks up each list row's child views once, when the holder is built, so binding code can reuse
 * the references instead of searching the layout again. findViewById returns null for any id the
 * inflated layout lacks, so sound fields can be null on ad rows and adView is null on sound rows.
 */
package com.valredor;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.classic.oldphoneringtones.com.R;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Holds the views of a sound list row, and of a native ad row when present.
 */
public class SoundViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameText;
    public final ImageView favoriteButton;
    public final ImageView clickableArea;
    public final ImageView backgroundDim;
    public final ImageButton optionsButton;
    public final ListSeekBarHelper progressBar;
    View itemRoot;
    public final ImageView soundIcon;
    public final RelativeLayout lockLayout;
    public final TextView lockedNameText;
    public final ImageView lockClickableArea;
    public final NativeAdView adView;

    public SoundViewHolder(View view) {
        super(view);
        itemRoot = view;
        soundIcon = itemRoot.findViewById(R.id.list_item_sound_icon);
        optionsButton = itemRoot.findViewById(R.id.list_item_sound_options_button);
        nameText = itemRoot.findViewById(R.id.list_item_sound_name);
        progressBar = itemRoot.findViewById(R.id.list_item_progress_bar);
        favoriteButton = itemRoot.findViewById(R.id.list_item_add_to_favorites_button);
        clickableArea = itemRoot.findViewById(R.id.list_clickable_area);
        backgroundDim = itemRoot.findViewById(R.id.list_background_dim);
        lockLayout = itemRoot.findViewById(R.id.lock_layout);
        lockedNameText = itemRoot.findViewById(R.id.list_item_sound_name_locked);
        lockClickableArea = itemRoot.findViewById(R.id.lock_clickable_area);
        // itemView and itemRoot are the same view, since both come from the constructor argument.
        adView = itemView.findViewById(R.id.native_unified_ad_wrap);

        // Only a layout holding the ad wrapper gets here. Registering each asset view tells the
        // ads SDK which child shows the icon, media, headline, body and call to action, so this
        // must be done before an ad is put into this view.
        if(adView!=null){
            adView.setIconView(adView.findViewById(R.id.rv_ad_app_icon));
            adView.setMediaView(adView.findViewById(R.id.rv_ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.rv_ad_headline));
            adView.setBodyView(adView.findViewById(R.id.rv_ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.rv_ad_call_to_action));
        }
    }
}
