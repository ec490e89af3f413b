package app.ui;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationBarView;

/**
 * A bottom navigation listener whose handler is called navigateTo (ResultCallback2 on the
 * community tab); the bar's own callback forwards to it.
 */
public interface NavigationHandler extends NavigationBarView.OnItemSelectedListener {
    boolean navigateTo(MenuItem item);

    @Override
    default boolean onNavigationItemSelected(MenuItem item) {
        return navigateTo(item);
    }
}
