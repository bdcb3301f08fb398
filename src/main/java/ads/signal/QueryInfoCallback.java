/*
 * Receives the result of QueryInfo generation and hands it to a listener. On success the ad unit
 * id, query string and QueryInfo go to signalListener.j. On failure the error text is stored on
 * the listener's ComponentHub and its SignalCallback is finished. All three type branches act the
 * same, so type does not change the outcome.
 */
package ads.signal;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import app.internal.ComponentHub;

import signals.SignalCallback;

public final class QueryInfoCallback extends QueryInfoGenerationCallback {

    /**
     * adUnitId and signalListener are set after construction and must be assigned before a result
     * arrives; a null signalListener makes either callback throw NullPointerException.
     */
    public String adUnitId;
    public com.smaato.sdk.core.remoteconfig.publisher.b signalListener;
    final public int type;

    public QueryInfoCallback(int type) {
        this.type = type;
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        switch (type) {
            case 0:
                signalListener.j(adUnitId, queryInfo.getQuery(), queryInfo);
                break;
            case 1:
                signalListener.j(adUnitId, queryInfo.getQuery(), queryInfo);
                break;
            default:
                signalListener.j(adUnitId, queryInfo.getQuery(), queryInfo);
                break;
        }
    }

    @Override
    public void onFailure(String error) {
        switch (type) {
            case 0:
                // The error is stored on the ComponentHub before finish is called, so it is
                // already in place when the SignalCallback completes.
                com.smaato.sdk.core.remoteconfig.publisher.b listener = signalListener;
                ((ComponentHub) listener.f).errorMessage = error;
                ((SignalCallback) listener.c).finish();
                break;
            case 1:
                com.smaato.sdk.core.remoteconfig.publisher.b applovinSignalListener = signalListener;
                ((ComponentHub) applovinSignalListener.f).errorMessage = error;
                ((SignalCallback) applovinSignalListener.c).finish();
                break;
            default:
                com.smaato.sdk.core.remoteconfig.publisher.b iarSignalListener = signalListener;
                ((ComponentHub) iarSignalListener.f).errorMessage = error;
                ((SignalCallback) iarSignalListener.c).finish();
                break;
        }
    }
}
