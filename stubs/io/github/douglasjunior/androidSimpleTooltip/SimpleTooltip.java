// Stand-in for android-simple-tooltip (io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip):
// a PopupWindow showing a text beside its anchor view, dismissed by any touch.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The text is placed on the side of the anchor that gravity names (TOP, BOTTOM, START/LEFT,
 * END/RIGHT, or over its centre), centred on the anchor and kept inside the visible window. A
 * touch inside or outside the tooltip dismisses it. Without a transparent overlay the window
 * behind is dimmed; animated fades the tooltip in and out.
 */
public class SimpleTooltip {

    /** Told when the tooltip has been dismissed. */
    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    private final Context context;
    private final View anchor;
    private final CharSequence text;
    private final int gravity;
    private final boolean animated;
    private final boolean transparentOverlay;
    private final OnDismissListener onDismissListener;
    private PopupWindow popup;
    private boolean dismissed;

    private SimpleTooltip(Builder builder) {
        anchor = builder.anchorView;
        context = builder.context != null ? builder.context : anchor.getContext();
        text = builder.text;
        gravity = builder.gravity;
        animated = builder.animated;
        transparentOverlay = builder.transparentOverlay;
        onDismissListener = builder.onDismissListener;
    }

    /** Shows the tooltip now if the anchor is laid out in a window, else once it is. */
    public void show() {
        if (anchor.isAttachedToWindow() && anchor.getWidth() > 0) {
            showNow();
        } else {
            anchor.post(this::showNow);
        }
    }

    private void showNow() {
        if (dismissed || popup != null || !anchor.isAttachedToWindow()) {
            return;
        }
        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);

        TextView content = new TextView(context);
        content.setText(text);
        content.setTextColor(Color.WHITE);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padH = dp(12);
        int padV = dp(8);
        content.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6323232);
        background.setCornerRadius(dp(6));
        content.setBackground(background);
        int maxWidth = Math.max(dp(120), frame.width() * 4 / 5);
        content.setMaxWidth(maxWidth);
        content.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int ax = location[0];
        int ay = location[1];
        int aw = anchor.getWidth();
        int ah = anchor.getHeight();
        int margin = dp(4);
        int x = ax + (aw - w) / 2;
        int y = ay + (ah - h) / 2;
        int g = Gravity.getAbsoluteGravity(gravity, anchor.getLayoutDirection());
        int vertical = g & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = g & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            y = ay - h - margin;
        } else if (vertical == Gravity.BOTTOM) {
            y = ay + ah + margin;
        } else if (horizontal == Gravity.LEFT) {
            x = ax - w - margin;
        } else if (horizontal == Gravity.RIGHT) {
            x = ax + aw + margin;
        }
        x = Math.max(frame.left, Math.min(x, frame.right - w));
        y = Math.max(frame.top, Math.min(y, frame.bottom - h));

        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setClippingEnabled(false);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setAnimationStyle(animated ? android.R.style.Animation_Toast : 0);
        popup.setTouchInterceptor((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_OUTSIDE) {
                popup.dismiss();
                return true;
            }
            return false;
        });
        popup.setOnDismissListener(() -> {
            dismissed = true;
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            }
        });
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

        if (!transparentOverlay) {
            View root = content.getRootView();
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0.5f;
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.updateViewLayout(root, params);
            }
        }
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private boolean transparentOverlay = true;
        private OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public Builder onDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        /** Needs an anchor; a null context (a detached fragment's) falls back to the anchor's. */
        public SimpleTooltip build() {
            if (anchorView == null) {
                throw new IllegalArgumentException("SimpleTooltip needs an anchor view");
            }
            return new SimpleTooltip(this);
        }
    }
}
