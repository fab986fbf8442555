// Stand-in for Google data transport's TransportFactory.
package t1;

/**
 * Makes transports to one destination of a runtime.
 */
public final class r_2 {
    public final s_2 runtime;
    public final r1.a_2 destination;

    public r_2(s_2 runtime, r1.a_2 destination) {
        this.runtime = runtime;
        this.destination = destination;
    }

    /** A transport named name, encoding its events with transformer. */
    public final q_2 a(String name, q1.b_2 encoding, a4.a_2 transformer) {
        return new q_2(runtime, destination, name, encoding, transformer);
    }
}
