// Stand-in for the constraint-layout solver's SolverVariable: one unknown of the linear system.
package n;

import java.util.ArrayList;

/**
 * A solver variable. Types: 1 unrestricted, 2 constant, 3 slack, 4 error, 5 unknown.
 */
public class SolverVariable {

    public int id;
    public int type;
    /**
     * definitionId is the index of the row defining this variable, -1 when none.
     */
    public int definitionId = -1;
    /**
     * computedValue is the computed value, final once isFinalValue is set.
     */
    public float computedValue;
    public boolean isFinalValue;
    /**
     * usageInRowCount counts the rows whose entries use this variable.
     */
    public int usageInRowCount;
    private final ArrayList<ArrayRow> rows = new ArrayList<>();

    public SolverVariable(int id, int type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Records a row that uses this variable, once.
     */
    public final void addToRow(ArrayRow row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    public final void removeFromRow(ArrayRow row) {
        rows.remove(row);
    }

    /**
     * The type's letter and the id, e.g. u1 for an unrestricted variable, e4 for an error one.
     */
    @Override
    public String toString() {
        return "ucsex".charAt(type - 1) + "" + id;
    }
}
