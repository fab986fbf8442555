// Stand-in for AndroidX's FragmentActivity: an Activity that owns the fragment manager and the
// lifecycle its pager pages are attached through.
package androidx.fragment.app;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);
    private final Lifecycle lifecycle = new Lifecycle();

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
