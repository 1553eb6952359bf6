/*
 * Runs tracker update checks on IntentService's worker thread. It does either a full pass through
 * CheckUpdates.checkAll or one check for the name in the "urlName" extra. The "all" extra picks
 * the path and defaults to true when extras exist. Any throwable raised inside the check is
 * caught, logged with its message and printed, so a bad intent does not end the service. MyWorker
 * also calls onHandleIntent directly on a new instance.
 */
package ru.talveria.overseer.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import app.di.ContextProvider;
import app.di.DaggerAppComponent;
import app.logging.FileLogger;

import kotlin.jvm.internal.Intrinsics;

import ru.talveria.overseer.application.App;
import ru.talveria.overseer.trackers.CheckUpdates;

public final class Monitoring extends IntentService {
    public Monitoring() {
        super("Monitoring");
        // The update interval preference is stored as a string with "1" as default. A stored value
        // that is not a decimal long makes parseLong throw NumberFormatException, so constructing
        // the service fails.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ContextProvider.provideContext(((DaggerAppComponent) App.getAppComponent()).appModule));
        Intrinsics.checkNotNullExpressionValue(preferences, "PreferenceManager.getDef…haredPreferences(context)");
        String updateTime = preferences.getString("setting_update_time", "1");
        if (updateTime != null) {
            Long.parseLong(updateTime);
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        FileLogger.log("Monitoring", "Check start");
        try {
            // checkAll stays null when the intent or its extras are missing, so checkNotNull below
            // throws and the catch logs it instead of running any check.
            Boolean checkAll = null;
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    checkAll = Boolean.valueOf(extras.getBoolean("all", true));
                }
            }
            Intrinsics.checkNotNull(checkAll);
            if (checkAll) {
                CheckUpdates updates = new CheckUpdates();
                updates.checkAll();
            } else {
                CheckUpdates updates = new CheckUpdates();
                Bundle extras2;
                String urlName = null;
                if (!(intent == null || (extras2 = intent.getExtras()) == null)) {
                    urlName = extras2.getString("urlName");
                }
                // A missing "urlName" extra fails here the same way, so checkOne is reached only
                // with a non-null name.
                Intrinsics.checkNotNull(urlName);
                Intrinsics.checkNotNullExpressionValue(urlName, "intent?.extras?.getString(\"urlName\")!!");
                Intrinsics.checkNotNullParameter(urlName, "urlName");
                updates.checkOne(urlName);
            }
        } catch (Throwable throwable) {
            // String.valueOf turns a null message into "null", so this log line is written even
            // then.
            FileLogger.log("Monitoring", new StringBuilder("Error: ").append(String.valueOf(throwable.getMessage())).toString());
            throwable.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        FileLogger.log("Monitoring", "Service start");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        FileLogger.log("Monitoring", "Service stop");
        FileLogger.log("Monitoring", "------------");
        super.onDestroy();
    }
}
