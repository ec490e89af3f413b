/*
 * Single-method interface that supplies a ViewModelStore to its callers.
 */
package app.ui;

public interface ContentSupplier {
    androidx.lifecycle.ViewModelStore getViewModelStore();
}
