/*
 * Holds one text style's attributes and fills the unset ones from a parent style. Each field
 * starts at an unset marker: -1 for int flags, null for references, Float.MAX_VALUE for
 * shearPercent, and a false has-flag for each of the two colors. inherit copies a parent value
 * only where this style is still unset, so values set here always win. Calling inherit on
 * successive ancestors fills each gap from the first one that sets it.
 */
package app.ui;

import android.text.Layout;

public final class TextStyle {
    public AnnotationStyle rubyAnnotation;
    public float shearPercent;
    public boolean hasFontColor = false;
    public int fontColor = 0;
    public int backgroundColor = 0;
    public boolean hasBackgroundColor = false;
    public int bold = -1;
    public int italic = -1;
    public int fontSizeUnit = -1;
    /**
     * Only meaningful together with fontSizeUnit. inherit copies both at once, so a unit is never
     * paired with another style's size.
     */
    public float fontSize;
    public int direction = -1;
    public int underline = -1;
    public int lineThrough = -1;
    public int rubyType = -1;
    public Layout.Alignment textAlignment = null;
    public Layout.Alignment multiRowAlignment = null;
    public int textCombine = -1;
    public String id;
    public String fontFamily = null;

    public TextStyle() {
        this.shearPercent = Float.MAX_VALUE;
    }

    public final void inherit(TextStyle textStyle) {
        // A null parent leaves this style unchanged.
        if (textStyle != null) {
            String str;
            Layout.Alignment alignment2;
            Layout.Alignment alignment;
            int i;
            if (!this.hasFontColor && textStyle.hasFontColor) {
                this.fontColor = textStyle.fontColor;
                this.hasFontColor = true;
            }
            // With bold -1 here and bold 1 in the parent, this becomes 1; an explicit 0 here stays
            // 0 whatever the parent holds.
            if (this.bold == -1) {
                this.bold = textStyle.bold;
            }
            if (this.italic == -1) {
                this.italic = textStyle.italic;
            }
            if (this.fontFamily == null && (str = textStyle.fontFamily) != null) {
                this.fontFamily = str;
            }
            if (this.underline == -1) {
                this.underline = textStyle.underline;
            }
            if (this.lineThrough == -1) {
                this.lineThrough = textStyle.lineThrough;
            }
            if (this.rubyType == -1) {
                this.rubyType = textStyle.rubyType;
            }
            if (this.textAlignment == null && (alignment2 = textStyle.textAlignment) != null) {
                this.textAlignment = alignment2;
            }
            if (this.multiRowAlignment == null && (alignment = textStyle.multiRowAlignment) != null) {
                this.multiRowAlignment = alignment;
            }
            if (this.textCombine == -1) {
                this.textCombine = textStyle.textCombine;
            }
            if (this.fontSizeUnit == -1) {
                this.fontSizeUnit = textStyle.fontSizeUnit;
                this.fontSize = textStyle.fontSize;
            }
            if (this.rubyAnnotation == null) {
                this.rubyAnnotation = textStyle.rubyAnnotation;
            }
            if (this.shearPercent == Float.MAX_VALUE) {
                this.shearPercent = textStyle.shearPercent;
            }
            if (!this.hasBackgroundColor && textStyle.hasBackgroundColor) {
                this.backgroundColor = textStyle.backgroundColor;
                this.hasBackgroundColor = true;
            }
            // Because only a set parent direction is copied, direction stays -1 when both are
            // unset.
            if (this.direction == -1 && (i = textStyle.direction) != -1) {
                this.direction = i;
            }
        }
    }
}
