// Stand-in for RichPath (com.richpath.RichPath): one <path> of a vector drawable, drawn by
// RichPathView with its own fill and stroke, and a fill alpha that can be changed and animated.
package com.richpath;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.richpath.pathparser.PathDataNode;

public class RichPath {

    /** The outline in viewport units, group transforms applied. */
    private final Path path;
    private final PathDataNode[] pathDataNodes;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;
    private final float strokeAlpha;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fillAlpha;
    private Runnable onChange;

    RichPath(Path path, PathDataNode[] pathDataNodes, int fillColor, float fillAlpha,
            int strokeColor, float strokeWidth, float strokeAlpha) {
        this.path = path;
        this.pathDataNodes = pathDataNodes;
        this.fillColor = fillColor;
        this.fillAlpha = fillAlpha;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.strokeAlpha = strokeAlpha;
    }

    /** The pathData commands as written in the vector (before group transforms). */
    public PathDataNode[] getPathDataNodes() {
        return pathDataNodes;
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    /** Sets the fill alpha (0..1, multiplied with the fill colour's own) and redraws. */
    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
        if (onChange != null) {
            onChange.run();
        }
    }

    void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    /** Draws on a canvas already mapped to viewport units; vectorAlpha is the vector's alpha. */
    void draw(Canvas canvas, float vectorAlpha) {
        if (Color.alpha(fillColor) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(withAlpha(fillColor, fillAlpha * vectorAlpha));
            canvas.drawPath(path, paint);
        }
        if (Color.alpha(strokeColor) != 0 && strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(withAlpha(strokeColor, strokeAlpha * vectorAlpha));
            canvas.drawPath(path, paint);
        }
    }

    private static int withAlpha(int color, float alpha) {
        int a = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, alpha)));
        return (color & 0x00FFFFFF) | (a << 24);
    }
}
