// Stand-in for Play Billing's QueryProductDetailsParams.Builder.
package d5;

import java.util.List;

/**
 * a holds the products set with t.
 */
public final class d_2 {
    public List a;

    public d_2(c_2 unused) {
    }

    /** Sets the products to look up. */
    public final void t(List products) {
        a = products;
    }
}
