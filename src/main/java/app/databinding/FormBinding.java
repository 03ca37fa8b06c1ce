/*
 * Binds the activity_generic_form layout, whose root is a FrameLayout, to typed fields for its
 * title, inputs, columns, action bar, icon and input layout. The inflate overloads build the tree
 * and hand it to bind. bind resolves each id in a fixed order and passes all results to the
 * constructor. If any id is absent, binding ends with a NullPointerException naming that id, and
 * no partly filled object is ever returned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvirix.qr.code.scanner.R;
import com.alvirix.qr.code.scanner.views.basic.BasicActionBar;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and non-null once constructed, so code holding an instance can use any view
 * without null checks.
 */
public final class FormBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final BasicActionBar actionBar;

    @NonNull
    public final TextInputLayout inputLayout;

    /**
     * Holds the view with id icon_four.
     */
    @NonNull
    public final ImageView iconView;

    /**
     * Holds the view with id option_one.
     */
    @NonNull
    public final LinearLayout leftColumn;

    /**
     * Holds the view with id option_four.
     */
    @NonNull
    public final LinearLayout rightColumn;

    /**
     * firstInput through eighthInput come from the ids input_1 through input_8, in that order.
     */
    @NonNull
    public final AutoCompleteTextView firstInput;

    @NonNull
    public final AutoCompleteTextView secondInput;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final AutoCompleteTextView thirdInput;

    @NonNull
    public final AutoCompleteTextView fifthInput;

    @NonNull
    public final AutoCompleteTextView fourthInput;

    @NonNull
    public final AutoCompleteTextView seventhInput;

    @NonNull
    public final AutoCompleteTextView sixthInput;

    @NonNull
    public final AutoCompleteTextView eighthInput;

    /**
     * Copies each argument into its field with no checks. The parameter order, not the assignment
     * order below, is what bind must match when it calls this constructor.
     */
    public FormBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
            @NonNull AutoCompleteTextView firstInput, @NonNull AutoCompleteTextView secondInput,
            @NonNull AutoCompleteTextView thirdInput, @NonNull AutoCompleteTextView fourthInput,
            @NonNull AutoCompleteTextView fifthInput, @NonNull AutoCompleteTextView sixthInput,
            @NonNull AutoCompleteTextView seventhInput, @NonNull AutoCompleteTextView eighthInput,
            @NonNull LinearLayout leftColumn, @NonNull LinearLayout rightColumn,
            @NonNull BasicActionBar actionBar, @NonNull ImageView iconView,
            @NonNull TextInputLayout inputLayout) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.inputLayout = inputLayout;
        this.iconView = iconView;
        this.leftColumn = leftColumn;
        this.rightColumn = rightColumn;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.titleText = titleText;
        this.thirdInput = thirdInput;
        this.fifthInput = fifthInput;
        this.fourthInput = fourthInput;
        this.seventhInput = seventhInput;
        this.sixthInput = sixthInput;
        this.eighthInput = eighthInput;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and returns a detached tree whose root has no parent-derived layout
     * parameters.
     */
    @NonNull
    public static FormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only supplies layout parameters during inflation. Attaching is done separately
     * with addView when attachToParent is true, which requires a non-null parent. bind runs after
     * attaching, so a missing id throws with the root already added to the parent.
     */
    @NonNull
    public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_generic_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step records the id it is about to search for, so the break that follows a null result
     * leaves id naming that view. Because the order is fixed, the first missing id in this
     * sequence is the one reported. A wrong view type under a correct id gives ClassCastException
     * instead.
     */
    @NonNull
    public static FormBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.title_text);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.input_1;
            AutoCompleteTextView firstInput = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView,
                    R.id.input_1);
            if (firstInput == null) {
                break missingId;
            }

            id = R.id.input_2;
            AutoCompleteTextView secondInput = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView,
                    R.id.input_2);
            if (secondInput == null) {
                break missingId;
            }

            id = R.id.input_3;
            AutoCompleteTextView thirdInput = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView,
                    R.id.input_3);
            if (thirdInput == null) {
                break missingId;
            }

            id = R.id.input_4;
            AutoCompleteTextView fourthInput = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView,
                    R.id.input_4);
            if (fourthInput == null) {
                break missingId;
            }

            id = R.id.input_5;
            AutoCompleteTextView fifthInput = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView,
                    R.id.input_5);
            if (fifthInput == null) {
                break missingId;
            }

            id = R.id.input_6;
            AutoCompleteTextView sixthInput = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView,
                    R.id.input_6);
            if (sixthInput == null) {
                break missingId;
            }

            id = R.id.input_7;
            AutoCompleteTextView seventhInput = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView,
                    R.id.input_7);
            if (seventhInput == null) {
                break missingId;
            }

            id = R.id.input_8;
            AutoCompleteTextView eighthInput = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView,
                    R.id.input_8);
            if (eighthInput == null) {
                break missingId;
            }

            // The field names leftColumn and rightColumn do not follow the ids option_one and
            // option_four, so any layout change must keep these ids, not the field names, in
            // place.
            id = R.id.option_one;
            LinearLayout leftColumn = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.option_one);
            if (leftColumn == null) {
                break missingId;
            }

            id = R.id.option_four;
            LinearLayout rightColumn = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.option_four);
            if (rightColumn == null) {
                break missingId;
            }

            id = R.id.actionBar;
            BasicActionBar actionBar = (BasicActionBar) ViewBindings.findChildViewById(rootView, R.id.actionBar);
            if (actionBar == null) {
                break missingId;
            }

            // iconView is read from icon_four, the same id name that the detail screen's layout
            // uses for its fourth icon.
            id = R.id.icon_four;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon_four);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.input_layout;
            TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView,
                    R.id.input_layout);
            if (inputLayout == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only here, after every lookup has succeeded. A root
            // of another type therefore shows up as ClassCastException only when every required id
            // was found.
            return new FormBinding((FrameLayout) rootView, titleText, firstInput, secondInput,
                    thirdInput, fourthInput, fifthInput, sixthInput, seventhInput, eighthInput,
                    leftColumn, rightColumn, actionBar, iconView, inputLayout);
        }

        // Reached only through a break from the block above. The numeric id is turned into its
        // resource name for the message, and Resources.NotFoundException is thrown instead if that
        // fails.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
