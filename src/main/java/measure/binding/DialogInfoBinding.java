/*
 * Inflates or wraps the dialog_info layout and holds typed references to its root ScrollView and
 * the one TextView inside it. Both inflate overloads end in bind, which does the lookup and throws
 * as soon as the TextView is absent.
 */
package measure.binding;

import com.alvirix.qr.code.scanner.R;
import alvirix.module.measure.length.LayoutResourceIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class DialogInfoBinding {
    public final ScrollView rootView;

    public final TextView textView;

    public DialogInfoBinding(ScrollView rootView, TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    public ScrollView getScrollView() {
        return rootView;
    }

    public static DialogInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogInfoBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating with false keeps the inflater from attaching, so parent only supplies layout
        // params. Attaching is done by hand afterwards, so passing true with a null parent throws
        // at addView.
        View root = inflater.inflate(LayoutResourceIds.dialog_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogInfoBinding bind(View rootView) {
        int id;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id = R.id.textView);
        if (textView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast fails with ClassCastException unless the layout root is a ScrollView.
        return new DialogInfoBinding((ScrollView) rootView, textView);
    }
}
