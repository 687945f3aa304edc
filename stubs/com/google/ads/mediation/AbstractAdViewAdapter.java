package com.google.ads.mediation;

import android.os.Bundle;

/**
 * Stand-in for Google Mobile Ads' mediation adapter, which no registry here serves. Its rewarded ad
 * and mediation listener are what the ads SDK hands it; they stay null until it does, and no ad is
 * ever served here.
 */
public abstract class AbstractAdViewAdapter {
    protected RewardedAd rewardedAd;
    protected MediationListener mediationListener;

    public interface RewardedAd {
        Bundle getAdMetadata();
    }

    public interface MediationListener {
        /** Takes the ad's metadata. */
        void zzb(Bundle metadata);
    }

    /** The adapter's mediation listener. */
    public static MediationListener zza(AbstractAdViewAdapter adapter) {
        return adapter.mediationListener;
    }

    /** The adapter's rewarded ad. */
    public static RewardedAd zzb(AbstractAdViewAdapter adapter) {
        return adapter.rewardedAd;
    }
}
