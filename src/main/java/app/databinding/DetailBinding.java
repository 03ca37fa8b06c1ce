/*
 * Holds typed references to the required views of the activity_detail layout, whose root is a
 * ScrollView. The inflate overloads build the view tree from that layout and pass it to bind. bind
 * looks up each required child by id in a fixed order and hands every result to the constructor.
 * The child with id panel is wrapped in its own ResultOptionsBinding. Once built, the object only
 * exposes final fields, so callers reach the views through it instead of repeating lookups, and a
 * missing view stops binding with an exception naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvirix.qr.code.scanner.R;

import androidx.viewbinding.ViewBindings;

public final class DetailBinding {
    /**
     * Holds the same object as scrollView, because bind passes the root cast to ScrollView for
     * both parameters.
     */
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final ImageView iconSeven;

    @NonNull
    public final ImageView iconFive;

    @NonNull
    public final ImageView iconTwo;

    @NonNull
    public final ImageView iconSix;

    @NonNull
    public final LinearLayout sectionFour;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final LinearLayout sectionThree;

    @NonNull
    public final LinearLayout sectionTwo;

    @NonNull
    public final LinearLayout sectionFive;

    @NonNull
    public final LinearLayout sectionEight;

    @NonNull
    public final ImageView iconFour;

    /**
     * Nested binding built by ResultOptionsBinding.bind from the child view with id panel. It is
     * not a plain view reference like the other fields.
     */
    @NonNull
    public final ResultOptionsBinding panel;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final TextView labelSix;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final TextView labelFive;

    @NonNull
    public final TextView labelEight;

    @NonNull
    public final TextView labelSeven;

    @NonNull
    public final TextView labelFour;

    @NonNull
    public final LinearLayout sectionSeven;

    @NonNull
    public final LinearLayout sectionNine;

    @NonNull
    public final LinearLayout sectionSix;

    @NonNull
    public final ImageView iconThree;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final ImageView iconOne;

    /**
     * Holds the root itself rather than a looked-up child, so it is identical to rootView.
     */
    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final LinearLayout sectionOne;

    /**
     * Stores each argument unchanged. The assignments below follow a different order from the
     * parameters, which has no effect because each assignment is independent. Nothing here checks
     * that the views belong to one tree, so callers other than bind must ensure that themselves.
     */
    public DetailBinding(@NonNull ScrollView rootView, @NonNull LinearLayout sectionOne,
            @NonNull LinearLayout sectionTwo, @NonNull LinearLayout sectionThree,
            @NonNull LinearLayout sectionFour, @NonNull LinearLayout sectionFive,
            @NonNull LinearLayout sectionSix, @NonNull LinearLayout sectionSeven,
            @NonNull LinearLayout sectionEight, @NonNull LinearLayout sectionNine,
            @NonNull ImageView iconOne, @NonNull ImageView iconTwo, @NonNull ImageView iconThree,
            @NonNull ImageView iconFour, @NonNull ImageView iconFive, @NonNull ImageView iconSix,
            @NonNull ImageView iconSeven, @NonNull ScrollView scrollView, @NonNull TextView labelOne,
            @NonNull TextView labelTwo, @NonNull TextView labelThree, @NonNull TextView labelFour,
            @NonNull TextView labelFive, @NonNull TextView labelSix, @NonNull TextView labelSeven,
            @NonNull TextView labelEight, @NonNull ResultOptionsBinding panel,
            @NonNull LinearLayout footerLayout) {
        this.rootView = rootView;
        this.iconSeven = iconSeven;
        this.iconFive = iconFive;
        this.iconTwo = iconTwo;
        this.iconSix = iconSix;
        this.sectionFour = sectionFour;
        this.footerLayout = footerLayout;
        this.sectionThree = sectionThree;
        this.sectionTwo = sectionTwo;
        this.sectionFive = sectionFive;
        this.sectionEight = sectionEight;
        this.iconFour = iconFour;
        this.panel = panel;
        this.labelTwo = labelTwo;
        this.labelSix = labelSix;
        this.labelThree = labelThree;
        this.labelFive = labelFive;
        this.labelEight = labelEight;
        this.labelSeven = labelSeven;
        this.labelFour = labelFour;
        this.sectionSeven = sectionSeven;
        this.sectionNine = sectionNine;
        this.sectionSix = sectionSix;
        this.iconThree = iconThree;
        this.labelOne = labelOne;
        this.iconOne = iconOne;
        this.scrollView = scrollView;
        this.sectionOne = sectionOne;
    }

    /**
     * Returns the view that bind received, which is the top of the inflated tree.
     */
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and leaves the tree detached, so the root gets no layout parameters
     * derived from a parent.
     */
    @NonNull
    public static DetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates activity_detail with attachToRoot false even when a parent is given, so the parent
     * only supplies layout parameters. The explicit addView then attaches the root when
     * attachToParent is true. parent must be non-null in that case, since addView is called on it
     * directly. Attaching happens before bind runs, so if bind throws, the root has already been
     * added to the parent.
     */
    @NonNull
    public static DetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup first stores its id in id, so a break out of missingId leaves id naming exactly
     * the absent view. Lookups run in the order shown: with both section_two and icon_one missing,
     * the message names section_two. A view that exists under the right id but has another type
     * raises ClassCastException from the cast instead.
     */
    @NonNull
    public static DetailBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the code after the block can still read the last
        // id tried.
        int id;
        // On success the block ends in return, so only a break ever reaches the lines after it.
        missingId: {
            id = R.id.section_one;
            LinearLayout sectionOne = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.section_one);
            if (sectionOne == null) {
                break missingId;
            }

            id = R.id.section_two;
            LinearLayout sectionTwo = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.section_two);
            if (sectionTwo == null) {
                break missingId;
            }

            id = R.id.section_three;
            LinearLayout sectionThree = (LinearLayout) ViewBindings.findChildViewById(rootView,
                    R.id.section_three);
            if (sectionThree == null) {
                break missingId;
            }

            id = R.id.section_four;
            LinearLayout sectionFour = (LinearLayout) ViewBindings.findChildViewById(rootView,
                    R.id.section_four);
            if (sectionFour == null) {
                break missingId;
            }

            id = R.id.section_five;
            LinearLayout sectionFive = (LinearLayout) ViewBindings.findChildViewById(rootView,
                    R.id.section_five);
            if (sectionFive == null) {
                break missingId;
            }

            id = R.id.section_six;
            LinearLayout sectionSix = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.section_six);
            if (sectionSix == null) {
                break missingId;
            }

            id = R.id.section_seven;
            LinearLayout sectionSeven = (LinearLayout) ViewBindings.findChildViewById(rootView,
                    R.id.section_seven);
            if (sectionSeven == null) {
                break missingId;
            }

            id = R.id.section_eight;
            LinearLayout sectionEight = (LinearLayout) ViewBindings.findChildViewById(rootView,
                    R.id.section_eight);
            if (sectionEight == null) {
                break missingId;
            }

            id = R.id.section_nine;
            LinearLayout sectionNine = (LinearLayout) ViewBindings.findChildViewById(rootView,
                    R.id.section_nine);
            if (sectionNine == null) {
                break missingId;
            }

            id = R.id.icon_one;
            ImageView iconOne = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon_one);
            if (iconOne == null) {
                break missingId;
            }

            id = R.id.icon_two;
            ImageView iconTwo = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon_two);
            if (iconTwo == null) {
                break missingId;
            }

            id = R.id.icon_three;
            ImageView iconThree = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon_three);
            if (iconThree == null) {
                break missingId;
            }

            id = R.id.icon_four;
            ImageView iconFour = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon_four);
            if (iconFour == null) {
                break missingId;
            }

            id = R.id.icon_five;
            ImageView iconFive = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon_five);
            if (iconFive == null) {
                break missingId;
            }

            id = R.id.icon_six;
            ImageView iconSix = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon_six);
            if (iconSix == null) {
                break missingId;
            }

            id = R.id.icon_seven;
            ImageView iconSeven = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon_seven);
            if (iconSeven == null) {
                break missingId;
            }

            // The root itself serves as scrollView, so no lookup or id update is needed. The cast
            // throws ClassCastException if the inflated root is not a ScrollView, and that happens
            // before any label lookup runs.
            ScrollView scrollView = (ScrollView) rootView;

            id = R.id.label_one;
            TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_one);
            if (labelOne == null) {
                break missingId;
            }

            id = R.id.label_two;
            TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_two);
            if (labelTwo == null) {
                break missingId;
            }

            id = R.id.label_three;
            TextView labelThree = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_three);
            if (labelThree == null) {
                break missingId;
            }

            id = R.id.label_four;
            TextView labelFour = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_four);
            if (labelFour == null) {
                break missingId;
            }

            id = R.id.label_five;
            TextView labelFive = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_five);
            if (labelFive == null) {
                break missingId;
            }

            id = R.id.label_six;
            TextView labelSix = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_six);
            if (labelSix == null) {
                break missingId;
            }

            id = R.id.label_seven;
            TextView labelSeven = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_seven);
            if (labelSeven == null) {
                break missingId;
            }

            id = R.id.label_eight;
            TextView labelEight = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_eight);
            if (labelEight == null) {
                break missingId;
            }

            id = R.id.panel;
            // Looked up as a plain View and checked for null before ResultOptionsBinding.bind is
            // called. This means bind never receives null, and a missing panel is reported under
            // the id panel itself.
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

            // scrollView is passed twice, once as rootView and once as the scrollView field, so
            // both fields end up referring to the same view.
            return new DetailBinding(scrollView, sectionOne, sectionTwo, sectionThree, sectionFour,
                    sectionFive, sectionSix, sectionSeven, sectionEight, sectionNine, iconOne, iconTwo,
                    iconThree, iconFour, iconFive, iconSix, iconSeven, scrollView, labelOne, labelTwo,
                    labelThree, labelFour, labelFive, labelSix, labelSeven, labelEight, panel,
                    footerLayout);
        }

        // Only reached through a break. getResourceName turns the numeric id into its full
        // resource name for the message, and throws Resources.NotFoundException if these resources
        // do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as a NullPointerException, not as a checked or custom exception.
        // Handlers written for other exception types will not catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
