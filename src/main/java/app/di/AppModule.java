/*
 * Holds the non-null Application that the context and application lookups read from.
 */
package app.di;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class AppModule {

    public final Application app;

    public AppModule(Application app) {
        Intrinsics.checkNotNullParameter(app, "app");
        this.app = app;
    }
}
