// Stand-in for AndroidX data binding's component type (androidx.databinding.DataBindingComponent),
// which no registry serves: the binding adapters a binding is built with.
package androidx.databinding;

public interface DataBindingComponent {
}
