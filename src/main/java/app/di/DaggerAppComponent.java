package app.di;

import android.app.Application;
import android.content.Context;

import app.database.FenvaNixDao;
import app.home.HomeAdapter;
import app.home.ItemsViewModel;

import ru.talveria.overseer.trackers.fenvanix.FenvaNix;
import ru.talveria.overseer.ui.fenvanix.FenvaNixViewModel;

public final class DaggerAppComponent implements AppComponent {

    public j.a.a<Context> contextProvider;

    public final AppModule appModule;

    public j.a.a<FenvaNix> fenvaNixProvider;

    public j.a.a<FenvaNixDao> fenvaNixDaoProvider;

    public j.a.a<HomeAdapter> showRepositoryProvider;

    public j.a.a<ItemsViewModel> mainViewModelProvider;

    public j.a.a<Application> applicationProvider;

    public j.a.a<FenvaNixViewModel> fenvaNixViewModelProvider;

    /**
     * Order matters: contextProvider must exist before FenvaNixProvider, and applicationProvider
     * before both view model providers take it.
     */
    public DaggerAppComponent(AppModule appModule, FenvaNixModule fenvaNixModule, ViewModelModule viewModelModule) {
        this.appModule = appModule;
        this.contextProvider = new ContextProvider(appModule);
        // Scoped providers are wrapped once so their value is created only a single time
        j.a.a fenvaNix = new FenvaNixProvider(fenvaNixModule, this.contextProvider);
        Object uninitialized = g.a.a.c;
        // The type check wraps a provider only once, so an already wrapped provider is never
        // wrapped again.
        this.fenvaNixProvider = !(fenvaNix instanceof g.a.a) ? new g.a.a(fenvaNix) : fenvaNix;
        j.a.a fenvaNixDao = new RealmProvider(appModule);
        this.fenvaNixDaoProvider = !(fenvaNixDao instanceof g.a.a) ? new g.a.a(fenvaNixDao) : fenvaNixDao;
        j.a.a showRepository = new ShowRepositoryProvider(viewModelModule);
        this.showRepositoryProvider = !(showRepository instanceof g.a.a) ? new g.a.a(showRepository) : showRepository;
        // The context and application providers stay unwrapped; every get reads the module again.
        this.applicationProvider = new ApplicationProvider(appModule);
        j.a.a mainViewModel = new MainViewModelProvider(viewModelModule, this.applicationProvider);
        this.mainViewModelProvider = !(mainViewModel instanceof g.a.a) ? new g.a.a(mainViewModel) : mainViewModel;
        j.a.a fenvaNixViewModel = new FenvaNixViewModelProvider(fenvaNixModule, this.applicationProvider);
        this.fenvaNixViewModelProvider = !(fenvaNixViewModel instanceof g.a.a) ? new g.a.a(fenvaNixViewModel) : fenvaNixViewModel;
    }
}
