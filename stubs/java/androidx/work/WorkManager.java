// Stand-in for WorkManager: the process's work scheduler, with no work given it.
package androidx.work;

import android.content.Context;

/**
 * context is the application context it was made with.
 */
public final class WorkManager {
    private static volatile WorkManager instance;
    public final Context context;

    private WorkManager(Context context) {
        this.context = context;
    }

    /** The process's one WorkManager. */
    public static WorkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WorkManager.class) {
                if (instance == null) {
                    instance = new WorkManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
