package app.di;

import android.content.Context;

import k.j.b.e_2;

public final class ContextProvider implements j.a.a {

    public final AppModule appModule;

    public ContextProvider(AppModule appModule) {
        this.appModule = appModule;
    }

    @Override
    public Object get() {
        return provideContext(this.appModule);
    }

    /**
     * Returns the application context, never the context of an activity, so long-lived holders
     * keep no screen alive.
     */
    public static Context provideContext(AppModule instance) {
        Context applicationContext = instance.app.getApplicationContext();
        e_2.d(applicationContext, "app.applicationContext");
        return applicationContext;
    }
}
