// Stand-in for SimpleDialogFragments (eltos.simpledialogfragment.list.CustomListDialog): the choice
// settings of a list dialog and the key of the chosen id in the result.
package eltos.simpledialogfragment.list;

import eltos.simpledialogfragment.SimpleDialog;

/**
 * Minimum number of chosen items and the preselected id of a list dialog. The list is always
 * single choice (radio buttons and OK), so choiceMode stores nothing.
 */
public abstract class CustomListDialog<This extends CustomListDialog<This>> extends SimpleDialog<This> {

    /** Result key of the chosen item's id (a long). */
    public static final String SELECTED_SINGLE_ID = "CustomListDialogselectedSingleId";

    static final String KEY_CHOICE_MIN = "CustomListDialog.choiceMin";
    static final String KEY_CHOICE_PRESET = "CustomListDialog.choicePreset";

    public This choiceMode(int mode) {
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
