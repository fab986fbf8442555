// Stand-in for the constraint-layout solver's LinearSystem: makes error variables, flags rows.
package n;

import h.h_2;

import java.util.Arrays;

/**
 * The linear system. a is set when a row is reduced to a constant.
 */
public class d_2 {

    public boolean a;
    private final h_2 cache;

    public d_2(h_2 cache) {
        this.cache = cache;
    }

    /**
     * Makes an error variable (type 4) under the first free id from 1 and registers it in the
     * cache. The sign is not kept.
     */
    public i_2 k(int sign) {
        int id = 1;
        while (id < cache.d.length && cache.d[id] != null) {
            id++;
        }
        if (id == cache.d.length) {
            cache.d = Arrays.copyOf(cache.d, id * 2);
        }
        i_2 variable = new i_2(id, 4);
        cache.d[id] = variable;
        return variable;
    }
}
