package app.ui;

/**
 * The transition property setters for newer API levels; ViewTransitionImpl fills them in.
 */
public class ViewTransition extends ViewTransitionBase {
}
