// Stand-in for Play Billing's billing service connection.
package n1;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.internal.play_billing.p_2;

/**
 * The connection a client binds the Play Store's billing service with. The stand-in cannot speak
 * the store's protocol, so a connected service is let go and the client stays not ready; the
 * listener gets no calls.
 */
public final class j_2 implements ServiceConnection {
    public final a_2 a;

    public j_2(a_2 client, b_2 listener) {
        a = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Library reports setup to the listener; this stub unbinds instead.
        p_2.e("BillingClient", "Billing service protocol is not available; disconnecting.");
        a.a = 0;
        a.e.unbindService(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        a.a = 0;
    }
}
