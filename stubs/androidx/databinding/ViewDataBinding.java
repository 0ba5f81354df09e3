/*
 * Stand-in for androidx.databinding:databinding-runtime's ViewDataBinding, which Maven Central does
 * not serve: the members this project calls. The project's layouts hold no binding expressions, so
 * there is never a pending binding to execute.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public void executePendingBindings() {
    }
}
