// Stand-in for AndroidX's FragmentManager: attaches a page fragment to its activity and puts the
// fragment's view into the given container.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

public class FragmentManager {
    private final FragmentActivity host;

    public FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public View attach(Fragment fragment, ViewGroup container) {
        fragment.activity = host;
        return fragment.createView(host.getLayoutInflater(), container);
    }
}
