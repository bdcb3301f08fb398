/*
 * Drives Google Play Games sign-in and sign-out through one lazily created instance and reports
 * every outcome to the script side through AccountHelperWrapper.toConnectAccount. init must run
 * before anything else, because every path reads the stored context, activity and sign-in options.
 * Each sign-in path stores signInAccount and then fetches the current player, whose id is reported
 * with the googlePlay type. This holds whether the account comes from a silent sign-in, from the
 * interactive screen via the activity result, or from the last session. Failures report an empty
 * id and an empty type, while a completed sign-out reports an empty id with the googlePlay type.
 */
package org.cocos2dx.javascript.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class AccountHelper {
    private static final String TAG = "AccountHelper";
    private static AccountHelper instance;
    private Context context;
    private Activity activity;
    private GoogleSignInOptions gso;
    /**
     * Set by whichever sign-in path succeeded; onSignInSuccessByGooglePlay reads it, so it must be
     * assigned before that call.
     */
    private GoogleSignInAccount signInAccount= null;
    private Player player = null;

    /**
     * The wrapper passes the same activity as both arguments.
     */
    public void init(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
    }

    /**
     * needSignOut decides what a failed player lookup does. true signs out the account reused from
     * the last session, which then reports through the sign-out listener. false reports an empty
     * account at once.
     */
    private void onSignInSuccessByGooglePlay(boolean needSignOut) {
        // Popups from the games client are attached to the activity's decor view, so they are
        // drawn over the game.
        Games.getGamesClient(context, signInAccount)
                .setViewForPopups(activity.getWindow().getDecorView());

        Games.getPlayersClient(activity,signInAccount).getCurrentPlayer().addOnCompleteListener(activity,
                new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(Task<Player> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "player client get success");
                            player = task.getResult();
                            Log.d(TAG, "player info: "+player.getPlayerId()+" "+ player.getDisplayName());
                            // Example: a player id of abc reaches the script as abc;googlePlay.
                            AccountHelperWrapper.toConnectAccount(player.getPlayerId(),AccountHelperWrapper.Account_GooglePlay);
                        } else {
                            Log.d(TAG, "player client get failed");
                            if (needSignOut){
                                signOutByGooglePlay();
                            }else{
                                AccountHelperWrapper.toConnectAccount("","");
                            }

                        }
                    }
                });
    }

    public void dealActivityResultByGooglePlay(Intent intent) {
        // A null result and an unsuccessful one are handled the same way, by reporting an empty id
        // and type.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
        if (result == null){
            Log.d(TAG, "player sign in error，no result ");
            AccountHelperWrapper.toConnectAccount("","");
            return;
        }
        if (result.isSuccess()) {
            Log.d(TAG, "player signed in succeed");
            signInAccount = result.getSignInAccount();
            // Passes false, so a failed player lookup after an explicit sign-in only reports an
            // empty account and does not sign out.
            onSignInSuccessByGooglePlay(false);
        } else {
            Log.d(TAG, "player sign in error msg: " + result.getStatus().getStatusMessage() +"  statusId: "+
                    result.getStatus().getStatusCode());
            AccountHelperWrapper.toConnectAccount("","");
        }
    }

    public static AccountHelper getInstance() {
        if (instance == null) {
            instance = new AccountHelper();
        }
        return instance;
    }

    /**
     * Posted to the UI thread so callers on other threads can start the sign-in screen. Its result
     * comes back through AccountHelperWrapper.onActivityResult, matched by RequestCode 2000.
     */
    public void signInIntentByGooglePlay(){
          activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,gso);
                        Intent intent = signInClient.getSignInIntent();
                        activity.startActivityForResult(intent,AccountHelperWrapper.RequestCode);
                    }
                });
    }

    public void signInSilentlyByGooglePlay() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // A previous account that still holds every scope of the games options is reused without
        // calling silentSignIn. It passes true so that a failed player lookup signs that account
        // out.
        if (GoogleSignIn.hasPermissions(account,gso.getScopeArray())){
            Log.d(TAG,"already signed in");
            this.signInAccount = account;
            onSignInSuccessByGooglePlay(true);
        }else{
            Log.d(TAG,"have not signed in before");
            final GoogleSignInClient signInClient = GoogleSignIn.getClient(context, gso);
            // Otherwise silentSignIn is tried; when it fails the script only receives an empty
            // account, and an interactive sign-in is left to bindAccount.
            Task<GoogleSignInAccount> task = signInClient.silentSignIn();
            task.addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "player has silent signed in");
                        signInAccount =  task.getResult();
                        onSignInSuccessByGooglePlay(false);
                    } else {
                        Log.d(TAG, "player need manuel to sign in " + ((ApiException) task.getException()).getStatusCode());
                        AccountHelperWrapper.toConnectAccount("","");
                    }
                }
            });
        }

    }

    /**
     * Runs on the UI thread. Success reports an empty id with the googlePlay type, which sets a
     * finished sign-out apart from a failure, where both fields are empty.
     */
    public void signOutByGooglePlay(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,gso);
                Task<Void> task = signInClient.signOut();
                task.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "google play sign out succeed");
                            AccountHelperWrapper.toConnectAccount("",AccountHelperWrapper.Account_GooglePlay);
                        }else {
                            Log.d(TAG, "google play sign out failed");
                            AccountHelperWrapper.toConnectAccount("","");
                        }
                    }
                });
            }
        });

    }

    private void toDisconnectAccount(String platformAccountType) {
    }
}
