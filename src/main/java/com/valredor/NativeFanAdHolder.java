/*
 * Holds one native ad row built on a com.facebook.ads NativeAdLayout. The constructor looks up
 * each part of the row once and keeps it in a package-private field, so the code that binds an ad
 * can fill title, body, social context, sponsored label, call-to-action, icon, media and the
 * ad-choices container directly.
 */
package com.valredor;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;

public class NativeFanAdHolder extends RecyclerView.ViewHolder {
	LinearLayout adChoicesContainer;
	MediaView mvAdMedia;
	TextView tvAdTitle;
	TextView tvAdBody;
	TextView tvAdSocialContext;
	TextView tvAdSponsoredLabel;
	Button btnAdCallToAction;
	MediaView ivAdIcon;
	com.facebook.ads.NativeAdLayout nativeAdLayout;

	/**
	 * The layout passed in is both the holder's item view and the root searched below. Any id
	 * missing from it leaves the matching field null, because findViewById returns null.
	 */
	NativeFanAdHolder(com.facebook.ads.NativeAdLayout layout) {
		super(layout);
		nativeAdLayout = layout;
		mvAdMedia = layout.findViewById(R.id.fan_rv_native_ad_media);
		tvAdTitle = layout.findViewById(R.id.fan_rv_native_ad_title);
		tvAdBody = layout.findViewById(R.id.fan_rv_native_ad_body);
		tvAdSocialContext = layout.findViewById(R.id.fan_rv_native_ad_social_context);
		tvAdSponsoredLabel = layout.findViewById(R.id.fan_rv_native_ad_sponsored_label);
		btnAdCallToAction = layout.findViewById(R.id.fan_rv_native_ad_call_to_action);
		ivAdIcon = layout.findViewById(R.id.fan_rv_native_ad_icon);
		adChoicesContainer = layout.findViewById(R.id.fan_rv_ad_choices_container);
	}
}
