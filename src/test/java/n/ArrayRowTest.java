/*
 * Checks the solver row class by building rows by hand and comparing their printed form after each
 * operation. Every variable is made through var, which also stores it in the cache's
 * indexedVariables under its id, and row sets a row's defined variable and constant directly. Each
 * test chains its operations on the same rows, so later asserts depend on the state that earlier
 * steps left behind.
 */
package n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Rows of the layout solver: building, pivoting, substituting and folding.
 */
public class ArrayRowTest {

    private final Cache cache = new Cache();
    private final LinearSystem system = new LinearSystem(cache);

    private SolverVariable var(int id, int type) {
        SolverVariable variable = new SolverVariable(id, type);
        // The tests later fetch variables back from indexedVariables by id, so each one must be
        // stored here first.
        cache.indexedVariables[id] = variable;
        return variable;
    }

    private ArrayRow row(SolverVariable variable, float constant) {
        ArrayRow row = new ArrayRow(cache);
        // A null variable makes the row print 0 on its left side, as in "0 = 5.0 + u1 - u2 - u3";
        // a set variable prints as its name, such as u1.
        row.variable = variable;
        row.constantValue = constant;
        return row;
    }

    @Test
    public void buildsPivotsSubstitutesAndFoldsRows() {
        SolverVariable x = var(1, 1), y = var(2, 1), z = var(3, 1);
        ArrayRow form = row(null, 0);
        // With bias -5 the expected form is 0 = 5.0 + x - y - z: the constant is the negated bias,
        // x enters with +1, and y and z enter with -1.
        form.createRowGreaterThan(x, y, z, -5);
        assertEquals("0 = 5.0 + u1 - u2 - u3", form.toString());

        ArrayRow yRow = row(x, 4);
        yRow.variables.put(y, 2);
        assertEquals("u1 = 4.0 + 2.0 u2", yRow.toString());
        // Pivoting u1 = 4 + 2 u2 on u2 solves for it: u2 = -4/2 + (1/2) u1 = -2 + 0.5 u1.
        // Afterwards x is no longer the row's variable, and its definitionId is expected to be -1.
        yRow.pivot(y);
        assertEquals("u2 = -2.0 + 0.5 u1", yRow.toString());
        assertEquals(-1, x.definitionId);

        ArrayRow zRow = row(z, 1);
        zRow.variables.put(y, 3);
        // Substituting yRow replaces u2 by -2 + 0.5 u1, so u3 = 1 + 3(-2 + 0.5 u1) = -5 + 1.5 u1.
        zRow.updateFromRow(system, yRow, true);
        assertEquals("u3 = -5.0 + 1.5 u1", zRow.toString());

        x.isFinalValue = true;
        x.computedValue = 2;
        // With x final at 2, folding gives u3 = -5 + 1.5 × 2 = -2. Only a constant is left, and
        // the test expects this to flag both the row and the system as a simple definition.
        zRow.updateFromFinalVariable(system, x, true);
        assertEquals("u3 = -2.0", zRow.toString());
        assertTrue(zRow.isSimpleDefinition);
        assertTrue(system.hasSimpleDefinition);
    }

    @Test
    public void threeVariableFormsAndErrorPairSetTheirSigns() {
        SolverVariable a = var(1, 1), b = var(2, 1), c = var(3, 1);
        ArrayRow plus = row(null, 0);
        plus.createRowLowerThan(a, b, c, 3);
        // Bias 3 gives constant 3 with signs -a +b -c, while bias -3 gives the same constant with
        // every sign flipped, so the bias's sign moves into the coefficients.
        assertEquals("0 = 3.0 - u1 + u2 - u3", plus.toString());
        ArrayRow minus = row(null, 0);
        minus.createRowLowerThan(a, b, c, -3);
        assertEquals("0 = 3.0 + u1 - u2 + u3", minus.toString());
        ArrayRow zeroBias = row(null, 7);
        // With a zero bias the row's preset constant 7 stays, and the greater-than signs come out
        // -a +b +c, the reverse of the -5 case above.
        zeroBias.createRowGreaterThan(a, b, c, 0);
        assertEquals("0 = 7.0 - u1 + u2 + u3", zeroBias.toString());

        ArrayRow errors = row(null, 0);
        errors.addError(system, 1);
        // The expected names e4 and e5 show that two error variables are added, one with +1 and
        // one with -1.
        assertEquals("0 = e4 - e5", errors.toString());
        assertEquals("0 = 0.0", row(null, 0).toString());
    }

    @Test
    public void entriesStayOrderedByIdAndGrowPastEight() {
        ArrayRow set = row(null, 0), added = row(null, 0);
        for (int k = 0; k < 12; k++) {
            var(k + 1, 1);
        }
        for (int k = 0; k < 12; k++) {
            set.variables.put(cache.indexedVariables[12 - k], 12 - k);
            // put inserts ids 12 down to 1, while add visits them as 1, 6, 11, 4, 9, 2, 7, 12, 5,
            // 10, 3, 8. Because 5 and 12 share no factor, k * 5 % 12 + 1 hits each id exactly
            // once, and both rows must still end up sorted by id.
            int id = k * 5 % 12 + 1;
            added.variables.add(cache.indexedVariables[id], id, true);
        }
        for (ArrayRow r : new ArrayRow[] {set, added}) {
            assertEquals(12, r.variables.getCurrentSize());
            // Twelve entries are expected to take 16 slots, whereas the next test expects 8 slots
            // for eight entries.
            assertEquals(16, ((ArrayLinkedVariables) r.variables).rowSize);
            for (int index = 0; index < 12; index++) {
                assertEquals(index + 1, r.variables.getVariable(index).id);
                assertEquals(index + 1, r.variables.getVariableValue(index), 0f);
            }
        }
        // Index 12 is past the last entry, and the test expects a null variable and a value of 0
        // rather than an exception.
        assertNull(set.variables.getVariable(12));
        assertEquals(0f, set.variables.getVariableValue(12), 0f);
        // Variable 5 sits in both rows, and each row entry counts once, giving 2.
        assertEquals(2, cache.indexedVariables[5].usageInRowCount);
    }

    @Test
    public void removalUnlinksEntriesAndFreedSlotsAreReused() {
        ArrayRow r = row(null, 0);
        for (int id = 1; id <= 8; id++) {
            r.variables.put(var(id, 1), id);
        }
        SolverVariable four = cache.indexedVariables[4];
        // remove returns the removed coefficient, 4, and drops the usage count to 0. A second
        // remove of the same variable returns 0.
        assertEquals(4f, r.variables.remove(four, true), 0f);
        assertEquals(0, four.usageInRowCount);
        assertFalse(r.variables.contains(four));
        assertEquals(0f, r.variables.remove(four, true), 0f);
        // rowSize stays 8 after the removal and this new entry, so the freed slot is reused; u9
        // still sorts last, at index 7.
        r.variables.put(var(9, 1), 9);
        assertEquals(8, ((ArrayLinkedVariables) r.variables).rowSize);
        assertEquals(9, r.variables.getVariable(7).id);

        // The expected text shows u1 gone after a put of 0 and u2 still printed as 2.0 after
        // adding 0.0005. It also shows u3 dropped once its 3 is brought to about 0.0005, so
        // near-zero results are expected to leave the row.
        r.variables.put(cache.indexedVariables[1], 0);
        r.variables.add(cache.indexedVariables[2], 0.0005f, true);
        r.variables.add(cache.indexedVariables[3], -2.9995f, true);
        assertEquals("0 = 2.0 u2 + 5.0 u5 + 6.0 u6 + 7.0 u7 + 8.0 u8 + 9.0 u9", r.toString());

        r.variables.clear();
        assertEquals(0, r.variables.getCurrentSize());
        assertTrue(r.isEmpty());
    }

    @Test
    public void pivotCandidateIsTheMostNegativeSlackOrError() {
        SolverVariable u = var(1, 1), s = var(2, 3), e = var(3, 4), f = var(4, 4);
        ArrayRow r = row(null, 6);
        r.variables.put(u, -9);
        r.variables.put(s, -2);
        r.variables.put(e, -3);
        r.variables.put(f, -3);
        // Unrestricted u1 is skipped despite its -9. Among slack s and errors e and f, the most
        // negative wins, and at the -3 tie e is returned.
        assertSame(e, r.getPivotCandidate(null));
        // Marking ids 3 and 4 true leaves s as the pick. Passing e as the second argument makes f
        // the candidate instead.
        assertSame(s, r.pickPivotInVariables(new boolean[] {false, false, false, true, true}, null));
        assertSame(f, r.pickPivotInVariables(null, e));

        // A -1 coefficient pivots without dividing.
        r.variables.put(s, -1);
        // Pivoting 0 = 6 - 9 u1 - s - 3 e - 3 f on s gives s = 6 - 9 u1 - 3 e - 3 f. The other
        // signs stay because dividing by -1 and moving s across cancel out.
        r.pivot(s);
        assertEquals("s2 = 6.0 - 9.0 u1 - 3.0 e3 - 3.0 e4", r.toString());
    }

    @Test
    public void foldingNeedsAFinalValueAndFlagsOnlyEmptyRows() {
        SolverVariable x = var(1, 1), y = var(2, 1);
        ArrayRow r = row(null, 1);
        r.variables.put(x, 3);
        r.variables.put(y, 1);
        x.computedValue = 2;
        // x is not final yet, so the constant stays 1. Once x is final, the constant becomes 1 + 3
        // × 2 = 7, and y remains in the row, so it is no simple definition.
        r.updateFromFinalVariable(system, x, false);
        assertEquals(1f, r.constantValue, 0f);
        x.isFinalValue = true;
        r.updateFromFinalVariable(system, x, false);
        assertEquals(7f, r.constantValue, 0f);
        assertFalse(r.isSimpleDefinition);

        ArrayRow other = row(y, 4);
        // other defines y as the constant 4, so substitution gives 7 + 1 × 4 = 11. This row has no
        // defined variable, unlike zRow earlier, and the test expects no simple-definition flag on
        // it or on the system.
        r.updateFromRow(system, other, false);
        assertEquals("0 = 11.0", r.toString());
        assertFalse(r.isSimpleDefinition);
        assertFalse(system.hasSimpleDefinition);
    }
}
