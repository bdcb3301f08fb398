/*
 * Runs one of many unrelated callbacks through a single Runnable, with an integer selector fixed
 * at construction choosing which one. The constructor stores a receiver object and up to two
 * argument objects. run() casts those objects to the types the chosen case expects and forwards
 * them, mostly to static helpers. A selector paired with objects of the wrong types fails with a
 * ClassCastException only when run() executes, not when the runnable is built. A few cases hold
 * their own logic: bridging a task result into a TaskCompletionSource, resetting a loader's
 * progress flag, and routing login success or failure.
 */
package app.dispatch;

import app.text.ConcatUtil;

import app.taskchain.TaskCallable;
import app.taskchain.TaskContinuation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applovin.impl.sdk.network.d_2;
import com.applovin.sdk.AppLovinPostbackListener;
import com.facebook.FacebookRequestError;
import com.facebook.login.CustomTabLoginMethodHandler;
import com.facebook.login.LoginClient;
import com.facebook.login.NativeAppLoginMethodHandler;
import com.facebook.o_2;
import com.facebook.u;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.h_2;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.commons.core.configs.AdConfig;
import com.inmobi.media.E0_2;
import com.inmobi.media.Lb;
import com.inmobi.media.N7;
import com.inmobi.media.Qb;
import com.inmobi.media.T7;
import com.inmobi.media.V1_2;
import com.inmobi.media.b2_2;
import com.inmobi.media.ea;
import com.inmobi.media.h6;
import com.inmobi.media.hd;
import com.inmobi.media.rc;
import com.inmobi.media.uc;
import com.inmobi.media.w5_2;
import com.inmobi.media.ya;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.ironsource.a5_2;
import com.ironsource.bk;
import com.ironsource.bm;
import com.ironsource.ek;
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData;
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ogury.ad.internal.h1_2;
import com.ogury.ad.internal.v8;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.nativead.repository.NativeAdRepository;
import com.smaato.sdk.rewarded.EventListener;
import com.smaato.sdk.rewarded.viewmodel.RewardedAdEventListenerNotifications;
import com.smaato.sdk.richmedia.mraid.presenter.MraidPresenterImpl;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import s5.l_2;

import app.async.v;

import app.consumers.DispatchConsumer;

import app.tasks.VastResourceLoader;

public final class CallbackRunnable
        implements Runnable
{

    /**
     * Fixed for the life of the object and read once per run(); values 0 to 28 pick an explicit
     * case, and any other value, negative ones included, falls to the default branch.
     */
    public final int selector;
    /**
     * Holds the first positional value, which is not always the receiver: in cases 3, 5, 7, 8 and
     * 9 it is passed as an argument to another type's static method.
     */
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * The selector comes last in the parameter list even though it is stored first; the three
     * objects are stored as given, without casts or null checks.
     */
    public CallbackRunnable(Object receiver, Object first, Object second, int index)
    {
        selector = index;
        target = receiver;
        firstArg = first;
        secondArg = second;
    }

    @Override
    public void run()
    {
        // Each case ends with return or break, so exactly one branch runs per call.
        switch (selector)
        {
        case 0:
            NativeAdRepository.s((NativeAdRepository) target, (Uri) firstArg, (ImageView) secondArg);
            return;

        case 1:
            RewardedAdEventListenerNotifications.k((EventListener) firstArg, (RewardedAdEventListenerNotifications) target, (Throwable) secondArg);
            return;

        case 2:
            E0_2.a((E0_2) target, (s5.a_2) firstArg, (l_2) secondArg);
            break;

        case 3:
            // The String target is passed first here, ahead of the map and the Qb, so the caller
            // must store the String as the receiver.
            Lb.c((String) target, (Map) firstArg, (Qb) secondArg);
            return;

        case 4:
            N7.a((N7) target, (T7) firstArg, (ViewGroup) secondArg);
            return;

        case 5:
            b2_2.a((V1_2) target, (b2_2) firstArg, (Handler) secondArg);
            return;

        case 6:
            ea.a((ea) target, (h6) firstArg, (JSONObject) secondArg);
            return;

        case 7:
            hd.a((AdConfig.WebAssetCacheConfig) target, (hd) firstArg, (Context) secondArg);
            return;

        case 8:
            rc.a((E0_2) target, (rc) firstArg, (InMobiAdRequestStatus) secondArg);
            return;

        case 9:
            uc.b((InMobiUnifiedIdInterface) target, (JSONObject) firstArg, (Error) secondArg);
            return;

        case 10:
            w5_2.a((w5_2) target, (ya) firstArg, (Context) secondArg);
            return;

        case 11:
            MraidPresenterImpl.k((MraidPresenterImpl) target, (View) firstArg, (Context) secondArg);
            return;

        case 12:
        {
            Callable callable = (TaskCallable) target;
            Executor executor = (Executor) firstArg;
            TaskCompletionSource source = (TaskCompletionSource) secondArg;
            // The callable must return a Task, which is continued on the given executor with a
            // TaskContinuation built from the same source.
            try
            {
                ((Task) callable.call()).continueWith(executor, new TaskContinuation(source, 2));
            }
            catch (Exception e)
            {
                // Any Exception thrown synchronously by call(), including a ClassCastException
                // when the result is not a Task, is delivered to the source so its Task still
                // completes instead of waiting forever.
                source.setException(e);
            }
            return;
        }

        case 13:
        {
            VastResourceLoader loader = (VastResourceLoader) target;
            Runnable callback = (Runnable) firstArg;
            String url = (String) secondArg;
            // The flag is cleared before notifying, so a callback that starts another load sees
            // the loader as idle.
            loader.inProgress.set(Boolean.FALSE);
            // Objects.onNotNull skips a null callback, so a loader without one still clears its
            // flag and logs.
            Objects.onNotNull(callback, new DispatchConsumer(25));
            // The rejected URL is logged in the VAST domain after the flag and callback are
            // handled.
            loader.logger.error(LogDomain.VAST, ConcatUtil.concat("Seems to be an invalid URL: ", url));
            return;
        }

        case 14:
            // The second object goes through uncast, so any type is accepted here, in case 15 and
            // in case 23.
            h1_2.a((h1_2) target, (l_2) firstArg, secondArg);
            return;

        case 15:
            v8.a((v8) target, (l_2) firstArg, secondArg);
            return;

        case 16:
            com.applovin.impl.adview.a_2.n((com.applovin.impl.adview.a_2) target, (String) firstArg, (String) secondArg);
            return;

        case 17:
            com.applovin.impl.sdk.network.b.f((com.applovin.impl.sdk.network.b) target, (d_2) firstArg, (AppLovinPostbackListener) secondArg);
            return;

        case 18:
        {
            CustomTabLoginMethodHandler handler = (CustomTabLoginMethodHandler) target;
            LoginClient.Request request = (LoginClient.Request) firstArg;
            Bundle values = (Bundle) secondArg;
            try
            {
                // If j returns normally, o is called with the values and a null error; if j or
                // that o call throws o_2, o is called again with null values and the exception.
                handler.j(request, values);
                handler.o(request, values, null);
            }
            catch (o_2 e)
            {
                handler.o(request, null, e);
            }
            return;
        }

        case 19:
        {
            NativeAppLoginMethodHandler handler = (NativeAppLoginMethodHandler) target;
            LoginClient.Request request = (LoginClient.Request) firstArg;
            Bundle values = (Bundle) secondArg;
            try
            {
                // p reports success only when j does not throw; either catch reports failure
                // through o with the request.
                handler.j(request, values);
                handler.p(request, values);
            }
            catch (u e)
            {
                // A u is handled before the broader o_2 and carries a FacebookRequestError whose
                // f, c() result and field c, turned into a String, fill the three error slots of
                // o.
                FacebookRequestError error = e.b;
                handler.o(request, error.f, error.c(), String.valueOf(error.c));
            }
            catch (o_2 e)
            {
                // For any other o_2 only the exception message is passed, and the first and last
                // slots stay null.
                handler.o(request, null, e.getMessage(), null);
            }
            return;
        }

        case 20:
            AudioRendererEventListener.EventDispatcher.d((AudioRendererEventListener.EventDispatcher) target, (Format) firstArg, (DecoderReuseEvaluation) secondArg);
            return;

        case 21:
            DrmSessionEventListener.EventDispatcher.e((DrmSessionEventListener.EventDispatcher) target, (DrmSessionEventListener) firstArg, (Exception) secondArg);
            return;

        case 22:
            MediaSourceEventListener.EventDispatcher.e((MediaSourceEventListener.EventDispatcher) target, (MediaSourceEventListener) firstArg, (MediaLoadData) secondArg);
            return;

        case 23:
            Util.b((v) target, (Runnable) firstArg, secondArg);
            return;

        case 24:
            VideoRendererEventListener.EventDispatcher.i((VideoRendererEventListener.EventDispatcher) target, (Format) firstArg, (DecoderReuseEvaluation) secondArg);
            return;

        case 25:
        {
            h_2 service = (h_2) target;
            Intent intent = (Intent) firstArg;
            TaskCompletionSource source = (TaskCompletionSource) secondArg;
            try
            {
                // An exception from handleIntent is not caught: it still leaves run().
                service.handleIntent(intent);
            }
            finally
            {
                // Being in finally, the source completes with a null result whether or not
                // handleIntent throws, so callers waiting on its Task are released in both cases.
                source.setResult(null);
            }
            return;
        }

        case 26:
            a5_2.b((a5_2) target, (ImpressionDataListener) firstArg, (ImpressionData) secondArg);
            return;

        case 27:
            bk.k((bk) target, (LevelPlayAdInfo) firstArg, (LevelPlayAdError) secondArg);
            return;

        case 28:
            bm.P((bm) target, (AdapterNativeAdData) firstArg, (AdapterNativeAdViewBinder) secondArg);
            return;

        default:
            // The default branch reverses the order of the pair used in case 27: the error comes
            // first and the ad info second.
            ek.j((ek) target, (LevelPlayAdError) firstArg, (LevelPlayAdInfo) secondArg);
            return;
        }
    }

}
