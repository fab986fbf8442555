// Stand-in for Play Billing's QueryProductDetailsParams.Product.Builder.
package i4;

/**
 * a is the product id; a() gives the product entry, which is that id. The kind passed to the
 * constructor is 0, the product builder, the only kind used.
 */
public final class y_2 {
    public String a;

    public y_2(int kind) {
    }

    public final String a() {
        return a;
    }
}
