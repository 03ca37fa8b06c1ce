// Stand-in for SimpleDialogFragments (eltos.simpledialogfragment.list.CustomListDialog): the choice
// settings of a list dialog and the key of the chosen id in the result.
package eltos.simpledialogfragment.list;

import android.widget.ListView;

import eltos.simpledialogfragment.SimpleDialog;

/**
 * Choice mode, minimum number of chosen items and the preselected id of a list dialog. The modes
 * are ListView's: CHOICE_MODE_SINGLE (1) shows radio buttons and OK; CHOICE_MODE_NONE (0) returns
 * the tapped item at once.
 */
public abstract class CustomListDialog<This extends CustomListDialog<This>> extends SimpleDialog<This> {

    /** Result key of the chosen item's id (a long). */
    public static final String SELECTED_SINGLE_ID = "CustomListDialogselectedSingleId";

    static final String KEY_CHOICE_MODE = "CustomListDialog.choiceMode";
    static final String KEY_CHOICE_MIN = "CustomListDialog.choiceMin";
    static final String KEY_CHOICE_PRESET = "CustomListDialog.choicePreset";

    public This choiceMode(int mode) {
        if (mode != ListView.CHOICE_MODE_SINGLE && mode != ListView.CHOICE_MODE_NONE) {
            throw new IllegalArgumentException("Choice mode " + mode + " is not supported");
        }
        getArgs().putInt(KEY_CHOICE_MODE, mode);
        return self();
    }

    public This choiceMin(int min) {
        getArgs().putInt(KEY_CHOICE_MIN, min);
        return self();
    }

    public This choicePreset(int id) {
        getArgs().putLong(KEY_CHOICE_PRESET, id);
        return self();
    }
}
