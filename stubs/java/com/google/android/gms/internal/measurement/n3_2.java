// Stand-in for Play Billing's pair holder: the broadcast manager and the billing logger.
package com.google.android.gms.internal.measurement;

import app.files.BillingHelper;

import com.google.android.gms.internal.play_billing.i2_2;

/**
 * As broadcast manager m is the context and n the receiver. As billing logger m is the context and
 * n the BillingHelper that sends the entries: n(entry) logs a failed call, p(entry) a successful
 * one.
 */
public final class n3_2 {
    public final Object m;
    public final Object n;

    public n3_2(Object m, Object n) {
        this.m = m;
        this.n = n;
    }

    public final void n(i2_2 entry) {
        ((BillingHelper) n).logEvent(entry);
    }

    public final void p(i2_2 entry) {
        ((BillingHelper) n).logEvent(entry);
    }
}
