// Stand-in for Google Play Billing's internal immutable list, here holding the product-query entries.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collection;

public final class zzca extends ArrayList<I0.c> {
    public zzca(Collection<I0.c> entries) {
        super(entries);
    }
}
