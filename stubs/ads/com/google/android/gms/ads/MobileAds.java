// Stand-in for the Google Mobile Ads SDK's MobileAds, which is not rebuilt here: no ad service is
// reached. It keeps only the call that the app makes.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing, while the SDK initializes here.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
