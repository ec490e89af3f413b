package app.ui;

/**
 * Supplies content when asked.
 */
public interface ContentSupplier {
    SuppliedContent get();
}
