// Stand-in for AndroidX's Fragment: a page with its own view, attached to a FragmentActivity by
// the FragmentManager.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity activity;

    /**
     * AndroidX's hook is onCreateView, which also takes the saved-state Bundle; subclasses here
     * override createView instead.
     */
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final Context getContext() {
        return activity;
    }

    public final Context requireContext() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return activity;
    }

    public final String getString(int resId) {
        return requireContext().getString(resId);
    }

    public final void startActivity(Intent intent) {
        ((FragmentActivity) requireContext()).startActivity(intent);
    }

    public final LayoutInflater getLayoutInflater() {
        return ((FragmentActivity) requireContext()).getLayoutInflater();
    }
}
