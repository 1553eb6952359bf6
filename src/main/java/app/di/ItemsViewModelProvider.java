/*
 * Builds an ItemsViewModel through the shared AndroidViewModelFactory, using the Application from
 * the application provider. Every get() makes a fresh instance. The component's DoubleCheck
 * wrapper limits that to one per component.
 */
package app.di;

import javax.inject.Provider;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

import app.home.ItemsViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class ItemsViewModelProvider implements Provider {

    public final ViewModelModule viewModelModule;

    public final Provider<Application> applicationProvider;

    public ItemsViewModelProvider(ViewModelModule viewModelModule, Provider<Application> applicationProvider) {
        this.viewModelModule = viewModelModule;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Object get() {
        ViewModelModule module = this.viewModelModule;
        Application application = this.applicationProvider.get();
        Objects.requireNonNull(module);
        Intrinsics.checkNotNullParameter(application, "application");
        // The shared view model factory is created on first use
        ViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(ItemsViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider.Androi\u2026omeViewModel::class.java)");
        return (ItemsViewModel) viewModel;
    }
}
