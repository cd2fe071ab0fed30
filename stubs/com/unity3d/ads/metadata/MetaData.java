// Stand-in for the Unity Ads SDK, which no package registry serves: only the members this app calls.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) { }

    public void set(String key, Object value) { }

    /**
     * Stores nothing, unlike the SDK.
     */
    public void commit() { }
}
