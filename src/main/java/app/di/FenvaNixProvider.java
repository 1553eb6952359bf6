package app.di;

import android.content.Context;

import java.util.Objects;

import k.j.b.e_2;

import ru.talveria.overseer.trackers.fenvanix.FenvaNix;

public final class FenvaNixProvider implements j.a.a {

    public final FenvaNixModule fenvaNixModule;

    public final j.a.a<Context> contextProvider;

    public FenvaNixProvider(FenvaNixModule fenvaNixModule, j.a.a<Context> contextProvider) {
        this.fenvaNixModule = fenvaNixModule;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        FenvaNixModule module = this.fenvaNixModule;
        Context context = this.contextProvider.get();
        Objects.requireNonNull(module);
        e_2.e(context, "context");
        // Each call builds a new FenvaNix from the application context; the component's wrapper
        // controls how often this runs.
        return new FenvaNix(context);
    }
}
