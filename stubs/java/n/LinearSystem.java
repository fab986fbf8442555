// Stand-in for the constraint-layout solver's LinearSystem: makes error variables, flags rows.
package n;

import java.util.Arrays;

/**
 * The linear system. hasSimpleDefinition is set when a row is reduced to a constant.
 */
public class LinearSystem {

    public boolean hasSimpleDefinition;
    private final Cache cache;

    public LinearSystem(Cache cache) {
        this.cache = cache;
    }

    /**
     * Makes an error variable (type 4) under the first free id from 1 and registers it in the
     * cache. The sign is not kept.
     */
    public SolverVariable createErrorVariable(int sign) {
        int id = 1;
        while (id < cache.indexedVariables.length && cache.indexedVariables[id] != null) {
            id++;
        }
        if (id == cache.indexedVariables.length) {
            cache.indexedVariables = Arrays.copyOf(cache.indexedVariables, id * 2);
        }
        SolverVariable variable = new SolverVariable(id, 4);
        cache.indexedVariables[id] = variable;
        return variable;
    }
}
