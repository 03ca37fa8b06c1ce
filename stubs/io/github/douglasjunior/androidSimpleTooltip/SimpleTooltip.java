// Stand-in for android-simple-tooltip (io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip):
// a PopupWindow showing a text below its anchor view, dismissed by any touch.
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
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The text is placed below the anchor, centred on it and kept inside the visible window, without
 * animation or dimming (the one caller asks for gravity BOTTOM, no animation and a transparent
 * overlay, so those setters store nothing). A touch inside or outside the tooltip dismisses it.
 */
public class SimpleTooltip {

    /** Told when the tooltip has been dismissed. */
    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    private final Context context;
    private final View anchor;
    private final CharSequence text;
    private final OnDismissListener onDismissListener;
    private PopupWindow popup;
    private boolean dismissed;

    private SimpleTooltip(Builder builder) {
        anchor = builder.anchorView;
        context = builder.context != null ? builder.context : anchor.getContext();
        text = builder.text;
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

        // No arrow is drawn, and only the text bubble is shown; the library's tooltip draws an
        // arrow pointing at the anchor unless the caller turns it off.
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
        int y = ay + ah + margin;
        x = Math.max(frame.left, Math.min(x, frame.right - w));
        y = Math.max(frame.top, Math.min(y, frame.bottom - h));

        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setClippingEnabled(false);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setAnimationStyle(0);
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
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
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
            return this;
        }

        public Builder animated(boolean animated) {
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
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
