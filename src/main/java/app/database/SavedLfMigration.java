/*
 * Upgrades the stored SavedLF schema when Realm opens an older version, and makes every instance
 * of this migration compare equal. The three steps are separate checks, not a chain. Going from
 * version 1 to 4 runs all three; going from 3 to 4 runs only the last. Each step throws if the
 * schema has no SavedLF class.
 */
package app.database;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import kotlin.jvm.internal.Intrinsics;

public final class SavedLfMigration implements RealmMigration {

    // Renames and adds columns of SavedLF between schema versions
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        Intrinsics.checkNotNullParameter(realm, "realm");
        RealmSchema schema = realm.getSchema();
        if (oldVersion == 1L) {
            RealmObjectSchema objectSchema = schema.get("SavedLF");
            Intrinsics.checkNotNull(objectSchema);
            objectSchema.renameField("last_update", "lastUpdate");
        }
        if (oldVersion < 3L) {
            RealmObjectSchema objectSchema = schema.get("SavedLF");
            Intrinsics.checkNotNull(objectSchema);
            objectSchema.addField("isUpdate", Boolean.TYPE);
        }
        // This step is keyed on the target version, not the old one, so it runs on any upgrade
        // that ends at 4.
        if (newVersion == 4L) {
            RealmObjectSchema objectSchema = schema.get("SavedLF");
            Intrinsics.checkNotNull(objectSchema);
            objectSchema.renameField("url_name", "urlName");
        }
    }

    /**
     * Every instance equals every other and shares one class-based hash code, so two
     * configurations holding this migration compare as equal.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        return object instanceof SavedLfMigration;
    }

    @Override
    public int hashCode() {
        return SavedLfMigration.class.hashCode();
    }
}
