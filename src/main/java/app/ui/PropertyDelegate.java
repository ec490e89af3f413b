package app.ui;

import android.view.View;

/**
 * An accessibility property of a view: the tag key it is kept under, its value type and the API
 * levels where the platform has it.
 */
public abstract class PropertyDelegate {
    public final int kind;
    public int key;
    public Class valueType;
    public int minSdk;
    public int maxSdk;

    public PropertyDelegate(int kind) {
        this.kind = kind;
    }

    public abstract Object getValue(View view);

    public abstract void setValue(View view, Object obj);

    /**
     * Lets each property type decide whether two values differ.
     */
    public abstract boolean isValueChanged(Object obj, Object obj2);
}
