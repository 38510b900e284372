/*
 * Inflates a layout and wraps its root view; the library's DataBindingUtil returns the layout's
 * generated binding class instead.
 */
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the data binding library's DataBindingUtil: inflates the layout and wraps its root (no generated binding classes here). */
public class DataBindingUtil {
    private static class RootBinding extends ViewDataBinding {
        RootBinding(View root) {
            super(root);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (T) new RootBinding(content.getChildAt(0));
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        return (T) new RootBinding(attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view);
    }
}
