/*
 * Holds one fixed int identifier named view_tree_saved_state_registry_owner.
 */
package app.resources;

public final class SavedStateIds {
  public static final int view_tree_saved_state_registry_owner = 2131363092;
}
