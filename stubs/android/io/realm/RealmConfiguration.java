// Stand-in for Realm's configuration (Realm cannot run on the JVM here): the store's file name,
// schema version and migration.
package io.realm;

public class RealmConfiguration {
    final String name = "default.realm";
    final long schemaVersion;
    final RealmMigration migration;

    RealmConfiguration(Builder builder) {
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public static class Builder {
        private long schemaVersion;
        private RealmMigration migration;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
