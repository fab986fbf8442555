// Stand-in for WorkManager's getInstance.
package l2;

import android.content.Context;

import o1.k_2;

/**
 * z(context) gives the process's one WorkManager.
 */
public final class a_2 {
    private static volatile k_2 instance;

    public static k_2 z(Context context) {
        if (instance == null) {
            synchronized (a_2.class) {
                if (instance == null) {
                    instance = new k_2(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
