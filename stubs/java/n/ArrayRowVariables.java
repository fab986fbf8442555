// Stand-in for the constraint-layout solver's ArrayRowVariables: the row-entry list a row holds.
package n;

/**
 * The entries of a row: variables with their coefficients, read by position or by variable.
 */
public interface ArrayRowVariables {
    float getVariableValue(int index);

    float get(SolverVariable variable);

    void add(SolverVariable variable, float value, boolean removeFromRow);

    void clear();

    float use(ArrayRow row, boolean removeFromRow);

    boolean contains(SolverVariable variable);

    SolverVariable getVariable(int index);

    void put(SolverVariable variable, float value);

    void divideByAmount(float divisor);

    float remove(SolverVariable variable, boolean removeFromRow);

    void invert();

    int getCurrentSize();
}
