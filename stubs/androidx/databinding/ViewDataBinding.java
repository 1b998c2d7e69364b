// Stand-in for AndroidX data binding's binding base (androidx.databinding.ViewDataBinding), which
// no registry serves: the type a mapper hands back for a bound layout.
package androidx.databinding;

/**
 * Empty here, unlike AndroidX's ViewDataBinding, which keeps the bound root view (getRoot) and
 * runs pending bindings.
 */
public abstract class ViewDataBinding {
}
