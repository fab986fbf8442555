// Stand-in for the constraint-layout solver's Cache: the variables indexed by id.
package n;

/**
 * indexedVariables holds each variable at its id.
 */
public class Cache {
    public SolverVariable[] indexedVariables = new SolverVariable[32];
}
