// Stand-in for Realm's change listener (Realm cannot run on the JVM here).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
