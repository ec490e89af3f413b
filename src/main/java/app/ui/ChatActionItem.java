/*
 * Immutable value holding an action's label, two style flags decoded from a bit mask, and its
 * click handler, with equals, hashCode and toString covering all four fields.
 */
package app.ui;

public final class ChatActionItem {
    public final String label;
    public final boolean emphasized;
    public final boolean destructive;
    public final LambdaBase onClick;

    /**
     * Each flag is true when its bit in i is clear. For example, i = 0 makes emphasized and
     * destructive both true, i = 2 makes only destructive true, and i = 6 makes both false.
     */
    public ChatActionItem(String label, ChipClickHandler onClick, int i) {
        KotlinIntrinsics.checkNotNullParameter(label, "label");
        boolean emphasized = (i & 2) == 0;
        boolean destructive = (i & 4) == 0;
        this.label = label;
        this.emphasized = emphasized;
        this.destructive = destructive;
        this.onClick = (LambdaBase) onClick;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChatActionItem)) {
            return false;
        }
        ChatActionItem chatActionItem = (ChatActionItem) o;
        return KotlinIntrinsics.areEqual(this.label, chatActionItem.label) && this.emphasized == chatActionItem.emphasized && this.destructive == chatActionItem.destructive && this.onClick.equals(chatActionItem.onClick);
    }

    /**
     * Folds label, emphasized, destructive and onClick in that order, multiplying by 31 between
     * steps, over the same fields that equals compares.
     */
    public final int hashCode() {
        return this.onClick.hashCode() + ((Boolean.hashCode(this.destructive) + ((Boolean.hashCode(this.emphasized) + (this.label.hashCode() * 31)) * 31)) * 31);
    }

    public final String toString() {
        return "ChatActionItem(label=" + this.label + ", emphasized=" + this.emphasized + ", destructive=" + this.destructive + ", onClick=" + this.onClick + ")";
    }
}
