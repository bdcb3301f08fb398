package app.async;

import coroutines.Dispatcher;
import coroutines.EventDispatcher;
import coroutines.Logging;
import coroutines.Message;

import handlers.Signal;

import dispatch.CoroutineDispatcher;
import dispatch.QueryBuilder;

import outcome.Result;

import android.app.Activity;
import android.util.Log;

import com.facebook.appevents.FutureResults;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzca;
import com.google.android.gms.internal.play_billing.zzjs;
import com.smaato.sdk.core.remoteconfig.publisher.DescriptionBuilder;
import com.yandex.div.internal.widget.ListHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;

import org.cocos2dx.javascript.PurchaseHelper;
import org.cocos2dx.javascript.PurchasesQueryListener;
import org.cocos2dx.javascript.admediator.admob.AdMobSDK;
import org.cocos2dx.javascript.utils.LogUtil;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.DownloadTask;
import org.json.JSONObject;

import app.internal.ComponentHub;
import app.jsbridge.CallbackHub;

import util.ConcatUtil;

import executors.SequentialExecutor;

import delivery.ResultHandler;

import params.QueryParams;

import signals.SignalCallback;

import ads.AdHolder;

import nodes.Node;

import contexts.Tags;

import text.JsonEscaper;

import billing.BillingClientImpl;
import billing.BillingResults;
import billing.DetailsListener;
import billing.ProductDetailsResult;
import billing.PurchaseInfo;
import billing.QueryPurchasesListener;

import futures.Trackable;

/**
 * Runs one of several kinds of work, chosen by kind; target and value hold that kind's inputs.
 * Kind 3 also keeps the task it is currently running in value, which toString reports.
 */
public final class TaskRunner implements Runnable {
    public final int kind;
    public Object value;
    public final Object target;

    public TaskRunner(int i, Object obj, Object obj2) {
        this.kind = i;
        this.value = obj;
        this.target = obj2;
    }

    /**
     * Takes target first and value second, the reverse of the other constructor.
     */
    public TaskRunner(Object obj, Object obj2, boolean z, int i) {
        this.kind = i;
        this.target = obj;
        this.value = obj2;
    }

    /**
     * Worker for a SequentialExecutor; value starts null and holds only the task being run.
     */
    public TaskRunner(SequentialExecutor sequentialExecutor) {
        this.kind = 3;
        this.target = sequentialExecutor;
    }

    /**
     * Drains the executor's queue on this worker; the thread's interrupt flag is restored on exit.
     */
    public void runWorker() {
        // State 4 is RUNNING and 1 is IDLE, as toString names them. The check and claim happen
        // only on the first pass, under the queue lock, so at most one worker drains the queue.
        boolean hasStarted = false;
        boolean interrupted = false;
        try {
            while (true) {
                SequentialExecutor sequentialExecutor = (SequentialExecutor) this.target;
                synchronized (sequentialExecutor.queue) {
                    if (!hasStarted) {
                        // another worker is already running
                        if (sequentialExecutor.state == 4) {
                            break;
                        }
                        sequentialExecutor.runCount += 1L;
                        sequentialExecutor.state = 4;
                        hasStarted = true;
                    }
                    // Polling and switching to IDLE on empty happen under the same lock, so no
                    // task can be queued between the empty poll and the state change.
                    this.value = (Runnable) sequentialExecutor.queue.poll();
                    if (this.value == null) {
                        sequentialExecutor.state = 1;
                        break;
                    }
                }
                // Clears the interrupt flag before each task, so a task never sees an interrupt
                // meant for the worker. The flag is remembered and restored in the finally below.
                interrupted |= Thread.interrupted();
                try {
                    ((Runnable) this.value).run();
                } catch (RuntimeException runtimeException) {
                    // Only RuntimeException is logged and skipped. An Error escapes to run(),
                    // which resets the state.
                    SequentialExecutor.logger.log(Level.SEVERE, "Exception while executing runnable " + (Runnable) this.value, runtimeException);
                } finally {
                    this.value = null;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // If the future can report a stored failure directly, that failure goes to
                // onFailure without reading the result.
                FutureCallback futureCallback = (FutureCallback) this.target;
                ListenableFuture listenableFuture = (ListenableFuture) this.value;
                if (listenableFuture instanceof Trackable) {
                    AbstractFuture abstractFuture = (AbstractFuture) (Trackable) listenableFuture;
                    Object obj;

                    Throwable th = abstractFuture instanceof FutureStateHolder && (obj = abstractFuture.value) instanceof Failure ? ((Failure) obj).cause : null;
                    if (th != null) {
                        futureCallback.onFailure(th);
                        return;
                    }
                }
                // onSuccess runs inside this try, so a RuntimeException it throws also reaches
                // onFailure. An ExecutionException is unwrapped so the callback gets the original
                // cause.
                try {
                    futureCallback.onSuccess(FutureResults.getDone(listenableFuture));
                    return;
                } catch (Error e) {
                    futureCallback.onFailure(e);
                    return;
                } catch (ExecutionException e2) {
                    futureCallback.onFailure(e2.getCause());
                    return;
                } catch (RuntimeException e3) {
                    futureCallback.onFailure(e3);
                    return;
                }
            case 1:
                ((Dispatcher) this.target).handle((Message) this.value);
                return;
            case 2:
                ((Dispatcher) this.value).handle((Signal) this.target);
                return;
            case 3:
                try {
                    runWorker();
                    return;
                } catch (Error e) {
                    // Resets to IDLE before rethrowing; otherwise the executor would stay RUNNING
                    // with no worker, and the first-pass check in runWorker would turn away later
                    // workers.
                    synchronized (((SequentialExecutor) this.target).queue) {
                        ((SequentialExecutor) this.target).state = 1;
                    }
                    throw e;
                }
            case 4:
                int i = 0;
                CoroutineDispatcher coroutineDispatcher = (CoroutineDispatcher) this.target;
                EventDispatcher safeDispatcher = coroutineDispatcher.dispatcher;
                // Each failing task is logged and the loop keeps going. After the current task,
                // the next queued one is taken, until the queue is empty.
                while (true) {
                    try {
                        ((Runnable) this.value).run();
                    } catch (Throwable th2) {
                        Logging.error(Tags.TAG, th2);
                    }
                    Runnable runnable2 = coroutineDispatcher.takeTask();
                    if (runnable2 == null) {
                        return;
                    }
                    this.value = runnable2;
                    i++;
                    // after 16 tasks, hand the rest back to the dispatcher if it wants to
                    if (i >= 16 && safeDispatcher.isDispatchNeeded(coroutineDispatcher)) {
                        safeDispatcher.dispatch(coroutineDispatcher, this);
                        return;
                    }
                }
            case 5:
                ResultHandler.deliver((ResultHandler) this.target, (Result) this.value);
                return;
            case 6:
                SignalCallback signalCallback = (SignalCallback) this.value;
                ComponentHub componentHub = (ComponentHub) this.target;
                HashMap hashMap = (HashMap) componentHub.primary;
                // A non-empty map is sent as JSON. An empty map with no stored message counts as
                // success with an empty string. Otherwise the stored message is reported as a
                // failure.
                if (hashMap.size() > 0) {
                    signalCallback.onSignalsCollected(new JSONObject(hashMap).toString());
                    return;
                }
                String str = (String) componentHub.secondary;
                if (str == null) {
                    signalCallback.onSignalsCollected("");
                    return;
                } else {
                    signalCallback.onSignalsCollectionFailed(str);
                    return;
                }
            case 7:
                ((AdHolder) this.target).ad.show((Activity) this.value);
                return;
            case 8:
                ((ArrayList) ((ListHolder) this.target).items).clear();
                return;
            case 9:
                PurchaseHelper purchaseHelper = (PurchaseHelper) this.target;
                if (purchaseHelper.mBillingClient == null) {
                    Log.e(purchaseHelper.TAG, "getPurchasedItems Runnable mBillingClient null");
                    return;
                }
                // value is the product type to query; the listener receives this runner.
                QueryBuilder queryBuilder = new QueryBuilder(2);
                queryBuilder.productType = (String) this.value;
                QueryParams queryParams = queryBuilder.build();
                purchaseHelper.mBillingClient.queryPurchasesAsync(queryParams, new PurchasesQueryListener(this));
                return;
            case 10:
                DownloadTask downloadTask = (DownloadTask) this.target;
                downloadTask.downloader.nativeOnFinish(downloadTask.downloader._id, downloadTask.taskId, 0, (String) this.value, null);
                return;
            case 11:
                ((BillingClientImpl) this.value).reportEvent(9, zzjs.EXECUTE_ASYNC_TIMEOUT, BillingResults.TIMEOUT);
                ((QueryPurchasesListener) this.target).onQueryPurchasesResponse(BillingResults.TIMEOUT, zzca.zzk());
                return;
            case 12:
                BillingClientImpl billingClientImpl = (BillingClientImpl) this.value;
                PurchaseInfo purchaseInfo = (PurchaseInfo) this.target;
                if (billingClientImpl.broadcastManager.listener != null) {
                    billingClientImpl.broadcastManager.listener.onPurchasesUpdated(purchaseInfo, null);
                    return;
                } else {
                    zzc.zzn("BillingClient", "No valid listener is set in BroadcastManager");
                    return;
                }
            case 13:
                Future future = (Future) this.value;
                // Does nothing if the task already finished or was cancelled. Otherwise it
                // interrupts the task, then runs the optional timeout callback held in target.
                if (future.isDone() || future.isCancelled()) {
                    return;
                }
                Runnable runnable3 = (Runnable) this.target;
                future.cancel(true);
                zzc.zzn("BillingClient", "Async task is taking too long, cancel it!");
                if (runnable3 != null) {
                    runnable3.run();
                    return;
                }
                return;
            case 14:
                ((BillingClientImpl) this.value).reportEvent(7, zzjs.EXECUTE_ASYNC_TIMEOUT, BillingResults.TIMEOUT);
                ((DetailsListener) this.target).onProductDetailsResponse(BillingResults.TIMEOUT, new ProductDetailsResult(zzca.zzk(), zzca.zzk()));
                return;
            case 15:
                AdMobSDK adMobSDK = (AdMobSDK) this.target;
                // Shows the first loaded rewarded ad. If none is loaded, starts loading unless a
                // load is already in progress.
                if (adMobSDK.isLoaded) {
                    LogUtil.d("AdMobSDK", "show");
                    ((RewardedAd) adMobSDK.rewardedAdList.get(0)).show(adMobSDK.mActivity, (CallbackHub) this.value);
                } else {
                    LogUtil.d("TAG", "The rewarded ad wasn't loaded yet.");
                    if (!adMobSDK.isLoading) {
                        adMobSDK.initRewardAdList();
                    }
                }
                LogUtil.d("AdMobSDK", "afterShow rewardedAdList = " + adMobSDK.rewardedAdList);
                return;
            default:
                String str2 = (String) this.value;
                Activity activity;
                // Calls into JS only when the engine is ready and the activity is neither
                // finishing nor destroyed. Otherwise the call is logged and dropped.
                if (UtilsWrapper.isJSEngineInited && (activity = UtilsWrapper.appActivity) != null && !activity.isFinishing() && !UtilsWrapper.appActivity.isDestroyed()) {
                    try {
                        // Only target is escaped before it is placed in the script; value is
                        // inserted as it stands.
                        String str3 = "cc.AndroidNativeCallback && cc.AndroidNativeCallback.InfoToJs(\"" + str2 + "\",\"" + JsonEscaper.escape((String) this.target) + "\")";
                        Log.d(UtilsWrapper.TAG, "InfoToJs js = " + str3);
                        Cocos2dxJavascriptJavaBridge.evalString(str3);

                        return;
                    } catch (Throwable th3) {
                        // Evaluation errors, Errors included, are logged and dropped, so nothing
                        // propagates to the caller.
                        Log.d(UtilsWrapper.TAG, "InfoToJs evalString failed, skipped. err=" + th3);
                        return;
                    }
                }
                ConcatUtil.logConcat("InfoToJs skipped inside GL thread, JS engine not inited or activity invalid. method=", str2, UtilsWrapper.TAG);
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                DescriptionBuilder descriptionBuilder = new DescriptionBuilder(TaskRunner.class.getSimpleName());
                FutureCallback futureCallback = (FutureCallback) this.target;
                Node node = new Node(16, false);
                ((Node) descriptionBuilder.last).next = node;
                descriptionBuilder.last = node;
                node.value = futureCallback;
                return descriptionBuilder.toString();
            case 3:
                StringBuilder sb2 = new StringBuilder("SequentialExecutorWorker{");
                // A non-null value means a task is running, and that task is shown instead of the
                // state.
                Object obj = this.value;
                if (obj == null) {
                    sb2.append("state=");
                    int i = ((SequentialExecutor) this.target).state;
                    if (i == 1) {
                        sb2.append("IDLE");
                    } else if (i == 2) {
                        sb2.append("QUEUING");
                    } else if (i == 3) {
                        sb2.append("QUEUED");
                    } else if (i != 4) {
                        sb2.append("null");
                    } else {
                        sb2.append("RUNNING");
                    }
                } else {
                    sb2.append("running=");
                    sb2.append((Runnable) obj);
                }
                sb2.append("}");
                return sb2.toString();
            default:
                return super.toString();
        }
    }
}
