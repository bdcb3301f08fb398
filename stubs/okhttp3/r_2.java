// Stand-in for Google Play Billing's pricing phases holder: b lists the phases (p.i_2) in order.
package okhttp3;

import java.util.List;

import p.i_2;

public final class r_2 {
    public final List<i_2> b;

    public r_2(List<i_2> pricingPhases) {
        this.b = pricingPhases;
    }
}
