package android.databinding;

/**
 * The binding adapters that bindings call on an instance; the forum's layouts bind through static
 * adapters only, so it declares none.
 */
public interface DataBindingComponent {
}
