// Stand-in for Google Play Billing's purchases-updated listener: told the result of a purchase flow.
package p;

import com.android.billingclient.api.d_2;

import java.util.List;

public interface p_2 {
    void onPurchasesUpdated(d_2 result, List<n_2> purchases);
}
