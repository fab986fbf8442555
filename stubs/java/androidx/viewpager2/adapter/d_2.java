// Stand-in for AndroidX's FragmentStateAdapter: a() counts the pages and m(position) makes the
// fragment of a page, which show() attaches through the fragment manager.
package androidx.viewpager2.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

public abstract class d_2 {
    private final FragmentManager fragmentManager;

    public d_2(FragmentManager fragmentManager, Lifecycle lifecycle) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int a();

    public abstract Fragment m(int position);

    public final View show(int position, ViewGroup container) {
        return fragmentManager.attach(m(position), container);
    }
}
