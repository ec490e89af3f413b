/*
 * Declares an abstract class with no fields, methods or constructors written out.
 */
package app.ui;

public abstract class EmptyBase {
}
