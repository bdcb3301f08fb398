/*
 * Binds a target object and a selector into a two-argument consumer whose accept() casts the two
 * values and forwards them, with the target, to the chosen handler. Selectors 0 and 1 call static
 * helpers; any other value treats the target itself as the callback.
 */
package app.dispatch;

import android.net.Uri;
import android.widget.ImageView;

import com.smaato.sdk.core.util.fi.BiConsumer;
import com.smaato.sdk.nativead.repository.NativeAdRepository;
import com.smaato.sdk.richmedia.mraid.presenter.MraidPresenterImpl;
import com.smaato.sdk.richmedia.widget.RichMediaAdContentView;

public final class PairConsumer
        implements BiConsumer
{

    public final int selector;
    public final Object target;

    /**
     * The target's expected type depends on the selector, and a mismatch surfaces as a
     * ClassCastException only when accept() runs.
     */
    public PairConsumer(Object receiver, int index)
    {
        selector = index;
        target = receiver;
    }

    @Override
    public void accept(Object first, Object second)
    {
        switch (selector)
        {
        case 0:
            NativeAdRepository.r((NativeAdRepository) target, (Uri) first, (ImageView) second);
            return;

        case 1:
            MraidPresenterImpl.f((MraidPresenterImpl) target, (String) first, (String) second);
            return;

        default:
            ((RichMediaAdContentView.Callback) target).onAdViolation((String) first, (String) second);
            break;
        }
    }

}
