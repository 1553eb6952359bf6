package app.database;

import i.a.d_2;
import i.a.t;
import i.a.x;
import i.a.z;

import k.j.b.e_2;

public final class SavedLfMigration implements t {

    // Renames and adds columns of SavedLF between schema versions
    @Override
    public void a(d_2 realm, long oldVersion, long newVersion) {
        e_2.e(realm, "realm");
        z schema = realm.m;
        // Runs only when upgrading from version 1, whatever the target.
        if (oldVersion == 1L) {
            x objectSchema = schema.b("SavedLF");
            e_2.c(objectSchema);
            objectSchema.g("last_update", "lastUpdate");
        }
        // This checks the target version, so it runs only when migrating to exactly version 3.
        if (newVersion == 3L) {
            x objectSchema = schema.b("SavedLF");
            e_2.c(objectSchema);
            objectSchema.a("isUpdate", Boolean.TYPE);
        }
        if (newVersion == 4L) {
            x objectSchema = schema.b("SavedLF");
            e_2.c(objectSchema);
            objectSchema.g("url_name", "urlName");
        }
    }

    /**
     * The class has no fields, so every instance counts as equal and shares one hash.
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
