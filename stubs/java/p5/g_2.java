// Stand-in for Play Billing's log entry factory.
package p5;

import com.google.android.gms.internal.play_billing.i2_2;

/**
 * Makes billing log entries: m1 a failed call, D1 a successful one.
 */
public final class g_2 {
    /** A failed call of the given operation, with its reason and result. */
    public static i2_2 m1(int reason, int operation, n1.c_2 result) {
        return new i2_2(reason, operation, result);
    }

    /** A successful call of the given operation. */
    public static i2_2 D1(int operation) {
        return new i2_2(0, operation, n1.k_2.a);
    }
}
