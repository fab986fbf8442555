package n;

import h.h_2;

import java.util.ArrayList;

/**
 * A row reads as variable = b + Σ coefficient·variable. A null variable prints as 0.
 */
public class ArrayRow {

    public final ArrayList c;
    public i_2 variable = null;
    public float b = 0.0f;
    /**
     * e is set once the row is reduced to a constant with no terms left.
     */
    public boolean e = false;
    public b_2 variables;

    public ArrayRow(h_2 cache) {
        this.c = new ArrayList();
        this.variables = new ArrayLinkedVariables(this, cache);
    }

    /**
     * The first variable from k(sign) gets +1 and the second -1. Both use set rather than add.
     */
    public final void a(d_2 linearSystem, int sign) {
        this.variables.g(linearSystem.k(sign), 1.0f);
        this.variables.g(linearSystem.k(sign), -1.0f);
    }

    /**
     * Builds -A + B + C with constant bias. A negative bias is stored as its absolute value and
     * every sign flips, e.g. -5 gives b = 5 with +A - B - C. A zero bias leaves b unchanged.
     */
    public final void b(i_2 variableA, i_2 variableB, i_2 variableC, int bias) {
        boolean negated = false;
        if (bias != 0) {
            if (bias < 0) {
                bias = -bias;
                negated = true;
            }
            this.b = bias;
        }

        if (!negated) {
            this.variables.g(variableA, -1.0f);
            this.variables.g(variableB, 1.0f);
            this.variables.g(variableC, 1.0f);
        } else {
            this.variables.g(variableA, 1.0f);
            this.variables.g(variableB, -1.0f);
            this.variables.g(variableC, -1.0f);
        }
    }

    /**
     * Like b(), but C takes the same sign as A: -A + B - C, or its negation when bias < 0.
     */
    public final void c(i_2 variableA, i_2 variableB, i_2 variableC, int bias) {
        boolean negated = false;
        if (bias != 0) {
            if (bias < 0) {
                bias = -bias;
                negated = true;
            }
            this.b = bias;
        }

        if (!negated) {
            this.variables.g(variableA, -1.0f);
            this.variables.g(variableB, 1.0f);
            this.variables.g(variableC, -1.0f);
        } else {
            this.variables.g(variableA, 1.0f);
            this.variables.g(variableB, -1.0f);
            this.variables.g(variableC, 1.0f);
        }
    }

    public i_2 d(boolean[] excludedVariables) {
        return this.f(excludedVariables, null);
    }

    public boolean isEmpty() {
        return this.variable == null && this.b == 0.0f && this.variables.k() == 0;
    }

    // Picks the candidate of type 3 or 4 with the most negative coefficient
    public final i_2 f(boolean[] exclusions, i_2 avoidVariable) {
        i_2 best = null;
        float minVal = 0.0f;

        int limit = this.variables.k();
        for (int i = 0; i < limit; i++) {
            float value = this.variables.a(i);
            if (value < 0.0f) {
                i_2 candidate = this.variables.f(i);
                if ((exclusions == null || !exclusions[candidate.m]) && candidate != avoidVariable) {
                    int type = candidate.w;
                    if (type == 3 || type == 4) {
                        // Only strictly smaller values win, starting below 0, so ties keep the
                        // earlier entry and null means no negative type-3 or type-4 candidate.
                        // exclusions is indexed by id m.
                        if (value < minVal) {
                            minVal = value;
                            best = candidate;
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * Makes variableIn the row's variable. Example: x = 4 + 2y pivoted on y moves x in with -1,
     * removes 2, and divides by -2, giving y = -2 + 0.5x. The old variable's n is set to -1.
     */
    public final void pivot(i_2 variableIn) {
        i_2 variableC = this.variable;
        if (variableC != null) {
            this.variables.g(variableC, -1.0f);
            i_2 variableC2 = this.variable;
            variableC2.n = -1;
            this.variable = null;
        }

        float removedValue = this.variables.i(variableIn, true) * -1.0f;
        this.variable = variableIn;
        if (removedValue != 1.0f) {
            this.b /= removedValue;
            this.variables.h(removedValue);
        }
    }

    /**
     * Only when var.q is true, var.p times its coefficient is folded into the constant and var is
     * dropped, e.g. coefficient 3, p 2, b 1 gives b 7. A row left with no terms is flagged, and
     * linearSystem.a is set.
     */
    public final void h(d_2 linearSystem, i_2 var, boolean removeClientEntry) {
        if (var != null && var.q) {
            float iMultiplier = this.variables.b(var);
            this.b = (var.p * iMultiplier) + this.b;
            this.variables.i(var, removeClientEntry);
            if (removeClientEntry) {
                var.b(this);
            }
            if (this.variables.k() == 0) {
                this.e = true;
                linearSystem.a = true;
            }
        }
    }

    /**
     * The constant gains otherRow.b times var's old coefficient. otherRow.variable must be
     * non-null when removePlaceholder is true. Flagging here also requires this row to have a
     * variable.
     */
    public void updateFromRow(d_2 system, ArrayRow otherRow, boolean removePlaceholder) {
        float scale = this.variables.d(otherRow, removePlaceholder);
        this.b = (otherRow.b * scale) + this.b;
        if (removePlaceholder) {
            otherRow.variable.b(this);
        }
        if (this.variable != null && this.variables.k() == 0) {
            this.e = true;
            system.a = true;
        }
    }

    @Override
    public String toString() {
        i_2 activeVariable;
        float currentVal;
        String current = (this.variable == null) ? "0" : "" + this.variable;
        String displayString = current + " = ";
        boolean existingTerm = false;
        if (this.b != 0.0f) {
            displayString = displayString + this.b;
            existingTerm = true;
        }

        int limit = this.variables.k();
        for (int i = 0; i < limit; i++) {
            activeVariable = this.variables.f(i);
            if (activeVariable != null) {
                currentVal = this.variables.a(i);
                if (currentVal != 0.0f) {
                    String varRep = activeVariable.toString();
                    if (!existingTerm) {
                        if (currentVal < 0.0f) {
                            displayString = displayString + "- ";
                            currentVal *= -1.0f;
                        }
                    } else if (currentVal > 0.0f) {
                        displayString = displayString + " + ";
                    } else {
                        displayString = displayString + " - ";
                        currentVal *= -1.0f;
                    }

                    if (currentVal == 1.0f) {
                        displayString = displayString + varRep;
                    } else {
                        displayString = displayString + currentVal + " " + varRep;
                    }
                    existingTerm = true;
                }
            }
        }

        if (!existingTerm) {
            displayString = displayString + "0.0";
        }

        return displayString;
    }
}
