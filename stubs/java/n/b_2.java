// Stand-in for the constraint-layout solver's ArrayRowVariables: the row-entry list a row holds.
package n;

/**
 * The entries of a row: variables with their coefficients, read by position or by variable.
 */
public interface b_2 {
    float a(int index);

    float b(i_2 variable);

    void c(i_2 variable, float value, boolean removeFromRow);

    void clear();

    float d(ArrayRow row, boolean removeFromRow);

    boolean e(i_2 variable);

    i_2 f(int index);

    void g(i_2 variable, float value);

    void h(float divisor);

    float i(i_2 variable, boolean removeFromRow);

    void j();

    int k();
}
