/*
 * Opens the default SharedPreferences for the application context taken from the app component.
 * Both fields are set once, at construction.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import app.di.ContextProvider;
import app.di.DaggerAppComponent;

import androidx.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;

import ru.talveria.overseer.application.App;

public final class PreferenceStore {

    public Context context;
    public SharedPreferences preferences;

    public PreferenceStore() {
        context = ContextProvider.provideContext(((DaggerAppComponent) App.getAppComponent()).appModule);
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Throws if the preference manager returned null, so preferences is never null once
        // construction succeeds.
        Intrinsics.checkNotNullExpressionValue(defaultPreferences, "PreferenceManager.getDef\u2026haredPreferences(context)");
        preferences = defaultPreferences;
    }
}
