// Replacement for the unserved data-binding runtime (androidx.databinding): inflates a layout or
// sets it as an activity's content and returns the binding that the mappers build for it.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            return bindToAddedView(parent, layoutId);
        }
        return (T) sMapper.getDataBinder(null, view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindToAddedView(content, layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bindToAddedView(ViewGroup parent, int layoutId) {
        // Only the last child is bound, unlike the library, which binds every child the layout
        // added, as an array when there are several.
        return (T) sMapper.getDataBinder(null, parent.getChildAt(parent.getChildCount() - 1), layoutId);
    }
}
