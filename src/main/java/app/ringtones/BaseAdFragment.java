/*
 * Base fragment that inflates a shared layout and, once attached, hands requests for native ads to
 * its host activity through the host interface.
 */
package app.ringtones;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import be.classic.oldphoneringtones.com.R;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

public class BaseAdFragment extends Fragment {

    /**
     * Set in onAttach and null before it, so getNativeAds must only be called after attachment.
     */
    private BottomSheetBehaviorInterface host;

    public List<NativeAd> getNativeAds() {
        return host.getNativeAds();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface stops attachment with a message naming
            // the activity.
            host = (BottomSheetBehaviorInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BottomSheetBehaviorInterface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // === Inflate the layout for this fragment ===
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

}
