/*
 * Hands out the Application held by AppModule, the same object on every call. It fails with the
 * given message if that field is null.
 */
package app.di;

import javax.inject.Provider;

import android.app.Application;

import java.util.Objects;

public final class ApplicationProvider implements Provider {

    public final AppModule appModule;

    public ApplicationProvider(AppModule appModule) {
        this.appModule = appModule;
    }

    @Override
    public Object get() {
        Application application = this.appModule.app;
        Objects.requireNonNull(application, "Cannot return null from a non-@Nullable @Provides method");
        return application;
    }
}
