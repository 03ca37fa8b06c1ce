/*
 * Gives typed access to the views of the comm_rate_me_dialog layout under a FrameLayout root: a
 * logo, an OK text, a title, two content texts, background and tint images, a close image and five
 * star images. inflate creates the tree without attaching it, attaches it to the parent only on
 * request, and hands it to bind. bind looks up the thirteen child IDs one by one. It either builds
 * the binding or throws for the first ID that is absent, so a layout that matches only in part
 * never yields a binding.
 */
package ratemebinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvirix.qr.code.scanner.R;

/** Binds R.layout.comm_rate_me_dialog. */
public final class RateMeBinding implements ViewBinding {
  /**
   * getRoot returns this field, and backgroundLayout points to the same object, so a change made
   * through either one shows on the root.
   */
  @NonNull
  private final FrameLayout rootView;

  /** The root itself. */
  @NonNull
  public final FrameLayout backgroundLayout;

  @NonNull
  public final ImageView imgvRateLogo;

  /**
   * Declared as TextView, so the view with this ID may be any TextView subclass; a view of another
   * type fails the cast in bind.
   */
  @NonNull
  public final TextView bttnOk;

  @NonNull
  public final TextView txtvTitle;

  @NonNull
  public final TextView txtvContent1;

  @NonNull
  public final TextView txtvContent2;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView tintImage;

  @NonNull
  public final ImageView closeButton;

  /**
   * The five stars are separate fields with no index; the tests pick star5 and star3 by their IDs.
   */
  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final ImageView star4;

  @NonNull
  public final ImageView star5;

  private RateMeBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgvRateLogo, @NonNull TextView bttnOk, @NonNull TextView txtvTitle, @NonNull TextView txtvContent1, @NonNull TextView txtvContent2, @NonNull ImageView backgroundImage, @NonNull ImageView tintImage, @NonNull ImageView closeButton, @NonNull ImageView star1, @NonNull ImageView star2, @NonNull ImageView star3, @NonNull ImageView star4, @NonNull ImageView star5) {
    this.rootView = rootView;
    // backgroundLayout is not looked up among the children, so bind needs no extra view for it; it
    // simply reuses the root.
    this.backgroundLayout = rootView;
    this.imgvRateLogo = imgvRateLogo;
    this.bttnOk = bttnOk;
    this.txtvTitle = txtvTitle;
    this.txtvContent1 = txtvContent1;
    this.txtvContent2 = txtvContent2;
    this.backgroundImage = backgroundImage;
    this.tintImage = tintImage;
    this.closeButton = closeButton;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; the root is attached below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.comm_rate_me_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateMeBinding bind(@NonNull View rootView) {
    // After a failed lookup, this keeps the last ID tried, which is the missing one.
    int id;
    // Labelled block: a break from any lookup skips the constructor and goes to the error after
    // the block.
    missingId: {
      id = R.id.imgvRateLogo;
      ImageView imgvRateLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgvRateLogo == null) {
        break missingId;
      }

      id = R.id.bttnOk;
      TextView bttnOk = ViewBindings.findChildViewById(rootView, id);
      if (bttnOk == null) {
        break missingId;
      }

      id = R.id.txtvTitle;
      TextView txtvTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtvTitle == null) {
        break missingId;
      }

      id = R.id.txtvContent1;
      TextView txtvContent1 = ViewBindings.findChildViewById(rootView, id);
      if (txtvContent1 == null) {
        break missingId;
      }

      id = R.id.txtvContent2;
      TextView txtvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (txtvContent2 == null) {
        break missingId;
      }

      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.tintImage;
      ImageView tintImage = ViewBindings.findChildViewById(rootView, id);
      if (tintImage == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.star1;
      ImageView star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      ImageView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      ImageView star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star4;
      ImageView star4 = ViewBindings.findChildViewById(rootView, id);
      if (star4 == null) {
        break missingId;
      }

      id = R.id.star5;
      ImageView star5 = ViewBindings.findChildViewById(rootView, id);
      if (star5 == null) {
        break missingId;
      }

      // The cast requires the bound view to be a FrameLayout; otherwise it throws
      // ClassCastException.
      return new RateMeBinding((FrameLayout) rootView, imgvRateLogo, bttnOk, txtvTitle, txtvContent1, txtvContent2, backgroundImage, tintImage, closeButton, star1, star2, star3, star4, star5);
    }
    // Example: if star4 is absent, the lookup stops there, star5 is never checked, and the message
    // names star4.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

