// Stand-in for the Google Mobile Ads SDK's AdRequest, which is not rebuilt here: a request carries
// nothing, since no ad service is reached.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * Builds an empty request, while the Mobile Ads SDK's builder carries targeting.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
