/*
 * Robolectric tests of MainActivity's navigation. select() picks a bottom bar item and lets the
 * main looper settle. The tests check the top-level screens, that the settings screen hides both
 * bars, and that the rutracker screen's motion transition runs to its end.
 */
package ru.talveria.overseer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a freshly created, started and
     * resumed activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private void select(int item) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(item);
        // Idling runs pending main-thread work, so the destination is read after navigation has
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
        // This check relies on each bottom bar item id being the same as its destination id.
        assertEquals(item, activity.navController.getCurrentDestination().getId());
    }

    @Test
    public void bottomBarReachesEachTopLevelScreenAndSettingsHidesTheBars() {
        View bottomBar = activity.findViewById(R.id.nav_view);
        assertEquals(R.id.navigation_home, activity.navController.getCurrentDestination().getId());
        select(R.id.fenvaNixFragment);
        assertEquals("FenvaNix", activity.getSupportActionBar().getTitle().toString());
        select(R.id.rutrackerFragment);
        select(R.id.navigation_home);

        // Settings is opened from the options menu, not from the bottom bar.
        shadowOf(activity).clickMenuItem(R.id.menu_setting);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.settingsFragment, activity.navController.getCurrentDestination().getId());
        assertEquals(View.GONE, bottomBar.getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());

        // Going up from settings must bring both bars back.
        activity.navController.navigateUp();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void rutrackerPlaysItsTransitionToTheEnd() throws Exception {
        select(R.id.rutrackerFragment);
        MotionLayout layout = activity.findViewById(R.id.rutracker_layout);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888);
        // The loop allows up to 40 frames of 16 ms, about 640 ms of both looper time and wall
        // time, and stops early once progress reaches 1.
        for (int frame = 0; frame < 40 && layout.getProgress() < 1f; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
            // Each frame is drawn into a 400 by 400 bitmap, so the layout gets one draw pass per
            // step.
            layout.draw(new android.graphics.Canvas(bitmap));
        }
        // A zero delta demands that progress be exactly 1.
        assertEquals(1f, layout.getProgress(), 0f);
    }
}
