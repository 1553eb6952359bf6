/*
 * Creates a new RealmBase on each get(); appModule is only null-checked, and the component wraps
 * this provider so it runs once.
 */
package app.di;

import javax.inject.Provider;

import java.util.Objects;

import ru.talveria.overseer.data.RealmBase;

public final class RealmProvider implements Provider {

    public final AppModule appModule;

    public RealmProvider(AppModule appModule) {
        this.appModule = appModule;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(this.appModule);
        return new RealmBase();
    }
}
