// Stand-in for Play Billing's BillingResults: the fixed results the client answers with.
package n1;

/**
 * a OK, b billing unavailable, c already connecting, d disconnected, e already closed.
 */
public final class k_2 {
    public static final c_2 a = new c_2(0, "");
    public static final c_2 b = new c_2(3, "Billing service unavailable on device.");
    public static final c_2 c = new c_2(5, "Client is already in the process of connecting to billing service.");
    public static final c_2 d = new c_2(-1, "Service connection is disconnected.");
    public static final c_2 e = new c_2(5, "Client was already closed and can't be reused. Please create another instance.");
}
