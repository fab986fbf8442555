// Stand-in for AndroidX's FragmentStateAdapter: getItemCount() counts the pages and
// createFragment(position) makes the fragment of a page, which show() attaches through the
// fragment manager.
package androidx.viewpager2.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

public abstract class FragmentStateAdapter {
    private final FragmentManager fragmentManager;

    public FragmentStateAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int getItemCount();

    public abstract Fragment createFragment(int position);

    public final View show(int position, ViewGroup container) {
        return fragmentManager.attach(createFragment(position), container);
    }
}
