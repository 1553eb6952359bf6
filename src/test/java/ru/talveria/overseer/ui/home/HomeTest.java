/*
 * Checks the home screen of MainActivity against records written through the FenvaNix DAO before
 * the activity starts: row order, the row menu, the update-all menu item and navigation from a
 * row. Updates are checked through the Monitoring service intent the screen starts, not by running
 * the service. Row menus open as popup windows and are driven through rowMenu, which always uses
 * the first row.
 */
package ru.talveria.overseer.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.database.FenvaNixDao;
import app.database.StorageTest;
import app.model.ShowRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.talveria.overseer.MainActivity;
import ru.talveria.overseer.R;
import ru.talveria.overseer.model.fenvanix.LFShow;
import ru.talveria.overseer.service.Monitoring;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Builds the activity through setup and idles the looper, so the home list is filled before it
     * is read.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.rv_home_text)).getText().toString();
    }

    @Test
    public void homeListsSavedShowsUpdatingFirstThenStalestAndHidesTheBanner() {
        FenvaNixDao dao = StorageTest.dao();
        dao.saveShow(StorageTest.show("house", "Доктор Хаус", 1, 1, 100L));
        dao.saveShow(StorageTest.show("lost", "Остаться в живых", 1, 2, null));
        dao.saveShow(StorageTest.show("dexter", "Декстер", 1, 3, 50L));
        // Marks dexter as being updated, which puts it first with its progress bar showing.
        dao.markUpdated("dexter", true);
        MainActivity activity = start();

        RecyclerView list = activity.findViewById(R.id.recycleView_Home);
        assertEquals(3, list.getChildCount());
        assertEquals("Декстер", title(list, 0));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.rv_home_progressBar).getVisibility());
        // After the updating row, the record saved with null comes before the one saved with 100.
        assertEquals("Остаться в живых", title(list, 1));
        assertEquals("Доктор Хаус", title(list, 2));
        // The ad banner is hidden on this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void rowMenuUpdatesOrDeletesThatShow() {
        StorageTest.dao().saveShow(StorageTest.show("lost", "Остаться в живых", 1, 2, null));
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycleView_Home);

        rowMenu(list, R.id.update);
        // Robolectric records started services instead of running them, so the intent can be
        // inspected.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Monitoring.class.getName(), intent.getComponent().getClassName());
        // The default here is true, so the check passes only if the extra is present and false.
        assertFalse(intent.getBooleanExtra("all", true));
        assertEquals("lost", intent.getStringExtra("urlName"));

        rowMenu(list, R.id.delete);
        // Idles so the deletion reaches the list before its rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(StorageTest.dao().findShow("lost"));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void updateAllStartsTheCheckOfEveryShow() {
        shadowOf(start()).clickMenuItem(R.id.update_all);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Monitoring.class.getName(), intent.getComponent().getClassName());
        // The default here is false, so the check passes only if the extra is present and true.
        assertTrue(intent.getBooleanExtra("all", false));
    }

    @Test
    public void tappingARowOpensItsShowWithThePosterAsSharedElementAndEditOpensItsEditScreen() {
        ShowRecord lost = StorageTest.show("lost", "Остаться в живых", 1, 2, null);
        // The episode title field holds a poster address, which is then passed on as the uri
        // argument for the shared element.
        lost.setEpisodeTitle("https://www.fenvanix.tv/Static/Images/1/Posters/image.jpg");
        StorageTest.dao().saveShow(lost);
        MainActivity activity = start();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);

        ((RecyclerView) activity.findViewById(R.id.recycleView_Home)).getChildAt(0).findViewById(R.id.rv_home_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.fenvaNixShowFragment, nav.getCurrentDestination().getId());
        // The show argument carries the record's url name.
        Bundle arguments = nav.getCurrentBackStackEntry().getArguments();
        assertEquals("lost", ((LFShow) arguments.getParcelable("show")).getUrlName());
        assertEquals(lost.getEpisodeTitle(), arguments.getString("uri"));

        // Returns to home before opening the row menu again.
        nav.popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        rowMenu(activity.findViewById(R.id.recycleView_Home), R.id.edit);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.LFEdit, nav.getCurrentDestination().getId());
        assertEquals("lost", nav.getCurrentBackStackEntry().getArguments().getString("name"));
    }

    /**
     * Opens the first row's menu and clicks the entry with the given id, finding the menu as the
     * ListView content of the latest popup window Robolectric tracked.
     */
    private static void rowMenu(RecyclerView list, int itemId) {
        list.getChildAt(0).findViewById(R.id.rv_home_sub_menu).performClick();
        Application app = RuntimeEnvironment.getApplication();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            // The position is also passed as the row id, and the view is null because no row view
            // is needed.
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == itemId) menu.performItemClick(null, i, i);
        }
    }
}
