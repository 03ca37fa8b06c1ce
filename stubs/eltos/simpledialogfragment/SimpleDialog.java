// Stand-in for SimpleDialogFragments (eltos.simpledialogfragment.SimpleDialog): an AlertDialog in a
// DialogFragment, configured by chained builder calls, whose result goes to the host's listener.
package eltos.simpledialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the list and colour dialogs. The builder calls store their values in the fragment's
 * arguments, so a dialog recreated by the fragment manager looks the same. The result is
 * delivered to the fragment it was shown from when that fragment implements
 * {@link OnDialogResultListener} and handles it, otherwise to the activity.
 */
public abstract class SimpleDialog<This extends SimpleDialog<This>> extends DialogFragment {

    /** Receives the result of a dialog, with the tag it was shown under. */
    public interface OnDialogResultListener {
        /**
         * @param dialogTag the tag the dialog was shown with
         * @param which     DialogInterface.BUTTON_POSITIVE, or BUTTON_NEGATIVE for the negative
         *                  button and for a cancelled dialog
         * @param extras    the dialog's result values
         * @return whether the result was handled
         */
        boolean onResult(String dialogTag, int which, Bundle extras);
    }

    private static final String TAG = "SimpleDialog";
    private static final String KEY_TITLE = "SimpleDialog.title";
    private static final String KEY_NEG = "SimpleDialog.neg";
    private static final String KEY_THEME = "SimpleDialog.theme";

    private boolean resultDelivered;

    @SuppressWarnings("unchecked")
    protected final This self() {
        return (This) this;
    }

    protected final Bundle getArgs() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }

    public This title(@StringRes int titleRes) {
        getArgs().putInt(KEY_TITLE, titleRes);
        return self();
    }

    public This neg(@StringRes int negRes) {
        getArgs().putInt(KEY_NEG, negRes);
        return self();
    }

    public This theme(@StyleRes int themeRes) {
        getArgs().putInt(KEY_THEME, themeRes);
        return self();
    }

    /** Shows the dialog in the fragment's child fragment manager; the fragment gets the result. */
    public void show(@NonNull Fragment fragment) {
        show(fragment.getChildFragmentManager(), getClass().getSimpleName());
    }

    /** Shows the dialog under the given tag; the activity gets the result. */
    public void show(@NonNull FragmentActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }

    /** Adds the dialog's content (message, list, custom view) to the builder. */
    protected abstract void onBuild(@NonNull AlertDialog.Builder builder,
            @Nullable Bundle savedInstanceState);

    /** Whether OK may be pressed now. */
    protected boolean isResultValid() {
        return true;
    }

    /** The values returned with BUTTON_POSITIVE. */
    @NonNull
    protected Bundle getResultExtras() {
        return new Bundle();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArgs();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), resolveTheme());
        int title = args.getInt(KEY_TITLE);
        if (title != 0) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(android.R.string.ok, (d, w) ->
                deliverResult(DialogInterface.BUTTON_POSITIVE, getResultExtras()));
        int neg = args.getInt(KEY_NEG);
        if (neg != 0) {
            builder.setNegativeButton(neg, (d, w) ->
                    deliverResult(DialogInterface.BUTTON_NEGATIVE, new Bundle()));
        }
        onBuild(builder, savedInstanceState);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        updatePositiveButton();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        deliverResult(DialogInterface.BUTTON_NEGATIVE, new Bundle());
    }

    /** Enables OK only while {@link #isResultValid()} holds. */
    protected final void updatePositiveButton() {
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            Button ok = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (ok != null) {
                ok.setEnabled(isResultValid());
            }
        }
    }

    /** Hands the result to the showing fragment, else to the activity; only once per dialog. */
    protected final boolean deliverResult(int which, @NonNull Bundle extras) {
        if (resultDelivered) {
            return false;
        }
        resultDelivered = true;
        String tag = getTag();
        for (Fragment f = getParentFragment(); f != null; f = f.getParentFragment()) {
            if (f instanceof OnDialogResultListener
                    && ((OnDialogResultListener) f).onResult(tag, which, extras)) {
                return true;
            }
        }
        Activity activity = getActivity();
        if (activity instanceof OnDialogResultListener) {
            return ((OnDialogResultListener) activity).onResult(tag, which, extras);
        }
        Log.w(TAG, "No OnDialogResultListener took the result of " + tag);
        return false;
    }

    /** The theme given to theme(), or the context's dialog theme when it names no style. */
    private int resolveTheme() {
        int theme = getArgs().getInt(KEY_THEME);
        if (theme == 0) {
            return 0;
        }
        try {
            if ("style".equals(requireContext().getResources().getResourceTypeName(theme))) {
                return theme;
            }
        } catch (Resources.NotFoundException ignored) {
            // falls through to the default dialog theme
        }
        Log.w(TAG, "Theme 0x" + Integer.toHexString(theme) + " is not a style; default theme used");
        return 0;
    }
}
