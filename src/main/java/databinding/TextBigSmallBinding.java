/*
 * Gives typed access to the two text views of the comm_text_big_small layout under its
 * LinearLayout root. inflate builds the view tree without attaching it, adds it to the parent only
 * when asked, and passes it to bind. bind finds bigText and then smallText by ID and throws with
 * the name of the first ID it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvirix.qr.code.scanner.R;

/** Binds R.layout.comm_text_big_small. */
public final class TextBigSmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bigText;

  @NonNull
  public final TextView smallText;

  private TextBigSmallBinding(@NonNull LinearLayout rootView, @NonNull TextView bigText, @NonNull TextView smallText) {
    this.rootView = rootView;
    this.bigText = bigText;
    this.smallText = smallText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextBigSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextBigSmallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.comm_text_big_small, parent, false);
    // A caller that passes true must also pass a parent for the root to be added to.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextBigSmallBinding bind(@NonNull View rootView) {
    // After a break, this holds the ID of the view that was missing.
    int id;
    missingId: {
      id = R.id.bigText;
      TextView bigText = ViewBindings.findChildViewById(rootView, id);
      if (bigText == null) {
        break missingId;
      }

      id = R.id.smallText;
      TextView smallText = ViewBindings.findChildViewById(rootView, id);
      if (smallText == null) {
        break missingId;
      }

      // The cast checks the type of the bound view itself, not of a child found by ID.
      return new TextBigSmallBinding((LinearLayout) rootView, bigText, smallText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

