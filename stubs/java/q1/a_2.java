// Stand-in for Google data transport's Event: a payload and its priority.
package q1;

/**
 * a is the payload, b the priority.
 */
public final class a_2 {
    public final Object a;
    public final c_2 b;

    public a_2(Object payload, c_2 priority) {
        a = payload;
        b = priority;
    }
}
