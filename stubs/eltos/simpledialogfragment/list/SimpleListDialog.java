// Stand-in for SimpleDialogFragments (eltos.simpledialogfragment.list.SimpleListDialog): a list of
// labels with ids, one of them chosen by radio button and OK; returns the chosen id under
// CustomListDialog.SELECTED_SINGLE_ID.
package eltos.simpledialogfragment.list;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public class SimpleListDialog extends CustomListDialog<SimpleListDialog> {

    private static final String KEY_LABELS = "SimpleListDialog.labels";
    private static final String KEY_IDS = "SimpleListDialog.ids";
    private static final String STATE_CHECKED = "SimpleListDialog.checked";

    /** Index of the checked item, -1 while none is. */
    private int checked = -1;

    public static SimpleListDialog build() {
        return new SimpleListDialog();
    }

    public SimpleListDialog items(@NonNull String[] labels, @NonNull long[] ids) {
        if (labels.length != ids.length) {
            throw new IllegalArgumentException(
                    labels.length + " labels but " + ids.length + " ids");
        }
        getArgs().putStringArray(KEY_LABELS, labels);
        getArgs().putLongArray(KEY_IDS, ids);
        return this;
    }

    private long[] ids() {
        long[] ids = getArgs().getLongArray(KEY_IDS);
        return ids != null ? ids : new long[0];
    }

    @Override
    protected void onBuild(@NonNull AlertDialog.Builder builder, @Nullable Bundle savedInstanceState) {
        String[] labels = getArgs().getStringArray(KEY_LABELS);
        if (labels == null) {
            labels = new String[0];
        }
        long[] ids = ids();
        if (savedInstanceState != null) {
            checked = savedInstanceState.getInt(STATE_CHECKED, -1);
        } else if (getArgs().containsKey(KEY_CHOICE_PRESET)) {
            long preset = getArgs().getLong(KEY_CHOICE_PRESET);
            checked = -1;
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == preset) {
                    checked = i;
                    break;
                }
            }
        }
        // The list here is always single choice with radio buttons, whatever choiceMode was given;
        // the library's list dialog also offers multiple choice through choiceMode.
        builder.setSingleChoiceItems(labels, checked, (d, which) -> {
            checked = which;
            updatePositiveButton();
        });
    }

    @Override
    protected boolean isResultValid() {
        return (checked >= 0 ? 1 : 0) >= getArgs().getInt(KEY_CHOICE_MIN, 0);
    }

    @NonNull
    @Override
    protected Bundle getResultExtras() {
        Bundle extras = new Bundle();
        if (checked >= 0) {
            extras.putLong(SELECTED_SINGLE_ID, ids()[checked]);
        }
        return extras;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CHECKED, checked);
    }
}
