// Stand-in for Realm's dynamic Realm (Realm cannot run on the JVM here): the stored data a
// migration reshapes, reached through its schema.
package io.realm;

import org.json.JSONObject;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(JSONObject classes) {
        schema = new RealmSchema(classes);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
