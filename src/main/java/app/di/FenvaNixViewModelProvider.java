package app.di;

import android.app.Application;

import e.p.x;
import e.p.y;

import java.util.Objects;

import k.j.b.e_2;

import ru.talveria.overseer.ui.fenvanix.FenvaNixViewModel;

public final class FenvaNixViewModelProvider implements j.a.a {

    public final FenvaNixModule fenvaNixModule;

    public final j.a.a<Application> applicationProvider;

    public FenvaNixViewModelProvider(FenvaNixModule fenvaNixModule, j.a.a<Application> applicationProvider) {
        this.fenvaNixModule = fenvaNixModule;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Object get() {
        FenvaNixModule module = this.fenvaNixModule;
        // The application is used only if the shared factory does not exist yet.
        Application application = this.applicationProvider.get();
        Objects.requireNonNull(module);
        e_2.e(application, "application");
        // The shared view model factory is created on first use
        if (y.b == null) {
            y.b = new y(application);
        }
        x viewModel = y.b.a(FenvaNixViewModel.class);
        e_2.d(viewModel, "ViewModelProvider.Androi\u2026ilmViewModel::class.java)");
        // This cast relies on the factory returning an instance of the requested class.
        return (FenvaNixViewModel) viewModel;
    }
}
