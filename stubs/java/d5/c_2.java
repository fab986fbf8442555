// Stand-in for the marker type of Play Billing's QueryProductDetailsParams.Builder constructor.
package d5;

/**
 * Only passed as null to pick the builder's constructor.
 */
public final class c_2 {
}
