/*
 * Gives typed access to the fourteen views of the fragment_measure layout, which has a
 * RelativeLayout root. inflate builds the view tree and hands it to bind. bind looks up each view
 * by id in a fixed order, casts it to its expected type and throws on the first one missing. Only
 * when all are found is the holder built, after which callers reach the views through its public
 * final fields instead of repeated id searches.
 */
package measure.binding;

import alvirix.module.measure.length.HandMotionView;
import com.alvirix.qr.code.scanner.R;
import alvirix.module.measure.length.LayoutResourceIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentMeasureBinding {
    /**
     * Root of the inflated layout. bind casts whatever view it is given to RelativeLayout, so the
     * layout's top element must be one.
     */
    public final RelativeLayout rootView;

    public final ImageView addButton;
    public final LinearLayout addContainer;
    public final FrameLayout arSceneViewContainer;
    public final LinearLayout backButton;
    public final LinearLayout directionButton;
    public final ImageView directionButtonImage;
    /**
     * Typed as the module's own HandMotionView, so the element with this id must be that class or
     * a subclass for the cast in bind to succeed.
     */
    public final HandMotionView handMotionView;
    public final ProgressBar loadingIndicator;
    public final FrameLayout measurementSpeechBubble;
    public final TextView measurementTextView;
    public final LinearLayout restartButton;
    public final TextView trackingMessageTextView;
    public final LinearLayout unitButton;
    /**
     * Holds a TextView, not an ImageView, matching the cast in bind.
     */
    public final TextView unitButtonImage;

    /**
     * Stores the views as given, with no checks. bind is the path that guarantees none of them is
     * null.
     */
    public FragmentMeasureBinding(RelativeLayout rootView,
            ImageView addButton,
            LinearLayout addContainer,
            FrameLayout arSceneViewContainer,
            LinearLayout backButton,
            LinearLayout directionButton,
            ImageView directionButtonImage,
            HandMotionView handMotionView,
            ProgressBar loadingIndicator,
            FrameLayout measurementSpeechBubble,
            TextView measurementTextView,
            LinearLayout restartButton,
            TextView trackingMessageTextView,
            LinearLayout unitButton,
            TextView unitButtonImage) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.addContainer = addContainer;
        this.arSceneViewContainer = arSceneViewContainer;
        this.backButton = backButton;
        this.directionButton = directionButton;
        this.directionButtonImage = directionButtonImage;
        this.handMotionView = handMotionView;
        this.loadingIndicator = loadingIndicator;
        this.measurementSpeechBubble = measurementSpeechBubble;
        this.measurementTextView = measurementTextView;
        this.restartButton = restartButton;
        this.trackingMessageTextView = trackingMessageTextView;
        this.unitButton = unitButton;
        this.unitButtonImage = unitButtonImage;
    }

    /**
     * Returns the same object as the rootView field.
     */
    public RelativeLayout getRootView() {
        return rootView;
    }

    /**
     * Inflates without a parent and returns the root detached, with no container to build its
     * layout params from.
     */
    public static FragmentMeasureBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentMeasureBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout root itself rather than the parent,
        // so bind searches the right tree. parent is still used for layout params and is added to
        // by hand only when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(LayoutResourceIds.fragment_measure, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Verifies and collects every required child before constructing anything, so a partly bound
     * object never escapes. The order of the lookups decides which missing id is reported when
     * several are absent.
     */
    public static FragmentMeasureBinding bind(View rootView) {
        int id;
        // Assigning id inside the call keeps the looked-up id at hand for the error message, where
        // getResourceName turns it into its readable resource name.
        ImageView addButton = (ImageView) ViewBindings.findChildViewById(rootView, id = R.id.addButton);
        if (addButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        LinearLayout addContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id = R.id.addContainer);
        if (addContainer == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        FrameLayout arSceneViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView,
                id = R.id.arSceneViewContainer);
        if (arSceneViewContainer == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        LinearLayout backButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id = R.id.backButton);
        if (backButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        LinearLayout directionButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id = R.id.directionButton);
        if (directionButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        ImageView directionButtonImage = (ImageView) ViewBindings.findChildViewById(rootView, id = R.id.directionButtonImage);
        if (directionButtonImage == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // When the id exists but belongs to another view class, the cast throws ClassCastException
        // rather than the missing-view error; the same holds for every cast in this method.
        HandMotionView handMotionView = (HandMotionView) ViewBindings.findChildViewById(rootView, id = R.id.handMotionView);
        if (handMotionView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        ProgressBar loadingIndicator = (ProgressBar) ViewBindings.findChildViewById(rootView, id = R.id.loadingIndicator);
        if (loadingIndicator == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        FrameLayout measurementSpeechBubble = (FrameLayout) ViewBindings.findChildViewById(rootView,
                id = R.id.measurementSpeechBubble);
        if (measurementSpeechBubble == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        TextView measurementTextView = (TextView) ViewBindings.findChildViewById(rootView, id = R.id.measurementTextView);
        if (measurementTextView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        LinearLayout restartButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id = R.id.restartButton);
        if (restartButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The trackingMessageTextView field is bound from this snake_case id, unlike the camelCase
        // ids used for the other fields.
        TextView trackingMessageTextView = (TextView) ViewBindings.findChildViewById(rootView,
                id = R.id.tracking_message_text_view);
        if (trackingMessageTextView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        LinearLayout unitButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id = R.id.unitButton);
        if (unitButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        TextView unitButtonImage = (TextView) ViewBindings.findChildViewById(rootView, id = R.id.unitButtonImage);
        if (unitButtonImage == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // All fourteen lookups have succeeded here, so every field of the result is non-null. A
        // root that is not a RelativeLayout fails on this cast instead.
        return new FragmentMeasureBinding((RelativeLayout) rootView,
                addButton,
                addContainer,
                arSceneViewContainer,
                backButton,
                directionButton,
                directionButtonImage,
                handMotionView,
                loadingIndicator,
                measurementSpeechBubble,
                measurementTextView,
                restartButton,
                trackingMessageTextView,
                unitButton,
                unitButtonImage);
    }
}
