/*
 * Works on the nine-level coefficient vector of whichever goal variable is put in variable, with
 * index 8 as the strongest level. addToGoal updates that vector during a substitution, while
 * isNegative and isSmallerThan rank it for pivot choice by reading levels from 8 down.
 */
package app.ui;

/**
 * Compares and updates the coefficient vector of one goal variable of row.
 */
public final class ObjectiveTracker {
    private static final float EPSILON = 0.0001f;
    public ItemKey variable;
    public final ObjectiveRow row;

    public ObjectiveTracker(ObjectiveRow row) {
        this.row = row;
    }

    /**
     * Adds other's vector times value; returns true when variable is new to the goal.
     */
    public boolean addToGoal(ItemKey other, float value) {
        float[] own = this.variable.coefficients;
        if (this.variable.inGoal) {
            boolean empty = true;
            for (int i = 0; i < 9; i++) {
                own[i] += other.coefficients[i] * value;
                // Levels within 0.0001 of zero snap to 0, so rounding leftovers never keep a
                // variable in the goal; once all nine are 0 it is removed.
                if (Math.abs(own[i]) < EPSILON) {
                    own[i] = 0f;
                } else {
                    empty = false;
                }
            }
            if (empty) {
                this.row.removeItem(this.variable);
            }
            return false;
        }
        for (int i = 0; i < 9; i++) {
            float strength = other.coefficients[i];
            if (strength != 0f) {
                float v = value * strength;
                if (Math.abs(v) < EPSILON) {
                    v = 0f;
                }
                own[i] = v;
            } else {
                own[i] = 0f;
            }
        }
        return true;
    }

    /**
     * The highest non-zero level decides the sign.
     */
    public boolean isNegative() {
        // Example: level 8 at 0 and level 7 at -1 gives true whatever the lower levels hold; an
        // all-zero vector is not negative.
        for (int i = 8; i >= 0; i--) {
            float v = this.variable.coefficients[i];
            if (v > 0f) {
                return false;
            }
            if (v < 0f) {
                return true;
            }
        }
        return false;
    }

    public boolean isSmallerThan(ItemKey other) {
        for (int i = 8; i >= 0; i--) {
            float compared = other.coefficients[i];
            float v = this.variable.coefficients[i];
            // The first differing level from 8 down decides; equal vectors give false.
            if (v == compared) {
                continue;
            }
            return v < compared;
        }
        return false;
    }
}
