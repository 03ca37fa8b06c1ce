/*
 * Binds the list_item layout, whose root is a LinearLayout, to its title, subtitle, content
 * layout, icon and divider views. inflate builds the tree and calls bind, which resolves the ids
 * in a fixed order and builds the binding only when all are present. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvirix.qr.code.scanner.R;

import androidx.viewbinding.ViewBindings;

/**
 * Each field is final and non-null after construction, so callers can use the views directly
 * without null checks.
 */
public final class ListItemBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Kept as a plain View, so any view type placed under dividerView in the layout is accepted.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    public ListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull LinearLayout contentLayout,
            @NonNull ImageView iconView, @NonNull View dividerView) {
        this.rootView = rootView;
        this.dividerView = dividerView;
        this.iconView = iconView;
        this.contentLayout = contentLayout;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes the parent to inflation only for layout parameters, then calls addView when
     * attachToParent is true, which requires a non-null parent. bind runs after the attach.
     */
    @NonNull
    public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup first stores its id, so after a null result and a break, id names the missing
     * view. The order shown decides which id is reported when several views are absent.
     */
    @NonNull
    public static ListItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.projectTitle;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.projectTitle);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.projectSubtitle;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.projectSubtitle);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView,
                    R.id.contentLayout);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.iconView;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iconView);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.dividerView;
            // No cast is applied here, unlike the other lookups, so this step can only fail when
            // the id is absent.
            View dividerView = ViewBindings.findChildViewById(rootView, R.id.dividerView);
            if (dividerView == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only once every lookup has succeeded.
            return new ListItemBinding((LinearLayout) rootView, titleText, subtitleText,
                    contentLayout, iconView, dividerView);
        }

        // Builds the message from the resource name of the last id tried, which is the one that
        // was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
