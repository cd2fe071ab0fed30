/*
 * Lists ringtones mixed with native ads in one RecyclerView, choosing the view type from each
 * item's runtime class. Ringtone rows take their playing or idle look from the static state in
 * MediaPlayerHelper, and their heart icon from a check against FavoritesDataSaver on each bind.
 * Clicks start or stop playback, toggle a favorite, or replace the main fragment with the options
 * screen. The same adapter backs the favorites screen, where removing a favorite also drops the
 * row from the list.
 */
package com.valredor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.ringtones.OptionsRingtoneFragment;
import app.ringtones.RingtoneResources;

import java.util.List;

class AdapterRingtonesAdMob extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds AdapterListItemData and UnifiedNativeAd objects; any other type is given the ringtone
     * view type and fails its cast when bound.
     */
    private final List<Object> mRecyclerViewItems;
    private static final int RINGTONE_VIEW_TYPE = 0;
    private static final int NATIVE_AD_VIEW_TYPE = 1;
    Context context;
    /**
     * Set each time a ringtone holder is created and again in checkFavoriteItem; a ringtone bind
     * always follows a ringtone holder creation, so the catch blocks in onBindViewHolder find it
     * assigned.
     */
    private FavoritesDataSaver sharedPreferenceFavorites;

    AdapterRingtonesAdMob(Context context, List<Object> recyclerViewItems) {
        this.context = context;
        this.mRecyclerViewItems = recyclerViewItems;

    }

    @Override
    public int getItemViewType(int position) {
        // Example: if index 3 holds a UnifiedNativeAd, getItemViewType(3) returns 1 and the row
        // inflates the native ad layout.
        return (mRecyclerViewItems.get(position) instanceof UnifiedNativeAd) ? NATIVE_AD_VIEW_TYPE : RINGTONE_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case NATIVE_AD_VIEW_TYPE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_recyclerview_layout, parent, false);
                holder = new NativeAdViewHolder(view);
                break;
            // default falls through into the ringtone case, so any unknown view type inflates a
            // ringtone row; view, declared in the ad case, is in scope here as well.
            default:
            case RINGTONE_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_default_item, parent, false);
                sharedPreferenceFavorites = new FavoritesDataSaver();
                holder = new AdapterListItemHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case NATIVE_AD_VIEW_TYPE:
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) mRecyclerViewItems.get(position);
                populateNativeAdView(nativeAd, ((NativeAdViewHolder) holder).getAdView());
                break;

            default:
            case RINGTONE_VIEW_TYPE:
                final AdapterListItemHolder rowHolder = (AdapterListItemHolder) holder;
                // final, so the click lambdas below can capture it; they use this object or look
                // the list up again at the captured position.
                final AdapterListItemData rowItem = (AdapterListItemData) mRecyclerViewItems.get(position);

                if (MediaPlayerHelper.isMpPlaying && MediaPlayerHelper.playingPosition == position) {
                    try {
                        // The playing icon comes from RingtoneResources.playingIcons at the sound
                        // id. If setting it throws NotFoundException, the entry is removed from
                        // stored favorites, its heart is cleared, a retry toast is shown, and the
                        // entry's own playing icon is used instead.
                        rowHolder.sound_icon.setImageResource(RingtoneResources.playingIcons[rowItem.getSoundId()]);
                    } catch (Resources.NotFoundException e) {
                        sharedPreferenceFavorites.removeFromFavorite(context, (AdapterListItemData) mRecyclerViewItems.get(position));
                        rowHolder.favorite_button.setImageResource(R.drawable.outline_favorite_border_24);
                        Toast.makeText(context, context.getString(R.string.error_favorites_try_again), Toast.LENGTH_SHORT).show();
                        rowHolder.sound_icon.setImageResource(rowItem.getSoundIconPlaying());
                    }
                    // startProgress and stopProgress keep the progress view in step with the
                    // playing state on every bind, including holders reused from another row.
                    rowHolder.progressBar.startProgress();
                    rowHolder.list_background_dim.setVisibility(View.VISIBLE);
                } else {
                    try {
                        rowHolder.sound_icon.setImageResource(RingtoneResources.idleIcons[rowItem.getSoundId()]);
                    } catch (Resources.NotFoundException e) {
                        sharedPreferenceFavorites.removeFromFavorite(context, (AdapterListItemData) mRecyclerViewItems.get(position));
                        rowHolder.favorite_button.setImageResource(R.drawable.outline_favorite_border_24);
                        Toast.makeText(context, context.getString(R.string.error_favorites_try_again), Toast.LENGTH_SHORT).show();
                        rowHolder.sound_icon.setImageResource(rowItem.getSoundIconNormal());
                    }
                    rowHolder.progressBar.stopProgress();
                    rowHolder.list_background_dim.setVisibility(View.GONE);
                }

                rowHolder.sound_name.setText(rowItem.getSoundName());

                rowHolder.sound_total_duration.setText(rowItem.getSoundDuration());

                rowHolder.sound_icon.setTag(position);
                rowHolder.sound_name.setTag(position);
                rowHolder.sound_total_duration.setTag(position);
                rowHolder.progressBar.setTag(position);
                rowHolder.favorite_button.setTag(position);
                rowHolder.options_button.setTag(position);

                rowHolder.options_button.setOnClickListener(view -> {
                    // Any running sound is stopped first, and the row that was playing is rebound
                    // so it no longer shows the playing look.
                    if (MediaPlayerHelper.isMpPlaying) {
                        MediaPlayerHelper.stopMediaPlayer(context);
                        notifyItemChanged(MediaPlayerHelper.playingPosition);
                    }

                    Utils.selectedSoundIndex = rowItem.getSoundId();
                    // The new fragment is also stored in MainActivity.currentFragment, which the
                    // favorite handler later tests; commitAllowingStateLoss lets the replace go
                    // through after the activity has saved its state.
                    MainActivity.currentFragment = new OptionsRingtoneFragment();
                    ((MainActivity) context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, MainActivity.currentFragment, "FragmentOptionsRingtone")
                            .commitAllowingStateLoss();
                });

                //check if objects is in the favorites shared preferences and show favorite icon if true
                if (checkFavoriteItem(rowItem)) {
                    // checkFavoriteItem re-reads the stored favorites on every bind; the flag
                    // written here is what the favorite button's click handler checks to choose
                    // between removing and adding.
                    rowHolder.favorite_button.setImageResource(R.drawable.outline_favorite_24);
                    ((AdapterListItemData) mRecyclerViewItems.get(position)).setIsSoundFavorite(true);
                } else {
                    rowHolder.favorite_button.setImageResource(R.drawable.outline_favorite_border_24);
                    ((AdapterListItemData) mRecyclerViewItems.get(position)).setIsSoundFavorite(false);
                }

                //Remove or add ringtones to the Favorites
                rowHolder.favorite_button.setOnClickListener(view -> {
                    try {
                        // The flag set during bind decides the direction: a favorite is removed
                        // and its heart cleared, anything else is added and its heart filled.
                        if (((AdapterListItemData) mRecyclerViewItems.get(position)).sound_isFavorite()) {
                            //do not delete the mediaPlayer actually just stops playing the sound
                            MediaPlayerHelper.stopMediaPlayer(context);
                            ((AdapterListItemData) mRecyclerViewItems.get(position)).setIsSoundFavorite(false);

                            // Matches the stored entry by sound id through
                            // AdapterListItemData.equals.
                            sharedPreferenceFavorites.removeFromFavorite(context, (AdapterListItemData) mRecyclerViewItems.get(position));
                            rowHolder.favorite_button.setImageResource(R.drawable.outline_favorite_border_24);

                            //update ui if user unfavorite an item from favorites screen
                            notifyDataSetChanged();

                            Toast.makeText(context, R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();

                            //remove items from Favorites screen(precisely FragmentFavorites.java)
                            if (MainActivity.currentFragment instanceof FragmentFavorites) {
                                // Rows leave the list only on the favorites screen; on any other
                                // screen the row stays in place with an empty heart.
                                mRecyclerViewItems.remove((mRecyclerViewItems.get(position)));
                            }

                            // Reset the playing sounds and icons when element is removed
                            notifyItemRemoved(position);
                            // Rows after a removal shift up by one and their listeners hold stale
                            // positions, so everything from position to the end is rebound; the
                            // final notifyDataSetChanged rebinds all rows anyway.
                            notifyItemRangeChanged(position, getItemCount());
                            notifyItemChanged(position);
                            notifyDataSetChanged();

                            // A NullPointerException from FragmentFavorites.noFavoritesFound being
                            // null is caught and only printed.
                            try {// if no favorites found show no favorites layout
                                if (mRecyclerViewItems.size() == 0) {
                                    FragmentFavorites.noFavoritesFound.setVisibility(View.VISIBLE);
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                        } else {
                            //set the object favorites status to true
                            ((AdapterListItemData) mRecyclerViewItems.get(position)).setIsSoundFavorite(true);
                            // addToFavorite appends without checking, so saving an id that is
                            // already stored adds a second copy.
                            sharedPreferenceFavorites.addToFavorite(context, (AdapterListItemData) mRecyclerViewItems.get(position));
                            rowHolder.favorite_button.setImageResource(R.drawable.outline_favorite_24);

                            //update ui if user favorite an item from whole list
                            notifyDataSetChanged();

                            Toast.makeText(context, R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
                        }
                    } catch (ClassCastException e) {
                        // If the item at this position is not an AdapterListItemData, such as a
                        // native ad, the cast throws; all stored favorites are then cleared and a
                        // retry toast is shown.
                        sharedPreferenceFavorites.removeAllFavorite(context);
                        Toast.makeText(context, R.string.error_favorites_try_again, Toast.LENGTH_SHORT).show();
                    }

                });

                // Casting context to MainActivity throws ClassCastException for any other Context.
                rowHolder.list_clickable_area.setOnClickListener(v -> {
                    //AdMob Interstitial
                    ((MainActivity) context).scheduleRandomRingtoneAd();

                    //check stream volume value and show warning dialog (based on settings)
                    ((MainActivity) context).showVolumeWarning();

                    if (MediaPlayerHelper.isMpPlaying && MediaPlayerHelper.playingPosition == position) {
                        MediaPlayerHelper.stopMediaPlayer(context);
                        notifyItemChanged(position);
                    } else {//start playing new sound
                        if (Utils.GDPR_CONSENT_STATUS) {
                            //user allowed to track analytics & ads, track these stats
                            //track play stats
                            if (((AdapterListItemData) mRecyclerViewItems.get(position)).getSoundId() < 10) {
                                // Ids below 10 are zero-padded, so id 4 logs "PlayedSound_04" and
                                // id 23 logs "PlayedSound_23".
                                FlurryAgent.logEvent("PlayedSound_0" + ((AdapterListItemData) mRecyclerViewItems.get(position)).getSoundId());
                            } else {
                                FlurryAgent.logEvent("PlayedSound_" + ((AdapterListItemData) mRecyclerViewItems.get(position)).getSoundId());
                            }
                        }

                        //display an interstitial by chance on list item click
                        if (Utils.shouldShowInterstitial()) {
                            //just stop the player to show interstitial and don't play anything
                            MediaPlayerHelper.stopMediaPlayer(context);
                            // When an interstitial is due, playback stops, every row rebinds to
                            // idle, and the tapped sound is not played.
                            notifyDataSetChanged();
                            return;
                        }

                        // Uses the item captured at bind time rather than reading the list again.
                        MediaPlayerHelper.startMediaPlayer(context, rowItem.getSoundFile(), position);
                        MediaPlayerHelper.playingPosition = position;
                        notifyItemChanged(position);
                        // Registered on the player that startMediaPlayer just created; on
                        // completion the player is stopped and released, isMpPlaying is cleared,
                        // and all rows rebind to idle.
                        MediaPlayerHelper.mp.setOnCompletionListener(mp -> {
                            try {
                                MediaPlayerHelper.mp.stop();
                                MediaPlayerHelper.mp.release();
                                MediaPlayerHelper.isMpPlaying = false;
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                    // Runs after both branches so whichever row was playing before is also
                    // redrawn.
                    notifyDataSetChanged();
                    // Scrolls within FragmentRingtones.rv; a NullPointerException from a missing
                    // view or layout manager is only printed.
                    try {
                        //Move to the selected ringtone in RecyclerView
                        FragmentRingtones.rv.getLayoutManager().smoothScrollToPosition(FragmentRingtones.rv, null, position);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    /**
     * Loads the stored list on every call and scans it in order, so each bind costs one
     * preferences read and one JSON parse.
     */
    private boolean checkFavoriteItem(AdapterListItemData item) {
        sharedPreferenceFavorites = new FavoritesDataSaver();
        // null means no favorites have ever been saved, and the item is then reported as not a
        // favorite.
        List<Object> favorites = sharedPreferenceFavorites.getAllFavorites(context);
        if (favorites != null) {
            for (Object favorite : favorites) {
                // The stored elements are parsed as AdapterListItemData, so equals compares sound
                // ids; an item whose id is stored counts as a favorite even if its other fields
                // differ.
                if (favorite.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given {@link UnifiedNativeAd}.
     *
     * @param nativeAd  the object containing the ad's assets
     * @param adView    the view to be populated
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        // Without an icon the media view takes its place; with one, the icon is shown and the
        // media view hidden.
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
            adView.getMediaView().setVisibility(View.VISIBLE);
        } else {
            adView.getMediaView().setVisibility(View.GONE);
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Price is shown only when the ad supplies one.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        // Star rating and body text are never both shown: a rating hides the body, and no rating
        // shows the body.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            adView.getBodyView().setVisibility(View.VISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
            adView.getBodyView().setVisibility(View.GONE);
        }

        // Called after every asset view has been filled and its visibility set.
        adView.setNativeAd(nativeAd);
    }
}
