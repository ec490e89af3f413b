/*
 * Abstract subtype of CollectionMapper that adds no members of its own.
 */
package app.ui;

public abstract class BaseSettingsItem extends CollectionMapper {}
