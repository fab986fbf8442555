// Stand-in for Google data transport's Transport: schedules events on the runtime.
package t1;

/**
 * a(event, callback) encodes the event's payload with the transformer, adds the encoded event to
 * the runtime's events and tells the callback it was scheduled.
 */
public final class q_2 {
    public final s_2 runtime;
    public final r1.a_2 destination;
    public final String name;
    public final q1.b_2 encoding;
    public final a4.a_2 transformer;

    public q_2(s_2 runtime, r1.a_2 destination, String name, q1.b_2 encoding, a4.a_2 transformer) {
        this.runtime = runtime;
        this.destination = destination;
        this.name = name;
        this.encoding = encoding;
        this.transformer = transformer;
    }

    public final void a(q1.a_2 event, d4.i_2 callback) {
        // Memory only; the library stores and uploads events.
        runtime.events.add(new q1.a_2(transformer.a(event.a), event.b));
        callback.a(null);
    }
}
