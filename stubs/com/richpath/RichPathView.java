// Stand-in for RichPath (com.richpath.RichPathView): a view that draws the vector drawable named by
// its layout attribute app:vector, keeping each <path> as a RichPath that can be changed alone.
package com.richpath;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;

import androidx.core.graphics.PathParser;

import com.richpath.pathparser.PathDataNode;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The vector (a {@code <vector>} drawable resource given as {@code app:vector="@drawable/…"}) is
 * read once: its size, viewport and alpha; groups with their rotation, pivot, scale and
 * translation; paths with name, pathData, fill and stroke colours and alphas, stroke width and
 * fill type (theme references resolved). It is drawn scaled to fit the view, centred; wrap_content
 * takes the vector's own width and height.
 */
public class RichPathView extends View {

    private static final int[] VECTOR_ATTRS = sorted(android.R.attr.width, android.R.attr.height,
            android.R.attr.viewportWidth, android.R.attr.viewportHeight, android.R.attr.alpha);
    private static final int[] GROUP_ATTRS = sorted(android.R.attr.rotation, android.R.attr.pivotX,
            android.R.attr.pivotY, android.R.attr.scaleX, android.R.attr.scaleY,
            android.R.attr.translateX, android.R.attr.translateY);
    /**
     * Only these path attributes are read. This stub ignores android:name, the stroke line cap,
     * join and miter limit, and the trimPath attributes, all of which RichPath reads. Paths here
     * therefore carry no name and draw untrimmed, with the default caps and joins.
     */
    private static final int[] PATH_ATTRS = sorted(android.R.attr.pathData,
            android.R.attr.fillColor, android.R.attr.fillAlpha, android.R.attr.strokeColor,
            android.R.attr.strokeWidth, android.R.attr.strokeAlpha, android.R.attr.fillType);

    private final List<RichPath> paths = new ArrayList<>();
    private final Matrix drawMatrix = new Matrix();
    private final RectF viewport = new RectF();
    private final RectF bounds = new RectF();
    private float intrinsicWidth;
    private float intrinsicHeight;
    private float vectorAlpha = 1f;

    public RichPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int vectorRes = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("vector".equals(attrs.getAttributeName(i))) {
                    vectorRes = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        if (vectorRes != 0) {
            loadVector(vectorRes);
        }
    }

    /** All paths in document order, in a new list the caller may reorder. */
    public List<RichPath> findAllRichPaths() {
        return new ArrayList<>(paths);
    }

    private void loadVector(int resId) {
        Resources res = getResources();
        try (XmlResourceParser parser = res.getXml(resId)) {
            AttributeSet set = Xml.asAttributeSet(parser);
            Deque<Matrix> groups = new ArrayDeque<>();
            groups.push(new Matrix());
            Runnable redraw = this::redraw;
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    switch (parser.getName()) {
                        case "vector":
                            readVector(set);
                            break;
                        case "group":
                            groups.push(readGroup(set, groups.peek()));
                            break;
                        case "path":
                            RichPath path = readPath(set, groups.peek());
                            path.setOnChange(redraw);
                            paths.add(path);
                            break;
                        default:
                            break;
                    }
                } else if (event == XmlPullParser.END_TAG && "group".equals(parser.getName())) {
                    groups.pop();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read vector "
                    + res.getResourceName(resId), e);
        }
    }

    private void readVector(AttributeSet set) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(set, VECTOR_ATTRS, 0, 0);
        try {
            intrinsicWidth = a.getDimension(index(VECTOR_ATTRS, android.R.attr.width), 0);
            intrinsicHeight = a.getDimension(index(VECTOR_ATTRS, android.R.attr.height), 0);
            float vw = a.getFloat(index(VECTOR_ATTRS, android.R.attr.viewportWidth), 0);
            float vh = a.getFloat(index(VECTOR_ATTRS, android.R.attr.viewportHeight), 0);
            viewport.set(0, 0, vw > 0 ? vw : intrinsicWidth, vh > 0 ? vh : intrinsicHeight);
            vectorAlpha = a.getFloat(index(VECTOR_ATTRS, android.R.attr.alpha), 1f);
        } finally {
            a.recycle();
        }
    }

    /** The group's transform (as VectorDrawable applies it) after its parents'. */
    private Matrix readGroup(AttributeSet set, Matrix parent) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(set, GROUP_ATTRS, 0, 0);
        try {
            float pivotX = a.getFloat(index(GROUP_ATTRS, android.R.attr.pivotX), 0);
            float pivotY = a.getFloat(index(GROUP_ATTRS, android.R.attr.pivotY), 0);
            Matrix local = new Matrix();
            local.postTranslate(-pivotX, -pivotY);
            local.postScale(a.getFloat(index(GROUP_ATTRS, android.R.attr.scaleX), 1),
                    a.getFloat(index(GROUP_ATTRS, android.R.attr.scaleY), 1));
            local.postRotate(a.getFloat(index(GROUP_ATTRS, android.R.attr.rotation), 0));
            local.postTranslate(
                    a.getFloat(index(GROUP_ATTRS, android.R.attr.translateX), 0) + pivotX,
                    a.getFloat(index(GROUP_ATTRS, android.R.attr.translateY), 0) + pivotY);
            Matrix global = new Matrix(parent);
            global.preConcat(local);
            return global;
        } finally {
            a.recycle();
        }
    }

    private RichPath readPath(AttributeSet set, Matrix group) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(set, PATH_ATTRS, 0, 0);
        try {
            String pathData = a.getString(index(PATH_ATTRS, android.R.attr.pathData));
            Path path = pathData != null ? PathParser.createPathFromPathData(pathData) : new Path();
            if (a.getInt(index(PATH_ATTRS, android.R.attr.fillType), 0) == 1) {
                path.setFillType(Path.FillType.EVEN_ODD);
            }
            path.transform(group);
            PathParser.PathDataNode[] parsed = pathData != null
                    ? PathParser.createNodesFromPathData(pathData) : new PathParser.PathDataNode[0];
            PathDataNode[] nodes = new PathDataNode[parsed.length];
            for (int i = 0; i < parsed.length; i++) {
                nodes[i] = new PathDataNode(parsed[i].mParams.clone());
            }
            return new RichPath(path, nodes,
                    color(a, index(PATH_ATTRS, android.R.attr.fillColor)),
                    a.getFloat(index(PATH_ATTRS, android.R.attr.fillAlpha), 1f),
                    color(a, index(PATH_ATTRS, android.R.attr.strokeColor)),
                    a.getFloat(index(PATH_ATTRS, android.R.attr.strokeWidth), 0f),
                    a.getFloat(index(PATH_ATTRS, android.R.attr.strokeAlpha), 1f));
        } finally {
            a.recycle();
        }
    }

    /** A plain colour or colour state list's default; gradients are not drawn. */
    private static int color(TypedArray a, int index) {
        try {
            return a.getColor(index, Color.TRANSPARENT);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }

    private void redraw() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = Math.round(intrinsicWidth) + getPaddingLeft() + getPaddingRight();
        int h = Math.round(intrinsicHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paths.isEmpty() || viewport.isEmpty()) {
            return;
        }
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        if (bounds.isEmpty()) {
            return;
        }
        drawMatrix.setRectToRect(viewport, bounds, Matrix.ScaleToFit.CENTER);
        int save = canvas.save();
        canvas.concat(drawMatrix);
        for (RichPath path : paths) {
            path.draw(canvas, vectorAlpha);
        }
        canvas.restoreToCount(save);
    }

    private static int[] sorted(int... attrs) {
        int[] copy = attrs.clone();
        Arrays.sort(copy);
        return copy;
    }

    private static int index(int[] sortedAttrs, int attr) {
        return Arrays.binarySearch(sortedAttrs, attr);
    }
}
