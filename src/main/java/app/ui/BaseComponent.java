/*
 * Empty abstract subtype of BaseSettingsItem that adds no members or behavior.
 */
package app.ui;

public abstract class BaseComponent extends BaseSettingsItem {
}
