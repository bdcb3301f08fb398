// Stand-in for Google Play Billing's client builder: c the purchases-updated listener, a the object
// the caller hands over with it (not used here); a() builds the client (p.b).
package H0;

import android.content.Context;

import p.p_2;

public final class b {
    public Object a;
    public p_2 c;

    public b(Context context) {
    }

    public p.a_2 a() {
        return new p.b(c);
    }
}
