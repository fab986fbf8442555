// Stand-in for the constraint-layout solver's Cache: the variables indexed by id.
package h;

import n.i_2;

/**
 * d holds each variable at its id.
 */
public class h_2 {
    public i_2[] d = new i_2[32];
}
