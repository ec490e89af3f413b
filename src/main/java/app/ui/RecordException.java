/*
 * Abstract checked exception with no members; callers must catch or declare it.
 */
package app.ui;

public abstract class RecordException extends Exception {}
