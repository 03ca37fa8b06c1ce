package alvirix.module.measure.length;

import com.alvirix.qr.code.scanner.R;

/**
 * The view ids of the measure layouts, as the app's resource table numbers them.
 */
public final class IdRes {
    public static final int addButton = R.id.addButton;
    public static final int addContainer = R.id.addContainer;
    public static final int arSceneViewContainer = R.id.arSceneViewContainer;
    public static final int backButton = R.id.backButton;
    public static final int directionButton = R.id.directionButton;
    public static final int directionButtonImage = R.id.directionButtonImage;
    public static final int handMotionView = R.id.handMotionView;
    public static final int loadingIndicator = R.id.loadingIndicator;
    public static final int measurementSpeechBubble = R.id.measurementSpeechBubble;
    public static final int measurementTextView = R.id.measurementTextView;
    public static final int restartButton = R.id.restartButton;
    public static final int textView = R.id.textView;
    public static final int tracking_message_text_view = R.id.tracking_message_text_view;
    public static final int unitButton = R.id.unitButton;
    public static final int unitButtonImage = R.id.unitButtonImage;

    private IdRes() {
    }
}
