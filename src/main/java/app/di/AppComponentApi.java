package app.di;

import android.content.Context;

/**
 * What the rest of the app may ask of the dependency graph without knowing its implementation.
 */
public interface AppComponentApi {

    Context provideContext();
}
