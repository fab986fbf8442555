// Stand-in for Firebase Analytics: keeps the user properties, user id and events in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One per process. userId is the user id set (null until set); userProperties and events hold
 * what was reported, events in order as (name, params) pairs.
 */
public final class FirebaseAnalytics {
    private static volatile FirebaseAnalytics instance;
    public volatile String userId;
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
    public final void setUserProperty(String name, String value) {
        // Firebase removes the property on a null value; this stub stores the null.
        userProperties.put(name, value);
    }

    /** Sets the user id. */
    public final void setUserId(String id) {
        userId = id;
    }

    /** Records an event; params may be null. */
    public final void logEvent(String name, Bundle params) {
        events.add(new Pair<>(name, params));
    }
}
