/*
 * Checks the periodic update check that App.onCreate enqueues as the unique work "MySerialsCheck".
 * Its interval and constraints come from preferences, and its id is stored under
 * "id_work_manager". An already enqueued check is kept on the next start, and turning
 * "service_update" off enqueues nothing.
 */
package ru.talveria.overseer.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    private WorkSpec checkWork() throws Exception {
        // Exactly one record must exist under the unique name, and it must still be waiting.
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("MySerialsCheck").get();
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        // The WorkSpec is read from WorkManager's own database to reach the interval and
        // constraints checked by the callers.
        return WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(infos.get(0).getId().toString());
    }

    @Test
    public void startEnqueuesTheCheckFromSettingsAndKeepsItOnTheNextStart() throws Exception {
        WorkSpec first = checkWork();
        // The application was already created before the test ran, so this is the check built from
        // default preferences, with a one hour interval.
        assertEquals(TimeUnit.HOURS.toMillis(1), first.intervalDuration);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(first.id, preferences.getString("id_work_manager", null));

        WorkManager.getInstance(app).cancelUniqueWork("MySerialsCheck");
        // Pruning drops the cancelled record so that checkWork later sees only the new one.
        WorkManager.getInstance(app).pruneWork();
        // The interval is stored as a string of hours; "6" must give a 6 hour interval, and both
        // battery constraints must be set.
        preferences.edit().putString("setting_update_time", "6").putBoolean("requires_charging", true)
                .putBoolean("requires_battery_not_low", true).apply();
        // Calling onCreate again repeats app startup with the new preferences.
        app.onCreate();
        WorkSpec second = checkWork();
        assertEquals(TimeUnit.HOURS.toMillis(6), second.intervalDuration);
        assertTrue(second.constraints.requiresCharging());
        assertTrue(second.constraints.requiresBatteryNotLow());

        preferences.edit().putString("setting_update_time", "3").apply();
        // With a check already enqueued, a changed interval does not replace it: the id and the 6
        // hour interval stay.
        app.onCreate();
        WorkSpec kept = checkWork();
        assertEquals(second.id, kept.id);
        assertEquals(kept.id, preferences.getString("id_work_manager", null));
        assertEquals(TimeUnit.HOURS.toMillis(6), kept.intervalDuration);
    }

    @Test
    public void startWithTheCheckOffEnqueuesNothing() throws Exception {
        WorkManager.getInstance(app).cancelUniqueWork("MySerialsCheck");
        WorkManager.getInstance(app).pruneWork();
        // With the check off, the cancelled check must not come back on start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("service_update", false).apply();
        app.onCreate();
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("MySerialsCheck").get().isEmpty());
    }
}
