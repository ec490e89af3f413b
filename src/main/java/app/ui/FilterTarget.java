package app.ui;

/**
 * Decides whether it accepts a request (see FilterHelper.check).
 */
public interface FilterTarget {
    /**
     * Returns true when this target accepts the request; the rule belongs to each implementation.
     */
    boolean accepts(FilterRequest request);
}
