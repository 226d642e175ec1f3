// Stand-in for the data binding DataBindingComponent. A data binding build generates it with a
// getter per instance binding adapter; this app's layouts use none, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
