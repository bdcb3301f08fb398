// Stand-in for Google Play Billing's purchase, made by tests from a purchase json: a the json,
// c its parsed object; g() the product ids ("productIds"), d() the purchase state as the caller reads
// it (1 = purchased; "purchaseState"), h() whether acknowledged ("acknowledged"), e() the token
// ("purchaseToken").
package p;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class n_2 {
    public final String a;
    public final JSONObject c;

    public n_2(String json) throws JSONException {
        this.a = json;
        this.c = new JSONObject(json);
    }

    public int d() {
        return c.optInt("purchaseState");
    }

    public String e() {
        return c.optString("purchaseToken");
    }

    public List<String> g() {
        List<String> productIds = new ArrayList<>();
        JSONArray array = c.optJSONArray("productIds");
        for (int i = 0; array != null && i < array.length(); i++) {
            productIds.add(array.optString(i));
        }
        return productIds;
    }

    public boolean h() {
        return c.optBoolean("acknowledged");
    }
}
