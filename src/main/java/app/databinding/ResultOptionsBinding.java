/*
 * Resolves ten required children of a LinearLayout root, five option buttons and then five section
 * layouts, into final fields. bind runs the lookups in a fixed order and stops at the first one
 * that fails. In that case it throws a NullPointerException naming that id, so a holder exists
 * only when all ten views were found.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.alvirix.qr.code.scanner.R;
import com.alvirix.qr.code.scanner.views.basic.BasicButtonResultOptions;

/**
 * Wraps an already inflated view holding five BasicButtonResultOptions, grouped in five sections
 * that the card and document screens show or hide. This class offers only bind, so the caller
 * supplies a view inflated elsewhere.
 */
public final class ResultOptionsBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound to OptionOneButtonCart_Panel; the next four option fields map in order to the Two
   * through Five ids of the same pattern.
   */
  @NonNull
  public final BasicButtonResultOptions optionOne;

  @NonNull
  public final BasicButtonResultOptions optionTwo;

  @NonNull
  public final BasicButtonResultOptions optionThree;

  @NonNull
  public final BasicButtonResultOptions optionFour;

  @NonNull
  public final BasicButtonResultOptions optionFive;

  /**
   * The section fields map in field order to panel_section_one, panel_action_section,
   * panel_info_section, panel_section_four and panel_photo_section.
   */
  @NonNull
  public final LinearLayout sectionOne;

  @NonNull
  public final LinearLayout actionSection;

  @NonNull
  public final LinearLayout infoSection;

  @NonNull
  public final LinearLayout sectionFour;

  @NonNull
  public final LinearLayout photoSection;

  /**
   * Stores arguments by position without checks; the five buttons and the five sections each share
   * one type, so swapping two same-typed arguments still compiles and binds the wrong view.
   */
  public ResultOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull BasicButtonResultOptions optionOne, @NonNull BasicButtonResultOptions optionTwo,
      @NonNull BasicButtonResultOptions optionThree, @NonNull BasicButtonResultOptions optionFour,
      @NonNull BasicButtonResultOptions optionFive, @NonNull LinearLayout sectionOne,
      @NonNull LinearLayout actionSection, @NonNull LinearLayout infoSection,
      @NonNull LinearLayout sectionFour, @NonNull LinearLayout photoSection) {
    this.rootView = rootView;
    this.optionOne = optionOne;
    this.optionTwo = optionTwo;
    this.optionThree = optionThree;
    this.optionFour = optionFour;
    this.optionFive = optionFive;
    this.sectionOne = sectionOne;
    this.actionSection = actionSection;
    this.infoSection = infoSection;
    this.sectionFour = sectionFour;
    this.photoSection = photoSection;
  }

  @NonNull
  public static ResultOptionsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    missingId: {
      // Buttons are checked before sections, so if a button and a section are both missing, the
      // button's id is the one reported.
      id = R.id.OptionOneButtonCart_Panel;
      // The view found with this id is cast to BasicButtonResultOptions on assignment, so a
      // different view class throws ClassCastException rather than the missing-id error.
      BasicButtonResultOptions optionOne = ViewBindings.findChildViewById(rootView, id);
      if (optionOne == null) {
        break missingId;
      }

      id = R.id.OptionTwoButtonCart_Panel;
      BasicButtonResultOptions optionTwo = ViewBindings.findChildViewById(rootView, id);
      if (optionTwo == null) {
        break missingId;
      }

      id = R.id.OptionThreeButtonCart_Panel;
      BasicButtonResultOptions optionThree = ViewBindings.findChildViewById(rootView, id);
      if (optionThree == null) {
        break missingId;
      }

      id = R.id.OptionFourButtonCart_Panel;
      BasicButtonResultOptions optionFour = ViewBindings.findChildViewById(rootView, id);
      if (optionFour == null) {
        break missingId;
      }

      id = R.id.OptionFiveButtonCart_Panel;
      BasicButtonResultOptions optionFive = ViewBindings.findChildViewById(rootView, id);
      if (optionFive == null) {
        break missingId;
      }

      // Section lookups begin only after all five buttons were found.
      id = R.id.panel_section_one;
      LinearLayout sectionOne = ViewBindings.findChildViewById(rootView, id);
      if (sectionOne == null) {
        break missingId;
      }

      id = R.id.panel_action_section;
      LinearLayout actionSection = ViewBindings.findChildViewById(rootView, id);
      if (actionSection == null) {
        break missingId;
      }

      id = R.id.panel_info_section;
      LinearLayout infoSection = ViewBindings.findChildViewById(rootView, id);
      if (infoSection == null) {
        break missingId;
      }

      id = R.id.panel_section_four;
      LinearLayout sectionFour = ViewBindings.findChildViewById(rootView, id);
      if (sectionFour == null) {
        break missingId;
      }

      // Last check; reaching the return below means every lookup returned non-null.
      id = R.id.panel_photo_section;
      LinearLayout photoSection = ViewBindings.findChildViewById(rootView, id);
      if (photoSection == null) {
        break missingId;
      }

      // The root is cast only here; a root that is not a LinearLayout throws ClassCastException
      // after all lookups succeeded.
      return new ResultOptionsBinding((LinearLayout) rootView, optionOne, optionTwo, optionThree,
          optionFour, optionFive, sectionOne, actionSection, infoSection, sectionFour,
          photoSection);
    }
    // Converts the id left by the failed lookup into its resource name, so the exception points to
    // the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
