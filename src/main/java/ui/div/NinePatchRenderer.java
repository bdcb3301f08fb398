/*
 * Holds drawing state for a PaddedEncoder. At construction size is set to a dimension read from
 * the host view's resources, color to black, alpha to 0.14 and scale to 0.5. Elevation starts at 0
 * and ninePatch at null until assigned.
 */
package ui.div;

import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;

public final class NinePatchRenderer {

    public final PaddedEncoder host;

    public final float defaultSize;
    public float size;
    public int color;
    public float alpha;
    public float elevation;
    public final Paint paint;
    public NinePatch ninePatch;
    public final Rect bounds;
    public float scale;

    public NinePatchRenderer(PaddedEncoder host) {
        this.host = host;
        this.defaultSize = host.view.getContext().getResources().getDimension(2131165380);
        this.size = defaultSize;
        this.color = Color.BLACK;
        this.alpha = 0.14f;
        this.paint = new Paint();
        this.bounds = new Rect();
        this.scale = 0.5f;
    }
}
