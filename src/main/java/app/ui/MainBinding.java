package app.ui;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The views of activity_main that the main screen keeps: the root, the bottom navigation, the "me"
 * page's content, its status line and its scroll view.
 */
public final class MainBinding {
    public final LinearLayout root;
    public final BottomNavigationView bottomNavigation;
    /**
     * contentContainer, statusText and scrollView belong to the "me" page.
     */
    public final LinearLayout contentContainer;
    /**
     * The avatar upload shows its progress on this line.
     */
    public final TextView statusText;
    public final ScrollView scrollView;

    public MainBinding(LinearLayout root, BottomNavigationView bottomNavigation, LinearLayout contentContainer, TextView statusText, ScrollView scrollView) {
        this.root = root;
        this.bottomNavigation = bottomNavigation;
        this.contentContainer = contentContainer;
        this.statusText = statusText;
        this.scrollView = scrollView;
    }
}
