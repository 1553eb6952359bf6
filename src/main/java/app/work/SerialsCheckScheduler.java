/*
 * Schedules a uniquely named periodic WorkManager job that runs MyWorker every given number of
 * hours. Its battery and charging constraints are read from the default shared preferences on each
 * schedule call. Enqueuing replaces any earlier job of the same name, and the new request id is
 * saved under "id_work_manager". The constructor captures the WorkManager instance and reads the
 * update-time setting.
 */
package app.work;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.di.DaggerAppComponent;
import app.di.ContextProvider;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import ru.talveria.overseer.application.App;
import ru.talveria.overseer.service.MyWorker;

public final class SerialsCheckScheduler {
    /**
     * Every schedule call reuses this unique name, so at most one job under it is kept.
     */
    public final String workName = "MySerialsCheck";
    public final WorkManager workManager;

    public SerialsCheckScheduler(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(workManager, "WorkManager.getInstance(context)");
        this.workManager = workManager;
        // Preferences come from the application component's context, not from the constructor's
        // context argument.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ContextProvider.provideContext(((DaggerAppComponent) App.getAppComponent()).appModule));
        Intrinsics.checkNotNullExpressionValue(preferences, "PreferenceManager.getDef…haredPreferences(context)");
        // An absent key yields "1". A stored value that is not a decimal long makes parseLong
        // throw NumberFormatException out of the constructor.
        String updateTime = preferences.getString("setting_update_time", "1");
        if (updateTime != null) {
            Long.parseLong(updateTime);
        }
    }

    public final void schedule(long time) {
        Constraints.Builder builder = new Constraints.Builder();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ContextProvider.provideContext(((DaggerAppComponent) App.getAppComponent()).appModule));
        Intrinsics.checkNotNullExpressionValue(preferences, "PreferenceManager.getDef…haredPreferences(context)");
        // Both flags default to false, so with no stored settings the job has neither a battery
        // nor a charging constraint.
        builder.setRequiresBatteryNotLow(preferences.getBoolean("requires_battery_not_low", false));

        SharedPreferences chargingPreferences = PreferenceManager.getDefaultSharedPreferences(ContextProvider.provideContext(((DaggerAppComponent) App.getAppComponent()).appModule));
        Intrinsics.checkNotNullExpressionValue(chargingPreferences, "PreferenceManager.getDef…haredPreferences(context)");
        builder.setRequiresCharging(chargingPreferences.getBoolean("requires_charging", false));
        Constraints constraints = builder.build();
        Intrinsics.checkNotNullExpressionValue(constraints, "Constraints.Builder()\n  …g())\n            .build()");

        // time is the repeat interval in hours; for example, 6 runs the worker about every six
        // hours once its constraints are met.
        PeriodicWorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(MyWorker.class, time, TimeUnit.HOURS);
        requestBuilder.setConstraints(constraints);
        PeriodicWorkRequest myWorkRequest = requestBuilder.build();

        Intrinsics.checkNotNullExpressionValue(myWorkRequest, "PeriodicWorkRequest.Buil…nts)\n            .build()");
        // REPLACE cancels any pending or running job under this name and enqueues this request in
        // its place.
        workManager.enqueueUniquePeriodicWork(this.workName, ExistingPeriodicWorkPolicy.REPLACE, myWorkRequest);
        SharedPreferences workPreferences = PreferenceManager.getDefaultSharedPreferences(ContextProvider.provideContext(((DaggerAppComponent) App.getAppComponent()).appModule));
        Intrinsics.checkNotNullExpressionValue(workPreferences, "PreferenceManager.getDef…haredPreferences(context)");
        // The id comes from the request built here, so it matches the job just enqueued; apply
        // writes it asynchronously.
        String id = myWorkRequest.getId().toString();
        Intrinsics.checkNotNullExpressionValue(id, "myWorkRequest.id.toString()");
        Intrinsics.checkNotNullParameter(id, "id");
        workPreferences.edit().putString("id_work_manager", id).apply();
    }
}
