// Stand-in for Google Play Billing's product-details query params, built from their builder.
package m1;

import com.google.android.gms.internal.play_billing.zzca;
import com.smaato.sdk.core.remoteconfig.publisher.d_2;

public final class c {
    public final zzca products;

    public c(d_2 builder) {
        this.products = builder.c;
    }
}
