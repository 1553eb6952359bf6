/*
 * Creates a new HomeAdapter on each get(); the module is only checked for null and supplies
 * nothing else.
 */
package app.di;

import javax.inject.Provider;

import app.home.HomeAdapter;

import java.util.Objects;

public final class HomeAdapterProvider implements Provider {

    public final ViewModelModule viewModelModule;

    public HomeAdapterProvider(ViewModelModule viewModelModule) {
        this.viewModelModule = viewModelModule;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(this.viewModelModule);
        return new HomeAdapter();
    }
}
