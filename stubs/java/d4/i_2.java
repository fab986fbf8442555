// Stand-in for Google data transport's TransportScheduleCallback.
package d4;

import android.util.Log;

/**
 * Told whether an event was scheduled; a failure is logged. The kind passed is 1, the billing
 * logger's callback, the only kind used.
 */
public final class i_2 {
    public i_2(int kind) {
    }

    /** error is null when the event was scheduled. */
    public final void a(Exception error) {
        if (error != null) {
            Log.w("BillingLogger", "logging failed.", error);
        }
    }
}
