/*
 * Builds the object graph once from its three modules and keeps providers for the context, the
 * tracker, the DAO, the home adapter and two view models. Every provider except the context and
 * application ones is wrapped by DoubleCheck. The first get() on a wrapped provider builds the
 * value, and later calls return that same instance. provideContext skips contextProvider and calls
 * the static helper directly.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;

import app.database.FenvaNixDao;
import app.home.HomeAdapter;
import app.home.ItemsViewModel;

import ru.talveria.overseer.trackers.fenvanix.FenvaNix;
import ru.talveria.overseer.ui.fenvanix.FenvaNixViewModel;

public final class DaggerAppComponent implements AppComponent {

    /**
     * Unwrapped, so each get() asks the application for its context again.
     */
    public Provider<Context> contextProvider;

    public final AppModule appModule;

    public Provider<FenvaNix> fenvaNixProvider;

    public Provider<FenvaNixDao> fenvaNixDaoProvider;

    public Provider<HomeAdapter> homeAdapterProvider;

    public Provider<ItemsViewModel> itemsViewModelProvider;

    public Provider<Application> applicationProvider;

    public Provider<FenvaNixViewModel> fenvaNixViewModelProvider;

    /**
     * Order matters: contextProvider must exist before FenvaNixProvider, and applicationProvider
     * before both view model providers take it.
     */
    public DaggerAppComponent(AppModule appModule, FenvaNixModule fenvaNixModule, ViewModelModule viewModelModule) {
        this.appModule = appModule;
        this.contextProvider = new ContextProvider(appModule);
        // Scoped providers are wrapped once so their value is created only a single time
        Provider fenvaNix = new FenvaNixProvider(fenvaNixModule, this.contextProvider);
        this.fenvaNixProvider = DoubleCheck.provider(fenvaNix);
        // The DAO provider is backed by RealmProvider, so the wrapped instance is a single
        // RealmBase.
        Provider fenvaNixDao = new RealmProvider(appModule);
        this.fenvaNixDaoProvider = DoubleCheck.provider(fenvaNixDao);
        Provider homeAdapter = new HomeAdapterProvider(viewModelModule);
        this.homeAdapterProvider = DoubleCheck.provider(homeAdapter);
        // Unwrapped: each get() returns the Application already held by appModule.
        this.applicationProvider = new ApplicationProvider(appModule);
        Provider itemsViewModel = new ItemsViewModelProvider(viewModelModule, this.applicationProvider);
        this.itemsViewModelProvider = DoubleCheck.provider(itemsViewModel);
        Provider fenvaNixViewModel = new FenvaNixViewModelProvider(fenvaNixModule, this.applicationProvider);
        this.fenvaNixViewModelProvider = DoubleCheck.provider(fenvaNixViewModel);
    }

    @Override
    public Context provideContext() {
        return ContextProvider.provideContext(this.appModule);
    }
}
