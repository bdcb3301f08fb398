// Stand-in for Google Play Billing's acknowledge-purchase listener.
package o;

import com.android.billingclient.api.d_2;

public interface b_2 {
    void a(d_2 billingResult);
}
