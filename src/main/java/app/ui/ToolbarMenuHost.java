package app.ui;

import androidx.appcompat.widget.Toolbar;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A toolbar's menu state: the menu providers asked first about a selected item, then the
 * toolbar's own item-click listener.
 */
public final class ToolbarMenuHost {
    /**
     * Copy-on-write, so providers can be added or removed while a click iterates over them.
     */
    public CopyOnWriteArrayList menuProviders;
    public Toolbar.OnMenuItemClickListener onMenuItemClickListener;
}
