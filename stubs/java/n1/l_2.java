// Stand-in for Play Billing's purchases-updated broadcast receiver.
package n1;

import android.content.Context;
import android.content.Intent;
import android.content.BroadcastReceiver;

import com.google.android.gms.internal.measurement.n3_2;
import com.google.android.gms.internal.play_billing.p_2;

/**
 * c tells whether the receiver is registered; d is the broadcast manager holding it (d.n is this
 * receiver, d.m the context).
 */
public final class l_2 extends BroadcastReceiver {
    public boolean c;
    public n3_2 d;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs; the library forwards purchases.
        p_2.d("BillingBroadcastManager", "Received " + intent.getAction());
    }
}
