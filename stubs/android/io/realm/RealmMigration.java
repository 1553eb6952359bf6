// Stand-in for Realm's migration interface (Realm cannot run on the JVM here).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
