/*
 * Relays ad metadata from the adapter's ad object to its listener whenever the SDK reports a
 * change. Both are fetched through static accessors on the adapter, and nothing is forwarded
 * unless both are non-null.
 */
package unnamed;

import android.os.Bundle;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.reward.AdMetadataListener;

public final class AdMetadataForwarder extends AdMetadataListener {
    private final AbstractAdViewAdapter mediationAdapter;

    public AdMetadataForwarder(AbstractAdViewAdapter adapter) {
        this.mediationAdapter = adapter;
    }

    @Override
    public final void onAdMetadataChanged() {
        if (AbstractAdViewAdapter.zzb(this.mediationAdapter) != null && AbstractAdViewAdapter.zza(this.mediationAdapter) != null) {
            Bundle extras = AbstractAdViewAdapter.zzb(this.mediationAdapter).getAdMetadata();
            AbstractAdViewAdapter.zza(this.mediationAdapter).zzb(extras);
        }
    }
}
