// Stand-in for Play Billing's ProductDetails: a product id and its title.
package n1;

/**
 * c is the product id, e the title shown to the user.
 */
public final class e_2 {
    public final String c;
    public final String e;

    public e_2(String productId, String title) {
        c = productId;
        e = title;
    }
}
