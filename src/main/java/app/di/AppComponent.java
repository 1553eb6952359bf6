package app.di;

/**
 * The application's component; DaggerAppComponent builds it from its modules.
 */
public interface AppComponent extends AppComponentApi {}
