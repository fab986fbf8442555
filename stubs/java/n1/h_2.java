// Stand-in for Play Billing's QueryProductDetailsParams: the product ids to look up.
package n1;

import java.util.List;

/**
 * a holds the product ids taken from the builder.
 */
public final class h_2 {
    public final List a;

    public h_2(d5.d_2 builder) {
        a = builder.a;
    }
}
