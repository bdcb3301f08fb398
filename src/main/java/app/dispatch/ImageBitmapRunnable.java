/*
 * Passes an ImageView and a Bitmap, fixed at construction, to one of three static image helpers
 * chosen by the selector when run() executes; 0 and 1 pick fixed helpers, and any other value uses
 * the last.
 */
package app.dispatch;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.smaato.sdk.nativead.repository.NativeAdRepository;
import com.vungle.ads.N_2$d;

public final class ImageBitmapRunnable
        implements Runnable
{

    public final int selector;
    public final ImageView view;
    public final Bitmap bitmap;

    /**
     * The selector is the last constructor parameter.
     */
    public ImageBitmapRunnable(ImageView imageView, Bitmap image, int index)
    {
        selector = index;
        view = imageView;
        bitmap = image;
    }

    @Override
    public void run()
    {
        switch (selector)
        {
        case 0:
            NativeAdRepository.t(view, bitmap);
            return;

        case 1:
            ImageViewUtils.b(view, bitmap);
            return;

        default:
            N_2$d.a(view, bitmap);
            break;
        }
    }


}
