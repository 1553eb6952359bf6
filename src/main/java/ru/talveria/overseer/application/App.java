package ru.talveria.overseer.application;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.work.ExistingPeriodicWorkPolicy;

import app.di.AppComponentApi;
import app.di.AppModule;
import app.di.ContextProvider;
import app.di.DaggerAppComponent;
import app.di.FenvaNixModule;
import app.di.ViewModelModule;

import e.e0.k_2;
import e.e0.l_2;
import e.e0.o.i_2;

import java.util.concurrent.TimeUnit;

import k.j.b.e_2;

import ru.talveria.overseer.service.MyWorker;

/**
 * Builds the dependency graph once per process, then schedules the periodic check if it is
 * enabled.
 */
public final class App extends Application {

  /**
   * Valid only after onCreate has assigned appComponent. Before that the field is null and this
   * call does not return normally.
   */
  public static final AppComponentApi getAppComponent() {

    AppComponentApi appComponentApi = appComponent;
    if (appComponentApi == null) {
      e_2.j("appComponent");
      throw null;
    }
    return appComponentApi;
  }

  public static AppComponentApi appComponent;

  @Override public void onCreate() {
    super.onCreate();

    AppModule appModule = new AppModule(this);
    f.c.b.c.a.n(appModule, AppModule.class);
    FenvaNixModule fenvaNixModule = new FenvaNixModule();
    ViewModelModule module = new ViewModelModule();
    DaggerAppComponent component = new DaggerAppComponent(appModule, fenvaNixModule, module, null);
    e_2.d(component, "DaggerAppComponent\n     …is))\n            .build()");
    // Must be set before the preference reads below, which all reach the context through this
    // component.
    appComponent = component;

    SharedPreferences preferences = e.t.j_2.a(ContextProvider.provideContext(((DaggerAppComponent) getAppComponent()).appModule));
    e_2.d(preferences, "PreferenceManager.getDef…haredPreferences(context)");
    // The check is on by default: a missing key still schedules the work.
    if (preferences.getBoolean("service_update", true)) {
      e_2.e(this, "context");
      k_2 manager = i_2.c(this);
      e_2.d(manager, "WorkManager.getInstance(context)");

      SharedPreferences timePreferences = e.t.j_2.a(ContextProvider.provideContext(((DaggerAppComponent) getAppComponent()).appModule));
      e_2.d(timePreferences, "PreferenceManager.getDef…haredPreferences(context)");
      String updateTime = timePreferences.getString("setting_update_time", "1");
      if (updateTime != null) {
        Long.parseLong(updateTime);
      }

      e.e0.b.a constraints = new e.e0.b.a();
      AppComponentApi batteryComponent = appComponent;
      if (batteryComponent == null) {
        e_2.j("appComponent");
        throw null;
      }
      SharedPreferences batteryPreferences = e.t.j_2.a(ContextProvider.provideContext(((DaggerAppComponent) batteryComponent).appModule));
      e_2.d(batteryPreferences, "PreferenceManager.getDef…haredPreferences(context)");
      // Both constraints stay off until they are set in preferences.
      constraints.c = batteryPreferences.getBoolean("requires_battery_not_low", false);
      AppComponentApi chargingComponent = appComponent;
      if (chargingComponent == null) {
        e_2.j("appComponent");
        throw null;
      }
      SharedPreferences chargingPreferences = e.t.j_2.a(ContextProvider.provideContext(((DaggerAppComponent) chargingComponent).appModule));
      e_2.d(chargingPreferences, "PreferenceManager.getDef…haredPreferences(context)");
      constraints.a = chargingPreferences.getBoolean("requires_requires_charging", false);
      e.e0.b builtConstraints = new e.e0.b(constraints);
      e_2.d(builtConstraints, "Constraints.Builder()\n  …g())\n            .build()");

      AppComponentApi intervalComponent = appComponent;
      if (intervalComponent == null) {
        e_2.j("appComponent");
        throw null;
      }
      SharedPreferences intervalPreferences = e.t.j_2.a(ContextProvider.provideContext(((DaggerAppComponent) intervalComponent).appModule));
      e_2.d(intervalPreferences, "PreferenceManager.getDef…haredPreferences(context)");
      String intervalValue = intervalPreferences.getString("setting_update_time", "1");
      // Period in hours, read from a string preference that defaults to "1". For example "6" gives
      // a 6-hour period. A non-numeric value throws NumberFormatException and aborts onCreate.
      long hours = intervalValue != null ? Long.parseLong(intervalValue) : 1L;

      l_2.a requestBuilder = new e.e0.i_2.a(MyWorker.class, hours, TimeUnit.HOURS);
      requestBuilder.b.j = builtConstraints;
      l_2 mySerialsCheck = requestBuilder.a();
      e_2.d(mySerialsCheck, "PeriodicWorkRequest.Buil…nts)\n            .build()");
      e.e0.i_2 periodicRequest = (e.e0.i_2) mySerialsCheck;

      // With KEEP, an already enqueued "MySerialsCheck" is left as it is. A changed interval or
      // constraint applies only once that work is gone.
      manager.b("MySerialsCheck", ExistingPeriodicWorkPolicy.KEEP, periodicRequest);

      AppComponentApi workComponent = appComponent;
      if (workComponent == null) {
        e_2.j("appComponent");
        throw null;
      }
      SharedPreferences workPreferences = e.t.j_2.a(ContextProvider.provideContext(((DaggerAppComponent) workComponent).appModule));
      e_2.d(workPreferences, "PreferenceManager.getDef…haredPreferences(context)");

      // Written on every start while the check is enabled. Under KEEP, work that was already
      // enqueued keeps its own id.
      String uuid = periodicRequest.a.toString();
      e_2.d(uuid, "myWorkRequest.id.toString()");
      e_2.e(uuid, "id");
      workPreferences.edit().putString("id_work_manager", uuid).apply();
    }


  }
}
