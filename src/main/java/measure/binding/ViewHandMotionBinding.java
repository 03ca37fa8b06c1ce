/*
 * Inflates the view_hand_motion layout straight into a given parent and binds its single
 * ImageView, keeping the parent itself as rootView.
 */
package measure.binding;

import com.alvirix.qr.code.scanner.R;
import alvirix.module.measure.length.LayoutResourceIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

public final class ViewHandMotionBinding {
    public final View rootView;

    public final ImageView handMotionView;

    public ViewHandMotionBinding(View rootView, ImageView handMotionView) {
        this.rootView = rootView;
        this.handMotionView = handMotionView;
    }

    /**
     * parent is required because the two-argument inflate attaches the layout to it and returns
     * the parent, so bind then searches the parent for the handMotionView id.
     */
    public static ViewHandMotionBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(LayoutResourceIds.view_hand_motion, parent);
        return bind(parent);
    }

    public static ViewHandMotionBinding bind(View rootView) {
        int id;
        ImageView handMotionView = (ImageView) ViewBindings.findChildViewById(rootView, id = R.id.handMotionView);
        if (handMotionView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // rootView is whatever view was searched, so after inflate it is the caller's parent, not
        // a view created from the layout.
        return new ViewHandMotionBinding(rootView, handMotionView);
    }
}
