package android.databinding;

import android.view.View;

/** Stand-in for the data binding library's ViewDataBinding: holds the bound root view; this app declares no binding expressions. */
public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** Runs pending binding expressions; a binding without expressions has none. */
    public void executePendingBindings() {
    }
}
