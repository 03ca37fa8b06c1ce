/*
 * Gives typed access to a LinearLayout-rooted row holding an icon image and a label text. inflate
 * builds the view tree from the layout and hands it to bind, which checks the icon first and then
 * the label. bind returns a holder only when both are found, and otherwise throws a
 * NullPointerException naming the first id it could not find.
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
import androidx.viewbinding.ViewBindings;

import com.alvirix.qr.code.scanner.R;

public final class ImageTextItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView labelView;

  /**
   * Stores the four views as given, with no checks; bind passes the root twice, as rootView and as
   * container.
   */
  public ImageTextItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull ImageView iconView, @NonNull TextView labelView) {
    this.rootView = rootView;
    this.container = container;
    this.iconView = iconView;
    this.labelView = labelView;
  }

  @NonNull
  public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params; with attachToParent true it must be non-null, or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.image_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container is the root itself, cast, so container and rootView hold the same object; a root
      // that is not a LinearLayout fails here with ClassCastException before any lookup runs.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.iconView;
      // The found view is cast to ImageView on assignment, so a view with this id but of another
      // type throws ClassCastException instead of reaching the missing-id path.
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.labelView;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      return new ImageTextItemBinding((LinearLayout) rootView, container, iconView, labelView);
    }
    // getResourceName turns the numeric id left by the failed lookup into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
