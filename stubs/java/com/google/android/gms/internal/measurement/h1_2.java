// Stand-in for Firebase Analytics' measurement client.
package com.google.android.gms.internal.measurement;

/**
 * Runs measurement tasks; userId is the user id they set (null until set).
 */
public final class h1_2 {
    public volatile String userId;

    /** Runs the task now, on the caller's thread. */
    public final void b(Runnable task) {
        task.run();
    }
}
