package app.di;

import android.app.Application;

import e.p.x;
import e.p.y;

import java.util.Objects;

import app.home.ItemsViewModel;

import k.j.b.e_2;

public final class MainViewModelProvider implements j.a.a {

    public final ViewModelModule viewModelModule;

    public final j.a.a<Application> applicationProvider;

    public MainViewModelProvider(ViewModelModule viewModelModule, j.a.a<Application> applicationProvider) {
        this.viewModelModule = viewModelModule;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Object get() {
        ViewModelModule module = this.viewModelModule;
        // The application is used only if the shared factory does not exist yet; later calls reuse
        // the first factory.
        Application application = this.applicationProvider.get();
        Objects.requireNonNull(module);
        e_2.e(application, "application");
        // The shared view model factory is created on first use
        if (y.b == null) {
            y.b = new y(application);
        }
        x viewModel = y.b.a(ItemsViewModel.class);
        e_2.d(viewModel, "ViewModelProvider.Androi\u2026omeViewModel::class.java)");
        // This cast relies on the factory returning an instance of the requested class.
        return (ItemsViewModel) viewModel;
    }
}
