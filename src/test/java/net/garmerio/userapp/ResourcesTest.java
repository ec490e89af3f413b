package net.garmerio.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's resources under Robolectric: the app theme and the main screen's layout inflate. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void mainLayoutInflatesWithTheAppTheme() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Yule);
        View root = LayoutInflater.from(context).inflate(R.layout.activity_main, null, false);
        BottomNavigationView navigation = root.findViewById(R.id.bottomNavigation);
        assertNotNull(navigation);
        assertEquals(3, navigation.getMenu().size());
        assertEquals(R.id.nav_me, navigation.getMenu().getItem(2).getItemId());
    }
}
