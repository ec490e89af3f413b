package app.ui;

/**
 * The context part shared by the components built from a module.
 */
public interface SharedContext {
}
