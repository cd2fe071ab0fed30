/*
 * Full-screen overlay that inflates the native interstitial layout into itself, looks up the ad's
 * asset views and starts hidden. The close button calls close(), which notifies the listener
 * before and after the view goes GONE. The listener therefore has to be registered through
 * setAdMobNativeFullScreenInterface before any close.
 */
package com.landarix.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.classic.oldphoneringtones.com.R;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdMobNativeFullScreenInterstitialSet extends RelativeLayout {

    TextView headlineView;
    TextView ctaView;
    TextView bodyView;
    ImageView iconView;
    MediaView mediaView;
    RelativeLayout closeButton;
    View contentWrap;
    private View mainViewWrapper;
    boolean clickLocked;
    private NativeAdView adView;

    Handler handler;
    Runnable resetTask;
    long timeoutMillis;

    Listener listener;

    Context context;

    public AdMobNativeFullScreenInterstitialSet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // 60 * 59 * 1000 gives 3,540,000 ms, or 59 minutes.
        timeoutMillis = 60 * 59 * 1000;
        clickLocked = false;
        handler = new Handler();
        resetTask = new ResetClickTask();
        this.context = context;
        inflateLayout();
    }


    private void inflateLayout() {
        View root;

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

            // The same layout is inflated in either orientation, and only the log text differs.
            // Since this view is the attach root, root refers to this view, so root.findViewById
            // and findViewById search the same tree.
            root = View.inflate(context, R.layout.native_fullscreen_interstitial, this);

            Log.e("OrientNative", "ORIENTATION_PORTRAIT");

        }
        else {
            root = View.inflate(context, R.layout.native_fullscreen_interstitial, this);

            Log.e("OrientNative", "ORIENTATION_LANDSCAPE");


        }

        mainViewWrapper = root.findViewById(R.id.main_view_wrapper);
        mainViewWrapper.setOnTouchListener(new TouchConsumer());

        adView = root.findViewById(R.id.native_unified_ad_wrap);

        headlineView = root.findViewById(R.id.ad_headline);
        // Selection lets a marquee ellipsize on these text views scroll, if the layout sets one.
        headlineView.setSelected(true);

        bodyView = root.findViewById(R.id.ad_body);
        bodyView.setSelected(true);

        ctaView = root.findViewById(R.id.ad_call_to_action);
        ctaView.setSelected(true);

        iconView = root.findViewById(R.id.ad_icon);

        mediaView = root.findViewById(R.id.media_view);

        contentWrap = findViewById(R.id.ad_content_wrap);

        closeButton = findViewById(R.id.x_button);
        closeButton.setOnClickListener(new CloseClickListener());

        // Hidden until a caller shows it; close() sets it back to GONE.
        this.setVisibility(GONE);

    }


    public void close() {
        prepareClose();
        // listener is used without a null check. onClosing runs while the overlay is still visible
        // and onClosed after it is hidden.
        listener.onClosing();
        this.setVisibility(GONE);
        listener.onClosed();
    }


    public void setAdMobNativeFullScreenInterface(Listener listener) {
        this.listener = listener;
    }

    private void prepareClose() {

    }



    class ResetClickTask implements Runnable {
        @Override
        public void run() {
            clickLocked = false;
        }
    }


    // don't pass touch events on to host view
    class TouchConsumer implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Handling every event from ACTION_DOWN on keeps whole gestures on the wrapper instead
            // of the views beneath it.
            return true;
        }
    }

    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            close();
        }
    }


    public interface Listener {
        void onClosing();
        void onClosed();
    }

}
