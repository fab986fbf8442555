// Stand-in for androidx core's API 33 receiver helper.
package d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * j registers a receiver for broadcasts from other apps (API 33+ needs the exported flag).
 */
public final class d0_2 {
    public static Intent j(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
