// Stand-in for CameraX (androidx.camera.view.PreviewView): shows the stand-in camera's preview
// frames filling the view (centred, cropped), and answers getBitmap with what it shows.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Preview.SurfaceProvider surfaceProvider = frame -> {
        this.frame = frame;
        invalidate();
    };
    private Bitmap frame;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /**
     * What the view shows, at the view's size; null before the first frame or while the view has
     * no size. Main thread only.
     */
    public Bitmap getBitmap() {
        if (frame == null || getWidth() <= 0 || getHeight() <= 0) return null;
        Bitmap shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawFrame(new Canvas(shown));
        return shown;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame != null) drawFrame(canvas);
    }

    /** The frame scaled to cover the view, its middle shown. */
    private void drawFrame(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float scale = Math.max(viewWidth / (float) frame.getWidth(),
                viewHeight / (float) frame.getHeight());
        int shownWidth = Math.round(viewWidth / scale);
        int shownHeight = Math.round(viewHeight / scale);
        int left = (frame.getWidth() - shownWidth) / 2;
        int top = (frame.getHeight() - shownHeight) / 2;
        canvas.drawBitmap(frame, new Rect(left, top, left + shownWidth, top + shownHeight),
                new Rect(0, 0, viewWidth, viewHeight), paint);
    }
}
