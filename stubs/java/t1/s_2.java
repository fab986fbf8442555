// Stand-in for Google data transport's TransportRuntime: keeps the scheduled events in memory.
package t1;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One per process, made by b(context). events holds every scheduled event, encoded, in order.
 */
public final class s_2 {
    private static volatile s_2 instance;
    public final List<q1.a_2> events = Collections.synchronizedList(new ArrayList<>());

    /** Makes the runtime once; events stay in memory, so the context is not kept. */
    public static void b(Context context) {
        if (instance == null) {
            synchronized (s_2.class) {
                if (instance == null) {
                    instance = new s_2();
                }
            }
        }
    }

    /** The runtime; throws IllegalStateException before b(context). */
    public static s_2 a() {
        s_2 runtime = instance;
        if (runtime == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return runtime;
    }

    /** A factory of transports to the destination. */
    public final r_2 c(r1.a_2 destination) {
        return new r_2(this, destination);
    }
}
