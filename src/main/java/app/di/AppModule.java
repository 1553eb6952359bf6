package app.di;

import android.app.Application;

import k.j.b.e_2;

public final class AppModule {

    public final Application app;

    /**
     * This holds the single Application that every provider in this package reads.
     */
    public AppModule(Application app) {
        e_2.e(app, "app");
        this.app = app;
    }
}
