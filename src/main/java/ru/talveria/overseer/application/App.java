/*
 * Builds the dependency graph at process start and publishes it through the static appComponent.
 * If the service_update preference is on (default true), it then schedules periodic background
 * work. The request takes its interval in hours and its battery and charging constraints from
 * default shared preferences, each read through the context held by the graph's app module. The
 * work is enqueued as unique periodic work named MySerialsCheck under the KEEP policy, and the id
 * of the enqueued work is saved back to preferences under id_work_manager. Callers of
 * getAppComponent must run after onCreate has assigned the field.
 */
package ru.talveria.overseer.application;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.di.AppComponentApi;
import app.di.AppModule;
import app.di.ContextProvider;
import app.di.DaggerAppComponent;
import app.di.FenvaNixModule;
import app.di.ViewModelModule;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import ru.talveria.overseer.service.MyWorker;

public class App extends Application {

  /**
   * Throws an uninitialized-property exception instead of returning null when it is called before
   * onCreate has stored the component.
   */
  public static final AppComponentApi getAppComponent() {

    AppComponentApi appComponentApi = appComponent;
    if (appComponentApi == null) {
      Intrinsics.throwUninitializedPropertyAccessException("appComponent");
      throw null;
    }
    return appComponentApi;
  }

  /**
   * Static, so one component serves the whole process; onCreate assigns it before any lookup
   * below.
   */
  public static AppComponentApi appComponent;

  @Override public void onCreate() {
    super.onCreate();

    AppModule appModule = new AppModule(this);
    Preconditions.checkBuilderRequirement(appModule, AppModule.class);
    FenvaNixModule fenvaNixModule = new FenvaNixModule();
    ViewModelModule module = new ViewModelModule();
    // The app module wraps this Application, and every preference lookup below gets its context
    // from that module.
    DaggerAppComponent component = new DaggerAppComponent(appModule, fenvaNixModule, module);
    Intrinsics.checkNotNullExpressionValue(component, "DaggerAppComponent\n     …is))\n            .build()");
    appComponent = component;

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ContextProvider.provideContext(((DaggerAppComponent) getAppComponent()).appModule));
    Intrinsics.checkNotNullExpressionValue(preferences, "PreferenceManager.getDef…haredPreferences(context)");
    // A missing key counts as enabled, so without a stored setting the work is scheduled.
    if (preferences.getBoolean("service_update", true)) {
      Intrinsics.checkNotNullParameter(this, "context");
      WorkManager manager = WorkManager.getInstance(this);
      Intrinsics.checkNotNullExpressionValue(manager, "WorkManager.getInstance(context)");

      SharedPreferences timePreferences = PreferenceManager.getDefaultSharedPreferences(ContextProvider.provideContext(((DaggerAppComponent) getAppComponent()).appModule));
      Intrinsics.checkNotNullExpressionValue(timePreferences, "PreferenceManager.getDef…haredPreferences(context)");
      String updateTime = timePreferences.getString("setting_update_time", "1");
      if (updateTime != null) {
        // A stored value that is not a number throws NumberFormatException here and ends onCreate
        // before any work is enqueued.
        Long.parseLong(updateTime);
      }

      Constraints.Builder constraints = new Constraints.Builder();
      AppComponentApi batteryComponent = appComponent;
      if (batteryComponent == null) {
        Intrinsics.throwUninitializedPropertyAccessException("appComponent");
        throw null;
      }
      SharedPreferences batteryPreferences = PreferenceManager.getDefaultSharedPreferences(ContextProvider.provideContext(((DaggerAppComponent) batteryComponent).appModule));
      Intrinsics.checkNotNullExpressionValue(batteryPreferences, "PreferenceManager.getDef…haredPreferences(context)");
      // Both constraint flags default to false, so without stored settings the work runs whatever
      // the battery level or charging state.
      constraints.setRequiresBatteryNotLow(batteryPreferences.getBoolean("requires_battery_not_low", false));
      AppComponentApi chargingComponent = appComponent;
      if (chargingComponent == null) {
        Intrinsics.throwUninitializedPropertyAccessException("appComponent");
        throw null;
      }
      SharedPreferences chargingPreferences = PreferenceManager.getDefaultSharedPreferences(ContextProvider.provideContext(((DaggerAppComponent) chargingComponent).appModule));
      Intrinsics.checkNotNullExpressionValue(chargingPreferences, "PreferenceManager.getDef…haredPreferences(context)");
      constraints.setRequiresCharging(chargingPreferences.getBoolean("requires_charging", false));
      Constraints builtConstraints = constraints.build();
      Intrinsics.checkNotNullExpressionValue(builtConstraints, "Constraints.Builder()\n  …g())\n            .build()");

      AppComponentApi intervalComponent = appComponent;
      if (intervalComponent == null) {
        Intrinsics.throwUninitializedPropertyAccessException("appComponent");
        throw null;
      }
      SharedPreferences intervalPreferences = PreferenceManager.getDefaultSharedPreferences(ContextProvider.provideContext(((DaggerAppComponent) intervalComponent).appModule));
      Intrinsics.checkNotNullExpressionValue(intervalPreferences, "PreferenceManager.getDef…haredPreferences(context)");
      String intervalValue = intervalPreferences.getString("setting_update_time", "1");
      // The stored string is a count of hours: "6" gives a six-hour period, and the default "1"
      // gives one hour, above WorkManager's 15-minute minimum period.
      long hours = intervalValue != null ? Long.parseLong(intervalValue) : 1L;

      PeriodicWorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(MyWorker.class, hours, TimeUnit.HOURS);
      requestBuilder.setConstraints(builtConstraints);
      PeriodicWorkRequest periodicRequest = requestBuilder.build();
      Intrinsics.checkNotNullExpressionValue(periodicRequest, "PeriodicWorkRequest.Buil…nts)\n            .build()");

      // Under KEEP, an already scheduled MySerialsCheck stays as it was, so a new interval or new
      // constraints apply only once that work has been cancelled.
      manager.enqueueUniquePeriodicWork("MySerialsCheck", ExistingPeriodicWorkPolicy.KEEP, periodicRequest);

      AppComponentApi workComponent = appComponent;
      if (workComponent == null) {
        Intrinsics.throwUninitializedPropertyAccessException("appComponent");
        throw null;
      }
      SharedPreferences workPreferences = PreferenceManager.getDefaultSharedPreferences(ContextProvider.provideContext(((DaggerAppComponent) workComponent).appModule));
      Intrinsics.checkNotNullExpressionValue(workPreferences, "PreferenceManager.getDef…haredPreferences(context)");

      // Written on every start while the check is enabled. Under KEEP, work that was already
      // enqueued keeps its own id, so the id stored is that of the work now enqueued.
      String uuid = periodicRequest.getId().toString();
      try {
        // Blocks on the future until WorkManager answers and takes the first entry listed for the
        // unique name; on failure or interrupt, the id of the freshly built request stays in uuid.
        uuid = manager.getWorkInfosForUniqueWork("MySerialsCheck").get().get(0).getId().toString();
      } catch (ExecutionException | InterruptedException e) {
        e.printStackTrace();
      }
      Intrinsics.checkNotNullExpressionValue(uuid, "myWorkRequest.id.toString()");
      Intrinsics.checkNotNullParameter(uuid, "id");
      // apply updates the in-memory preferences at once and writes to disk asynchronously.
      workPreferences.edit().putString("id_work_manager", uuid).apply();
    }


  }
}
