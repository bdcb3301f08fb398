/*
 * A single class that implements several one-method callback interfaces, so one small object can
 * be passed wherever any of them is expected. The kind passed at construction selects, inside each
 * method's switch, which behaviour that method performs. An instance is therefore only meaningful
 * for the methods whose switch handles its kind. The methods without a switch ignore kind
 * altogether.
 */
package app.integration.dispatch;

import components.ComponentType;
import components.Consumer2;

import priority.Priority;

import android.app.Activity;
import android.app.ActivityManager;
import android.database.Cursor;
import android.telephony.SubscriptionManager;
import android.util.Base64;

import backend.BackendEvent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;
import com.smaato.sdk.core.errorreport.Report;
import com.smaato.sdk.core.remoteconfig.publisher.Param;
import com.smaato.sdk.core.util.fi.Function;
import com.smaato.sdk.core.util.fi.FunctionUtils;
import com.smaato.sdk.core.util.fi.Predicate;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.impl.E2_2;
import io.appmetrica.analytics.impl.Fm;
import io.appmetrica.analytics.impl.Qk;
import io.appmetrica.analytics.impl.Tn;
import io.appmetrica.analytics.impl.Un;
import io.appmetrica.analytics.impl.Wn;
import io.appmetrica.analytics.impl.j2;
import io.appmetrica.analytics.impl.s6;

import store.Callback;

import java.util.ArrayList;
import java.util.Set;

import mapping.PriorityMapper;
import registry.ComponentContainer;
import registry.ComponentFactory;
import registry.ComponentMarker;

import continuation.ContinuationInput;
import continuation.ContinuationResult;

import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.json.JSONObject;

import container.DependencyResolver;

public final class DispatchAdapter implements Predicate, Function, Consumer2, FunctionWithThrowable, Wn, s6, Callback, SuccessContinuation, OnCompleteListener {
    // Selects which of the implemented callbacks this instance serves.
    public final int kind;

    public DispatchAdapter(int kind) {
        this.kind = kind;
    }

    @Override // com.google.android.gms.tasks.SuccessContinuation
    public final Task then(Object obj) {
        // Both branches only cast the input and return an already-completed Task with a null
        // result. A wrong input type fails with ClassCastException.
        switch (this.kind) {
            case 12:
                ContinuationInput continuationInput = (ContinuationInput) obj;
                return Tasks.forResult(null);
            default:
                ContinuationResult continuationResult = (ContinuationResult) obj;
                return Tasks.forResult(null);
        }
    }

    /**
     * Ignores kind and delegates straight to j2.a.
     */
    @Override
    public final boolean a(Throwable th) {
        return j2.a(th);
    }

    @Override
    public final boolean test(Object obj) {
        return Report.b((Param) obj);
    }

    @Override
    public final Object apply(Object obj) {
        // Kinds 1 and 2 take a Param, 4 an ActivityManager, 5 an Activity, 6 a SubscriptionManager
        // and 10 a Cursor. Any other kind falls through to FunctionUtils.c.
        switch (this.kind) {
            case 1:
                return ((Param) obj).getName();
            case 2:
                return Report.a((Param) obj);
            case 4:
                return E2_2.c((ActivityManager) obj);
            case 5:
                return Fm.b((Activity) obj);
            case 6:
                return Qk.b((SubscriptionManager) obj);
            case 10:
                // Reading starts from the cursor's current position, so rows it has already moved
                // past are skipped, and an empty cursor yields an empty list. For a row whose
                // columns 1 to 3 hold name "x", priority 1 and null extras, one BackendEvent is
                // built with name "x", null extras and PriorityMapper.fromValue(1).
                final Cursor cursor = (Cursor) obj;
                ArrayList events = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String backendName = cursor.getString(1);
                    if (backendName == null) {
                        // Column 1 must hold a backend name; a null in any row stops the whole
                        // read with NullPointerException.
                        throw new NullPointerException("Null backendName");
                    }
                    Priority priority = PriorityMapper.fromValue(cursor.getInt(2));
                    String encodedExtras = cursor.getString(3);
                    // Flag 0 is Base64.DEFAULT. A null column 3 leaves the extras null rather than
                    // empty.
                    byte[] extras = encodedExtras == null ? null : Base64.decode(encodedExtras, 0);
                    events.add(new BackendEvent(backendName, extras, priority));
                }
                return events;
            default:
                return FunctionUtils.c(obj);
        }
    }

    @Override // components.Consumer2
    public final Object createComponent(DependencyResolver dependencyResolver) {
        switch (this.kind) {
            case 3:
                return FirebaseInstallationsRegistrar.a(dependencyResolver);
            case 11:
                // Gathers every registered ComponentMarker component and pairs that set with the
                // shared factory.
                Set markers = dependencyResolver.getAll(ComponentType.of(ComponentMarker.class));
                // Lazily creates the shared factory instance.
                ComponentFactory factory = ComponentFactory.instance;
                if (factory == null) {
                    synchronized (ComponentFactory.class) {
                        // The second read inside the lock stops two threads that both saw null
                        // from creating two separate factories.
                        factory = ComponentFactory.instance;
                        if (factory == null) {
                            factory = new ComponentFactory(0);
                            ComponentFactory.instance = factory;
                        }
                    }
                }
                return new ComponentContainer(markers, factory);
            default:
                return FirebaseSessionsRegistrar.a(dependencyResolver);
        }
    }

    @Override
    public final JSONObject a(JSONObject first, JSONObject second) {
        switch (this.kind) {
            case 7:
                return Tn.a(first, second);
            default:
                return Un.a(first, second);
        }
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        // Ignores kind and whether the task succeeded; the finished task is handed over as is.
        UtilsWrapper.onReviewFlowFinished(task);
    }
}
