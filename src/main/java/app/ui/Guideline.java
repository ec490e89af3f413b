package app.ui;

/**
 * A guideline widget: a helper line that other widgets anchor to.
 */
public class Guideline extends ConstraintWidget {
}
