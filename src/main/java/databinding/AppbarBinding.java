/*
 * Holds typed references to the views of the comm_appbar layout under its LinearLayout root: three
 * icons, a FrameLayout, a title text and a title layout. Both inflate overloads inflate the layout
 * without attaching it, add the root to the parent themselves when asked, and then pass the root
 * to bind. bind looks up each required child by ID in a fixed order and builds the binding only
 * when all six are found. The first one that is missing ends the lookup, and the error names it by
 * resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvirix.qr.code.scanner.R;

/** Binds R.layout.comm_appbar. */
public final class AppbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconStart;

  @NonNull
  public final FrameLayout nearEndContainer;

  @NonNull
  public final ImageView iconNearEnd;

  @NonNull
  public final ImageView iconEnd;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout titleLayout;

  private AppbarBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconStart, @NonNull FrameLayout nearEndContainer, @NonNull ImageView iconNearEnd, @NonNull ImageView iconEnd, @NonNull TextView titleText, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.iconStart = iconStart;
    this.nearEndContainer = nearEndContainer;
    this.iconNearEnd = iconNearEnd;
    this.iconEnd = iconEnd;
    this.titleText = titleText;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can give the root layout
    // params from it without adding it; addView below does the attaching.
    View root = inflater.inflate(R.layout.comm_appbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppbarBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it still names the view that was not found.
    int id;
    // Labelled block: any break skips the constructor and falls through to the error below.
    missingId: {
      id = R.id.iconStart;
      ImageView iconStart = ViewBindings.findChildViewById(rootView, id);
      if (iconStart == null) {
        break missingId;
      }

      id = R.id.nearEndContainer;
      FrameLayout nearEndContainer = ViewBindings.findChildViewById(rootView, id);
      if (nearEndContainer == null) {
        break missingId;
      }

      id = R.id.iconNearEnd;
      ImageView iconNearEnd = ViewBindings.findChildViewById(rootView, id);
      if (iconNearEnd == null) {
        break missingId;
      }

      id = R.id.iconEnd;
      ImageView iconEnd = ViewBindings.findChildViewById(rootView, id);
      if (iconEnd == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The cast requires the view passed in to be a LinearLayout itself; any other root type
      // fails here with ClassCastException.
      return new AppbarBinding((LinearLayout) rootView, iconStart, nearEndContainer, iconNearEnd, iconEnd, titleText, titleLayout);
    }
    // Example: if titleText is absent, id still holds R.id.titleText, and the message ends with
    // its full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

