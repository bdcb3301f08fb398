// Stand-in for Google Play Games' PlayersClient: the current player is only the one a test set in
// currentPlayer; with none, the lookup fails.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    /** The player of the signed-in account; set by a test. */
    public static Player currentPlayer;

    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        if (currentPlayer == null) {
            return Tasks.forException(new ApiException(new Status(4, "SIGN_IN_REQUIRED")));
        }
        return Tasks.forResult(currentPlayer);
    }
}
