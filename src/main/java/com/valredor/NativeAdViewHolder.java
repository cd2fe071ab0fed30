/*
 * Holds one native ad row of the list. The constructor finds the UnifiedNativeAdView in the row
 * layout and registers its child views as the media, headline, body, call-to-action, icon, star
 * rating and price slots, so the code that binds an ad only needs getAdView().
 */
package com.valredor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

@SuppressWarnings("ALL")
public class NativeAdViewHolder extends RecyclerView.ViewHolder {

	private UnifiedNativeAdView adView;

	public NativeAdViewHolder(View view) {
		super(view);
		adView = view.findViewById(R.id.native_recyclerView_adView);

		// The cast is needed because setMediaView takes a MediaView, not a plain View.
		adView.setMediaView((MediaView) adView.findViewById(R.id.rv_ad_media));
		adView.setHeadlineView(adView.findViewById(R.id.rv_ad_headline));
		adView.setBodyView(adView.findViewById(R.id.rv_ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.rv_ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.rv_ad_app_icon));
		adView.setStarRatingView(adView.findViewById(R.id.rv_ad_stars));
		adView.setPriceView(adView.findViewById(R.id.rv_ad_price));
	}

	public UnifiedNativeAdView getAdView() {
		return adView;
	}


}
