// Stand-in for Google data transport's CCT destination.
package r1;

/**
 * e is the Clearcut destination; a is its name.
 */
public final class a_2 {
    public static final a_2 e = new a_2("cct");
    public final String a;

    public a_2(String name) {
        a = name;
    }
}
