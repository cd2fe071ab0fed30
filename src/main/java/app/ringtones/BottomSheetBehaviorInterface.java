/*
 * Contract a host activity meets so fragments can toggle its bottom sheet and read its native ads.
 */
package app.ringtones;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

public interface BottomSheetBehaviorInterface {

    void toggleBottomSheet();

    List<NativeAd> getNativeAds();
}
