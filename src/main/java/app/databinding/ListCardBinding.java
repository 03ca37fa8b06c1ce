/*
 * Binds the list_item_card layout, whose root is a LinearLayout, to its title, subtitle, content,
 * icon and footer views. inflate builds the tree and calls bind, which finds each view by id in
 * order, casts it and passes the results to the constructor. A missing id ends binding with a
 * NullPointerException that names it.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvirix.qr.code.scanner.R;

import androidx.viewbinding.ViewBindings;

/**
 * Fields are final and are only set by the constructor, so one instance always refers to the same
 * set of views.
 */
public final class ListCardBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    public ListCardBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull ConstraintLayout contentLayout,
            @NonNull ImageView iconView, @NonNull TextView footerText) {
        this.rootView = rootView;
        this.footerText = footerText;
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
    public static ListCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation uses the parent only for layout parameters; addView attaches the root afterwards
     * when attachToParent is true, and that requires a non-null parent. Binding happens after any
     * attach.
     */
    @NonNull
    public static ListCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is set before every lookup, so a break leaves it holding the id that was not found.
     * Checks run in the order title, subtitle, content, icon, footer: if both cardIcon and
     * footerText are missing, the message names cardIcon.
     */
    @NonNull
    public static ListCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.cardTitle;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.cardTitle);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.cardSubtitle;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.cardSubtitle);
            if (subtitleText == null) {
                break missingId;
            }

            // The content view must be a ConstraintLayout. Any other type under cardContent fails
            // the cast with ClassCastException, not with the missing-id error.
            id = R.id.cardContent;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                    R.id.cardContent);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.cardIcon;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.cardIcon);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.footerText;
            TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, R.id.footerText);
            if (footerText == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all five lookups succeed. A root of a
            // different type is therefore detected last.
            return new ListCardBinding((LinearLayout) rootView, titleText, subtitleText, contentLayout,
                    iconView, footerText);
        }

        // The numeric id that failed is turned into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
