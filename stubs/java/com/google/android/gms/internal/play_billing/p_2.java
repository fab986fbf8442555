// Stand-in for Play Billing's internal log helper.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

/**
 * d writes a debug line, e a warning.
 */
public final class p_2 {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.w(tag, message);
    }
}
