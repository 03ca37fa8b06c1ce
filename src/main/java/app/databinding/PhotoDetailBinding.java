/*
 * Binds the activity_detail_photo layout, whose root is a ScrollView, to a header layout, a photo
 * view, a nested ResultOptionsBinding for the panel and a footer layout. inflate builds the tree
 * and calls bind. bind checks the ids in order and either constructs the binding or throws a
 * NullPointerException naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvirix.qr.code.scanner.R;
import com.github.chrisbanes.photoview.PhotoView;

import androidx.viewbinding.ViewBindings;

/**
 * All fields are final and non-null after construction. rootView and scrollView hold the same
 * view.
 */
public final class PhotoDetailBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final ResultOptionsBinding panel;

    /**
     * Holds the view with id section_one.
     */
    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final PhotoView photoView;

    @NonNull
    public final LinearLayout footerLayout;

    /**
     * Filled with the root itself, so it is the same object as rootView.
     */
    @NonNull
    public final ScrollView scrollView;

    public PhotoDetailBinding(@NonNull ScrollView rootView, @NonNull LinearLayout headerLayout,
            @NonNull PhotoView photoView, @NonNull ScrollView scrollView,
            @NonNull ResultOptionsBinding panel, @NonNull LinearLayout footerLayout) {
        this.rootView = rootView;
        this.panel = panel;
        this.headerLayout = headerLayout;
        this.photoView = photoView;
        this.footerLayout = footerLayout;
        this.scrollView = scrollView;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static PhotoDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent serves only for layout parameters during inflation. The root is attached with
     * addView when attachToParent is true, which requires a non-null parent, and only then bound.
     */
    @NonNull
    public static PhotoDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_detail_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is updated before each lookup, so the break taken after a null result leaves the missing
     * view's id for the message. Checks run in the order section_one, photoView, panel,
     * footer_layout.
     */
    @NonNull
    public static PhotoDetailBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.section_one;
            LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView,
                    R.id.section_one);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.photoView;
            PhotoView photoView = (PhotoView) ViewBindings.findChildViewById(rootView, R.id.photoView);
            if (photoView == null) {
                break missingId;
            }

            // Takes the root as the ScrollView without a lookup. The cast throws
            // ClassCastException if the root has another type, before the panel and footer are
            // checked.
            ScrollView scrollView = (ScrollView) rootView;

            id = R.id.panel;
            // Looked up as a plain View and checked for null before ResultOptionsBinding.bind is
            // called. This keeps null out of that call and reports a missing panel under its own
            // id.
            View panelView = ViewBindings.findChildViewById(rootView, R.id.panel);
            if (panelView == null) {
                break missingId;
            }
            ResultOptionsBinding panel = ResultOptionsBinding.bind(panelView);

            id = R.id.footer_layout;
            LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView,
                    R.id.footer_layout);
            if (footerLayout == null) {
                break missingId;
            }

            // The root is cast again for rootView, and the same view is passed as scrollView.
            return new PhotoDetailBinding((ScrollView) rootView, headerLayout, photoView, scrollView,
                    panel, footerLayout);
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
