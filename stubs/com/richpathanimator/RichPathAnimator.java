// Stand-in for RichPath's animator (com.richpathanimator.RichPathAnimator): animates the fill alpha
// of paths with a ValueAnimator; each path redraws its view as it changes.
package com.richpathanimator;

import android.animation.ValueAnimator;

import com.richpath.RichPath;

public class RichPathAnimator {

    private final RichPath[] paths;
    private float[] fillAlphaValues;
    private long duration = 300;
    private long startDelay;

    private RichPathAnimator(RichPath[] paths) {
        this.paths = paths;
    }

    public static RichPathAnimator animate(RichPath... paths) {
        return new RichPathAnimator(paths);
    }

    /** The fill alpha runs through these values (0..1) in turn. */
    public RichPathAnimator fillAlpha(float... values) {
        fillAlphaValues = values.clone();
        return this;
    }

    public RichPathAnimator duration(long millis) {
        duration = millis;
        return this;
    }

    public RichPathAnimator startDelay(long millis) {
        startDelay = millis;
        return this;
    }

    public void start() {
        if (fillAlphaValues == null || fillAlphaValues.length == 0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(fillAlphaValues);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(a -> {
            float alpha = (float) a.getAnimatedValue();
            for (RichPath path : paths) {
                path.setFillAlpha(alpha);
            }
        });
        animator.start();
    }
}
