/*
 * Wraps the scanner layout: a LinearLayout root whose required descendants include the camera
 * preview, zoom controls, panel icons and layouts, text fields, a decorating overlay, and notifier
 * and batch-mode views, all exposed as final typed fields. inflate creates the tree from the
 * scanner layout and passes it to bind. bind resolves each id in a fixed order and throws a
 * NullPointerException naming the first one it cannot find, so a holder only ever exists with
 * every field non-null. Callers then reach views through these fields rather than through repeated
 * id searches.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.alvirix.qr.code.scanner.R;
import com.alvirix.qr.code.scanner.documentscanner.presentation.PaperRectangle;
import com.alvirix.qr.code.scanner.views.scanner.view.ViewScannerDecorate;
import com.alvirix.qr.code.scanner.views.scanner.view.ViewWrapWidthText;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ScannerBinding {
  /**
   * The same object passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound to FrameTopScreen_Scanner, while frameMiddle and frameBottom come from
   * FrameTopScreenCart and FrameBottomScreenCart, so field names and id names do not pair up by
   * their words; check bind before renaming either side.
   */
  @NonNull
  public final FrameLayout frameTop;

  @NonNull
  public final FrameLayout frameMiddle;

  @NonNull
  public final FrameLayout frameBottom;

  @NonNull
  public final ImageView imageCapture;

  /**
   * The six ConstraintLayout panel fields map in order to LayoutPanelOne through LayoutPanelSix.
   */
  @NonNull
  public final ConstraintLayout layoutPanelOne;

  @NonNull
  public final ConstraintLayout layoutPanelTwo;

  @NonNull
  public final ConstraintLayout layoutPanelThree;

  @NonNull
  public final ConstraintLayout layoutPanelFour;

  @NonNull
  public final ConstraintLayout layoutPanelFive;

  @NonNull
  public final ConstraintLayout layoutPanelSix;

  /**
   * frameLeft and frameRight come from FrameLeftCameraPreviewScreenCart and
   * FrameRightCameraPreviewScreenCart.
   */
  @NonNull
  public final FrameLayout frameLeft;

  @NonNull
  public final FrameLayout frameRight;

  /**
   * Paired with progressIndicator below; the two ids are FrameProgress_PermissionCamera_Panel and
   * ProgressIndicator_PermissionCamera_Panel.
   */
  @NonNull
  public final FrameLayout frameProgress;

  /**
   * Material CircularProgressIndicator; the view at its id must be of this class or the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final CircularProgressIndicator progressIndicator;

  /**
   * Icon fields map to IconOne_Panel through IconEleven_Panel, with layoutToolbar placed between
   * the seventh and eighth in fields, constructor and lookups alike.
   */
  @NonNull
  public final ImageView imageIconOne;

  @NonNull
  public final ImageView imageIconTwo;

  @NonNull
  public final ImageView imageIconThree;

  @NonNull
  public final ImageView imageIconFour;

  @NonNull
  public final ImageView imageIconFive;

  @NonNull
  public final ImageView imageIconSix;

  @NonNull
  public final ImageView imageIconSeven;

  @NonNull
  public final LinearLayout layoutToolbar;

  @NonNull
  public final ImageView imageIconEight;

  @NonNull
  public final ImageView imageIconNine;

  @NonNull
  public final ImageView imageIconTen;

  @NonNull
  public final ImageView imageIconEleven;

  /**
   * The layout fields map to LayoutOne_Panel through LayoutNine_Panel, with frameNine, a
   * FrameLayout at FrameNine_Panel, declared and checked just before layoutNine.
   */
  @NonNull
  public final LinearLayout layoutOne;

  @NonNull
  public final LinearLayout layoutTwo;

  @NonNull
  public final LinearLayout layoutThree;

  @NonNull
  public final LinearLayout layoutFour;

  @NonNull
  public final LinearLayout layoutFive;

  @NonNull
  public final LinearLayout layoutSix;

  @NonNull
  public final LinearLayout layoutSeven;

  @NonNull
  public final LinearLayout layoutEight;

  @NonNull
  public final FrameLayout frameNine;

  @NonNull
  public final LinearLayout layoutNine;

  /**
   * Typed as the app's PaperRectangle class, so callers use its own methods without a cast; the
   * view at PaperRectangleScreenCart must be of that class.
   */
  @NonNull
  public final PaperRectangle paperRectangle;

  @NonNull
  public final ImageView imageFlash;

  @NonNull
  public final ImageView imageGallery;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final ImageView imageHelp;

  /**
   * CameraX PreviewView bound to CameraPreview; like every field here it is final, so it always
   * refers to the view found at bind time.
   */
  @NonNull
  public final PreviewView cameraPreview;

  @NonNull
  public final ImageView imageSwitchCamera;

  @NonNull
  public final ImageView imageCrop;

  @NonNull
  public final TextView textHint;

  /**
   * AppCompatSeekBar bound to ZoomSeekBar; textZoom is its neighbour in fields and in lookup
   * order.
   */
  @NonNull
  public final AppCompatSeekBar zoomSeekBar;

  @NonNull
  public final TextView textZoom;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textStatus;

  /**
   * Typed as the app's ViewWrapWidthText, bound to TextWrap_Panel; a plain TextView at that id
   * would fail the cast in bind.
   */
  @NonNull
  public final ViewWrapWidthText textWrap;

  @NonNull
  public final TextView textResult;

  @NonNull
  public final TextView textAction;

  /**
   * Typed as plain View, so any view class at Divider_Panel passes the assignment in bind.
   */
  @NonNull
  public final View dividerView;

  /**
   * Typed as the app's ViewScannerDecorate, bound to ScannerDecorateScreenCart.
   */
  @NonNull
  public final ViewScannerDecorate scannerDecorate;

  // Views the scanner tab also uses: thumbs-up, measure frame, notifier, batch, hint, zoom
  // buttons and the tools row.
  @NonNull
  public final FrameLayout frameThumbsUp;

  @NonNull
  public final FrameLayout frameMeasure;

  @NonNull
  public final LinearLayout notifierPanel;

  @NonNull
  public final ImageView notifyAddIcon;

  @NonNull
  public final TextView notifyCount;

  @NonNull
  public final TextView notifyText;

  /**
   * A FrameLayout at ButtonBatchMode, separate from imageBatchMode, the ImageView at
   * ImageBatchMode.
   */
  @NonNull
  public final FrameLayout buttonBatchMode;

  @NonNull
  public final ImageView imageBatchMode;

  /**
   * ImageView at ButtonQuestionHint, as are the two zoom buttons that follow at ButtonZoomIn and
   * ButtonZoomOut.
   */
  @NonNull
  public final ImageView buttonQuestionHint;

  @NonNull
  public final ImageView buttonZoomIn;

  @NonNull
  public final ImageView buttonZoomOut;

  @NonNull
  public final LinearLayout layoutCameraTools;

  /**
   * Stores each argument in the field of the same name with no checks. The parameter order matches
   * the field declarations and the call at the end of bind, and many neighbours share a type, so a
   * reordering that keeps types lined up still compiles yet binds the wrong views.
   */
  public ScannerBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frameTop,
      @NonNull FrameLayout frameMiddle, @NonNull FrameLayout frameBottom,
      @NonNull ImageView imageCapture, @NonNull ConstraintLayout layoutPanelOne,
      @NonNull ConstraintLayout layoutPanelTwo, @NonNull ConstraintLayout layoutPanelThree,
      @NonNull ConstraintLayout layoutPanelFour, @NonNull ConstraintLayout layoutPanelFive,
      @NonNull ConstraintLayout layoutPanelSix, @NonNull FrameLayout frameLeft,
      @NonNull FrameLayout frameRight, @NonNull FrameLayout frameProgress,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull ImageView imageIconOne,
      @NonNull ImageView imageIconTwo, @NonNull ImageView imageIconThree,
      @NonNull ImageView imageIconFour, @NonNull ImageView imageIconFive,
      @NonNull ImageView imageIconSix, @NonNull ImageView imageIconSeven,
      @NonNull LinearLayout layoutToolbar, @NonNull ImageView imageIconEight,
      @NonNull ImageView imageIconNine, @NonNull ImageView imageIconTen,
      @NonNull ImageView imageIconEleven, @NonNull LinearLayout layoutOne,
      @NonNull LinearLayout layoutTwo, @NonNull LinearLayout layoutThree,
      @NonNull LinearLayout layoutFour, @NonNull LinearLayout layoutFive,
      @NonNull LinearLayout layoutSix, @NonNull LinearLayout layoutSeven,
      @NonNull LinearLayout layoutEight, @NonNull FrameLayout frameNine,
      @NonNull LinearLayout layoutNine, @NonNull PaperRectangle paperRectangle,
      @NonNull ImageView imageFlash, @NonNull ImageView imageGallery, @NonNull ImageView imageClose,
      @NonNull ImageView imageHelp, @NonNull PreviewView cameraPreview,
      @NonNull ImageView imageSwitchCamera, @NonNull ImageView imageCrop, @NonNull TextView textHint,
      @NonNull AppCompatSeekBar zoomSeekBar, @NonNull TextView textZoom,
      @NonNull LinearLayout layoutBottom, @NonNull TextView textTitle,
      @NonNull TextView textSubtitle, @NonNull TextView textStatus,
      @NonNull ViewWrapWidthText textWrap, @NonNull TextView textResult,
      @NonNull TextView textAction, @NonNull View dividerView,
      @NonNull ViewScannerDecorate scannerDecorate,
      @NonNull FrameLayout frameThumbsUp, @NonNull FrameLayout frameMeasure,
      @NonNull LinearLayout notifierPanel, @NonNull ImageView notifyAddIcon,
      @NonNull TextView notifyCount, @NonNull TextView notifyText,
      @NonNull FrameLayout buttonBatchMode, @NonNull ImageView imageBatchMode,
      @NonNull ImageView buttonQuestionHint, @NonNull ImageView buttonZoomIn,
      @NonNull ImageView buttonZoomOut, @NonNull LinearLayout layoutCameraTools) {
    this.rootView = rootView;
    this.frameTop = frameTop;
    this.frameMiddle = frameMiddle;
    this.frameBottom = frameBottom;
    this.imageCapture = imageCapture;
    this.layoutPanelOne = layoutPanelOne;
    this.layoutPanelTwo = layoutPanelTwo;
    this.layoutPanelThree = layoutPanelThree;
    this.layoutPanelFour = layoutPanelFour;
    this.layoutPanelFive = layoutPanelFive;
    this.layoutPanelSix = layoutPanelSix;
    this.frameLeft = frameLeft;
    this.frameRight = frameRight;
    this.frameProgress = frameProgress;
    this.progressIndicator = progressIndicator;
    this.imageIconOne = imageIconOne;
    this.imageIconTwo = imageIconTwo;
    this.imageIconThree = imageIconThree;
    this.imageIconFour = imageIconFour;
    this.imageIconFive = imageIconFive;
    this.imageIconSix = imageIconSix;
    this.imageIconSeven = imageIconSeven;
    this.layoutToolbar = layoutToolbar;
    this.imageIconEight = imageIconEight;
    this.imageIconNine = imageIconNine;
    this.imageIconTen = imageIconTen;
    this.imageIconEleven = imageIconEleven;
    this.layoutOne = layoutOne;
    this.layoutTwo = layoutTwo;
    this.layoutThree = layoutThree;
    this.layoutFour = layoutFour;
    this.layoutFive = layoutFive;
    this.layoutSix = layoutSix;
    this.layoutSeven = layoutSeven;
    this.layoutEight = layoutEight;
    this.frameNine = frameNine;
    this.layoutNine = layoutNine;
    this.paperRectangle = paperRectangle;
    this.imageFlash = imageFlash;
    this.imageGallery = imageGallery;
    this.imageClose = imageClose;
    this.imageHelp = imageHelp;
    this.cameraPreview = cameraPreview;
    this.imageSwitchCamera = imageSwitchCamera;
    this.imageCrop = imageCrop;
    this.textHint = textHint;
    this.zoomSeekBar = zoomSeekBar;
    this.textZoom = textZoom;
    this.layoutBottom = layoutBottom;
    this.textTitle = textTitle;
    this.textSubtitle = textSubtitle;
    this.textStatus = textStatus;
    this.textWrap = textWrap;
    this.textResult = textResult;
    this.textAction = textAction;
    this.dividerView = dividerView;
    this.scannerDecorate = scannerDecorate;
    this.frameThumbsUp = frameThumbsUp;
    this.frameMeasure = frameMeasure;
    this.notifierPanel = notifierPanel;
    this.notifyAddIcon = notifyAddIcon;
    this.notifyCount = notifyCount;
    this.notifyText = notifyText;
    this.buttonBatchMode = buttonBatchMode;
    this.imageBatchMode = imageBatchMode;
    this.buttonQuestionHint = buttonQuestionHint;
    this.buttonZoomIn = buttonZoomIn;
    this.buttonZoomOut = buttonZoomOut;
    this.layoutCameraTools = layoutCameraTools;
  }

  /**
   * Returns the root captured by bind, for use as a content view or list item.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the view reaches parent only through the addView below and only
    // once.
    View root = inflater.inflate(R.layout.scanner, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannerBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after any break, it still holds the id of the
    // lookup that failed.
    int id;
    missingId: {
      // Each step sets id first and then searches beneath rootView; a null result breaks out at
      // once, so later ids are never searched and only the first missing view is reported.
      id = R.id.FrameTopScreen_Scanner;
      // The generic result is cast to FrameLayout on assignment, so a view with this id of another
      // class throws ClassCastException instead of reaching the missing-id message.
      FrameLayout frameTop = ViewBindings.findChildViewById(rootView, id);
      if (frameTop == null) {
        break missingId;
      }

      id = R.id.FrameTopScreenCart;
      FrameLayout frameMiddle = ViewBindings.findChildViewById(rootView, id);
      if (frameMiddle == null) {
        break missingId;
      }

      id = R.id.FrameBottomScreenCart;
      FrameLayout frameBottom = ViewBindings.findChildViewById(rootView, id);
      if (frameBottom == null) {
        break missingId;
      }

      // Lookup order follows the field order, so if, for example, both ImageCapture and
      // CameraPreview were absent, only ImageCapture would appear in the error.
      id = R.id.ImageCapture;
      ImageView imageCapture = ViewBindings.findChildViewById(rootView, id);
      if (imageCapture == null) {
        break missingId;
      }

      // Six ConstraintLayout lookups follow in numeric order, LayoutPanelOne through
      // LayoutPanelSix.
      id = R.id.LayoutPanelOne;
      ConstraintLayout layoutPanelOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanelOne == null) {
        break missingId;
      }

      id = R.id.LayoutPanelTwo;
      ConstraintLayout layoutPanelTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanelTwo == null) {
        break missingId;
      }

      id = R.id.LayoutPanelThree;
      ConstraintLayout layoutPanelThree = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanelThree == null) {
        break missingId;
      }

      id = R.id.LayoutPanelFour;
      ConstraintLayout layoutPanelFour = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanelFour == null) {
        break missingId;
      }

      id = R.id.LayoutPanelFive;
      ConstraintLayout layoutPanelFive = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanelFive == null) {
        break missingId;
      }

      id = R.id.LayoutPanelSix;
      ConstraintLayout layoutPanelSix = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanelSix == null) {
        break missingId;
      }

      id = R.id.FrameLeftCameraPreviewScreenCart;
      FrameLayout frameLeft = ViewBindings.findChildViewById(rootView, id);
      if (frameLeft == null) {
        break missingId;
      }

      id = R.id.FrameRightCameraPreviewScreenCart;
      FrameLayout frameRight = ViewBindings.findChildViewById(rootView, id);
      if (frameRight == null) {
        break missingId;
      }

      id = R.id.FrameProgress_PermissionCamera_Panel;
      FrameLayout frameProgress = ViewBindings.findChildViewById(rootView, id);
      if (frameProgress == null) {
        break missingId;
      }

      // The progress frame is checked just before its indicator, so a layout lacking both reports
      // the frame's id.
      id = R.id.ProgressIndicator_PermissionCamera_Panel;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // Icon lookups run One through Seven, then LayoutToolbar_Panel, then Eight through Eleven,
      // the same order used by the constructor call below.
      id = R.id.IconOne_Panel;
      ImageView imageIconOne = ViewBindings.findChildViewById(rootView, id);
      if (imageIconOne == null) {
        break missingId;
      }

      id = R.id.IconTwo_Panel;
      ImageView imageIconTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageIconTwo == null) {
        break missingId;
      }

      id = R.id.IconThree_Panel;
      ImageView imageIconThree = ViewBindings.findChildViewById(rootView, id);
      if (imageIconThree == null) {
        break missingId;
      }

      id = R.id.IconFour_Panel;
      ImageView imageIconFour = ViewBindings.findChildViewById(rootView, id);
      if (imageIconFour == null) {
        break missingId;
      }

      id = R.id.IconFive_Panel;
      ImageView imageIconFive = ViewBindings.findChildViewById(rootView, id);
      if (imageIconFive == null) {
        break missingId;
      }

      id = R.id.IconSix_Panel;
      ImageView imageIconSix = ViewBindings.findChildViewById(rootView, id);
      if (imageIconSix == null) {
        break missingId;
      }

      id = R.id.IconSeven_Panel;
      ImageView imageIconSeven = ViewBindings.findChildViewById(rootView, id);
      if (imageIconSeven == null) {
        break missingId;
      }

      id = R.id.LayoutToolbar_Panel;
      LinearLayout layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }

      id = R.id.IconEight_Panel;
      ImageView imageIconEight = ViewBindings.findChildViewById(rootView, id);
      if (imageIconEight == null) {
        break missingId;
      }

      id = R.id.IconNine_Panel;
      ImageView imageIconNine = ViewBindings.findChildViewById(rootView, id);
      if (imageIconNine == null) {
        break missingId;
      }

      id = R.id.IconTen_Panel;
      ImageView imageIconTen = ViewBindings.findChildViewById(rootView, id);
      if (imageIconTen == null) {
        break missingId;
      }

      id = R.id.IconEleven_Panel;
      ImageView imageIconEleven = ViewBindings.findChildViewById(rootView, id);
      if (imageIconEleven == null) {
        break missingId;
      }

      // The layout lookups run One through Eight, then FrameNine_Panel as a FrameLayout, then
      // LayoutNine_Panel.
      id = R.id.LayoutOne_Panel;
      LinearLayout layoutOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutOne == null) {
        break missingId;
      }

      id = R.id.LayoutTwo_Panel;
      LinearLayout layoutTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTwo == null) {
        break missingId;
      }

      id = R.id.LayoutThree_Panel;
      LinearLayout layoutThree = ViewBindings.findChildViewById(rootView, id);
      if (layoutThree == null) {
        break missingId;
      }

      id = R.id.LayoutFour_Panel;
      LinearLayout layoutFour = ViewBindings.findChildViewById(rootView, id);
      if (layoutFour == null) {
        break missingId;
      }

      id = R.id.LayoutFive_Panel;
      LinearLayout layoutFive = ViewBindings.findChildViewById(rootView, id);
      if (layoutFive == null) {
        break missingId;
      }

      id = R.id.LayoutSix_Panel;
      LinearLayout layoutSix = ViewBindings.findChildViewById(rootView, id);
      if (layoutSix == null) {
        break missingId;
      }

      id = R.id.LayoutSeven_Panel;
      LinearLayout layoutSeven = ViewBindings.findChildViewById(rootView, id);
      if (layoutSeven == null) {
        break missingId;
      }

      id = R.id.LayoutEight_Panel;
      LinearLayout layoutEight = ViewBindings.findChildViewById(rootView, id);
      if (layoutEight == null) {
        break missingId;
      }

      id = R.id.FrameNine_Panel;
      FrameLayout frameNine = ViewBindings.findChildViewById(rootView, id);
      if (frameNine == null) {
        break missingId;
      }

      id = R.id.LayoutNine_Panel;
      LinearLayout layoutNine = ViewBindings.findChildViewById(rootView, id);
      if (layoutNine == null) {
        break missingId;
      }

      // This id must hold the app's PaperRectangle class, not just any view.
      id = R.id.PaperRectangleScreenCart;
      PaperRectangle paperRectangle = ViewBindings.findChildViewById(rootView, id);
      if (paperRectangle == null) {
        break missingId;
      }

      id = R.id.ImageFlash;
      ImageView imageFlash = ViewBindings.findChildViewById(rootView, id);
      if (imageFlash == null) {
        break missingId;
      }

      id = R.id.ImageGallery;
      ImageView imageGallery = ViewBindings.findChildViewById(rootView, id);
      if (imageGallery == null) {
        break missingId;
      }

      id = R.id.ImageClose;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.ImageHelp;
      ImageView imageHelp = ViewBindings.findChildViewById(rootView, id);
      if (imageHelp == null) {
        break missingId;
      }

      // The camera preview is required like every other view; a scanner layout without it cannot
      // produce a binding at all.
      id = R.id.CameraPreview;
      PreviewView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.ImageSwitchCamera;
      ImageView imageSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (imageSwitchCamera == null) {
        break missingId;
      }

      id = R.id.ImageCrop;
      ImageView imageCrop = ViewBindings.findChildViewById(rootView, id);
      if (imageCrop == null) {
        break missingId;
      }

      id = R.id.TextHint;
      TextView textHint = ViewBindings.findChildViewById(rootView, id);
      if (textHint == null) {
        break missingId;
      }

      // The seek bar is checked before its text, TextZoom, and before LayoutBottom.
      id = R.id.ZoomSeekBar;
      AppCompatSeekBar zoomSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (zoomSeekBar == null) {
        break missingId;
      }

      id = R.id.TextZoom;
      TextView textZoom = ViewBindings.findChildViewById(rootView, id);
      if (textZoom == null) {
        break missingId;
      }

      id = R.id.LayoutBottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // The text lookups that follow come in field order: title, subtitle, status, the
      // ViewWrapWidthText wrap, result and action.
      id = R.id.TextTitle_Panel;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.TextSubtitle_Panel;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.TextStatus_Panel;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.TextWrap_Panel;
      ViewWrapWidthText textWrap = ViewBindings.findChildViewById(rootView, id);
      if (textWrap == null) {
        break missingId;
      }

      id = R.id.TextResult_Panel;
      TextView textResult = ViewBindings.findChildViewById(rootView, id);
      if (textResult == null) {
        break missingId;
      }

      id = R.id.TextAction_Panel;
      TextView textAction = ViewBindings.findChildViewById(rootView, id);
      if (textAction == null) {
        break missingId;
      }

      // Typed only as View, so this lookup fails only when the id is absent, never on class.
      id = R.id.Divider_Panel;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.ScannerDecorateScreenCart;
      ViewScannerDecorate scannerDecorate = ViewBindings.findChildViewById(rootView, id);
      if (scannerDecorate == null) {
        break missingId;
      }

      // From here on the lookups cover the views named in the comment above frameThumbsUp, in
      // their field order, ending with LayoutCameraTools.
      id = R.id.FrameThumbsUp;
      FrameLayout frameThumbsUp = ViewBindings.findChildViewById(rootView, id);
      if (frameThumbsUp == null) {
        break missingId;
      }

      id = R.id.FrameMeasure;
      FrameLayout frameMeasure = ViewBindings.findChildViewById(rootView, id);
      if (frameMeasure == null) {
        break missingId;
      }

      id = R.id.NotifierPanel;
      LinearLayout notifierPanel = ViewBindings.findChildViewById(rootView, id);
      if (notifierPanel == null) {
        break missingId;
      }

      id = R.id.NotifyAddIcon;
      ImageView notifyAddIcon = ViewBindings.findChildViewById(rootView, id);
      if (notifyAddIcon == null) {
        break missingId;
      }

      id = R.id.NotifyCount;
      TextView notifyCount = ViewBindings.findChildViewById(rootView, id);
      if (notifyCount == null) {
        break missingId;
      }

      id = R.id.NotifyText;
      TextView notifyText = ViewBindings.findChildViewById(rootView, id);
      if (notifyText == null) {
        break missingId;
      }

      id = R.id.ButtonBatchMode;
      FrameLayout buttonBatchMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonBatchMode == null) {
        break missingId;
      }

      id = R.id.ImageBatchMode;
      ImageView imageBatchMode = ViewBindings.findChildViewById(rootView, id);
      if (imageBatchMode == null) {
        break missingId;
      }

      id = R.id.ButtonQuestionHint;
      ImageView buttonQuestionHint = ViewBindings.findChildViewById(rootView, id);
      if (buttonQuestionHint == null) {
        break missingId;
      }

      id = R.id.ButtonZoomIn;
      ImageView buttonZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonZoomIn == null) {
        break missingId;
      }

      id = R.id.ButtonZoomOut;
      ImageView buttonZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (buttonZoomOut == null) {
        break missingId;
      }

      // Last check; reaching the return below means every lookup returned non-null.
      id = R.id.LayoutCameraTools;
      LinearLayout layoutCameraTools = ViewBindings.findChildViewById(rootView, id);
      if (layoutCameraTools == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, and a non-LinearLayout root throws
      // ClassCastException here; the argument list must follow the constructor parameter order
      // exactly.
      return new ScannerBinding((LinearLayout) rootView, frameTop, frameMiddle, frameBottom,
          imageCapture, layoutPanelOne, layoutPanelTwo, layoutPanelThree, layoutPanelFour,
          layoutPanelFive, layoutPanelSix, frameLeft, frameRight, frameProgress, progressIndicator,
          imageIconOne, imageIconTwo, imageIconThree, imageIconFour, imageIconFive, imageIconSix,
          imageIconSeven, layoutToolbar, imageIconEight, imageIconNine, imageIconTen,
          imageIconEleven, layoutOne, layoutTwo, layoutThree, layoutFour, layoutFive, layoutSix,
          layoutSeven, layoutEight, frameNine, layoutNine, paperRectangle, imageFlash, imageGallery,
          imageClose, imageHelp, cameraPreview, imageSwitchCamera, imageCrop, textHint, zoomSeekBar,
          textZoom, layoutBottom, textTitle, textSubtitle, textStatus, textWrap, textResult,
          textAction, dividerView, scannerDecorate, frameThumbsUp, frameMeasure, notifierPanel,
          notifyAddIcon, notifyCount, notifyText, buttonBatchMode, imageBatchMode,
          buttonQuestionHint, buttonZoomIn, buttonZoomOut, layoutCameraTools);
    }
    // getResourceName turns the numeric id left by the failed step into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
