// Stand-in for Firebase Analytics' set-user-id task.
package com.google.android.gms.internal.measurement;

/**
 * Sets the user id on the measurement client when run. The kind passed is 0, the set-user-id task,
 * the only kind used.
 */
public final class u0_2 implements Runnable {
    public final h1_2 client;
    public final String userId;

    public u0_2(h1_2 client, String userId, int kind) {
        this.client = client;
        this.userId = userId;
    }

    @Override
    public void run() {
        client.userId = userId;
    }
}
