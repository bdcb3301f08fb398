// Stand-in for Google Mobile Ads' AdapterStatus: the state of one adapter after initialization.
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    public String getDescription() {
        return "Ready";
    }

    public int getLatency() {
        return 0;
    }
}
