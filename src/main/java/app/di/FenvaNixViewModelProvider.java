/*
 * Builds a FenvaNixViewModel through the shared AndroidViewModelFactory, using the Application
 * from the application provider. Each get() creates a new view model. The component wraps this
 * provider, so get() runs once per component.
 */
package app.di;

import javax.inject.Provider;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import ru.talveria.overseer.ui.fenvanix.FenvaNixViewModel;

public final class FenvaNixViewModelProvider implements Provider {

    public final FenvaNixModule fenvaNixModule;

    public final Provider<Application> applicationProvider;

    public FenvaNixViewModelProvider(FenvaNixModule fenvaNixModule, Provider<Application> applicationProvider) {
        this.fenvaNixModule = fenvaNixModule;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Object get() {
        FenvaNixModule module = this.fenvaNixModule;
        Application application = this.applicationProvider.get();
        // A null module throws NullPointerException here, even though nothing else reads the
        // module.
        Objects.requireNonNull(module);
        Intrinsics.checkNotNullParameter(application, "application");
        // The shared view model factory is created on first use
        ViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(FenvaNixViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider.Androi\u2026ilmViewModel::class.java)");
        return (FenvaNixViewModel) viewModel;
    }
}
