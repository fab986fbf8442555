// Stand-in for the constraint-layout solver's SolverVariable: one unknown of the linear system.
package n;

import java.util.ArrayList;

/**
 * A solver variable. Types: 1 unrestricted, 2 constant, 3 slack, 4 error, 5 unknown.
 */
public class i_2 {

    public int m;
    public int w;
    /**
     * n is the index of the row defining this variable, -1 when none.
     */
    public int n = -1;
    /**
     * p is the computed value, final once q is set.
     */
    public float p;
    public boolean q;
    /**
     * v counts the rows whose entries use this variable.
     */
    public int v;
    private final ArrayList<ArrayRow> rows = new ArrayList<>();

    public i_2(int id, int type) {
        this.m = id;
        this.w = type;
    }

    /**
     * Records a row that uses this variable, once.
     */
    public final void a(ArrayRow row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    public final void b(ArrayRow row) {
        rows.remove(row);
    }

    /**
     * The type's letter and the id, e.g. u1 for an unrestricted variable, e4 for an error one.
     */
    @Override
    public String toString() {
        return "ucsex".charAt(w - 1) + "" + m;
    }
}
