// Stand-in for Google data transport's Encoding: the name of a payload encoding.
package q1;

/**
 * a is the encoding's name, e.g. "proto".
 */
public final class b_2 {
    public final String a;

    public b_2(String name) {
        a = name;
    }
}
