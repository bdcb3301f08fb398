/*
 * Holds stroke-drawing state for a PaddedEncoder: an anti-aliased stroke paint, a path, a rect and
 * a selected flag. It also keeps three widths computed by DisplayUnits.dpToPx from 0.5, 6 and 2
 * with the view's display metrics. The widths are final, so later display-metric changes do not
 * update them.
 */
package ui.div;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public final class StrokeRenderer {

    public final PaddedEncoder view;

    /** Paint used to draw the stroke. */
    public final Paint strokePaint;

    /** Path that should be stroked with {@link #strokePaint}. */
    public final Path path;
    public final float minStroke;
    public final float maxStroke;
    public final float focusStroke;

    public final RectF rect;
    public boolean selected;

    public StrokeRenderer(PaddedEncoder view) {
        this.view = view;
        this.strokePaint = new Paint();
        this.path = new Path();

        minStroke = util.DisplayUnits.dpToPx(0.5, view.getDisplayMetrics());
        maxStroke = util.DisplayUnits.dpToPx(6, view.getDisplayMetrics());
        focusStroke = util.DisplayUnits.dpToPx(2, view.getDisplayMetrics());

        rect = new RectF();
        // STROKE style makes the paint outline the path rather than fill it.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
    }
}
