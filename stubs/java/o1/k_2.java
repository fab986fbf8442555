// Stand-in for WorkManager's WorkManagerImpl: the process's work scheduler, with no work given it.
package o1;

import android.content.Context;

/**
 * a is the application context it was made with.
 */
public final class k_2 {
    public final Context a;

    public k_2(Context context) {
        a = context;
    }
}
