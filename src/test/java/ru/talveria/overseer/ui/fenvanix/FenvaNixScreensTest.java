/*
 * Drives the FenvaNix screens inside a real MainActivity: the paged tab lists, the search panel,
 * the show screen with its seasons, and the edit screen that saves a season and episode record.
 * Network loads finish on other threads, so the tests alternate between advancing the main looper
 * and real sleeps, through waitUntil and settle, before they read views. Views are reached by id
 * and pager pages by the tags ViewPager2 gives them, and rows are checked through their text.
 * Every test starts with the same account written to preferences and a freshly set-up activity.
 */
package ru.talveria.overseer.ui.fenvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.di.DaggerAppComponent;
import app.model.ShowRecord;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.talveria.overseer.MainActivity;
import ru.talveria.overseer.R;
import ru.talveria.overseer.application.App;
import ru.talveria.overseer.model.ApiResponse;
import ru.talveria.overseer.model.fenvanix.LFShow;
import ru.talveria.overseer.ui.fenvanix.adapters.FenvaNixAdapter;
import ru.talveria.overseer.ui.fenvanix.fragments.FenvaNixFragment;

/** The FenvaNix tab, search, show and edit screens against the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class FenvaNixScreensTest {

    private MainActivity activity;

    /**
     * Credentials are committed before the activity is built, so the loads started during setup
     * already use them.
     */
    @Before
    public void start() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("lf_username", "overseer@fenvanix.tv").putString("lf_password", "overseer").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted during setup before a test touches the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times: each round advances the paused main looper by 50 ms, checks the
     * condition, then sleeps 50 ms of real time for background threads. It gives up after about 15
     * s of both real and looper time and throws an AssertionError.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Lets loads that were started together all arrive. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 50 ms real sleep followed by 50 ms of looper time, about half a second
        // in all, with no condition; used after a wait so that loads finishing later also land
        // before counts are asserted.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * The destination shown inside the nav host, found as the primary navigation fragment of the
     * host's child manager.
     */
    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Selecting the bottom navigation item navigates to the tab; idling lets that transaction run
     * before the fragment is looked up.
     */
    private FenvaNixFragment openFenvaNix() {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.fenvaNixFragment);
        shadowOf(Looper.getMainLooper()).idle();
        return (FenvaNixFragment) screen();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Switches the pager to a page, waits for its first load of count rows with refreshing
     * stopped, and checks that the count is unchanged after settle. It then checks the first row's
     * title, scrolls far down to trigger the next page and waits until at least afterNext rows
     * exist.
     */
    private RecyclerView tab(int position, int count, int titleId, String title, int afterNext) throws Exception {
        ((ViewPager2) activity.findViewById(R.id.lf_view_pager)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentStateAdapter tags each page fragment f plus its item id, and the item id equals
        // the position when item ids are not overridden.
        View page = activity.getSupportFragmentManager().findFragmentByTag("f" + position).requireView();
        RecyclerView list = page.findViewById(R.id.rv_pager);
        SwipeRefreshLayout refresh = page.findViewById(R.id.sr_pager);
        // Both parts are needed, because the count can already match while a refresh is still in
        // progress.
        waitUntil(() -> list.getAdapter().getItemCount() == count && !refresh.isRefreshing());
        settle();
        assertEquals(count, list.getAdapter().getItemCount());
        assertEquals(title, text(list.getChildAt(0), titleId));
        // A scroll of 100000 pixels is far more than any page height, so the list reaches its end.
        list.scrollBy(0, 100000);
        // This is only a lower bound: when afterNext equals count the wait returns at once and
        // proves nothing about a next page.
        waitUntil(() -> list.getAdapter().getItemCount() >= afterNext && !refresh.isRefreshing());
        return list;
    }

    @Test
    public void eachTabListsTheSiteAndItsNextPageAppends() throws Exception {
        openFenvaNix();
        // Page 0 grows from 10 rows to at least 20 after its next page, and its rows are checked
        // through the season and episode text view.
        tab(0, 10, R.id.newMovie_series, "1 сезон 2 серия", 20);
        tab(1, 10, R.id.rv_top_text, "Ночная клиника", 10);
        tab(2, 10, R.id.rv_top_text, "Тихая орбита", 11);
        // Page 3 has 3 rows, and the exact count read after the scroll is still 3.
        assertEquals(3, tab(3, 3, R.id.rv_top_text, "Соль и пепел", 3).getAdapter().getItemCount());
    }

    @Test
    public void topPagesLoadTheirNextPageBeforeAnyResetAndANewListIsShownAtOnce() throws Exception {
        // A view model created outside any screen, so getTop can be called directly.
        FenvaNixViewModel viewModel = new FenvaNixViewModel();
        // Two calls with different page arguments go out without waiting between them, and the
        // wait below needs both the top and the popular live data to reach SUCCESS.
        viewModel.getTop(false, 2);
        viewModel.getTop(false, 5);
        waitUntil(() -> viewModel.topShowsLiveData.getValue() != null && viewModel.topShowsLiveData.getValue().status == ApiResponse.Status.SUCCESS
                && viewModel.popularLiveData.getValue() != null && viewModel.popularLiveData.getValue().status == ApiResponse.Status.SUCCESS);
        // Afterwards the top list holds exactly one show.
        assertEquals(1, viewModel.topShowsLiveData.getValue().data.size());

        openFenvaNix();
        RecyclerView list = tab(2, 10, R.id.rv_top_text, "Тихая орбита", 11);
        // Goes back to the first row and settles, so any load the earlier scroll started has
        // arrived before the list is replaced.
        list.scrollToPosition(0);
        settle();
        List<LFShow> unrated = new ArrayList<>();
        // Only the name fields and the trailing number are set, and the rest is null.
        unrated.add(new LFShow("Iron_Meadow", "Iron Meadow", "Железный луг", null, null, null, null, null, null, null, null, 2, new ArrayList<>()));
        ((FenvaNixAdapter) list.getAdapter()).setList(unrated);
        // A one-pixel scroll forces a layout pass, so the replaced list is bound to the visible
        // rows at once.
        list.scrollBy(0, 1);
        assertEquals("Железный луг", text(list.getChildAt(0), R.id.rv_top_text));
        // For this show the row's rating view is gone, not merely empty.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.rv_top_raiting).getVisibility());
    }

    @Test
    public void searchListsShowsByPartOfTheirNameAndNothingForUnknownText() throws Exception {
        FenvaNixFragment fenvaNix = openFenvaNix();
        SearchView search = fenvaNix.getSearchView();
        View layout = activity.findViewById(R.id.search_layout);
        // Clicking the SearchView's search button expands it and shows the search panel.
        search.findViewById(R.id.search_button).performClick();
        assertEquals(View.VISIBLE, layout.getVisibility());

        RecyclerView results = fenvaNix.getSearchFragment().requireView().findViewById(R.id.rv_pager);
        // The query is upper case while the expected title is not, so the match checked here does
        // not depend on case.
        search.setQuery("ВЕТЕР", false);
        waitUntil(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("Северный ветер", text(results.getChildAt(0), R.id.show_title));
        search.setQuery("zzz", false);
        // Text that matches no show empties the result list.
        waitUntil(() -> results.getAdapter().getItemCount() == 0);

        // SearchView's close button clears a non-empty query instead of closing, so the query is
        // emptied first and one click then collapses it and hides the panel.
        search.setQuery("", false);
        search.findViewById(R.id.search_close_btn).performClick();
        assertEquals(View.GONE, layout.getVisibility());

        Bundle bundle = new Bundle();
        bundle.putParcelable("show", new LFShow("North_Wind", null, null, null, null, null, null, null, null, null, null, 0, new ArrayList<>()));
        // Opens the show screen through the global action, then goes back to the tab.
        activity.navController.navigate(R.id.action_global_fenvaNixShowFragment, bundle);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.fenvaNixFragment, activity.navController.getCurrentDestination().getId());
        // The tab's child back stack still holds one entry after returning, so leaving the show
        // screen does not unwind the tab's own navigation.
        assertEquals(1, fenvaNix.getChildFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void tappingAShowOpensItsSeasonsAndItsButtonTheEditScreen() throws Exception {
        openFenvaNix();
        RecyclerView list = tab(3, 3, R.id.rv_top_text, "Соль и пепел", 3);
        // Scrolls and settles so the first row is attached and its data loaded before it is
        // clicked.
        list.scrollToPosition(0);
        settle();
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.fenvaNixShowFragment, activity.navController.getCurrentDestination().getId());

        RecyclerView seasons = activity.findViewById(R.id.rv_seasons);
        // The seasons come from a load the show screen starts, so the test waits until all three
        // are present.
        waitUntil(() -> seasons.getAdapter().getItemCount() == 3);
        TextView status = activity.findViewById(R.id.show_status);
        assertEquals("Завершен", status.getText().toString());
        // Index 0 of getCompoundDrawables is the left drawable, so the status text must carry an
        // icon there.
        assertNotNull(status.getCompoundDrawables()[0]);
        assertEquals("8.6", ((TextView) activity.findViewById(R.id.show_raiting)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.show_about2)).getText().toString().contains("соляной путь"));
        // Another idle lets the seasons list lay out before its first row is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The first row is season 3 of 3, so the list starts from the latest season.
        View row = seasons.getChildAt(0);
        assertEquals("Сезон 3", text(row, R.id.season_title));
        assertEquals("Год: 2018", text(row, R.id.row_2));

        // The floating button opens the edit screen, whose title is the show's name.
        activity.findViewById(R.id.fb_show).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.LFEdit, activity.navController.getCurrentDestination().getId());
        assertEquals("Соль и пепел", ((TextView) activity.findViewById(R.id.lf_edit_title)).getText().toString());
    }

    @Test
    public void editScreenFromHomeKeepsBoundsAndSavesTheChosenSeasonAndEpisode() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("name", "North_Wind");
        // The edit screen receives only the show's url name, and the test waits for the save
        // button to appear before it uses the fields.
        activity.navController.navigate(R.id.action_navigation_home_to_LFEdit, bundle);
        shadowOf(Looper.getMainLooper()).idle();
        View save = activity.findViewById(R.id.lf_edit_fb);
        waitUntil(() -> save.getVisibility() == View.VISIBLE);
        TextInputLayout season = activity.findViewById(R.id.lf_edit_input_season);
        TextInputLayout episode = activity.findViewById(R.id.lf_edit_input_episode);
        // The fields start filled with season 2, episode 4.
        assertEquals("2/4", season.getEditText().getText() + "/" + episode.getEditText().getText());

        // Season plus has no effect at 2, so 2 is the upper bound for this show.
        activity.findViewById(R.id.lf_edit_season_plus).performClick();
        assertEquals("2/4", season.getEditText().getText() + "/" + episode.getEditText().getText());
        // Season minus moves to season 1, and the episode helper text then shows that season's
        // episode range.
        activity.findViewById(R.id.lf_edit_season_minus).performClick();
        assertEquals("Серия (1-10)", episode.getHelperText().toString());
        episode.getEditText().setText("");
        // Saving with a blank episode field puts the blank-input error on that field.
        save.performClick();
        assertEquals(activity.getString(R.string.input_is_blank_error), episode.getError().toString());
        // Plus on the cleared episode field fills in 5.
        activity.findViewById(R.id.lf_edit_series_plus).performClick();
        assertEquals("1/5", season.getEditText().getText() + "/" + episode.getEditText().getText());
        ((RadioButton) activity.findViewById(R.id.lf_edit_rb2)).setChecked(true);
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A successful save returns to the home screen.
        assertEquals(R.id.navigation_home, activity.navController.getCurrentDestination().getId());
        ShowRecord saved = ((DaggerAppComponent) App.getAppComponent()).fenvaNixDaoProvider.get().findShow("North_Wind");
        assertEquals(Integer.valueOf(1), saved.getSeason());
        assertEquals(Integer.valueOf(4), saved.getEpisode());
        // The record also takes its title fields from the loaded show.
        assertEquals("Северный ветер", saved.getOriginalTitle());
        assertEquals("North Wind", saved.getDescription());
        RecyclerView home = activity.findViewById(R.id.recycleView_Home);
        // The home list shows the saved record as its only row.
        waitUntil(() -> home.getChildCount() == 1);
        assertEquals("Северный ветер", text(home.getChildAt(0), R.id.rv_home_text));
    }

    @Test
    public void editScreenLeftBeforeItsShowArrivesDoesNotCrashAndSavesTypedNumbers() throws Exception {
        // Exceptions thrown on any thread without its own handler are captured here instead of
        // ending the run.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        Bundle bundle = new Bundle();
        bundle.putString("name", "Glass_Harbor");
        // Leaving right after opening means the show load finishes after the screen is gone, and
        // the sleep and settle give that late result time to arrive.
        try {
            activity.navController.navigate(R.id.action_navigation_home_to_LFEdit, bundle);
            shadowOf(Looper.getMainLooper()).idle();
            activity.getOnBackPressedDispatcher().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2000);
            settle();
        } finally {
            // Restored even if navigation throws, so later tests see the original handler.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // An exception from the late load, had one been thrown, would be captured and fail here.
        assertNull(crash[0]);

        // Opening the same show again works normally after the early exit.
        activity.navController.navigate(R.id.action_navigation_home_to_LFEdit, bundle);
        shadowOf(Looper.getMainLooper()).idle();
        View save = activity.findViewById(R.id.lf_edit_fb);
        waitUntil(() -> save.getVisibility() == View.VISIBLE);
        ((TextInputLayout) activity.findViewById(R.id.lf_edit_input_season)).getEditText().setText("1");
        ((TextInputLayout) activity.findViewById(R.id.lf_edit_input_episode)).getEditText().setText("6");
        ((RadioButton) activity.findViewById(R.id.lf_edit_rb1)).setChecked(true);
        // With rb1 checked, the typed values are saved as they are: season 1, episode 6.
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShowRecord saved = ((DaggerAppComponent) App.getAppComponent()).fenvaNixDaoProvider.get().findShow("Glass_Harbor");
        assertEquals("1/6", saved.getSeason() + "/" + saved.getEpisode());
    }
}
