/*
 * Supplies the application context from AppModule, both through get() and through the static
 * provideContext. The component, ShowRecord, NotificationHelper and PreferenceStore call
 * provideContext directly.
 */
package app.di;

import javax.inject.Provider;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ContextProvider implements Provider {

    public final AppModule appModule;

    public ContextProvider(AppModule appModule) {
        this.appModule = appModule;
    }

    @Override
    public Object get() {
        return provideContext(this.appModule);
    }

    public static Context provideContext(AppModule instance) {
        Context applicationContext = instance.app.getApplicationContext();
        // Throws if the application returns no context.
        Intrinsics.checkNotNullExpressionValue(applicationContext, "app.applicationContext");
        return applicationContext;
    }
}
