package n;

import h.h_2;

import java.util.Arrays;

// Row entries kept as a linked list over parallel arrays of ids, next links and values
public final class ArrayLinkedVariables implements b_2 {

    /**
     * a counts linked entries. Every traversal also stops after a steps, not only at the -1 link.
     */
    public int a = 0;
    /**
     * d is the array capacity, doubled on growth: 8, 16, 32.
     */
    public int d = 8;
    /**
     * Per slot, e holds the variable id m (-1 marks a slot freed by i()), f holds the next slot
     * (-1 ends the list), and g holds the coefficient.
     */
    public int[] e = new int[8];
    public int[] f = new int[8];
    public float[] g = new float[8];
    /**
     * h is the head slot, or -1 when the list is empty.
     */
    public int h = -1;
    /**
     * i is the last appended slot. Once j is set, it instead names a freed slot to try next.
     */
    public int i = -1;
    /**
     * j is set once appending reaches the end of the arrays. After that, inserts look for freed
     * slots before growing.
     */
    public boolean j = false;
    public final ArrayRow b;
    public final h_2 c;

    public ArrayLinkedVariables(ArrayRow row, h_2 cache) {
        this.b = row;
        this.c = cache;
    }

    /**
     * Counts positions in list order, not slot indices. Returns 0 when index is past the end.
     */
    @Override
    public final float a(int index) {
        int current = h;
        int counter = 0;
        while (current != -1 && counter < a) {
            if (counter == index) {
                return g[current];
            }
            current = f[current];
            counter++;
        }
        return 0.0f;
    }

    /**
     * Returns 0 for an absent variable, so absent and zero look the same to callers.
     */
    @Override
    public final float b(i_2 variable) {
        int current = h;
        int counter = 0;
        while (current != -1 && counter < a) {
            if (e[current] == variable.m) {
                return g[current];
            }
            current = f[current];
            counter++;
        }
        return 0.0f;
    }

    /**
     * Adds value to the variable's coefficient. Values within ±0.001 are ignored. A sum in that
     * band snaps to 0 and removes the entry, e.g. 0.5 + (-0.4995) = 0.0005 is removed.
     */
    @Override
    public final void c(i_2 variable, float value, boolean removeFromRow) {
        if (value > -0.001f && value < 0.001f) {
            return;
        }
        // An empty list always starts again at slot 0.
        if (h == -1) {
            h = 0;
            g[0] = value;
            e[0] = variable.m;
            f[0] = -1;
            variable.v++;
            variable.a(b);
            a++;
            if (!j) {
                int next = i + 1;
                i = next;
                if (next >= e.length) {
                    j = true;
                    i = e.length - 1;
                    return;
                }
                return;
            }
            return;
        }
        int current = h;
        int counter = 0;
        int previous = -1;
        while (current != -1 && counter < a) {
            if (e[current] == variable.m) {
                float[] values = g;
                float sum = values[current] + value;
                if (sum > -0.001f && sum < 0.001f) {
                    sum = 0.0f;
                }
                values[current] = sum;
                // An entry that sums to zero is unlinked
                if (sum == 0.0f) {
                    if (current == h) {
                        h = f[current];
                    } else {
                        int[] links = f;
                        links[previous] = links[current];
                    }
                    if (removeFromRow) {
                        variable.b(this.b);
                    }
                    // Once the arrays are full, the slot just unlinked becomes the next candidate.
                    if (j) {
                        i = current;
                    }
                    variable.v--;
                    a--;
                    return;
                }
                return;
            }
            int id = e[current];
            int targetId = variable.m;
            // previous ends at the last entry with a smaller id, so a new entry is inserted after
            // it and ids stay ascending.
            if (id < targetId) {
                previous = current;
            }
            current = f[current];
            counter++;
        }
        // Reuse the last freed slot, else search for a free one or grow the arrays
        int candidate = i + 1;
        if (j) {
            // The remembered slot is reused only if its id is -1. Otherwise e.length forces a scan
            // or growth.
            candidate = e[i] != -1 ? e.length : i;
        }
        int slot = candidate;
        int[] ids = e;
        // The scan for a -1 id runs only when fewer entries than slots exist. A full array goes
        // straight to growth.
        if (slot >= ids.length && a < ids.length) {
            int index = 0;
            while (true) {
                int[] currentIds = e;
                if (index >= currentIds.length) {
                    break;
                }
                if (currentIds[index] == -1) {
                    slot = index;
                    break;
                }
                index++;
            }
        }
        int[] oldIds = e;
        // The new entry lands at the old length. i is set just below it so the increment further
        // down points at it, e.g. length 8 grows to 16, slot 8, i goes 7 then 8.
        if (slot >= oldIds.length) {
            slot = oldIds.length;
            int newSize = d * 2;
            d = newSize;
            j = false;
            i = slot - 1;
            g = Arrays.copyOf(g, newSize);
            e = Arrays.copyOf(e, d);
            f = Arrays.copyOf(f, d);
        }
        e[slot] = variable.m;
        g[slot] = value;
        if (previous != -1) {
            int[] links = f;
            links[slot] = links[previous];
            links[previous] = slot;
        } else {
            int[] links = f;
            links[slot] = h;
            h = slot;
        }
        variable.v++;
        variable.a(this.b);
        a++;
        // i advances only while appending. Once j is set, it follows freed slots instead.
        if (!j) {
            i++;
        }
        if (i >= e.length) {
            j = true;
            i = e.length - 1;
        }
    }

    @Override
    public final void clear() {
        int current = h;
        int counter = 0;
        while (current != -1 && counter < a) {
            // c.d is read as an array indexed by variable id. Null entries are skipped.
            i_2 variable = ((i_2[]) c.d)[e[current]];
            if (variable != null) {
                variable.b(this.b);
            }
            current = f[current];
            counter++;
        }
        h = -1;
        i = -1;
        j = false;
        a = 0;
    }

    @Override
    public final float d(ArrayRow sourceRow, boolean removeFromRow) {
        float value = b(sourceRow.variable);
        i(sourceRow.variable, removeFromRow);
        b_2 rowVariables = sourceRow.variables;
        int size = rowVariables.k();
        for (int index = 0; index < size; index++) {
            i_2 variable = rowVariables.f(index);
            c(variable, rowVariables.b(variable) * value, removeFromRow);
        }
        return value;
    }

    @Override
    public final boolean e(i_2 variable) {
        int current = h;
        if (current == -1) {
            return false;
        }
        int counter = 0;
        while (current != -1 && counter < a) {
            if (e[current] == variable.m) {
                return true;
            }
            current = f[current];
            counter++;
        }
        return false;
    }

    @Override
    public final i_2 f(int index) {
        int current = h;
        int counter = 0;
        while (current != -1 && counter < a) {
            if (counter == index) {
                return ((i_2[]) c.d)[e[current]];
            }
            current = f[current];
            counter++;
        }
        return null;
    }

    /**
     * Sets rather than adds. Zero removes the entry, but there is no ±0.001 band, so a tiny
     * nonzero value is stored.
     */
    @Override
    public final void g(i_2 variable, float value) {
        if (value == 0.0f) {
            i(variable, true);
            return;
        }
        if (h == -1) {
            h = 0;
            g[0] = value;
            e[0] = variable.m;
            f[0] = -1;
            variable.v++;
            variable.a(b);
            a++;
            if (!j) {
                int next = i + 1;
                i = next;
                if (next >= e.length) {
                    j = true;
                    i = e.length - 1;
                    return;
                }
                return;
            }
            return;
        }
        int current = h;
        int counter = 0;
        int previous = -1;
        while (current != -1 && counter < a) {
            if (e[current] == variable.m) {
                g[current] = value;
                return;
            }
            if (e[current] < variable.m) {
                previous = current;
            }
            current = f[current];
            counter++;
        }
        // Reuse the last freed slot, else search for a free one or grow the arrays
        int candidate = i + 1;
        if (j) {
            candidate = e[i] != -1 ? e.length : i;
        }
        int slot = candidate;
        int[] ids = e;
        if (slot >= ids.length && a < ids.length) {
            int index = 0;
            while (true) {
                int[] currentIds = e;
                if (index >= currentIds.length) {
                    break;
                }
                if (currentIds[index] == -1) {
                    slot = index;
                    break;
                }
                index++;
            }
        }
        int[] oldIds = e;
        if (slot >= oldIds.length) {
            slot = oldIds.length;
            int newSize = d * 2;
            d = newSize;
            j = false;
            i = slot - 1;
            g = Arrays.copyOf(g, newSize);
            e = Arrays.copyOf(e, d);
            f = Arrays.copyOf(f, d);
        }
        e[slot] = variable.m;
        g[slot] = value;
        if (previous != -1) {
            int[] links = f;
            links[slot] = links[previous];
            links[previous] = slot;
        } else {
            int[] links = f;
            links[slot] = h;
            h = slot;
        }
        variable.v++;
        variable.a(this.b);
        int newCount = a + 1;
        a = newCount;
        if (!j) {
            i++;
        }
        // Only this method sets j as soon as the count reaches capacity, so the next insert
        // searches for freed slots.
        if (newCount >= e.length) {
            j = true;
        }
        if (i >= e.length) {
            j = true;
            i = e.length - 1;
        }
    }

    @Override
    public final void h(float divisor) {
        int current = h;
        int counter = 0;
        while (current != -1 && counter < a) {
            float[] values = g;
            values[current] = values[current] / divisor;
            current = f[current];
            counter++;
        }
    }

    @Override
    public final float i(i_2 variable, boolean removeFromRow) {
        int current = h;
        if (current == -1) {
            return 0.0f;
        }
        int counter = 0;
        int previous = -1;
        while (current != -1 && counter < a) {
            if (e[current] == variable.m) {
                if (current == h) {
                    h = f[current];
                } else {
                    int[] links = f;
                    links[previous] = links[current];
                }
                if (removeFromRow) {
                    variable.b(this.b);
                }
                variable.v--;
                a--;
                e[current] = -1;
                if (j) {
                    i = current;
                }
                // The slot's value is left in place after unlinking so it can be returned.
                return g[current];
            }
            previous = current;
            current = f[current];
            counter++;
        }
        return 0.0f;
    }

    @Override
    public final void j() {
        int current = h;
        int counter = 0;
        while (current != -1 && counter < a) {
            float[] values = g;
            values[current] = values[current] * -1.0f;
            current = f[current];
            counter++;
        }
    }

    @Override
    public final int k() {
        return a;
    }

    @Override
    public final String toString() {
        int current = h;
        String str = "";
        int counter = 0;
        while (current != -1 && counter < a) {
            String prefix = str + " -> ";
            float[] values = g;
            StringBuilder sb = new StringBuilder();
            sb.append(prefix);
            sb.append(values[current]);
            sb.append(" : ");
            str = sb.toString() + ((i_2[]) c.d)[e[current]];
            current = f[current];
            counter++;
        }
        return str;
    }
}
