// Stand-in for Google Play Billing's product-details query params builder (under the name the code
// calls it by): m(list) sets c, the list of I0.c entries.
package com.smaato.sdk.core.remoteconfig.publisher;

import com.google.android.gms.internal.play_billing.zzca;

import java.util.List;

public final class d_2 {
    public zzca c;

    public d_2(int kind, boolean flag) {
    }

    public void m(List<I0.c> products) {
        this.c = new zzca(products);
    }
}
