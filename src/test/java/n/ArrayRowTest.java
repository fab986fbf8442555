package n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import h.h_2;
import org.junit.Test;

/**
 * Rows of the layout solver: building, pivoting, substituting and folding.
 */
public class ArrayRowTest {

    private final h_2 cache = new h_2();
    private final d_2 system = new d_2(cache);

    private i_2 var(int id, int type) {
        i_2 variable = new i_2(id, type);
        cache.d[id] = variable;
        return variable;
    }

    private ArrayRow row(i_2 variable, float constant) {
        ArrayRow row = new ArrayRow(cache);
        row.variable = variable;
        row.b = constant;
        return row;
    }

    @Test
    public void buildsPivotsSubstitutesAndFoldsRows() {
        i_2 x = var(1, 1), y = var(2, 1), z = var(3, 1);
        ArrayRow form = row(null, 0);
        form.b(x, y, z, -5);
        assertEquals("0 = 5.0 + u1 - u2 - u3", form.toString());

        ArrayRow yRow = row(x, 4);
        yRow.variables.g(y, 2);
        assertEquals("u1 = 4.0 + 2.0 u2", yRow.toString());
        yRow.pivot(y);
        assertEquals("u2 = -2.0 + 0.5 u1", yRow.toString());
        assertEquals(-1, x.n);

        ArrayRow zRow = row(z, 1);
        zRow.variables.g(y, 3);
        zRow.updateFromRow(system, yRow, true);
        assertEquals("u3 = -5.0 + 1.5 u1", zRow.toString());

        x.q = true;
        x.p = 2;
        zRow.h(system, x, true);
        assertEquals("u3 = -2.0", zRow.toString());
        assertTrue(zRow.e);
        assertTrue(system.a);
    }

    @Test
    public void threeVariableFormsAndErrorPairSetTheirSigns() {
        i_2 a = var(1, 1), b = var(2, 1), c = var(3, 1);
        ArrayRow plus = row(null, 0);
        plus.c(a, b, c, 3);
        assertEquals("0 = 3.0 - u1 + u2 - u3", plus.toString());
        ArrayRow minus = row(null, 0);
        minus.c(a, b, c, -3);
        assertEquals("0 = 3.0 + u1 - u2 + u3", minus.toString());
        ArrayRow zeroBias = row(null, 7);
        zeroBias.b(a, b, c, 0);
        assertEquals("0 = 7.0 - u1 + u2 + u3", zeroBias.toString());

        ArrayRow errors = row(null, 0);
        errors.a(system, 1);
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
            set.variables.g(cache.d[12 - k], 12 - k);
            int id = k * 5 % 12 + 1;
            added.variables.c(cache.d[id], id, true);
        }
        for (ArrayRow r : new ArrayRow[] {set, added}) {
            assertEquals(12, r.variables.k());
            assertEquals(16, ((ArrayLinkedVariables) r.variables).d);
            for (int index = 0; index < 12; index++) {
                assertEquals(index + 1, r.variables.f(index).m);
                assertEquals(index + 1, r.variables.a(index), 0f);
            }
        }
        assertNull(set.variables.f(12));
        assertEquals(0f, set.variables.a(12), 0f);
        assertEquals(2, cache.d[5].v);
    }

    @Test
    public void removalUnlinksEntriesAndFreedSlotsAreReused() {
        ArrayRow r = row(null, 0);
        for (int id = 1; id <= 8; id++) {
            r.variables.g(var(id, 1), id);
        }
        i_2 four = cache.d[4];
        assertEquals(4f, r.variables.i(four, true), 0f);
        assertEquals(0, four.v);
        assertFalse(r.variables.e(four));
        assertEquals(0f, r.variables.i(four, true), 0f);
        r.variables.g(var(9, 1), 9);
        assertEquals(8, ((ArrayLinkedVariables) r.variables).d);
        assertEquals(9, r.variables.f(7).m);

        r.variables.g(cache.d[1], 0);
        r.variables.c(cache.d[2], 0.0005f, true);
        r.variables.c(cache.d[3], -2.9995f, true);
        assertEquals("0 = 2.0 u2 + 5.0 u5 + 6.0 u6 + 7.0 u7 + 8.0 u8 + 9.0 u9", r.toString());

        r.variables.clear();
        assertEquals(0, r.variables.k());
        assertTrue(r.isEmpty());
    }

    @Test
    public void pivotCandidateIsTheMostNegativeSlackOrError() {
        i_2 u = var(1, 1), s = var(2, 3), e = var(3, 4), f = var(4, 4);
        ArrayRow r = row(null, 6);
        r.variables.g(u, -9);
        r.variables.g(s, -2);
        r.variables.g(e, -3);
        r.variables.g(f, -3);
        assertSame(e, r.d(null));
        assertSame(s, r.f(new boolean[] {false, false, false, true, true}, null));
        assertSame(f, r.f(null, e));

        // A -1 coefficient pivots without dividing.
        r.variables.g(s, -1);
        r.pivot(s);
        assertEquals("s2 = 6.0 - 9.0 u1 - 3.0 e3 - 3.0 e4", r.toString());
    }

    @Test
    public void foldingNeedsAFinalValueAndFlagsOnlyEmptyRows() {
        i_2 x = var(1, 1), y = var(2, 1);
        ArrayRow r = row(null, 1);
        r.variables.g(x, 3);
        r.variables.g(y, 1);
        x.p = 2;
        r.h(system, x, false);
        assertEquals(1f, r.b, 0f);
        x.q = true;
        r.h(system, x, false);
        assertEquals(7f, r.b, 0f);
        assertFalse(r.e);

        ArrayRow other = row(y, 4);
        r.updateFromRow(system, other, false);
        assertEquals("0 = 11.0", r.toString());
        assertFalse(r.e);
        assertFalse(system.a);
    }
}
