package androidx.databinding;

/**
 * The binding compiler writes this interface in a normal build, with a getter for each binding
 * adapter class. The app has no such adapters, so it has no members.
 */
public interface DataBindingComponent {
}
