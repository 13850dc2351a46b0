// Replacement for the unserved data-binding runtime (androidx.databinding): the component handed to
// the bindings. The app's bindings use no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {}
