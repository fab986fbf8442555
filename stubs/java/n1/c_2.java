// Stand-in for Play Billing's BillingResult: a response code and its debug message.
package n1;

/**
 * b is the response code (0 = OK), a the debug message.
 */
public final class c_2 {
    public final int b;
    public final String a;

    public c_2(int responseCode, String debugMessage) {
        b = responseCode;
        a = debugMessage;
    }
}
