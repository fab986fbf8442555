package n;

import java.util.ArrayList;

/**
 * A row reads as variable = constantValue + Σ coefficient·variable. A null variable prints as 0.
 */
public class ArrayRow {

    public final ArrayList variablesToUpdate;
    public SolverVariable variable = null;
    public float constantValue = 0.0f;
    /**
     * isSimpleDefinition is set once the row is reduced to a constant with no terms left.
     */
    public boolean isSimpleDefinition = false;
    public ArrayRowVariables variables;

    public ArrayRow(Cache cache) {
        this.variablesToUpdate = new ArrayList();
        this.variables = new ArrayLinkedVariables(this, cache);
    }

    /**
     * The first variable from createErrorVariable(sign) gets +1 and the second -1. Both use set
     * rather than add.
     */
    public final void addError(LinearSystem linearSystem, int sign) {
        this.variables.put(linearSystem.createErrorVariable(sign), 1.0f);
        this.variables.put(linearSystem.createErrorVariable(sign), -1.0f);
    }

    /**
     * Builds -A + B + C with constant bias. A negative bias is stored as its absolute value and
     * every sign flips, e.g. -5 gives constantValue = 5 with +A - B - C. A zero bias leaves
     * constantValue unchanged.
     */
    public final void createRowGreaterThan(SolverVariable variableA, SolverVariable variableB, SolverVariable variableC, int bias) {
        boolean negated = false;
        if (bias != 0) {
            if (bias < 0) {
                bias = -bias;
                negated = true;
            }
            this.constantValue = bias;
        }

        if (!negated) {
            this.variables.put(variableA, -1.0f);
            this.variables.put(variableB, 1.0f);
            this.variables.put(variableC, 1.0f);
        } else {
            this.variables.put(variableA, 1.0f);
            this.variables.put(variableB, -1.0f);
            this.variables.put(variableC, -1.0f);
        }
    }

    /**
     * Like createRowGreaterThan(), but C takes the same sign as A: -A + B - C, or its negation
     * when bias < 0.
     */
    public final void createRowLowerThan(SolverVariable variableA, SolverVariable variableB, SolverVariable variableC, int bias) {
        boolean negated = false;
        if (bias != 0) {
            if (bias < 0) {
                bias = -bias;
                negated = true;
            }
            this.constantValue = bias;
        }

        if (!negated) {
            this.variables.put(variableA, -1.0f);
            this.variables.put(variableB, 1.0f);
            this.variables.put(variableC, -1.0f);
        } else {
            this.variables.put(variableA, 1.0f);
            this.variables.put(variableB, -1.0f);
            this.variables.put(variableC, 1.0f);
        }
    }

    public SolverVariable getPivotCandidate(boolean[] excludedVariables) {
        return this.pickPivotInVariables(excludedVariables, null);
    }

    public boolean isEmpty() {
        return this.variable == null && this.constantValue == 0.0f && this.variables.getCurrentSize() == 0;
    }

    // Picks the candidate of type 3 or 4 with the most negative coefficient
    public final SolverVariable pickPivotInVariables(boolean[] exclusions, SolverVariable avoidVariable) {
        SolverVariable best = null;
        float minVal = 0.0f;

        int limit = this.variables.getCurrentSize();
        for (int i = 0; i < limit; i++) {
            float value = this.variables.getVariableValue(i);
            if (value < 0.0f) {
                SolverVariable candidate = this.variables.getVariable(i);
                if ((exclusions == null || !exclusions[candidate.id]) && candidate != avoidVariable) {
                    int type = candidate.type;
                    if (type == 3 || type == 4) {
                        // Only strictly smaller values win, starting below 0, so ties keep the
                        // earlier entry and null means no negative type-3 or type-4 candidate.
                        // exclusions is indexed by id.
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
     * removes 2, and divides by -2, giving y = -2 + 0.5x. The old variable's definitionId is set
     * to -1.
     */
    public final void pivot(SolverVariable variableIn) {
        SolverVariable variableC = this.variable;
        if (variableC != null) {
            this.variables.put(variableC, -1.0f);
            SolverVariable variableC2 = this.variable;
            variableC2.definitionId = -1;
            this.variable = null;
        }

        float removedValue = this.variables.remove(variableIn, true) * -1.0f;
        this.variable = variableIn;
        if (removedValue != 1.0f) {
            this.constantValue /= removedValue;
            this.variables.divideByAmount(removedValue);
        }
    }

    /**
     * Only when var.isFinalValue is true, var.computedValue times its coefficient is folded into
     * the constant and var is dropped, e.g. coefficient 3, computedValue 2, constant 1 gives
     * constant 7. A row left with no terms is flagged, and linearSystem.hasSimpleDefinition is set.
     */
    public final void updateFromFinalVariable(LinearSystem linearSystem, SolverVariable var, boolean removeClientEntry) {
        if (var != null && var.isFinalValue) {
            float iMultiplier = this.variables.get(var);
            this.constantValue = (var.computedValue * iMultiplier) + this.constantValue;
            this.variables.remove(var, removeClientEntry);
            if (removeClientEntry) {
                var.removeFromRow(this);
            }
            if (this.variables.getCurrentSize() == 0) {
                this.isSimpleDefinition = true;
                linearSystem.hasSimpleDefinition = true;
            }
        }
    }

    /**
     * The constant gains otherRow.constantValue times var's old coefficient. otherRow.variable
     * must be non-null when removePlaceholder is true. Flagging here also requires this row to have
     * a variable.
     */
    public void updateFromRow(LinearSystem system, ArrayRow otherRow, boolean removePlaceholder) {
        float scale = this.variables.use(otherRow, removePlaceholder);
        this.constantValue = (otherRow.constantValue * scale) + this.constantValue;
        if (removePlaceholder) {
            otherRow.variable.removeFromRow(this);
        }
        if (this.variable != null && this.variables.getCurrentSize() == 0) {
            this.isSimpleDefinition = true;
            system.hasSimpleDefinition = true;
        }
    }

    @Override
    public String toString() {
        SolverVariable activeVariable;
        float currentVal;
        String current = (this.variable == null) ? "0" : "" + this.variable;
        String displayString = current + " = ";
        boolean existingTerm = false;
        if (this.constantValue != 0.0f) {
            displayString = displayString + this.constantValue;
            existingTerm = true;
        }

        int limit = this.variables.getCurrentSize();
        for (int i = 0; i < limit; i++) {
            activeVariable = this.variables.getVariable(i);
            if (activeVariable != null) {
                currentVal = this.variables.getVariableValue(i);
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
