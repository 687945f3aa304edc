package com.google.android.gms.ads.reward;

/** Stand-in for Google Mobile Ads, which no registry here serves: told when an ad's metadata changes. */
public abstract class AdMetadataListener {
    public void onAdMetadataChanged() {
    }
}
