// Stand-in for Play Billing's BillingClientStateListener: the app implements it without any method.
package n1;

/**
 * Marks the listener a billing service connection reports to.
 */
public interface b_2 {
}
