// Stand-in for Google Play Billing's subscription offer details: b holds its pricing phases.
package p;

import okhttp3.r_2;

public final class j_2 {
    public final r_2 b;

    public j_2(r_2 pricingPhases) {
        this.b = pricingPhases;
    }
}
