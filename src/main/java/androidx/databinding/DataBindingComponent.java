package androidx.databinding;

/**
 * The binding component the data binding compiler writes for the app: the app declares no
 * binding adapters that need an instance, so it has no members.
 */
public interface DataBindingComponent {
}
