// Stand-in for PhotoView (com.github.chrisbanes.photoview.PhotoView): a plain image view as the
// layouts inflate it; it shows its image as set, with no pinch zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
