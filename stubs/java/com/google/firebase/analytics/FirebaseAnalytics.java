// Stand-in for Firebase Analytics: keeps the user properties, user id and events in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.google.android.gms.internal.measurement.h1_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One per process. a is the measurement client (it holds the user id); userProperties and events
 * hold what was reported, events in order as (name, params) pairs.
 */
public final class FirebaseAnalytics {
    private static volatile FirebaseAnalytics instance;
    public final h1_2 a = new h1_2();
    public final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<>());
    public final List<Pair<String, Bundle>> events = Collections.synchronizedList(new ArrayList<>());

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (instance == null) {
                    instance = new FirebaseAnalytics();
                }
            }
        }
        return instance;
    }

    /** Sets a user property. */
    public final void b(String name, String value) {
        userProperties.put(name, value);
    }

    /** Records an event; params may be null. */
    public final void logEvent(String name, Bundle params) {
        a(name, params);
    }

    /** Records an event; params may be null. */
    public final void a(String name, Bundle params) {
        events.add(new Pair<>(name, params));
    }
}
