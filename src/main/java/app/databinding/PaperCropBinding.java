/*
 * Binds the activity_paper_crop layout, whose root is a ConstraintLayout, to typed fields for its
 * crop screen. These include a back button, a detected-rectangle overlay, two photo views, flexbox
 * rows, eight option layouts and an action bar. The inflate overloads build the tree and call
 * bind. bind resolves each id in a fixed order and hands the results to the constructor, or throws
 * a NullPointerException naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvirix.qr.code.scanner.R;
import com.alvirix.qr.code.scanner.documentscanner.presentation.PaperRectangle;
import com.alvirix.qr.code.scanner.views.basic.BasicActionBar;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.flexbox.FlexboxLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and non-null once built, and two fields, rootView and overlayLayout, refer
 * to the same view.
 */
public final class PaperCropBinding {
    /**
     * Same object as overlayLayout, because bind passes the root for both parameters.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final FlexboxLayout chipsFlexbox;

    @NonNull
    public final ConstraintLayout cropContainer;

    /**
     * Holds the view with id imageBack, and photoFront holds the view with id imageFront.
     */
    @NonNull
    public final PhotoView photoBack;

    @NonNull
    public final PhotoView photoFront;

    /**
     * Holds the view with id detected_rectangle.
     */
    @NonNull
    public final PaperRectangle paperRectangle;

    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final LinearLayout optionTwo;

    @NonNull
    public final LinearLayout optionThree;

    @NonNull
    public final LinearLayout optionFour;

    @NonNull
    public final LinearLayout optionFive;

    @NonNull
    public final LinearLayout optionOne;

    @NonNull
    public final LinearLayout optionSix;

    @NonNull
    public final LinearLayout optionSeven;

    @NonNull
    public final LinearLayout optionEight;

    /**
     * Not looked up by id: bind fills it with the root itself.
     */
    @NonNull
    public final ConstraintLayout overlayLayout;

    @NonNull
    public final FlexboxLayout tagsFlexbox;

    @NonNull
    public final BasicActionBar actionBar;

    /**
     * Copies each argument into its field without checking them. bind must pass the arguments in
     * this parameter order, since the assignment order below differs and has no effect.
     */
    public PaperCropBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton backButton,
            @NonNull PaperRectangle paperRectangle, @NonNull PhotoView photoFront,
            @NonNull PhotoView photoBack, @NonNull ConstraintLayout cropContainer,
            @NonNull ConstraintLayout overlayLayout, @NonNull ConstraintLayout bottomLayout,
            @NonNull FlexboxLayout chipsFlexbox, @NonNull FlexboxLayout tagsFlexbox,
            @NonNull LinearLayout optionOne, @NonNull LinearLayout optionTwo,
            @NonNull LinearLayout optionThree, @NonNull LinearLayout optionFour,
            @NonNull LinearLayout optionFive, @NonNull LinearLayout optionSix,
            @NonNull LinearLayout optionSeven, @NonNull LinearLayout optionEight,
            @NonNull BasicActionBar actionBar) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.chipsFlexbox = chipsFlexbox;
        this.cropContainer = cropContainer;
        this.photoBack = photoBack;
        this.photoFront = photoFront;
        this.paperRectangle = paperRectangle;
        this.bottomLayout = bottomLayout;
        this.optionTwo = optionTwo;
        this.optionThree = optionThree;
        this.optionFour = optionFour;
        this.optionFive = optionFive;
        this.optionOne = optionOne;
        this.optionSix = optionSix;
        this.optionSeven = optionSeven;
        this.optionEight = optionEight;
        this.overlayLayout = overlayLayout;
        this.tagsFlexbox = tagsFlexbox;
        this.actionBar = actionBar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the returned tree is detached and has no parent-derived layout
     * parameters.
     */
    @NonNull
    public static PaperCropBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation receives the parent only for layout parameters, and attachToRoot stays false.
     * addView attaches the root afterwards when attachToParent is true, which needs a non-null
     * parent. bind runs after that, so a binding failure can leave the root attached.
     */
    @NonNull
    public static PaperCropBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_paper_crop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Before each search, the id being looked for is written to id, so the break after a null
     * result leaves the missing view's id there for the message. Lookups run in the order shown:
     * if both imageBack and option_two are absent, imageBack is reported. A view of the wrong type
     * under a correct id fails the cast with ClassCastException.
     */
    @NonNull
    public static PaperCropBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.buttonBack;
            ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.buttonBack);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.detected_rectangle;
            PaperRectangle paperRectangle = (PaperRectangle) ViewBindings.findChildViewById(rootView,
                    R.id.detected_rectangle);
            if (paperRectangle == null) {
                break missingId;
            }

            id = R.id.imageFront;
            PhotoView photoFront = (PhotoView) ViewBindings.findChildViewById(rootView, R.id.imageFront);
            if (photoFront == null) {
                break missingId;
            }

            id = R.id.imageBack;
            PhotoView photoBack = (PhotoView) ViewBindings.findChildViewById(rootView, R.id.imageBack);
            if (photoBack == null) {
                break missingId;
            }

            id = R.id.cropContainer;
            ConstraintLayout cropContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                    R.id.cropContainer);
            if (cropContainer == null) {
                break missingId;
            }

            // Takes the root as overlayLayout without a lookup or id update. The cast throws
            // ClassCastException early if the inflated root is not a ConstraintLayout, before the
            // remaining lookups run.
            ConstraintLayout overlayLayout = (ConstraintLayout) rootView;

            id = R.id.bottomLayout;
            ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                    R.id.bottomLayout);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.chipsFlexbox;
            FlexboxLayout chipsFlexbox = (FlexboxLayout) ViewBindings.findChildViewById(rootView,
                    R.id.chipsFlexbox);
            if (chipsFlexbox == null) {
                break missingId;
            }

            id = R.id.tagsFlexbox;
            FlexboxLayout tagsFlexbox = (FlexboxLayout) ViewBindings.findChildViewById(rootView,
                    R.id.tagsFlexbox);
            if (tagsFlexbox == null) {
                break missingId;
            }

            // The eight option views are looked up in order, from option_one to option_eight. Each
            // one must be a LinearLayout.
            id = R.id.option_one;
            LinearLayout optionOne = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.option_one);
            if (optionOne == null) {
                break missingId;
            }

            id = R.id.option_two;
            LinearLayout optionTwo = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.option_two);
            if (optionTwo == null) {
                break missingId;
            }

            id = R.id.option_three;
            LinearLayout optionThree = (LinearLayout) ViewBindings.findChildViewById(rootView,
                    R.id.option_three);
            if (optionThree == null) {
                break missingId;
            }

            id = R.id.option_four;
            LinearLayout optionFour = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.option_four);
            if (optionFour == null) {
                break missingId;
            }

            id = R.id.option_five;
            LinearLayout optionFive = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.option_five);
            if (optionFive == null) {
                break missingId;
            }

            id = R.id.option_six;
            LinearLayout optionSix = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.option_six);
            if (optionSix == null) {
                break missingId;
            }

            id = R.id.option_seven;
            LinearLayout optionSeven = (LinearLayout) ViewBindings.findChildViewById(rootView,
                    R.id.option_seven);
            if (optionSeven == null) {
                break missingId;
            }

            id = R.id.option_eight;
            LinearLayout optionEight = (LinearLayout) ViewBindings.findChildViewById(rootView,
                    R.id.option_eight);
            if (optionEight == null) {
                break missingId;
            }

            id = R.id.actionBar;
            BasicActionBar actionBar = (BasicActionBar) ViewBindings.findChildViewById(rootView, R.id.actionBar);
            if (actionBar == null) {
                break missingId;
            }

            // Passes the root again as rootView, so rootView and overlayLayout end up as one
            // object.
            return new PaperCropBinding((ConstraintLayout) rootView, backButton, paperRectangle,
                    photoFront, photoBack, cropContainer, overlayLayout, bottomLayout, chipsFlexbox,
                    tagsFlexbox, optionOne, optionTwo, optionThree, optionFour, optionFive, optionSix,
                    optionSeven, optionEight, actionBar);
        }

        // Only a break reaches here. The resource name of the failed id is read for the message,
        // and Resources.NotFoundException is thrown instead if the id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
