// Stand-in for Play Billing's log entry: one billing call as the billing logger sends it.
package com.google.android.gms.internal.play_billing;

/**
 * reason is the failure reason (0 on success), operation the billing call, result its result.
 */
public final class i2_2 {
    public final int reason;
    public final int operation;
    public final n1.c_2 result;

    public i2_2(int reason, int operation, n1.c_2 result) {
        this.reason = reason;
        this.operation = operation;
        this.result = result;
    }
}
