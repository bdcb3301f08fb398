// Stand-in for Google Mobile Ads' InitializationStatus: the SDK itself is the one adapter here.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public class InitializationStatus {
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return Map.of("com.google.android.gms.ads.MobileAds", new AdapterStatus());
    }
}
