// Stand-in for WorkManager: the process's work scheduler, with no work given it.
package androidx.work;

import android.content.Context;

public final class WorkManager {
    private static volatile WorkManager instance;

    /** The process's one WorkManager. */
    public static WorkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WorkManager.class) {
                if (instance == null) {
                    instance = new WorkManager();
                }
            }
        }
        return instance;
    }
}
