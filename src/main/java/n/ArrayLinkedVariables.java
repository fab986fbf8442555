/*
 * Holds one row's sparse coefficients as a singly linked list threaded through three parallel
 * arrays, so entries can be added or dropped without shifting. add() accumulates into an existing
 * entry and unlinks it when the sum comes within 0.001 of zero. put() overwrites, and remove()
 * unlinks and marks the slot free with id -1. New entries go after the last node with a smaller
 * id, which keeps the list ascending by id when it already is. Each membership change updates the
 * variable's usageInRowCount and calls addToRow or removeFromRow with the owning row, while last
 * and didFillOnce steer slot reuse and full arrays double.
 */
package n;

import java.util.Arrays;

// Row entries kept as a linked list over parallel arrays of ids, next links and values
public final class ArrayLinkedVariables implements ArrayRowVariables {

    /**
     * currentSize counts linked entries. Every traversal also stops after currentSize steps, not
     * only at the -1 link.
     */
    public int currentSize = 0;
    /**
     * rowSize is the array capacity, doubled on growth: 8, 16, 32.
     */
    public int rowSize = 8;
    /**
     * Per slot, arrayIndices holds the variable id (-1 marks a slot freed by remove()),
     * arrayNextIndices holds the next slot (-1 ends the list), and arrayValues holds the
     * coefficient.
     */
    public int[] arrayIndices = new int[8];
    public int[] arrayNextIndices = new int[8];
    public float[] arrayValues = new float[8];
    /**
     * head is the head slot, or -1 when the list is empty.
     */
    public int head = -1;
    /**
     * last is the last appended slot. Once didFillOnce is set, it instead names a freed slot to
     * try next.
     */
    public int last = -1;
    /**
     * didFillOnce is set once appending reaches the end of the arrays. After that, inserts look for
     * freed slots before growing.
     */
    public boolean didFillOnce = false;
    /**
     * Owning row, passed to addToRow() and removeFromRow() whenever an entry is linked or
     * unlinked.
     */
    public final ArrayRow row;
    /**
     * Its indexedVariables array turns stored ids back into variables in getVariable(), clear()
     * and toString().
     */
    public final Cache cache;

    public ArrayLinkedVariables(ArrayRow row, Cache cache) {
        this.row = row;
        this.cache = cache;
    }

    /**
     * index counts positions along the list from head, not array slots, and past the end it
     * returns 0. Each call walks from head, so looping over all positions costs quadratic time.
     */
    @Override
    public final float getVariableValue(int index) {
        int current = head;
        int counter = 0;
        while (current != -1 && counter < currentSize) {
            if (counter == index) {
                return arrayValues[current];
            }
            current = arrayNextIndices[current];
            counter++;
        }
        return 0.0f;
    }

    /**
     * Returns 0 for a variable not in the row, which use() relies on when the source variable is
     * absent.
     */
    @Override
    public final float get(SolverVariable variable) {
        int current = head;
        int counter = 0;
        while (current != -1 && counter < currentSize) {
            if (arrayIndices[current] == variable.id) {
                return arrayValues[current];
            }
            current = arrayNextIndices[current];
            counter++;
        }
        return 0.0f;
    }

    @Override
    public final void add(SolverVariable variable, float value, boolean removeFromRow) {
        // Coefficients within 0.001 of zero are ignored, e.g. add(x, 0.0005f) creates no entry and
        // changes nothing.
        if (value > -0.001f && value < 0.001f) {
            return;
        }
        // An empty list always starts again at slot 0.
        if (head == -1) {
            head = 0;
            arrayValues[0] = value;
            arrayIndices[0] = variable.id;
            arrayNextIndices[0] = -1;
            variable.usageInRowCount++;
            variable.addToRow(row);
            currentSize++;
            if (!didFillOnce) {
                // On a fresh list, last goes from -1 to 0, marking slot 0 as the last appended.
                int next = last + 1;
                last = next;
                if (next >= arrayIndices.length) {
                    didFillOnce = true;
                    last = arrayIndices.length - 1;
                    return;
                }
                return;
            }
            return;
        }
        int current = head;
        int counter = 0;
        int previous = -1;
        while (current != -1 && counter < currentSize) {
            if (arrayIndices[current] == variable.id) {
                float[] values = arrayValues;
                float sum = values[current] + value;
                // Example: 2.0 plus -1.9995 gives 0.0005, which snaps to 0 and unlinks the entry.
                if (sum > -0.001f && sum < 0.001f) {
                    sum = 0.0f;
                }
                values[current] = sum;
                // An entry that sums to zero is unlinked
                if (sum == 0.0f) {
                    if (current == head) {
                        head = arrayNextIndices[current];
                    } else {
                        int[] links = arrayNextIndices;
                        links[previous] = links[current];
                    }
                    // The row link is dropped only when asked, but usageInRowCount and currentSize
                    // drop either way.
                    if (removeFromRow) {
                        variable.removeFromRow(this.row);
                    }
                    if (didFillOnce) {
                        last = current;
                    }
                    variable.usageInRowCount--;
                    currentSize--;
                    return;
                }
                return;
            }
            int id = arrayIndices[current];
            int targetId = variable.id;
            // previous ends as the last visited node with a smaller id, so the new entry goes
            // right after it; -1 means it becomes the new head.
            if (id < targetId) {
                previous = current;
            }
            current = arrayNextIndices[current];
            counter++;
        }
        // Reuse the last freed slot, else search for a free one or grow the arrays
        int candidate = last + 1;
        if (didFillOnce) {
            // The remembered slot is reused only if its id is -1. Otherwise arrayIndices.length
            // forces a scan or growth.
            candidate = arrayIndices[last] != -1 ? arrayIndices.length : last;
        }
        int slot = candidate;
        int[] ids = arrayIndices;
        // Searches only when the candidate is past the arrays and live entries are fewer than
        // capacity, taking the first slot with id -1, e.g. slot 3 after remove() freed it. If none
        // is found, slot stays past the end and the arrays grow.
        if (slot >= ids.length && currentSize < ids.length) {
            int index = 0;
            while (true) {
                int[] currentIds = arrayIndices;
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
        int[] oldIds = arrayIndices;
        // The new entry lands at the old length. last is set just below it so the increment further
        // down points at it, e.g. length 8 grows to 16, slot 8, last goes 7 then 8.
        if (slot >= oldIds.length) {
            slot = oldIds.length;
            int newSize = rowSize * 2;
            rowSize = newSize;
            didFillOnce = false;
            last = slot - 1;
            // Arrays.copyOf keeps existing slots and zero-fills the new tail, so those slots read
            // id 0, not -1, and are reached by advancing last rather than by the -1 search.
            arrayValues = Arrays.copyOf(arrayValues, newSize);
            arrayIndices = Arrays.copyOf(arrayIndices, rowSize);
            arrayNextIndices = Arrays.copyOf(arrayNextIndices, rowSize);
        }
        arrayIndices[slot] = variable.id;
        arrayValues[slot] = value;
        // Splices the slot in after previous, or in front of head when no smaller id was seen.
        if (previous != -1) {
            int[] links = arrayNextIndices;
            links[slot] = links[previous];
            links[previous] = slot;
        } else {
            int[] links = arrayNextIndices;
            links[slot] = head;
            head = slot;
        }
        variable.usageInRowCount++;
        variable.addToRow(this.row);
        currentSize++;
        // last advances only while appending. Once didFillOnce is set, it follows freed slots
        // instead.
        if (!didFillOnce) {
            last++;
        }
        // E.g. with length 16, last reaching 16 sets didFillOnce and pins last at 15.
        if (last >= arrayIndices.length) {
            didFillOnce = true;
            last = arrayIndices.length - 1;
        }
    }

    /**
     * Unlinks every variable from the row but keeps the arrays and rowSize, so capacity survives a
     * clear and the next insert starts again at slot 0.
     */
    @Override
    public final void clear() {
        int current = head;
        int counter = 0;
        while (current != -1 && counter < currentSize) {
            // The cache is read as an array indexed by variable id. Null entries are skipped.
            SolverVariable variable = cache.indexedVariables[arrayIndices[current]];
            if (variable != null) {
                variable.removeFromRow(this.row);
            }
            current = arrayNextIndices[current];
            counter++;
        }
        head = -1;
        last = -1;
        didFillOnce = false;
        currentSize = 0;
    }

    /**
     * Substitutes sourceRow's definition for its variable. Example: this row holds 3·x and
     * sourceRow defines x with terms 2·y and -1·z; use() returns 3, removes x, and adds 6·y and
     * -3·z, merging with any existing y or z entries. If x is absent, the value is 0 and every add
     * is skipped by the 0.001 test.
     */
    @Override
    public final float use(ArrayRow sourceRow, boolean removeFromRow) {
        float value = get(sourceRow.variable);
        remove(sourceRow.variable, removeFromRow);
        ArrayRowVariables rowVariables = sourceRow.variables;
        int size = rowVariables.getCurrentSize();
        for (int index = 0; index < size; index++) {
            SolverVariable variable = rowVariables.getVariable(index);
            add(variable, rowVariables.get(variable) * value, removeFromRow);
        }
        return value;
    }

    /**
     * A linear walk from head; an empty list gives false.
     */
    @Override
    public final boolean contains(SolverVariable variable) {
        int current = head;
        if (current == -1) {
            return false;
        }
        int counter = 0;
        while (current != -1 && counter < currentSize) {
            if (arrayIndices[current] == variable.id) {
                return true;
            }
            current = arrayNextIndices[current];
            counter++;
        }
        return false;
    }

    /**
     * Returns null past the end, or when the cache has no variable at that id.
     */
    @Override
    public final SolverVariable getVariable(int index) {
        int current = head;
        int counter = 0;
        while (current != -1 && counter < currentSize) {
            if (counter == index) {
                return cache.indexedVariables[arrayIndices[current]];
            }
            current = arrayNextIndices[current];
            counter++;
        }
        return null;
    }

    /**
     * Unlike add(), only an exact 0 removes, so a tiny value such as 0.0005 is stored. An existing
     * entry is overwritten and the count is unchanged.
     */
    @Override
    public final void put(SolverVariable variable, float value) {
        if (value == 0.0f) {
            remove(variable, true);
            return;
        }
        if (head == -1) {
            head = 0;
            arrayValues[0] = value;
            arrayIndices[0] = variable.id;
            arrayNextIndices[0] = -1;
            variable.usageInRowCount++;
            variable.addToRow(row);
            currentSize++;
            if (!didFillOnce) {
                int next = last + 1;
                last = next;
                if (next >= arrayIndices.length) {
                    didFillOnce = true;
                    last = arrayIndices.length - 1;
                    return;
                }
                return;
            }
            return;
        }
        int current = head;
        int counter = 0;
        int previous = -1;
        while (current != -1 && counter < currentSize) {
            if (arrayIndices[current] == variable.id) {
                arrayValues[current] = value;
                return;
            }
            if (arrayIndices[current] < variable.id) {
                previous = current;
            }
            current = arrayNextIndices[current];
            counter++;
        }
        // Reuse the last freed slot, else search for a free one or grow the arrays
        int candidate = last + 1;
        // Same free-slot choice as add(): last is reused only if its id is -1.
        if (didFillOnce) {
            candidate = arrayIndices[last] != -1 ? arrayIndices.length : last;
        }
        int slot = candidate;
        int[] ids = arrayIndices;
        if (slot >= ids.length && currentSize < ids.length) {
            int index = 0;
            while (true) {
                int[] currentIds = arrayIndices;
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
        int[] oldIds = arrayIndices;
        if (slot >= oldIds.length) {
            slot = oldIds.length;
            int newSize = rowSize * 2;
            rowSize = newSize;
            didFillOnce = false;
            last = slot - 1;
            arrayValues = Arrays.copyOf(arrayValues, newSize);
            arrayIndices = Arrays.copyOf(arrayIndices, rowSize);
            arrayNextIndices = Arrays.copyOf(arrayNextIndices, rowSize);
        }
        arrayIndices[slot] = variable.id;
        arrayValues[slot] = value;
        if (previous != -1) {
            int[] links = arrayNextIndices;
            links[slot] = links[previous];
            links[previous] = slot;
        } else {
            int[] links = arrayNextIndices;
            links[slot] = head;
            head = slot;
        }
        variable.usageInRowCount++;
        variable.addToRow(this.row);
        int newCount = currentSize + 1;
        currentSize = newCount;
        if (!didFillOnce) {
            last++;
        }
        // Only this method sets didFillOnce as soon as the count reaches capacity, so the next
        // insert searches for freed slots.
        if (newCount >= arrayIndices.length) {
            didFillOnce = true;
        }
        if (last >= arrayIndices.length) {
            didFillOnce = true;
            last = arrayIndices.length - 1;
        }
    }

    /**
     * Divides each coefficient in place; ArrayRow.pivot() calls it with the negated coefficient of
     * the incoming variable.
     */
    @Override
    public final void divideByAmount(float divisor) {
        int current = head;
        int counter = 0;
        while (current != -1 && counter < currentSize) {
            float[] values = arrayValues;
            values[current] = values[current] / divisor;
            current = arrayNextIndices[current];
            counter++;
        }
    }

    /**
     * Returns the removed coefficient, or 0 when the variable is absent or the list is empty. Here
     * previous is the plain predecessor, updated at every step.
     */
    @Override
    public final float remove(SolverVariable variable, boolean removeFromRow) {
        int current = head;
        if (current == -1) {
            return 0.0f;
        }
        int counter = 0;
        int previous = -1;
        while (current != -1 && counter < currentSize) {
            if (arrayIndices[current] == variable.id) {
                if (current == head) {
                    head = arrayNextIndices[current];
                } else {
                    int[] links = arrayNextIndices;
                    links[previous] = links[current];
                }
                if (removeFromRow) {
                    variable.removeFromRow(this.row);
                }
                variable.usageInRowCount--;
                currentSize--;
                // Id -1 marks the slot free for the search in add() and put(); its value stays
                // readable for the return below.
                arrayIndices[current] = -1;
                // Once the arrays have filled, the next insert tries this freed slot first.
                if (didFillOnce) {
                    last = current;
                }
                return arrayValues[current];
            }
            previous = current;
            current = arrayNextIndices[current];
            counter++;
        }
        return 0.0f;
    }

    /**
     * Negates every coefficient, e.g. 2·x - y becomes -2·x + y.
     */
    @Override
    public final void invert() {
        int current = head;
        int counter = 0;
        while (current != -1 && counter < currentSize) {
            float[] values = arrayValues;
            values[current] = values[current] * -1.0f;
            current = arrayNextIndices[current];
            counter++;
        }
    }

    @Override
    public final int getCurrentSize() {
        return currentSize;
    }

    /**
     * Builds " -> value : variable" per entry in list order, using each variable's string form,
     * e.g. " -> 2.0 : x -> -1.0 : y"; an empty list gives "".
     */
    @Override
    public final String toString() {
        int current = head;
        String str = "";
        int counter = 0;
        while (current != -1 && counter < currentSize) {
            String prefix = str + " -> ";
            float[] values = arrayValues;
            StringBuilder sb = new StringBuilder();
            sb.append(prefix);
            sb.append(values[current]);
            sb.append(" : ");
            str = sb.toString() + cache.indexedVariables[arrayIndices[current]];
            current = arrayNextIndices[current];
            counter++;
        }
        return str;
    }
}
