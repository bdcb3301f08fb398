// Stand-in for Google Play Games' GamesClient: no popups are drawn here, so the view is not used.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    GamesClient() {
    }

    public void setViewForPopups(View view) {
    }
}
