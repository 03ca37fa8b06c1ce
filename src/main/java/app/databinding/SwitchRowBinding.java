/*
 * Gives typed access to a settings row: a LinearLayout root holding a frame, a SwitchCompat
 * toggle, and title and subtitle texts. The inflate overloads create the view tree and pass it to
 * bind. bind checks the frame, the switch, the title and the subtitle in that order, and builds
 * the holder only if all four exist. Otherwise it throws a NullPointerException naming the first
 * id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.alvirix.qr.code.scanner.R;

public final class SwitchRowBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound to FrameSwitchLayout; the switch, title and subtitle map to SwitchSettingView,
   * TitleSettingView and SubtitleSettingView.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final SwitchCompat switchCompat;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  /**
   * Stores the views by position without checks; titleView and subtitleView share a type, so
   * swapping them still compiles.
   */
  public SwitchRowBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull SwitchCompat switchCompat, @NonNull TextView titleView,
      @NonNull TextView subtitleView) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.switchCompat = switchCompat;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout params are not resolved against one and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; parent is used only for layout params, and it must be non-null
    // when attachToParent is true, since the next step calls addView on it.
    View root = inflater.inflate(R.layout.switch_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The frame is checked first, so a row missing every child reports FrameSwitchLayout.
      id = R.id.FrameSwitchLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.SwitchSettingView;
      // The view found here is cast to SwitchCompat on assignment, so a different class at this id
      // throws ClassCastException rather than the missing-id error.
      SwitchCompat switchCompat = ViewBindings.findChildViewById(rootView, id);
      if (switchCompat == null) {
        break missingId;
      }

      id = R.id.TitleSettingView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.SubtitleSettingView;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new SwitchRowBinding((LinearLayout) rootView, frameLayout, switchCompat, titleView,
          subtitleView);
    }
    // The id left by the failed lookup becomes its resource name, so the exception identifies the
    // exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
