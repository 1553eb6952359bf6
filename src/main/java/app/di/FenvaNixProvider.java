package app.di;

import javax.inject.Provider;

import android.content.Context;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import ru.talveria.overseer.trackers.fenvanix.FenvaNix;

public final class FenvaNixProvider implements Provider {

    public final FenvaNixModule fenvaNixModule;

    public final Provider<Context> contextProvider;

    public FenvaNixProvider(FenvaNixModule fenvaNixModule, Provider<Context> contextProvider) {
        this.fenvaNixModule = fenvaNixModule;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        FenvaNixModule module = this.fenvaNixModule;
        Context context = this.contextProvider.get();
        Objects.requireNonNull(module);
        Intrinsics.checkNotNullParameter(context, "context");
        // Each call builds a new FenvaNix from the application context; the component's wrapper
        // controls how often this runs.
        return new FenvaNix(context);
    }
}
