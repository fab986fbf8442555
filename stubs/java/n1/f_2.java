// Stand-in for Play Billing's PurchasesUpdatedListener: the app implements it without any method.
package n1;

/**
 * Marks the listener a billing client is built for.
 */
public interface f_2 {
}
